/*
 * Supplies EGL contexts for the render thread: each is created on the given display and config,
 * and later destroyed through the same EGL10 and display.
 */
package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class DefaultContextFactory implements EglContextFactory {
   // A context of its own, shared with no other, with default attributes.
   @Override
   public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
      return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
   }

   @Override
   public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
      egl.eglDestroyContext(display, context);
   }
}

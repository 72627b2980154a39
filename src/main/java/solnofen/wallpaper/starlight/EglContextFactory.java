/*
 * Pairs making an EGL context for a display and config with destroying that context later, so
 * callers can vary how contexts are built.
 */
package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

interface EglContextFactory {
   EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

   void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}

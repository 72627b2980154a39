package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultSurfaceFactory implements EGLSurfaceFactory {
   // Retries every 10 ms until the window surface can be created.
   @Override
   public final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
      EGLSurface result = null;

      // Errors and interrupts are swallowed; the method returns only once a surface exists.
      while (result == null) {
         try {
            result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
         } catch (Throwable ignored) {
         } finally {
            if (result == null) {
               try {
                  Thread.sleep(10L);
               } catch (InterruptedException interrupted) {
               }
            }
         }
      }

      return result;
   }

   @Override
   public final void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
      egl.eglDestroySurface(display, surface);
   }
}

package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class DefaultSurfaceFactory implements EGLSurfaceFactory {
   // Retries every 10 ms while no window surface is given; an error (the native window is gone or
   // invalid) or an interrupt ends it with null.
   @Override
   public final EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
      EGLSurface result = null;

      while (result == null && !Thread.currentThread().isInterrupted()) {
         try {
            result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
         } catch (Throwable invalidWindow) {
            return null;
         } finally {
            if (result == null) {
               try {
                  Thread.sleep(10L);
               } catch (InterruptedException interrupted) {
                  Thread.currentThread().interrupt();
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

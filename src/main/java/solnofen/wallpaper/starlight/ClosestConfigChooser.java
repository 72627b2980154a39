/*
 * Among the configs that match RGB 4-4-4, alpha 0, depth 16 and stencil 0, chooses the one whose
 * colour sizes lie nearest those targets. Configs with less depth or stencil than wanted are
 * skipped. Each remaining config is scored by the summed absolute difference of its red, green,
 * blue and alpha bits, and the lowest score wins.
 */
package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ClosestConfigChooser extends BaseConfigChooser {
   /**
    * Shared out-buffer for eglGetConfigAttrib, so each query overwrites the previous result.
    */
   private int[] value = new int[1];
   protected int redSize = 4;
   protected int greenSize = 4;
   protected int blueSize = 4;
   private int alphaSize = 0;
   private int depthSize = 16;
   private int stencilSize = 0;

   public ClosestConfigChooser() {
      super(new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
         EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0,
         EGL10.EGL_NONE});
   }

   private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
      // A failed query reads as 0, which fails the depth check and otherwise counts as a 0-bit
      // channel.
      return egl.eglGetConfigAttrib(display, config, attribute, this.value) ? this.value[0] : 0;
   }

   @Override
   public final EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] egl_configs) {
      // Every real score is far below 1000, so the first config passing the depth and stencil
      // check is always taken as a start. For example, RGB 5-6-5 with alpha 0 scores 1+2+1+0=4 and
      // beats RGBA 8-8-8-8, which scores 4+4+4+8=20.
      int closestDistance = 1000;
      EGLConfig closestConfig = null;

      for (EGLConfig config : egl_configs) {
         int d = this.findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
         int s = this.findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
         if (d >= this.depthSize && s >= this.stencilSize) {
            int r = this.findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
            int g = this.findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
            int b = this.findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
            int a = this.findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
            int distance = Math.abs(r - this.redSize)
               + Math.abs(g - this.greenSize)
               + Math.abs(b - this.blueSize)
               + Math.abs(a - this.alphaSize);
            // Strict less-than keeps the earlier config on a tie.
            if (distance < closestDistance) {
               closestDistance = distance;
               closestConfig = config;
            }
         }
      }

      // Null when no config passes the depth and stencil check.
      return closestConfig;
   }
}

/*
 * Picks an EGL config in two passes. The first eglChooseConfig call, given a null array and size
 * 0, only counts the configs matching the attribute list. The second call fills an array of that
 * size, and the subclass's filterConfigs picks one from it. Having no matching config, or getting
 * null back from filterConfigs, raises IllegalArgumentException instead of returning null.
 */
package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

abstract class BaseConfigChooser implements EGLConfigChooser {
   private int[] configSpec;

   public BaseConfigChooser(int[] config_spec) {
      this.configSpec = config_spec;
   }

   @Override
   public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int[] num_config = new int[1];
      egl.eglChooseConfig(display, this.configSpec, null, 0, num_config);
      int numConfigs = num_config[0];
      if (numConfigs <= 0) {
         throw new IllegalArgumentException("No configs match configSpec");
      } else {
         EGLConfig[] configs = new EGLConfig[numConfigs];
         egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config);
         EGLConfig config = this.filterConfigs(egl, display, configs);
         if (config == null) {
            throw new IllegalArgumentException("No config chosen");
         } else {
            return config;
         }
      }
   }

   /**
    * May return null; chooseConfig turns that into an exception.
    */
   abstract EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}

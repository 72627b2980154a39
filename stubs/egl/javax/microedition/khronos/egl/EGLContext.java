// Test-only stand-in for the device's EGLContext, whose class set-up loads native code that
// Robolectric lacks: getEGL() answers the stand-in EGL.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
  /**
   * One StandInEgl shared by every caller, where Android's getEGL() answers its native EGL.
   */
  private static final EGL EGL_INSTANCE = new StandInEgl();

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();
}

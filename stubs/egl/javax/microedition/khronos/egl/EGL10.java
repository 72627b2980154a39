// Test-only stand-in for the device's EGL10 (compiled ahead of android-all on the test class path,
// since the device's EGL can't load under Robolectric): the object constants and the calls that
// the wallpaper's EglHelper, config chooser and factories make. StandInEgl implements it.
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
  Object EGL_DEFAULT_DISPLAY = null;
  /**
   * Unlike Android's EGL10, where these three are null, each is an object of its own here;
   * EGL_NO_CONTEXT even answers a do-nothing GL.
   */
  EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
  EGLContext EGL_NO_CONTEXT = new StandInEgl.Context();
  EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

  EGLDisplay eglGetDisplay(Object nativeDisplay);

  boolean eglInitialize(EGLDisplay display, int[] majorMinor);

  boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
      int configSize, int[] numConfig);

  boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

  EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
      int[] attribList);

  boolean eglDestroyContext(EGLDisplay display, EGLContext context);

  EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
      int[] attribList);

  boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

  boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
      EGLContext context);

  boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

  int eglGetError();

  boolean eglTerminate(EGLDisplay display);
}

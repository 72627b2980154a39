// Test-only stand-in for the device's EGL: one display offering one 5-6-5 config with a 16-bit
// depth buffer and no stencil, contexts whose GL accepts every call and draws nothing (only while
// the display is initialized), a window surface for any native window but a gone (null) one, and a
// count of the frames swapped.
package javax.microedition.khronos.egl;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class StandInEgl implements EGL10 {
  private static final int EGL_SUCCESS = 0x3000;
  private static final EGLDisplay DISPLAY = new EGLDisplay() {};
  private static final EGLConfig CONFIG = new EGLConfig() {};
  private static final AtomicInteger framesSwapped = new AtomicInteger();
  private boolean initialized;

  /** The frames swapped so far, by every surface. */
  public static int framesSwapped() {
    return framesSwapped.get();
  }

  /** A context whose GL answers every call with its return type's default value. */
  static final class Context extends EGLContext {
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
        new Class<?>[] {GL10.class}, (proxy, method, args) -> {
          Class<?> type = method.getReturnType();
          return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0)
              : null;
        });

    @Override
    public GL getGL() {
      return gl;
    }
  }

  @Override
  public EGLDisplay eglGetDisplay(Object nativeDisplay) {
    return DISPLAY;
  }

  @Override
  public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
    // Always reports version 1.0 and ignores the display, where a device reports its own version.
    majorMinor[0] = 1;
    majorMinor[1] = 0;
    initialized = true;
    return true;
  }

  @Override
  public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
      int configSize, int[] numConfig) {
    // Ignores the attribute list and always offers its one config, so every request matches.
    if (configs != null && configSize > 0) {
      configs[0] = CONFIG;
    }
    numConfig[0] = 1;
    return true;
  }

  @Override
  public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute,
      int[] value) {
    switch (attribute) {
      case 0x3024: // EGL_RED_SIZE
      case 0x3022: // EGL_BLUE_SIZE
        value[0] = 5;
        return true;
      case 0x3023: // EGL_GREEN_SIZE
        value[0] = 6;
        return true;
      case 0x3025: // EGL_DEPTH_SIZE
        value[0] = 16;
        return true;
      case 0x3021: // EGL_ALPHA_SIZE
      case 0x3026: // EGL_STENCIL_SIZE
        value[0] = 0;
        return true;
      default:
        return false;
    }
  }

  @Override
  public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
      EGLContext shareContext, int[] attribList) {
    // Config and share context are ignored; a real context comes only between eglInitialize and
    // eglTerminate.
    return initialized ? new Context() : EGL_NO_CONTEXT;
  }

  @Override
  public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
    return true;
  }

  @Override
  public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
      Object nativeWindow, int[] attribList) {
    if (nativeWindow == null) {
      throw new IllegalArgumentException("no valid native window");
    }
    return new EGLSurface() {};
  }

  @Override
  public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
    return true;
  }

  @Override
  public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
      EGLContext context) {
    return true;
  }

  @Override
  public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
    framesSwapped.incrementAndGet();
    return true;
  }

  @Override
  public int eglGetError() {
    // Never reports an error; destroy, make-current and swap succeed without checking their
    // arguments.
    return EGL_SUCCESS;
  }

  @Override
  public boolean eglTerminate(EGLDisplay display) {
    initialized = false;
    return true;
  }
}

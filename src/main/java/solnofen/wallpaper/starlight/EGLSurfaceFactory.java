package solnofen.wallpaper.starlight;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * An interface for customizing the eglCreateWindowSurface and eglDestroySurface calls.
 */
interface EGLSurfaceFactory {
    /**
     * @return null if the surface cannot be constructed.
     */
    EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config,
            Object nativeWindow);
    /**
     * EglHelper unbinds the surface with eglMakeCurrent first, and calls this only for a non-null
     * surface other than EGL_NO_SURFACE.
     */
    void destroySurface(EGL10 egl, EGLDisplay display,
            EGLSurface surface);
}

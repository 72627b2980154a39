package solnofen.wallpaper.starlight;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * An EGL helper class.
 */

final class EglHelper {
    private EGLConfigChooser configChooser;
    private EglContextFactory contextFactory;
    private EGLSurfaceFactory surfaceFactory;
    private GlWrapper glWrapper;
    
    /**
     * Every EGL object is created lazily in start() and kept until finish().
     */
    public EglHelper(EGLConfigChooser chooser, EglContextFactory factory, EGLSurfaceFactory surfaceFactory, GlWrapper wrapper) {
        this.configChooser = chooser;
        contextFactory = factory;
        this.surfaceFactory = surfaceFactory;
        glWrapper = wrapper;
    }

    /**
     * Create an egl surface for the current SurfaceHolder surface. If a surface
     * already exists, destroy it before creating the new surface.
     *
     * @return a new surface instance
     */
    public GL createSurface(SurfaceHolder nativeWindow) {
        // The old surface is unbound before it is destroyed, because it may still be current.
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            // Destroy the old surface
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
        }

        surface = surfaceFactory.createSurface(egl, display, config,
                nativeWindow);

        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("createWindowSurface failed");
        }

        if (!egl.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed.");
        }

        GL gl = context.getGL();
        // When glWrapper is set, callers get the wrapped GL, never the raw one.
        if (glWrapper != null) {
            gl = glWrapper.wrap(gl);
        }
        return gl;
    }

    private EGL10 egl;
    private EGLDisplay display;
    private EGLSurface surface;
    private EGLConfig config;
    private EGLContext context;

    /**
     * Initialize EGL for a given configuration spec. Parts that already
     * exist are reused.
     */
    public void start() {
        /*
         * Get to the default display.
         */
        if (egl == null) {
            egl = (EGL10) EGLContext.getEGL();
        }
        if (display == null) {
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        }

        /*
         * We can now initialize EGL for that display
         */
        if (config == null) {
            int[] version = new int[2];
            egl.eglInitialize(display, version);
            config = configChooser.chooseConfig(egl, display);
        }

        /*
         * Create an EGL context. We want to do this as rarely as we can, because an
         * EGL context is a somewhat heavy object.
         */
        if (context == null) {
            context = contextFactory.createContext(egl, display, config);
            if (context == null || context == EGL10.EGL_NO_CONTEXT) {
                throw new RuntimeException("createContext failed");
            }
        }

        // The old surface handle is dropped without being destroyed, so destroySurface must run
        // before start; GLRenderThread does this through releaseEgl.
        surface = null;
    }

    /**
     * Display the current render surface.
     * @return false if the EGL context was lost, true otherwise.
     */
    public boolean swap() {
        // eglGetError also clears the pending error, so the result is only meaningful right after
        // this swap.
        egl.eglSwapBuffers(display, surface);

        /*
         * Always check for EGL_CONTEXT_LOST, which means the context and all associated
         * data were lost (For instance because the device went to sleep). We need to
         * sleep until we get a new surface.
         */
        return egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
    }

    public void destroySurface() {
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    /**
     * Destroys the context before terminating its display. The surface is not touched here, so
     * call destroySurface first. egl stays set; config is dropped with the display, so that the
     * next start() initializes the display again.
     */
    public void finish() {
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        if (display != null) {
            egl.eglTerminate(display);
            display = null;
            config = null;
        }
    }
 
}

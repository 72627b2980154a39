package solnofen.wallpaper.starlight;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A generic GL Thread. Takes care of initializing EGL and GL. Delegates
 * to a Renderer instance to do the actual drawing.
 */
final class GLRenderThread extends Thread {
    /**
     * All state fields are guarded by the globalGate monitor, except events, which is guarded by
     * this thread object.
     */
    GLRenderThread(GLRenderer renderer, EGLConfigChooser eglConfigChooser,
                       EglContextFactory eglContextFactory,
                       EGLSurfaceFactory eglSurfaceFactory, GlWrapper glWrapper) {
        this.renderer = renderer;
        this.eglConfigChooser = eglConfigChooser;
        this.eglContextFactory = eglContextFactory;
        this.eglSurfaceFactory = eglSurfaceFactory;
        this.glWrapper = glWrapper;
    }
    
    @Override
    public void run() {
        setName("GLThread " + getId());
        
        try {
            guardedRun();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            // Runs on every exit path, including exceptions from the renderer, so the gate is
            // never left claimed.
            globalGate.release(this);
        }
    }
    
    /*
     * This private method should only be called inside a
     * synchronized(globalGate) block.
     */
    private void releaseEgl() {
        // Only the surface is destroyed; the EGL context stays inside eglHelper and is reused by
        // the next start().
        if (hasEglContext) {
            hasEglContext = false;
            eglHelper.destroySurface();
            globalGate.releaseIfOwner(this);
        }
    }
    
    private void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(eglConfigChooser,
                                  eglContextFactory,
                                  eglSurfaceFactory,
                                  glWrapper);
        // Pending renderer callbacks, carried over between frames
        boolean createEglContext = true;
        GL10 gl = null;
        boolean surfaceChanged = true;
        
        try {
            while (!isExiting()) {
                boolean wantEglContext;
                boolean eventsWaitingToBeProcessed;
                boolean createEglSurface;
                int w;
                int h;
                
                /*
                 * Update the asynchronous state (window size)
                 */
                synchronized (globalGate) {
                    // Recomputed on every pass; it is true only on the pass that just claimed the
                    // gate and started EGL.
                    wantEglContext = false;
                    while (true) {
                        if (paused) {
                            // Do we need to give up the EGL context?
                            releaseEgl();
                        }
                        if (!hasSurface) {
                            // Release only once per surface loss, and notify so onSurfaceDestroyed
                            // can stop waiting.
                            if (!released) {
                                releaseEgl();
                                released = true;
                                // Wake up anybody that's waiting for surface release
                                // in surfaceDestroyed
                                globalGate.notifyAll();
                            }
                        }
                        else if (!paused && !hasEglContext && globalGate.tryClaim(this)) {
                            hasEglContext = true;
                            eglHelper.start();
                            renderRequested = true;
                            wantEglContext = true;
                        }
                        // Checked after the surface release, so a thread waiting in
                        // onSurfaceDestroyed is notified before this returns.
                        if (exiting) {
                            return;
                        }
                        
                        // Queued events take priority over drawing; w and h are zeroed because no
                        // frame is drawn on this pass.
                        if (eventsPending) {
                            eventsPending = false;
                            eventsWaitingToBeProcessed = true;
                            createEglSurface = false;
                            h = 0;
                            w = 0;
                            break;
                        }
                        
                        // In continuous mode a frame is drawn on every pass without waiting for
                        // renderRequested.
                        if (paused || !hasSurface || !hasEglContext || width <= 0 || height <= 0
                            || (!renderRequested
                                && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
                            globalGate.wait();
                            continue;
                        }
                        
                        // Can render now
                        createEglSurface = sizeDirty;
                        
                        w = width;
                        h = height;
                        
                        sizeDirty = false;
                        renderRequested = false;
                        
                        // A surface that came back after a release needs a new EGL surface,
                        // whatever sizeDirty says.
                        if (hasSurface && released) {
                            released = false;
                            globalGate.notifyAll();
                            createEglSurface = true;
                        }
                        eventsWaitingToBeProcessed = false;
                        break;
                    }
                }
                
                /*
                 * Handle queued events, one at a time, until the queue is empty.
                 */
                if (eventsWaitingToBeProcessed) {
                    // Events run without globalGate held, so they may call the public state
                    // setters without deadlocking.
                    Runnable event;
                    while ((event = takeEvent()) != null) {
                        event.run();
                        if (isExiting()) {
                            return;
                        }
                    }
                    // Skips drawing and goes back to the lock to re-evaluate the state.
                    continue;
                }
                
                // A newly claimed EGL context needs a new surface and renderer setup
                if (wantEglContext) {
                    createEglSurface = true;
                    createEglContext = true;
                }
                // The surface must exist before onSurfaceCreated, because gl is obtained from
                // createSurface.
                if (createEglSurface) {
                    gl = (GL10) eglHelper.createSurface(surfaceHolder);
                    surfaceChanged = true;
                }
                if (createEglContext) {
                    renderer.onSurfaceCreated(gl);
                    createEglContext = false;
                }
                // Fires after every new EGL surface, not only when the size changes.
                if (surfaceChanged) {
                    renderer.onSurfaceChanged(gl, w, h);
                    surfaceChanged = false;
                }
                
                /*
                 * Now we are ready to draw.
                 */
                if (w > 0 && h > 0) {
                    renderer.onDrawFrame(gl);
                    eglHelper.swap();
                }
            }
        } finally {
            /*
             * clean-up everything...
             */
            synchronized (globalGate) {
                // releaseEgl requires the globalGate lock; finish then destroys the context and
                // terminates the display.
                releaseEgl();
                eglHelper.finish();
            }
        }
    }
    
    private boolean isExiting() {
        synchronized(globalGate) {
            return exiting;
        }
    }
    
    private Runnable takeEvent() {
        synchronized(this) {
            if (events.size() > 0) {
                // FIFO: the oldest event runs first.
                return (Runnable) events.remove(0);
            }
            return null;
        }
    }
    
    private final ClaimGate globalGate = new ClaimGate(this);
    
    GLRenderThread eglOwner;
    private boolean hasEglContext;
    private boolean hasSurface;
    private boolean eventsPending;
    private boolean released;
    private boolean paused;
    
    private boolean sizeDirty = true;
    private ArrayList events = new ArrayList();

    public boolean exiting = false;
    
    private int width = 0;
    private int height = 0;
    private boolean renderRequested = true;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    
    private SurfaceHolder surfaceHolder;

    private GLRenderer renderer;

    private EGLConfigChooser eglConfigChooser;
    private EglContextFactory eglContextFactory;
    private EGLSurfaceFactory eglSurfaceFactory;
    private GlWrapper glWrapper;
    private EglHelper eglHelper;
    
    /**
     * Pause the GLRenderThread. Release the EGL context.
     */
    public void onPause() {
       synchronized(globalGate) {
          paused = true;
          globalGate.notifyAll();
       }
    }
    
    /**
     * Resume the GLRenderThread, re-acquire the EGL context.
     */
    public void onResume() {
       synchronized(globalGate) {
          paused = false;
          renderRequested = true;
          globalGate.notifyAll();
       }
    }
    
    /**
     * The holder is stored before hasSurface is published, so the render thread sees it once
     * woken.
     */
    public void setSurface(SurfaceHolder holder) {
       surfaceHolder = holder;
       synchronized(globalGate) {
          hasSurface = true;
          globalGate.notifyAll();
       }
    }
    
    /**
     * Inform the GLRenderThread that the surface has been destroyed.
     */
    public void onSurfaceDestroyed() {
       // Blocks the caller until the render thread has released its EGL surface, or has died or is
       // exiting.
       boolean interrupted = false;
       synchronized (globalGate) {
          hasSurface = false;
          globalGate.notifyAll();
          while((!released) && isAlive() && (!exiting)) {
             try {
                globalGate.wait();
             } catch (InterruptedException e) {
                // The wait continues until one of the loop conditions ends it; the interrupt flag
                // is restored after it.
                interrupted = true;
             }
          }
       }
       if (interrupted) {
          Thread.currentThread().interrupt();
       }
    }
    
    public void setSize(int w, int h) {
       synchronized (globalGate) {
          width = w;
          height = h;
          // sizeDirty makes the next frame recreate the EGL surface and call onSurfaceChanged with
          // the new size.
          sizeDirty = true;
          globalGate.notifyAll();
       }
    }

    /**
     * Request the GLRenderThread to exit, then join the thread.
     */
    public void requestExitAndWait() {
        // don't call this from GLRenderThread thread or it is a guaranteed
        // deadlock!
        synchronized(globalGate) {
            exiting = true;
            globalGate.notifyAll();
        }
        try {
            // If the caller is interrupted here, this returns before the render thread has
            // finished.
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Switches to continuous rendering and wakes up the GLRenderThread.
     * Thread safe method, call it from any thread.
     */
    public void requestRender() {
       synchronized(globalGate) {
          renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
          globalGate.notifyAll();
       }
    }
}

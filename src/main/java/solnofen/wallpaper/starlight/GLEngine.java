package solnofen.wallpaper.starlight;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper engine that draws on a GLRenderThread and hands it the surface and visibility
 * callbacks. setGLWrapper must come before setRenderer, which starts the thread.
 */
public class GLEngine extends WallpaperService.Engine {
  private GlWrapper glWrapper;
  private GLRenderThread renderThread;

  public GLEngine(GLWallpaperService service) {
    service.super();
  }

  public void setGLWrapper(GlWrapper wrapper) {
    glWrapper = wrapper;
  }

  public void setRenderer(GLRenderer renderer) {
    renderThread = new GLRenderThread(renderer, new DefaultGridConfig(),
        new DefaultContextFactory(), new DefaultSurfaceFactory(), glWrapper);
    renderThread.start();
  }

  public void startRendering() {
    renderThread.requestRender();
  }

  @Override
  public void onSurfaceCreated(SurfaceHolder holder) {
    super.onSurfaceCreated(holder);
    renderThread.setSurface(holder);
  }

  @Override
  public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    super.onSurfaceChanged(holder, format, width, height);
    renderThread.setSize(width, height);
  }

  @Override
  public void onSurfaceDestroyed(SurfaceHolder holder) {
    super.onSurfaceDestroyed(holder);
    renderThread.onSurfaceDestroyed();
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    if (visible) {
      renderThread.onResume();
      onVisible();
    } else {
      renderThread.onPause();
    }
  }

  /** Called each time the wallpaper is shown, after drawing resumes. */
  public void onVisible() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    onDestroyEngine();
  }

  /** Stops the render thread and waits for it to end. */
  public void onDestroyEngine() {
    renderThread.requestExitAndWait();
  }
}

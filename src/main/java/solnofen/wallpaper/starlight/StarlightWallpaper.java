/*
 * Live wallpaper service whose engines are StarlightEngine instances that receive touch events.
 */
package solnofen.wallpaper.starlight;

/**
 * Live wallpaper service that creates a touch-enabled StarlightEngine.
 */
public class StarlightWallpaper extends GLWallpaperService {
  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public Engine onCreateEngine() {
    StarlightEngine engine = new StarlightEngine(this);
    // Without this the engine's onTouchEvent gets no touches.
    engine.setTouchEventsEnabled(true);
    return engine;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}

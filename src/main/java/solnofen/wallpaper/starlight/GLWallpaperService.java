/*
 * Wallpaper service that returns a new GLEngine for each engine request.
 */
package solnofen.wallpaper.starlight;

import android.service.wallpaper.WallpaperService;

public class GLWallpaperService extends WallpaperService {
  @Override
  public Engine onCreateEngine() {
    return new GLEngine(this);
  }
}

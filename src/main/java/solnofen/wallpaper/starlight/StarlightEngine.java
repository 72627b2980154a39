package solnofen.wallpaper.starlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import java.util.List;

final class StarlightEngine extends GLEngine implements
    SharedPreferences.OnSharedPreferenceChangeListener, SceneChangeListener {
  private StarlightWallpaper wallpaper;
  private SharedPreferences prefs;
  /** The renderer itself for the OpenGL wallpaper engine. */
  private StarlightRenderer renderer;

  /**
   * Creates the engine, listens to preference changes and attaches the renderer.
   */
  public StarlightEngine(StarlightWallpaper parent) {
    super(parent);
    this.wallpaper = parent;
    setGLWrapper(new GLWrapperFactory(this));
    prefs = parent.getSharedPreferences("starlight wallpaper",
        Context.MODE_PRIVATE);
    prefs.registerOnSharedPreferenceChangeListener(this);
    // The renderer is still null here, so this call does nothing. The renderer gets the same
    // settings from its constructor instead.
    onSharedPreferenceChanged(prefs, null);
    renderer = new StarlightRenderer(parent, WallpaperPrefs
        .loadShapes(prefs),  WallpaperPrefs
        .getSelectedShapeId(prefs), WallpaperPrefs
        .getSelectedBackgroundId(prefs));
    setRenderer(renderer);
    startRendering();
    renderer.setSceneListener(this);
  }

  @Override
  public final void onDestroyEngine() {
    super.onDestroyEngine();
    if (prefs != null) {
      prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
  }

  /**
   * Flags the given scene once and marks the matching shape item,
   * then saves the change to shared preferences.
   */
  @Override
  public final void onSceneLoaded(Starfield selected) {
    // found doubles as a once-only flag, so each Starfield object is written back at most
    // once.
    if (prefs == null || selected.found) return;

    selected.found = true;

    // Reloads the list from preferences rather than using the renderer's copy, and marks only the
    // first matching key. The commit in saveShapes fires onSharedPreferenceChanged, which pushes
    // the list back to the renderer.
    List shapes = WallpaperPrefs.loadShapes(prefs);
    for (WallpaperItem item : (List<WallpaperItem>) shapes) {
      if (item.key.equals(selected.assetPath)) {
        item.found = true;
        break;
      }
    }
    WallpaperPrefs.saveShapes(prefs, shapes);
  }

  /**
   * Registers the preference listener again and applies the
   * current preferences.
   */
  @Override
  public final void onVisible() {
    super.onVisible();
    // Refreshes the renderer with settings that may have changed while the wallpaper was hidden.
    prefs = wallpaper.getSharedPreferences("starlight wallpaper",
        Context.MODE_PRIVATE);
    prefs.registerOnSharedPreferenceChangeListener(this);
    onSharedPreferenceChanged(prefs, null);
  }

  /**
   * Saves the shape id of the given scene as the selected one.
   */
  @Override
  public final void onSceneChanged(Starfield field) {
    if (prefs != null) {
      WallpaperPrefs.setSelectedShapeId(prefs, field.assetPath);
    }
  }

  /**
   * Drops the reference to the renderer.
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Later preference callbacks see null and skip the update.
    renderer = null;
  }

  /**
   * Passes the current shape list, selected shape and background
   * to the renderer.
   */
  @Override
  public final void onSharedPreferenceChanged(SharedPreferences prefs,
      String key) {
    if (renderer != null) {
      renderer.updateSettings(WallpaperPrefs
          .loadShapes(prefs), WallpaperPrefs
          .getSelectedShapeId(prefs), WallpaperPrefs
          .getSelectedBackgroundId(prefs));
    }
  }

  /**
   * Occurs when the user touches the wallpaper.
   * Forwards the touch to the renderer.
   */
  @Override
  public final void onTouchEvent(MotionEvent motionEvent) {
      float x = motionEvent.getX();
      float y = motionEvent.getY();
      switch (motionEvent.getAction()) {
      // While a scene is loaded, a press counts as a tap. Otherwise press and drag steer the tilt.
      // Other actions are ignored.
      case MotionEvent.ACTION_DOWN:
        if (renderer.isSceneLoaded()) {
          renderer.registerTap();
        } else {
          renderer.setTilt(x, y);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (!renderer.isSceneLoaded()) {
          renderer.setTilt(x, y);
        }
        break;
    }
  }
}

package solnofen.wallpaper.starlight;

/**
 * key is matched with equals for selection; locked items are skipped by double-tap switching.
 */
public final class WallpaperItem {
   public String key;
   public boolean locked;
   public boolean hidden;

   public WallpaperItem(String name, boolean locked, boolean hidden) {
      this.key = name;
      this.locked = locked;
      this.hidden = hidden;
   }
}

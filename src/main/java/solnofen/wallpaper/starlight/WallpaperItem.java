/*
 * Plain holder for one shape entry: its key plus locked and found flags. The renderer's tap switch
 * skips locked entries.
 */
package solnofen.wallpaper.starlight;

public final class WallpaperItem {
   public String key;
   public boolean locked;
   public boolean found;

   public WallpaperItem(String name, boolean locked, boolean found) {
      this.key = name;
      this.locked = locked;
      this.found = found;
   }
}

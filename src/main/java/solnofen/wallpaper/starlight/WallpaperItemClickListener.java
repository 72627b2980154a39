/*
 * Handles taps on the market panel's left list. A locked WallpaperItem goes to the activity's
 * onShapePicked. An unlocked one becomes the panel's selected shape, is saved through
 * WallpaperPrefs, and the panel adapters are refreshed. Null entries and entries of other types
 * are ignored.
 */
package solnofen.wallpaper.starlight;

import android.view.View;
import android.widget.AdapterView;

final class WallpaperItemClickListener implements AdapterView.OnItemClickListener {
   private MarketPanel panel;

   WallpaperItemClickListener(MarketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Object item = this.panel.leftAdapter.getItem(position);
      if (item != null) {
         if (item instanceof WallpaperItem) {
            WallpaperItem wallpaperItem = (WallpaperItem)item;
            if (wallpaperItem.locked) {
               this.panel.activity.onShapePicked(wallpaperItem);
            } else {
               this.panel.selectedShapeId = wallpaperItem.key;
               MainActivity activity = this.panel.activity;
               WallpaperPrefs.setSelectedShapeId(activity.prefs, wallpaperItem.key);
               activity.marketPanel.notifyAdapters();
            }
         }
      }
   }
}

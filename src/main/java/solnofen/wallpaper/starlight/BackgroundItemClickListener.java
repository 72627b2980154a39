/*
 * Handles taps on the market panel's right list. A locked BackgroundItem is handed to the
 * activity's onBackgroundPicked. An unlocked one becomes the panel's selection, is saved under
 * "selected_background_id", and the panel adapters are refreshed. Null entries and entries of any
 * other type are ignored.
 */
package solnofen.wallpaper.starlight;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
   private MarketPanel panel;

   BackgroundItemClickListener(MarketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Object item = this.panel.rightAdapter.getItem(position);
      if (item != null) {
         if (item instanceof BackgroundItem) {
            BackgroundItem backgroundItem = (BackgroundItem)item;
            if (backgroundItem.locked) {
               this.panel.activity.onBackgroundPicked(backgroundItem);
            } else {
               this.panel.selectedBackgroundId = backgroundItem.imageName;
               MainActivity activity = this.panel.activity;
               SharedPreferences.Editor editor = activity.prefs.edit();
               editor.putString("selected_background_id", backgroundItem.imageName);
               // commit writes synchronously, so the stored choice is in place before the adapters
               // redraw.
               editor.commit();
               activity.marketPanel.notifyAdapters();
            }
         }
      }
   }
}

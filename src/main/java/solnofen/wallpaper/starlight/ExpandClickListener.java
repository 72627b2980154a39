/*
 * Turns the market panel's left tab on on click and calls updateTabs, skipping the refresh when it
 * is already on.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
   private MarketPanel panel;

   ExpandClickListener(MarketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onClick(View v) {
      if (!this.panel.leftTabSelected) {
         this.panel.leftTabSelected = true;
         this.panel.updateTabs();
      }
   }
}

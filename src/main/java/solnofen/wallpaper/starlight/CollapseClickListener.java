/*
 * Turns the market panel's left tab off on click and calls updateTabs, doing nothing if it is
 * already off.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
   private MarketPanel panel;

   CollapseClickListener(MarketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void onClick(View v) {
      if (this.panel.leftTabSelected) {
         this.panel.leftTabSelected = false;
         this.panel.updateTabs();
      }
   }
}

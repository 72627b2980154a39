/*
 * Wraps the controller_panel view of the given activity, hooking its five buttons to listeners
 * that each get this panel and the activity. show and hide switch the panel's visibility, and
 * nothing else.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

public final class ControllerPanel {
  private View panel;

  public ControllerPanel(MainActivity parent) {
    panel = parent.findViewById(R.id.controller_panel);
    panel.findViewById(R.id.market)
        .setOnClickListener(new ResetTabsListener(this, parent));
    panel.findViewById(R.id.money)
        .setOnClickListener(new RefreshListener(this, parent));
    panel.findViewById(R.id.star)
        .setOnClickListener(new MarketPageListener(this, parent));
    panel.findViewById(R.id.pro)
        .setOnClickListener(new MarketLinkListener(this, parent));
    panel.findViewById(R.id.share)
        .setOnClickListener(new ShareListener(this, parent));
  }

  public final void show() {
    panel.setVisibility(View.VISIBLE);
  }

  public final void hide() {
    // GONE, unlike INVISIBLE, also gives up the panel's layout space.
    panel.setVisibility(View.GONE);
  }
}

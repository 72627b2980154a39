package solnofen.wallpaper.starlight;

import android.view.View;

final class ResetTabsListener implements View.OnClickListener {
  private ControllerPanel menu;
  private final MainActivity activity;
  
  ResetTabsListener(ControllerPanel menu, MainActivity activity) {
    this.menu = menu;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    // Hide the controller panel first, then show the market panel in its place.
    activity.controllerPanel.hide();
    activity.marketPanel.showPanel();
  }
}

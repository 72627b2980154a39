/*
 * Forwards each click on its view to the activity's loadAds method. The activity is fixed at
 * construction.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

final class RefreshListener implements View.OnClickListener {
  private ControllerPanel menu;
  private final MainActivity activity;
  
  RefreshListener(ControllerPanel menu, MainActivity activity) {
    this.menu = menu;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.loadAds();
  }
}

/*
 * Forwards each click on its view to the activity's shareApp method. The activity is fixed at
 * construction.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

final class ShareListener implements View.OnClickListener {
  private ControllerPanel menu;
  private final MainActivity activity;
  
  ShareListener(ControllerPanel menu, MainActivity activity) {
    this.menu = menu;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    activity.shareApp();
  }
}

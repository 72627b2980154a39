/*
 * Handles a click by starting an ACTION_VIEW intent whose data is a market details URI, so the
 * system picks an app that handles that scheme. The activity supplies the context for
 * startActivity.
 */
package solnofen.wallpaper.starlight;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkListener implements View.OnClickListener {
  private ControllerPanel menu;
  private final MainActivity activity;
  
  MarketLinkListener(ControllerPanel menu, MainActivity activity) {
    this.menu = menu;
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
    marketIntent.setData(Uri.parse("market://details?id=com.example.wallpaper.starlight.pro"));
    activity.startActivity(marketIntent);
  }
}

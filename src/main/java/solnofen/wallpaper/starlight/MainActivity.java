package solnofen.wallpaper.starlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Base screen for browsing and unlocking shapes and backgrounds. Subclasses decide what happens
 * when an item is picked and how ads load.
 */
public abstract class MainActivity extends Activity {
  TextView starInfo;
  TextView backgroundInfo;
  TextView moneyInfo;
  MarketPanel marketPanel;
  ControllerPanel controllerPanel;
  SharedPreferences prefs;
  List shapes;
  List backgrounds;
  private LinearLayout adView;

  // showControls: shows the controller panel and hides the market panel.
  final void showControls() {
    controllerPanel.show();
    marketPanel.hidePanel();
  }

  // onBackgroundPicked: called with the background item that was picked.
  abstract void onBackgroundPicked(BackgroundItem item);

  // onShapePicked: called with the shape item that was picked.
  abstract void onShapePicked(WallpaperItem item);

  // openMarketPage: Used to open up the wallpaper page in the market app.
  void openMarketPage() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(
        "market://details?id=solnofen.wallpaper.starlight"));
    startActivity(intent);
  }

  // shareApp: Used to allow a user to share the wallpaper link.
  void shareApp() {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, "Android Starlight 3D Live Wallpaper: "
        + "https://market.android.com/details?id=solnofen.wallpaper.starlight");

    startActivity(Intent.createChooser(share, getTitle()));
  }

  abstract void loadAds();

  @Override
  protected void onCreate(Bundle inState) {
    super.onCreate(inState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.main);
    // This is the same preference file name the wallpaper engine opens, so unlocks saved here
    // reach the renderer.
    prefs = getSharedPreferences("starlight wallpaper", Context.MODE_PRIVATE);

    // Initialize the list of purchasable shapes, backgrounds:
    shapes = WallpaperPrefs.loadShapes(prefs);
    backgrounds = WallpaperPrefs.loadBackgrounds(prefs);

    // Initialize the main UI:
    adView = (LinearLayout) findViewById(R.id.adview);
    starInfo = (TextView) findViewById(R.id.star_info);
    backgroundInfo = (TextView) findViewById(R.id.background_info);
    moneyInfo = (TextView) findViewById(R.id.money_info);
    // Both panels look up views in the inflated layout, so they must be built after
    // setContentView.
    marketPanel = new MarketPanel(this);
    controllerPanel = new ControllerPanel(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first closes the market panel and returns to the controls. The activity handles Back
    // normally only when that panel is hidden.
    if (keyCode == KeyEvent.KEYCODE_BACK && marketPanel.isPanelVisible()) {
      showControls();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}

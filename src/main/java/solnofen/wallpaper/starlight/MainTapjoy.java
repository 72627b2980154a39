/*
 * Concrete activity that ties the shape and background pickers to a coin balance, which arrives
 * through the com.tapjoy callback interfaces it implements. Picking an item stores it as pending
 * and shows dialog 1. A later b(int) call unlocks the pending item, saves the list and refreshes
 * the labels, while a(String) or reset drops the pick. Every view change is posted through
 * handler, so handler must exist before any label update runs. Lock state lives in the shapes and
 * backgrounds lists inherited from MainActivity.
 */
package solnofen.wallpaper.starlight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class MainTapjoy extends MainActivity implements com.tapjoy.aa, com.tapjoy.ac, com.tapjoy.o,
    com.tapjoy.p, com.tapjoy.x {
  /**
   * Created in onCreate on the thread that runs it, so the posted label, dialog and ad-view
   * runnables run on that thread.
   */
  Handler handler;

  // Coin balance last passed in by the Tapjoy callbacks.
  int coins = -1;

  // Container of the ad view.
  LinearLayout adContainer;

  // Fields indicating a selected shape/background.
  WallpaperItem selectedShape;
  /**
   * At most one pick is honored per b(int) call. The shape is checked first, and if both are set
   * the background stays pending.
   */
  BackgroundItem selectedBackground;

  /**
   * Starts true, and only onDestroy sets it false.
   */
  boolean alive = true;

  @Override
  protected void onCreate(Bundle inState) {
    super.onCreate(inState);

    // Must come before showControls and the update calls below, since they all post to this
    // handler.
    handler = new Handler();
    showControls();

    adContainer = (LinearLayout) findViewById(R.id.adview);
    updateMoneyInfo();
    updateUnlockedShapes();
    updateUnlockedBackgrounds();
    com.tapjoy.v.a(this.getApplicationContext(),
        "YOUR_TAPJOY_APP_ID",
        "YOUR_TAPJOY_SECRET_KEY");
    com.tapjoy.v.a();
    // The cast picks which overload of com.tapjoy.v.a gets this activity, since it implements
    // several of those interfaces.
    com.tapjoy.v.a((com.tapjoy.aa) this);

    // No reference to the thread is kept, and a new one is started on every onCreate.
    TapjoyPollThread poller = new TapjoyPollThread(this);
    poller.start();
  }
  
  private void updateMoneyInfo() {
    handler.post(new MoneyLabelUpdater(this));
  }
  
  //-------------------------------------
  // Callbacks to let us know TJ's state:
  //-------------------------------------

  @Override
  public final void a(int currencyAmount) {
    // Each balance callback stores the value and queues a label refresh. None of them touches the
    // pending pick.
    coins = currencyAmount;
    updateMoneyInfo();
  }

  @Override
  public final void c(int currencyAmount) {
    coins = currencyAmount;
    updateMoneyInfo();
  }

  @Override
  public final void d(int totalSpend) {
    coins = totalSpend;
    updateMoneyInfo();
  }

  @Override
  public final void a(String errorMsg) {
    // A failure clears both pending picks and queues the progress dismissal, so the next b(int)
    // call unlocks nothing.
    selectedShape = null;
    selectedBackground = null;
    dismissProgress();
    updateMoneyInfo();
    handler.post(new ErrorToast(this, errorMsg));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    alive = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    com.tapjoy.v.a();
    com.tapjoy.v.a((com.tapjoy.ac) this);
  }
  
  private void dismissProgress() {
    handler.post(new DismissDialogTask(this));
  }

  private void refreshAdapters() {
    handler.post(new RefreshTask(this));
  }

  @Override protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    if (id == 1) {
      dialog = new AlertDialog.Builder(this)
          .setTitle("Buy it?")
          .setMessage("It will cost you 10 coins.")
          .setPositiveButton("OK", 
              new ShowOfferTenListener(this))
          .setNegativeButton("Cancel", new ResetConfirmListener(this)).create();
    } else if (id == 1) {
      dialog = new AlertDialog.Builder(this)
          .setTitle("Buy it?")
          .setMessage("It will cost you 15 coins.")
          .setPositiveButton("OK", 
              new ShowOfferFifteenListener(this))
          .setNegativeButton("Cancel", new ClearConfirmListener(this)).create();
    } else if (id == 2) {
      // Dialog 2 is an indeterminate spinner. setCancelable(false) stops the back key from closing
      // it.
      ProgressDialog progress = new ProgressDialog(this);
      progress.setIndeterminate(true);
      progress.setCancelable(false);
      progress.setMessage("Submitting...");
      dialog = progress;
    } else {
      // Any other id goes to Activity's default, which returns null.
      dialog = super.onCreateDialog(id);
    }
    return dialog;
  }

  @Override
  public final void b(int amount) {
    dismissProgress();
    coins = amount;

    // Also update the backing list:
    if (selectedShape != null) {
      for (WallpaperItem item : (List<WallpaperItem>) shapes) {
        if (item.key.equals(selectedShape.key)) {
          item.locked = false;
        }
      }
      selectedShape = null;
      // Saved through WallpaperPrefs, so later loadShapes calls return the shape unlocked.
      WallpaperPrefs.saveShapes(prefs, shapes);
      refreshAdapters();
      updateUnlockedShapes();
    } else if (selectedBackground != null) {
      for (BackgroundItem item : (List<BackgroundItem>) backgrounds) {
        if (item.imageName.equals(selectedBackground.imageName)) {
          item.locked = false;
        }
      }
      selectedBackground = null;
      // Same format as WallpaperPrefs.saveShapes without the found flag, under the key
      // loadBackgrounds reads. Example:
      // drawable/background_1.png&^$$%*0$$$$$drawable/background_2.png&^$$%*1
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < backgrounds.size(); i++) {
        BackgroundItem background = (BackgroundItem) backgrounds.get(i);
        builder.append(background.imageName).append("&^$$%*");
        if (background.locked) {
          builder.append("1");
        } else {
          builder.append("0");
        }
        if (i != backgrounds.size() - 1) {
          builder.append("$$$$$");
        }
      }

      String backgroundList = builder.toString();
      // Store the updated background list.
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("background_info_list", backgroundList);
      editor.commit();
      refreshAdapters();
      updateUnlockedBackgrounds();
    }
    // Runs on every call, even when nothing was pending.
    updateMoneyInfo();
  }

  /**
   * The buy dialog's Cancel: drops both pending picks, so a later success callback unlocks neither.
   */
  final void reset() {
    selectedShape = null;
    selectedBackground = null;
  }

  @Override
  final void onBackgroundPicked(BackgroundItem item) {
    selectedBackground = item;
    showDialog(1);
  }

  @Override
  final void onShapePicked(WallpaperItem item) {
    selectedShape = item;
    // Shapes and backgrounds both use dialog 1.
    showDialog(1);
  }

  @Override
  final void openMarketPage() {
    super.openMarketPage();
    // The starred flag is stored, so the extra com.tapjoy calls run only the first time, while
    // that preference stays set.
    if (!prefs.getBoolean("starred", false)) {
      com.tapjoy.v.a();
      com.tapjoy.v.a((com.tapjoy.p) this);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("starred", true);
      editor.commit();
    }
  }

  @Override
  final void shareApp() {
    super.shareApp();
    // The same once-only pattern, keyed on the shared flag.
    if (!prefs.getBoolean("shared", false)) {
      com.tapjoy.v.a();
      com.tapjoy.v.a((com.tapjoy.p) this);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("shared", true);
      editor.commit();
    }
  }

  @Override
  final void loadAds() {
    com.tapjoy.v.a();
    com.tapjoy.v.b();
  }
  
  private void updateUnlockedShapes() {
    // Example: the default list has 3 unlocked shapes out of 29, so 3 is posted.
    int purchasedCount = 0;
    for (WallpaperItem item : (List<WallpaperItem>) shapes) {
      if (!item.locked)
        purchasedCount++;
    }

    handler.post(new FirstLabelUpdater(this, purchasedCount));
  }

  private void updateUnlockedBackgrounds() {
    // With the default list all four backgrounds are unlocked, so 4 is posted.
    int count = 0;
    for (BackgroundItem item : (List<BackgroundItem>) backgrounds) {
      if (!item.locked) {
        count++;
      }
    }

    handler.post(new SecondLabelUpdater(this, count));
  }

  @Override
  public final void a(View adView) {
    int adWidth = adView.getLayoutParams().width;
    int adHeight = adView.getLayoutParams().height;
    int containerWidth = adContainer.getMeasuredWidth();
    // The width is capped at the container's measured width. That width is 0 before the container
    // is measured, which gives a 0-wide ad.
    containerWidth = containerWidth > adWidth ? adWidth : containerWidth;
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        containerWidth,
          adHeight * containerWidth / adWidth);
    adView.setLayoutParams(params);
    handler.post(new ReplaceViewTask(this, adView));
  }
}

/*
 * Drives the market screen through Robolectric. Each test starts MainTapjoy through its whole
 * launch, acts through clicks, item taps, key and touch events, then checks labels, grid images,
 * saved preferences and started intents. Every action is followed by idling the main looper so
 * posted work lands before the asserts. State lives in the preferences file the activity reads,
 * and some tests seed it before start.
 */
package solnofen.wallpaper.starlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The market screen's jobs, from MainTapjoy as Android starts it, with the com.tapjoy stand-in. */
@RunWith(EglSandboxRunner.class)
public class MarketTest {
  private ActivityController<MainTapjoy> controller;
  private MainTapjoy activity;

  private SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication()
        .getSharedPreferences("starlight wallpaper", Context.MODE_PRIVATE);
  }

  private void start() {
    // setup runs create, start, post-create, resume and visible, so the screen is laid out before
    // any test acts.
    controller = Robolectric.buildActivity(MainTapjoy.class).setup();
    activity = controller.get();
    idle();
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  private static void idle() {
    // Runs the tasks already due on the main looper; work posted by clicks and dialogs would
    // otherwise stay queued.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  private GridView grid() {
    return (GridView) activity.findViewById(R.id.grid);
  }

  private View item(int position) {
    // No view is passed for reuse; tests call item again after each tap rather than keeping an old
    // view.
    return grid().getAdapter().getView(position, null, grid());
  }

  private void tap(int position) {
    grid().performItemClick(item(position), position, 0);
    idle();
  }

  private static int imageOf(View item, int id) {
    ImageView image = (ImageView) item.findViewById(id);
    // 0 stands for a hidden image, which is how the asserts below check that an icon is not shown.
    return image.getVisibility() == View.VISIBLE
        ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
  }

  private void answerBuyDialog(int button) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Buy it?", shadowOf(dialog).getTitle());
    dialog.getButton(button).performClick();
    idle();
  }

  private void back() {
    // Down and up are both sent, as a real press delivers them, since back handling may act on
    // either.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  @Test
  public void opensWithCoinsShapesAndBackgrounds() {
    start();
    // Fresh preferences: no coins, and the other two labels count unlocked shapes and backgrounds,
    // which later tests move by one.
    assertEquals("0", activity.moneyInfo.getText().toString());
    assertEquals("3", activity.starInfo.getText().toString());
    assertEquals("4", activity.backgroundInfo.getText().toString());
  }

  @Test
  public void marketButtonShowsPanelAndBackReturns() {
    start();
    View controls = activity.findViewById(R.id.controller_panel);
    View market = activity.findViewById(R.id.market_panel);
    assertEquals(View.GONE, market.getVisibility());
    click(R.id.market);
    assertEquals(View.VISIBLE, market.getVisibility());
    assertEquals(View.GONE, controls.getVisibility());
    back();
    assertEquals(View.GONE, market.getVisibility());
    assertEquals(View.VISIBLE, controls.getVisibility());
    assertFalse(activity.isFinishing());
    back();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void shapesTabShowsStatesAndSelects() {
    start();
    click(R.id.market);
    assertEquals(29, grid().getCount());
    // Item 3 is locked and shows the buy icon with no picture; item 0 is the selected shape and
    // shows its picture with a check.
    assertEquals(R.drawable.buy, imageOf(item(3), R.id.icon));
    assertEquals(0, imageOf(item(3), R.id.back));
    assertEquals(R.drawable.icon_1, imageOf(item(0), R.id.back));
    assertEquals(R.drawable.checked, imageOf(item(0), R.id.icon));

    tap(1);
    // Position 1 is saved as shape_2, and the check moves off item 0.
    assertEquals("shape_2", WallpaperPrefs.getSelectedShapeId(prefs()));
    assertEquals(R.drawable.checked, imageOf(item(1), R.id.icon));
    assertEquals(0, imageOf(item(0), R.id.icon));
  }

  @Test
  public void backgroundsTabSelects() {
    start();
    click(R.id.market);
    // The tab is reached by a touch on its label, not by a click on the tab view.
    pressWordOn(R.id.tab_right, "Backgrounds");
    assertEquals(4, grid().getCount());
    assertEquals(R.drawable.icon_background_3, imageOf(item(2), R.id.back));
    tap(2);
    // Backgrounds are saved by asset path, not by position.
    assertEquals("drawable/background_3.png", WallpaperPrefs.getSelectedBackgroundId(prefs()));
    assertEquals(R.drawable.checked, imageOf(item(2), R.id.icon));
    pressWordOn(R.id.tab_left, "Shapes");
    assertEquals(29, grid().getCount());
  }

  /** Presses the middle of the word shown on a tab, through the window as a finger would. */
  private void pressWordOn(int tab, String word) {
    TextView label = (TextView) ((ViewGroup) activity.findViewById(tab).getParent()).getChildAt(1);
    assertEquals(word, label.getText().toString());
    assertTrue(label.isShown() && label.getWidth() > 0);
    int[] at = new int[2];
    label.getLocationInWindow(at);
    // Centre of the label in window coordinates: a label at (100, 40) that is 80 by 20 is pressed
    // at (140, 50).
    float x = at[0] + label.getWidth() / 2f;
    float y = at[1] + label.getHeight() / 2f;
    View window = activity.getWindow().getDecorView();
    // Down at time 0 and up at 10 ms: short enough to count as a tap rather than a long press.
    window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }

  @Test
  public void buyingAShapeSpendsCoinsOnlyWhenThereAreEnough() {
    start();
    click(R.id.market);
    tap(3);
    answerBuyDialog(DialogInterface.BUTTON_POSITIVE);
    // With no coins, a yes answer shows an error toast and changes nothing.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    assertTrue(((WallpaperItem) WallpaperPrefs.loadShapes(prefs()).get(3)).locked);
    assertEquals("3", activity.starInfo.getText().toString());

    // 25 coins leave 15 after the purchase below, so a shape costs 10 here, and the shape count
    // goes from 3 to 4.
    com.tapjoy.v.setBalance(25);
    tap(3);
    answerBuyDialog(DialogInterface.BUTTON_POSITIVE);
    assertFalse(((WallpaperItem) WallpaperPrefs.loadShapes(prefs()).get(3)).locked);
    assertEquals("15", activity.moneyInfo.getText().toString());
    assertEquals("4", activity.starInfo.getText().toString());
    assertEquals(0, imageOf(item(3), R.id.icon));
  }

  @Test
  public void cancelledShapeStaysLockedWhenABackgroundIsBought() {
    // Seeded before start so the activity opens with background 1 locked, giving 3 unlocked.
    List<BackgroundItem> backgrounds = WallpaperPrefs.loadBackgrounds(prefs());
    backgrounds.get(1).locked = true;
    saveBackgrounds(backgrounds);
    start();
    assertEquals("3", activity.backgroundInfo.getText().toString());
    com.tapjoy.v.setBalance(10);
    click(R.id.market);
    tap(4);
    // The shape purchase is declined; the later background purchase must not unlock it as well.
    answerBuyDialog(DialogInterface.BUTTON_NEGATIVE);

    click(R.id.tab_right);
    tap(1);
    answerBuyDialog(DialogInterface.BUTTON_POSITIVE);
    assertFalse(((BackgroundItem) WallpaperPrefs.loadBackgrounds(prefs()).get(1)).locked);
    // Shape 4 stays locked and the shape count stays at 3, while the background count rises to 4.
    assertTrue(((WallpaperItem) WallpaperPrefs.loadShapes(prefs()).get(4)).locked);
    assertEquals("4", activity.backgroundInfo.getText().toString());
    assertEquals("3", activity.starInfo.getText().toString());
  }

  /** Saves the background list in the format that MainTapjoy writes and loadBackgrounds reads. */
  private void saveBackgrounds(List<BackgroundItem> backgrounds) {
    StringBuilder list = new StringBuilder();
    for (BackgroundItem item : backgrounds) {
      // The separator goes only between entries; each entry is the name, the field separator, then
      // 1 for locked or 0. Items a unlocked and b locked give a&^$$%*0$$$$$b&^$$%*1.
      if (list.length() > 0) {
        list.append("$$$$$");
      }
      list.append(item.imageName).append("&^$$%*").append(item.locked ? "1" : "0");
    }
    // commit writes synchronously, so the list is stored before start reads it.
    prefs().edit().putString("background_info_list", list.toString()).commit();
  }

  @Test
  public void moneyButtonOpensTheOfferWall() {
    start();
    click(R.id.money);
    assertEquals(1, com.tapjoy.v.a().offerWallRequests);
  }

  @Test
  public void starProAndShareButtonsOpenPages() {
    start();
    click(R.id.star);
    // Each call takes the next started intent in order, so the three buttons are checked in the
    // order they were clicked.
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=solnofen.wallpaper.starlight", store.getDataString());
    assertTrue(prefs().getBoolean("starred", false));

    click(R.id.pro);
    Intent pro = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, pro.getAction());
    assertTrue(pro.getDataString().endsWith(".pro"));

    click(R.id.share);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertTrue(prefs().getBoolean("shared", false));
  }

  @Test
  public void pollPutsTheBannerIntoTheAdContainer() {
    start();
    // The poll thread's first request came before the screen was laid out; this is its next one.
    activity.handler.post(new TapjoyPollTask(new TapjoyPollThread(activity)));
    // Idling runs the posted poll task, which adds the banner.
    idle();
    LinearLayout container = (LinearLayout) activity.findViewById(R.id.adview);
    assertEquals(1, container.getChildCount());
    ViewGroup.LayoutParams banner = container.getChildAt(0).getLayoutParams();
    assertTrue(banner.width > 0);
    assertTrue(banner.width <= container.getMeasuredWidth());
    // Banner height is width times 50 over 320 in integer arithmetic: a width of 320 gives 50, and
    // 300 gives 46.
    assertEquals(50 * banner.width / 320, banner.height);
  }

  @Test
  public void balanceCallbackSetsTheCoinLabel() {
    start();
    com.tapjoy.v.setBalance(42);
    // The balance set to 42 reaches the label after a pause and resume, followed by an idle.
    controller.pause().resume();
    idle();
    assertEquals("42", activity.moneyInfo.getText().toString());
  }
}

// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The service. a(Context, String, String) connects; every other call goes to that connection and
 * answers on the calling thread. Like any billing stand-in it answers unpaid: the balance starts at
 * 0, and neither the offer wall nor the reward call earns a coin. Only a test sets the balance,
 * through setBalance, which the app never calls.
 */
public final class v {
  private static v instance;

  private final Context context;
  private int balance;
  private u bannerSize = u.b;
  /** How many times the offer wall was asked for. */
  public int offerWallRequests;

  private v(Context context) {
    this.context = context;
  }

  /**
   * appId and secretKey are ignored and no server is reached, unlike the real SDK, which sends
   * them to its service; each call replaces the previous connection and its balance.
   */
  public static void a(Context context, String appId, String secretKey) {
    instance = new v(context);
  }

  public static v a() {
    return instance;
  }

  public static void a(aa listener) {
    listener.a(instance.balance);
  }

  public static void a(ac listener) {
    listener.c(instance.balance);
  }

  /** The reward call: earns nothing here, and answers the balance. */
  public static void a(p listener) {
    listener.d(instance.balance);
  }

  /** Spends amount coins when the balance holds them; otherwise spends nothing and says why. */
  public static void a(int amount, x listener) {
    if (instance.balance < amount) {
      listener.a("not enough coins: " + amount + " needed, " + instance.balance + " held");
    } else {
      instance.balance -= amount;
      listener.b(instance.balance);
    }
  }

  public static void a(u size) {
    instance.bannerSize = size;
  }

  /** Answers a plain banner of the set size: a word on a coloured ground. */
  public static void a(o listener) {
    TextView banner = new TextView(instance.context);
    banner.setText("Ad");
    banner.setGravity(Gravity.CENTER);
    banner.setTextColor(Color.WHITE);
    banner.setBackgroundColor(Color.rgb(30, 90, 160));
    banner.setLayoutParams(
        new ViewGroup.LayoutParams(instance.bannerSize.width, instance.bannerSize.height));
    listener.a(banner);
  }

  /** The offer wall: records the request; no offer is completed here. */
  public static void b() {
    instance.offerWallRequests++;
  }

  /** For tests only: sets the coin balance of the current connection. */
  public static void setBalance(int coins) {
    instance.balance = coins;
  }
}

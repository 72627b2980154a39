// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

/** A banner size in pixels. */
public final class u {
  public static final u b = new u(320, 50);

  final int width;
  final int height;

  private u(int width, int height) {
    this.width = width;
    this.height = height;
  }
}

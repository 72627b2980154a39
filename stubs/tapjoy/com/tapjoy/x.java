// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

/** Answer to the spend call v.a(int, x): the new balance, or why nothing was spent. */
public interface x {
  void b(int amount);

  void a(String errorMsg);
}

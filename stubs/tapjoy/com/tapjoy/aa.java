// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

/** Answer to v.a(aa): the current coin balance, or an error. */
public interface aa {
  void a(int currencyAmount);

  void a(String errorMsg);
}

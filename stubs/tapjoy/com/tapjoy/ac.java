// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

/** Answer to v.a(ac): the current coin balance. */
public interface ac {
  void c(int currencyAmount);
}

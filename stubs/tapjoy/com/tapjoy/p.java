// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

/** Answer to the reward call v.a(p): the balance after the reward. */
public interface p {
  void d(int totalSpend);
}

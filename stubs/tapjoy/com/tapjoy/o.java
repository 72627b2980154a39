// Stand-in for the obfuscated ad and virtual-currency SDK (package com.tapjoy) that MainTapjoy calls;
// no registry serves it. Only the members the app calls, written from its callers.
package com.tapjoy;

import android.view.View;

/** Answer to the banner call v.a(o): the banner view, or an error. */
public interface o {
  void a(View adView);

  void a(String errorMsg);
}

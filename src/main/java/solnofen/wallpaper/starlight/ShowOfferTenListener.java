/*
 * On a dialog click, dismisses dialog 1, calls v.a() followed by v.a(10, activity), then shows
 * dialog 2.
 */
package solnofen.wallpaper.starlight;

import android.content.DialogInterface;

final class ShowOfferTenListener implements DialogInterface.OnClickListener {
	private MainTapjoy activity;
	
	ShowOfferTenListener(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDialog(1);
		com.tapjoy.v.a();
		com.tapjoy.v.a(10, this.activity);
		this.activity.showDialog(2);
	}
}

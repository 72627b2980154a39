/*
 * On a dialog click, runs the activity's reset() and then closes dialog 1; the dialog and which
 * arguments go unused.
 */
package solnofen.wallpaper.starlight;

import android.content.DialogInterface;

final class ResetConfirmListener implements DialogInterface.OnClickListener {
	private MainTapjoy activity;
	
	ResetConfirmListener(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.reset();
		this.activity.dismissDialog(1);
	}
}

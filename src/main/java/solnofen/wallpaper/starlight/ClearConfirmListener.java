/*
 * Dialog click handler that calls the activity's reset() and then dismisses dialog 1, ignoring
 * which button was pressed.
 */
package solnofen.wallpaper.starlight;

import android.content.DialogInterface;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
	private MainTapjoy activity;
	
	ClearConfirmListener(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.reset();
		this.activity.dismissDialog(1);
	}
}

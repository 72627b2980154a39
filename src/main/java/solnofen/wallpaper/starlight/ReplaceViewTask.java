/*
 * Runnable that empties adContainer and then adds the given view as its only child; addView throws
 * if that view still has another parent.
 */
package solnofen.wallpaper.starlight;

import android.view.View;

final class ReplaceViewTask implements Runnable {
	private final View view;
	private MainTapjoy activity;
	
	ReplaceViewTask(MainTapjoy activity, View view) {
		this.activity = activity;
		this.view = view;
	}
	
	@Override
	public final void run() {
		this.activity.adContainer.removeAllViews();
		this.activity.adContainer.addView(this.view);
	}
}

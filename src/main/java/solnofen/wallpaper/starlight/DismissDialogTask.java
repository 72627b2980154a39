/*
 * Runnable that dismisses the activity's dialog 2, the one the ShowOffer listeners open.
 */
package solnofen.wallpaper.starlight;

final class DismissDialogTask implements Runnable {
	private MainTapjoy activity;
	
	DismissDialogTask(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.dismissDialog(2);
	}
}

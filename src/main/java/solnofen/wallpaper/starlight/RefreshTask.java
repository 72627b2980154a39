/*
 * Runnable that calls notifyAdapters on the activity's market panel.
 */
package solnofen.wallpaper.starlight;

final class RefreshTask implements Runnable {
	private MainTapjoy activity;
	
	RefreshTask(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		this.activity.marketPanel.notifyAdapters();
	}
}

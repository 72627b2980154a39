package solnofen.wallpaper.starlight;

/**
 * Sets starInfo to value; run it on the UI thread, since it touches a view.
 */
final class FirstLabelUpdater implements Runnable {
	private final int value;
	private MainTapjoy activity;
	
	FirstLabelUpdater(MainTapjoy activity, int value) {
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public final void run() {
		this.activity.starInfo.setText(String.valueOf(this.value));
	}
}

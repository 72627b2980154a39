package solnofen.wallpaper.starlight;

/**
 * Sets backgroundInfo to value; run it on the UI thread, since it touches a view.
 */
final class SecondLabelUpdater implements Runnable {
	private final int value;
	private MainTapjoy activity;
	
	SecondLabelUpdater(MainTapjoy activity, int value) {
		this.activity = activity;
		this.value = value;
	}
	
	@Override
	public final void run() {
		this.activity.backgroundInfo.setText(String.valueOf(this.value));
	}
}

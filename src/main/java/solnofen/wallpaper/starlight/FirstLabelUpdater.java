package solnofen.wallpaper.starlight;

/**
 * Sets firstLabel to value; run it on the UI thread, since it touches a view.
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
		this.activity.firstLabel.setText(String.valueOf(this.value));
	}
}

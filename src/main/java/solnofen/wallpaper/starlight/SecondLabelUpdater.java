package solnofen.wallpaper.starlight;

/**
 * Sets secondLabel to value; run it on the UI thread, since it touches a view.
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
		this.activity.secondLabel.setText(String.valueOf(this.value));
	}
}

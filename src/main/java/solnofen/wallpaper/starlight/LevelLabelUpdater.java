package solnofen.wallpaper.starlight;

final class LevelLabelUpdater implements Runnable {
	private MainTapjoy activity;
	
	LevelLabelUpdater(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A pendingIndex of -1 means no index, and the label shows "??" instead of a number.
		if(this.activity.pendingIndex == -1)
			this.activity.levelLabel.setText("??");
		else
			this.activity.levelLabel.setText(String.valueOf(this.activity.pendingIndex));
	}
}

package solnofen.wallpaper.starlight;

final class MoneyLabelUpdater implements Runnable {
	private MainTapjoy activity;
	
	MoneyLabelUpdater(MainTapjoy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A coins value of -1 means no balance yet, and the label shows "??" instead of a number.
		if(this.activity.coins == -1)
			this.activity.moneyInfo.setText("??");
		else
			this.activity.moneyInfo.setText(String.valueOf(this.activity.coins));
	}
}

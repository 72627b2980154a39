/*
 * Runnable that shows a short toast reading "Error: " plus the message, using the application
 * context; run it on the UI thread.
 */
package solnofen.wallpaper.starlight;

import android.widget.Toast;

final class ErrorToast implements Runnable {
	private final String message;
	private MainTapjoy activity;
	
	ErrorToast(MainTapjoy activity, String message) {
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public final void run() {
		Toast.makeText(this.activity.getApplicationContext(), "Error: " + this.message, Toast.LENGTH_SHORT).show();
	}
}

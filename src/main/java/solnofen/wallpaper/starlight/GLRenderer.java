package solnofen.wallpaper.starlight;

import javax.microedition.khronos.opengles.GL10;

/**
 * An interface used to draw the view from within a GLThread object.
 */
public interface GLRenderer {
	/**
	 * Called on the render thread: created once per new context, changed after every new surface,
	 * then drawn each frame.
	 */
	void onSurfaceCreated(GL10 gl);
	void onSurfaceChanged(GL10 gl, int width, int height);
	void onDrawFrame(GL10 gl);
}

/*
 * Wraps each GL it is given in a new MatrixGL, the type Starfield.draw casts to when reading the
 * model-view matrix.
 */
package solnofen.wallpaper.starlight;

import solnofen.wallpaper.starlight.gl.MatrixGL;

import javax.microedition.khronos.opengles.GL;

final class GLWrapperFactory implements GlWrapper {
	private StarlightEngine engine;
	
	GLWrapperFactory(StarlightEngine engine) {
		this.engine = engine;
	}
	
	@Override
	public final GL wrap(GL gl) {
		return new MatrixGL(gl);
	}
}

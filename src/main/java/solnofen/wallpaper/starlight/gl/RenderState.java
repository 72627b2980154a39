/*
 * Holds one 16-float array, the size of a column-major 4x4 matrix.
 */
package solnofen.wallpaper.starlight.gl;

/**
 * Per-renderer scratch state: Starfield.draw copies the model-view matrix into matrix each frame.
 */
public final class RenderState {
  public float[] matrix = new float[16];
}

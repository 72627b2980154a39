package solnofen.wallpaper.starlight;

import javax.microedition.khronos.opengles.GL;

/** Wraps a GL instance, returning the GL to use instead. */
interface GlWrapper {
  /**
   * Callers must use the returned object in place of the argument.
   */
  public GL wrap(GL gl);
}

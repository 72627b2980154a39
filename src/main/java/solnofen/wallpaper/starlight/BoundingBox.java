/*
 * Holds minimum and maximum x, y and z bounds as plain fields.
 */
package solnofen.wallpaper.starlight;

public final class BoundingBox {
  float minX;
  float minY;
  float minZ;
  float maxX;
  float maxY;
  float maxZ;
  
  BoundingBox() {
  }
}

package solnofen.wallpaper.starlight;

/**
* Holds a pair of bounding boxes.
 */
public final class TouchPair {
  /**
   * Plain holder, and both fields stay null until assigned.
   */
  BoundingBox first;
  BoundingBox second;
}

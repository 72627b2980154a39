package solnofen.wallpaper.starlight;

/**
 * Holds the two stars that a drawn line joins.
 */
public final class StarLine {
  /**
   * Plain holder, and both fields stay null until assigned.
   */
  BoundingBox first;
  BoundingBox second;
}

package solnofen.wallpaper.starlight;

/**
* The default selection criteria for display surface configurations.
*
*/
public final class DefaultGridConfig extends ClosestConfigChooser {
 public DefaultGridConfig() {
	 // Asks for a 5-6-5 RGB surface, the common 16-bit format.
	 redSize = 5;
	 blueSize = 5;
	 greenSize = 6;
 }
}

package solnofen.wallpaper.starlight;

/**
 * A selectable background; BackgroundAdapter shows a locked item without its preview.
 */
public final class BackgroundItem {
	public boolean locked;
	public String imageName;
	
	public BackgroundItem(String imageName, boolean locked) {
		this.imageName = imageName;
		this.locked = locked;
	}
}

package solnofen.wallpaper.starlight;

/**
 * Plain holder of origin and offset values, all starting at zero.
 */
final class ScrollState {
	float originX;
	
	float originY;
	
	float offsetX;
	
	float offsetY;
	
	private ParticleEmitter host;
	
	ScrollState(ParticleEmitter host) {
		this.host = host;
	}
}

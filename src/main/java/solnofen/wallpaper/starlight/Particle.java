/*
 * The fields are package-private and stay zero until code in this package writes them.
 */
package solnofen.wallpaper.starlight;

/**
 * Plain holder of one ParticleEmitter particle: position and alpha, all starting at zero.
 */
final class Particle {
	float x;
	
	float y;
	
	float z;
	
	float alpha;
	
	private ParticleEmitter host;
	
	Particle(ParticleEmitter host) {
		this.host = host;
	}
}

/*
 * Draws the wallpaper with OpenGL ES 1: a textured background, a Starfield, short-lived particle
 * emitters for shooting stars and bursts, and a moon on top, all blended additively.
 * onSurfaceCreated allocates and loads the three textures, and onSurfaceChanged sets the
 * projection and builds the Starfield; both must run before onDrawFrame. registerTap and
 * updateSettings mostly set fields and flags that the next onDrawFrame acts on. onSceneReady marks
 * the scene loaded and queues bursts, and the registered SceneChangeListener hears of each load
 * and switch.
 */
package solnofen.wallpaper.starlight;

import android.content.Context;

import solnofen.wallpaper.starlight.gl.RenderState;
import solnofen.wallpaper.starlight.graphics.TexturedLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class StarlightRenderer implements GLRenderer, SceneReadyListener {
   /**
    * Live shooting stars and burst particles; dead ones are removed every frame.
    */
   private List<ParticleEmitter> particles = new ArrayList<>();
   private TexturedLayer background;
   private TexturedLayer moon;
   private Random random = new Random();
   private Context context;
   private List presets;
   private WallpaperItem selectedItem;
   private String backgroundImage;
   private boolean backgroundChanged;
   /**
    * The initial values are replaced by glGenTextures. Slot 0 holds the star sprite, slot 1 the
    * background, and slot 2 the moon.
    */
   private int[] textures = new int[]{1, 2, 3};
   private Starfield starfield;
   private SceneChangeListener sceneListener;
   /**
    * Compared with the count of all particles. Since one burst adds 14, no shooting star starts
    * while a burst is alive.
    */
   private int maxShootingStars = 3;
   /**
    * Chance per frame, tried only once more than 100 ms have passed since the last shooting star.
    */
   private float shootingStarChance = 0.025F;
   private long lastShootingStarTime = 0L;
   private long lastBurstTime = 0L;
   /**
    * Once 10 s have passed since the last burst, a frame fires one when nextFloat() exceeds this,
    * which happens 99.5% of the time.
    */
   private float burstThreshold = 0.005F;
   /**
    * Set in onSurfaceChanged as the visible size in units where the shorter side spans 2.
    */
   private static float viewWidth;
   private static float viewHeight;
   /**
    * Pixels per unit: half the shorter surface side.
    */
   private static float unitScale = 1.0F;
   private RenderState renderState = new RenderState();
   /**
    * Set by onSceneReady and cleared when the shape changes. While it is false, setTilt steers the
    * starfield; timed bursts run only while it is true.
    */
   private boolean sceneLoaded = false;
   private float surfaceWidth = 1.0F;
   private float surfaceHeight = 1.0F;
   /**
    * Set by onSceneReady so that the next frame spawns 2 to 4 bursts at once.
    */
   private boolean burstPending = false;
   private boolean switchPending = false;
   private long lastTapTime = 0L;

   /**
    * If no preset key matches selectedShapeKey, selectedItem stays null.
    */
   public StarlightRenderer(Context ctx, List presets, String selectedShapeKey, String bgImage) {
      this.context = ctx;
      this.presets = presets;

      for (int i = 0; i < presets.size(); i++) {
         WallpaperItem item = (WallpaperItem)presets.get(i);
         if (item.key.equals(selectedShapeKey)) {
            this.selectedItem = item;
            break;
         }
      }

      this.backgroundImage = bgImage;
   }

   private void spawnBursts(int numShootingStars) {
      for (int i = 0; i < numShootingStars; i++) {
         // Burst depth is 16 to 19 units behind the camera.
         float distance = this.random.nextInt(4) + 16.0F;
         // The near plane is at 1, so at depth d the visible half-width is viewWidth/2*d. The
         // centre therefore lands within 80% of the visible half-size, and the random sign flips
         // below pick a quadrant.
         float startX = viewWidth * distance / 2.0F * this.random.nextFloat() * 0.8F;
         float startY = viewHeight * distance / 2.0F * this.random.nextFloat() * 0.8F;
         if (this.random.nextBoolean()) {
            startX = -startX;
         }

         if (this.random.nextBoolean()) {
            startY = -startY;
         }

         int ttl = (int)(2000.0F + this.random.nextFloat() * 500.0F);
         // Each colour channel falls in 0.2 to 1.0, so no burst is near black.
         float cr = this.random.nextFloat() * 0.8F + 0.2F;
         float cg = this.random.nextFloat() * 0.8F + 0.2F;
         float cb = this.random.nextFloat() * 0.8F + 0.2F;
         // Spread speed grows with depth and falls with unitScale. For example, distance 16 and
         // unitScale 540 give 32*16/540/500 ≈ 0.0019, which is then scaled by 0.6 to 1.0.
         float parStr = 32.0F * distance / unitScale / 500.0F;
         float parSpeed = 0.6F + 0.4F * this.random.nextFloat();
         float par = parStr * parSpeed;
         float parAngle = 0.0F;
         // 2 * PI / 14: the 14 particles of a burst are spread evenly on a circle
         float parStep = 0.44879895F;

         // All 14 particles share start point, colour and ttl; they differ only in direction.
         for (int angle = 0; angle < 14; angle++) {
            float dx = (float)(par * Math.cos(parAngle));
            float dy = (float)(par * Math.sin(parAngle));
            ParticleEmitter ps = new ParticleEmitter(
               this.textures[0], startX, startY, -distance, 0.2F / unitScale * distance, dx, dy, ttl, cr, cg, cb
            );
            this.particles.add(ps);
            parAngle += parStep;
         }
      }
   }

   /**
    * Maps a pixel point to -90..90 on each axis around the surface centre. On a 1080-wide surface,
    * x=0 gives -90, x=540 gives 0 and x=1080 gives 90.
    */
   public final void setTilt(float x, float y) {
      float cx = this.surfaceWidth / 2.0F;
      float cy = this.surfaceHeight / 2.0F;
      float dx = (x - cx) * 90.0F / cx;
      float dy = (y - cy) * 90.0F / cy;
      synchronized (this) {
         // The lock is shared with the switch block in onDrawFrame, which replaces starfield.
         if (this.starfield != null && !this.sceneLoaded) {
            this.starfield.setTarget(dx, dy);
         }
      }
   }

   @Override
   public final void onSceneReady(Starfield scene) {
      // Detaches the renderer, so further reports from this Starfield reach nothing.
      scene.setListener(null);
      this.sceneLoaded = true;
      this.burstPending = true;
      if (this.sceneListener != null) {
         this.sceneListener.onSceneLoaded(scene);
      }
   }

   public final void setSceneListener(SceneChangeListener listener) {
      this.sceneListener = listener;
   }

   /**
    * An unmatched key keeps the old item. sceneLoaded is cleared only when the matched key differs
    * from the current one.
    */
   public final void updateSettings(List presets, String selectedShapeKey, String bgImage) {
      this.presets = presets;

      for (int i = 0; i < this.presets.size(); i++) {
         WallpaperItem item = (WallpaperItem)this.presets.get(i);
         if (item.key.equals(selectedShapeKey)) {
            if (this.selectedItem == null || !item.key.equals(this.selectedItem.key)) {
               this.sceneLoaded = false;
            }

            this.selectedItem = item;
            break;
         }
      }

      // The new background only sets a flag; onDrawFrame rebuilds the texture, where the GL
      // context is current.
      if (!this.backgroundImage.equals(bgImage)) {
         this.backgroundImage = bgImage;
         this.backgroundChanged = true;
      }
   }

   @Override
   public final void onSurfaceCreated(GL10 gl) {
      // Replaces the three initial values with real texture names before any texture is loaded
      // into them.
      gl.glGenTextures(this.textures.length, this.textures, 0);

      TexturedLayer.loadTexture(this.context, gl, "drawable/star.png", this.textures[0]);
      this.background = new TexturedLayer(this.context, gl, this.backgroundImage, this.textures[1]);
      this.moon = new TexturedLayer(this.context, gl, "drawable/moon.png", this.textures[2]);
      gl.glShadeModel(GL10.GL_SMOOTH);
      gl.glClearColor(0.0F, 0.0F, 0.0F, 0.5F);
      gl.glClearDepthf(1.0F);
      gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
   }

   @Override
   public final void onSurfaceChanged(GL10 gl, int width, int height) {
      // Zero sizes are clamped to 1, so unitScale and the view sizes never divide by zero.
      if (height == 0) {
         height = 1;
      }

      if (width == 0) {
         width = 1;
      }

      this.surfaceWidth = width;
      this.surfaceHeight = height;
      gl.glViewport(0, 0, width, height);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      int minDim = Math.min(width, height);
      // For example, 1080x1920 gives unitScale 540, viewWidth 2 and viewHeight about 3.56.
      unitScale = minDim / 2.0F;
      viewWidth = width / unitScale;
      viewHeight = height / unitScale;
      float pov = 1.0F;
      float depth = 100.0F;
      gl.glFrustumf(-viewWidth / 2.0F, viewWidth / 2.0F, -viewHeight / 2.0F, viewHeight / 2.0F, pov, depth);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      float d = 70.0F;
      // The background sits at depth 70 as a square spanning the larger half-size times 70 each
      // way, so it covers the view in either orientation. With the numbers above, that is ±124.4
      // units.
      float bgw = Math.max(viewWidth / 2.0F, viewHeight / 2.0F) * d;
      float bgh = Math.max(viewWidth / 2.0F, viewHeight / 2.0F) * d;
      this.background.setBounds(-bgw, -bgh, bgw * 2.0F, bgh * 2.0F, -d);
      float moonBorderRatio = 1.1F;
      float minHalf = Math.min(viewWidth / 2.0F, viewHeight / 2.0F);
      float maxHalf = Math.max(viewWidth / 2.0F, viewHeight / 2.0F);
      // Every value is scaled by 1.1, the moon's depth, so its on-screen placement matches what it
      // would be at depth 1.
      this.moon.setBounds(
         0.6F * minHalf * moonBorderRatio,
         0.6F * maxHalf * moonBorderRatio,
         0.36F * minHalf * moonBorderRatio,
         minHalf * 0.36F * moonBorderRatio,
         -moonBorderRatio
      );
      // The Starfield is rebuilt on every surface change. When the scene was already loaded, reset
      // follows scatter.
      this.starfield = Starfield.load(this.context, this.selectedItem);
      this.starfield.setListener(this);
      this.starfield.layout(width, height, unitScale);
      this.starfield.scatter();
      if (this.sceneLoaded) {
         this.starfield.reset();
      }

      // Restarts both timers so no shooting star or burst fires right after a resize.
      this.lastBurstTime = System.currentTimeMillis();
      this.lastShootingStarTime = this.lastBurstTime;
   }

   public final boolean isSceneLoaded() {
      return this.sceneLoaded;
   }

   // Two taps within 300 ms switch to the next unlocked item.
   public final void registerTap() {
      long now = System.currentTimeMillis();
      if (now - this.lastTapTime < 300L) {
         this.switchPending = true;
         // Zeroing makes a third quick tap start a new pair instead of switching again.
         this.lastTapTime = 0L;
      } else {
         this.lastTapTime = now;
      }
   }

   @Override
   public final void onDrawFrame(GL10 gl) {
      long frameTime = System.currentTimeMillis();
      gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
      gl.glLoadIdentity();
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glEnable(GL10.GL_BLEND);
      // GL_ONE, GL_ONE adds each layer's colour to what is already drawn, so overlaps brighten.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
      this.background.draw(gl);
      this.starfield.draw(gl, this.textures[0], this.renderState);

      for (ParticleEmitter ps : this.particles) {
         ps.draw(gl);
      }

      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
      this.moon.draw(gl);
      gl.glDisable(GL10.GL_BLEND);
      // For example, with no particles and 150 ms since the last shooting star, this frame spawns
      // one with chance 0.025.
      if (this.particles.size() < this.maxShootingStars && frameTime - this.lastShootingStarTime > 100.0F && this.random.nextFloat() < this.shootingStarChance) {
         // Depth is 12 to 24. The sqrt pushes x toward the right, spanning -0.5 to 0.7 of the
         // visible width at that depth, while y lies in the top half of the visible height.
         float dist = this.random.nextFloat() * 12.0F + 12.0F;
         float startX = (float)((viewWidth * Math.sqrt(this.random.nextFloat()) * 1.2F - viewWidth / 2.0F) * dist);
         float startY = viewHeight / 2.0F * dist * (0.5F + 0.5F * this.random.nextFloat());
         // Both steps are negative, so shooting stars always travel down and to the left.
         float dx = -32.0F / unitScale / 500.0F * dist * (0.9F + 0.2F * this.random.nextFloat());
         float dy = -32.0F / unitScale / 500.0F * dist * (0.9F + 0.3F * this.random.nextFloat());
         int ttl = (int)(2000.0F + this.random.nextFloat() * 5000.0F);
         ParticleEmitter ps = new ParticleEmitter(
            this.textures[0], startX, startY, -dist, 0.2F / unitScale * dist, dx, dy, ttl
         );
         this.particles.add(ps);
         this.lastShootingStarTime = frameTime;
      }

      for (ParticleEmitter ps : this.particles) {
         ps.update(frameTime);
      }

      if (this.particles.size() > 0) {
         int i = 0;

         // Index loop in which i only advances past kept particles, so removing one doesn't skip
         // the next.
         while (i < this.particles.size()) {
            ParticleEmitter ps = this.particles.get(i);
            if (ps.isDead()) {
               this.particles.remove(i);
            } else {
               i++;
            }
         }
      }

      if (this.burstPending) {
         this.spawnBursts(2 + this.random.nextInt(3));
         this.burstPending = false;
      } else if (this.sceneLoaded) {
         long elapsed = frameTime - this.lastBurstTime;
         // A gap over 30 s only resets the clock. For example, 35 s since the last burst fires
         // nothing, and the next burst comes at least 10 s later.
         if (elapsed > 30000L) {
            this.lastBurstTime = frameTime;
         } else if (elapsed > 10000L && this.random.nextFloat() > this.burstThreshold) {
            this.spawnBursts(1);
            this.lastBurstTime = frameTime;
         }
      }

      // Shares the lock with setTilt, so the starfield isn't replaced while setTilt uses it.
      synchronized (this) {
         if (this.switchPending) {
            this.switchPending = false;

            for (int i = 0; i < this.presets.size(); i++) {
               WallpaperItem item = (WallpaperItem)this.presets.get(i);
               if (item.key.equals(this.selectedItem.key)) {
                  // Walks forward from the current item, wrapping to 0, until it reaches an
                  // unlocked one. For keys [a, b(locked), c], a picks c, and c wraps around to a.
                  do {
                     i++;
                     if (i == this.presets.size()) {
                        i = 0;
                     }
                     item = (WallpaperItem)this.presets.get(i);
                  } while (item.locked);

                  this.selectedItem = item;
                  // Rebuilt as in onSurfaceChanged but from the stored surface size. sceneLoaded
                  // stays false until the new Starfield reports ready.
                  this.starfield = Starfield.load(this.context, this.selectedItem);
                  this.starfield.layout(this.surfaceWidth, this.surfaceHeight, unitScale);
                  this.starfield.scatter();
                  this.starfield.setListener(this);
                  this.sceneLoaded = false;
                  if (this.sceneListener != null) {
                     this.sceneListener.onSceneChanged(this.starfield);
                  }
                  break;
               }
            }
         }
      }

      // Rebuilt into slot 1 with the same depth-70 bounds used in onSurfaceChanged.
      if (this.backgroundChanged) {
         this.backgroundChanged = false;
         this.background = new TexturedLayer(this.context, gl, this.backgroundImage, this.textures[1]);
         float d = 70.0F;
         float bgw = Math.max(viewWidth / 2.0F, viewHeight / 2.0F) * d;
         float bgh = Math.max(viewWidth / 2.0F, viewHeight / 2.0F) * d;
         this.background.setBounds(-bgw, -bgh, bgw * 2.0F, bgh * 2.0F, -d);
      }
   }
}

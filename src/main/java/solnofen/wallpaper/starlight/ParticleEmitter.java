/*
 * Simulates a short burst of textured particles. The emitter moves at a constant velocity and,
 * while its life lasts, spawns one particle near its position on each fixed 25 ms step. Each
 * particle fades until it is removed. update advances the simulation from the time values it is
 * given. draw renders each live particle as an additively blended textured quad tinted with the
 * emitter's color. isDead reports when no particles remain. The first update call only seeds
 * lastTime and spawns one particle.
 */
package solnofen.wallpaper.starlight;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class ParticleEmitter {
  private List particles;
  private float posX;
  private float posY;
  private float posZ;
  private float spread;
  private float velocityX;
  private float velocityY;
  private float velocityZ;
  private int textureId;
  /**
   * Remaining emission time, reduced by 25 per step. Spawning stops once it is zero or less.
   */
  private int life;
  /**
   * Zero means update has not run yet. While the time passed in is zero, each call takes the
   * first-call branch again and spawns another particle.
   */
  private long lastTime = 0;
  private Random random = new Random();
  private float red;
  private float green;
  private float blue;

  public ParticleEmitter(int id, float x, float y, float z, float spread, float vel_x, float vel_y, int duration) {
    textureId = id;
    particles = new ArrayList();
    posX = x;
    posY = y;
    posZ = z;
    this.spread = spread;
    velocityX = vel_x;
    velocityY = vel_y;
    velocityZ = 0;
    life = duration;
    
    // Picks one of eight tints: pure white, or one, two or all three channels drawn uniformly from
    // [0.75, 1) with the rest at 1. For example, color 4 keeps red at 1 and randomizes green and
    // blue, so every tint stays pale.
    int color = random.nextInt(8);
    if (color == 0) {
      red = 1;
      green = 1;
      blue = 1;
    }
    else if (color == 1) {
      red = 1;
      green = 1;
      blue = random.nextFloat() * 0.25F + 0.75F;
    }
    else if (color == 2) {
      red = 1;
      green = random.nextFloat() * 0.25F + 0.75F;
      blue = 1;
    }
    else if (color == 3) {
      red = random.nextFloat() * 0.25F + 0.75F;
      green = 1;
      blue = 1;
    }
    else if (color == 4) {
      red = 1;
      green = random.nextFloat() * 0.25F + 0.75F;
      blue = random.nextFloat() * 0.25F + 0.75F;
    }
    else if (color == 5) {
      red = random.nextFloat() * 0.25F + 0.75F;
      green = 1;
      blue = random.nextFloat() * 0.25F + 0.75F;
    }
    else if (color == 6) {
      red = random.nextFloat() * 0.25F + 0.75F;
      green = random.nextFloat() * 0.25F + 0.75F;
      blue = 1;
    }
    else {
      red = random.nextFloat() * 0.25F + 0.75F;
      green = random.nextFloat() * 0.25F + 0.75F;
      blue = random.nextFloat() * 0.25F + 0.75F;
    }
  }

  /**
   * Same setup as the first constructor, but with an explicit tint instead of a random one.
   */
  public ParticleEmitter(int id, float x, float y, float z, float spread, float vel_x, float vel_y, int duration, float red, float green, float blue) {
    textureId = id;
    particles = new ArrayList();
    posX = x;
    posY = y;
    posZ = z;
    this.spread = spread;
    velocityX = vel_x;
    velocityY = vel_y;
    velocityZ = 0;
    life = duration;
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  /**
   * The loop body runs once, so each call adds one particle. It is offset on each axis by 1 - 2r
   * times spread, and that factor lies in (-1, 1].
   */
  private void spawnParticles() {
    for (int i = 0; i <= 0; i++) {
      Particle p = new Particle(this);
      p.x = posX + spread * (1.0F - random.nextFloat() * 2.0F);
      p.y = posY + spread * (1.0F - random.nextFloat() * 2.0F);
      p.z = posZ + spread * (1.0F - random.nextFloat() * 2.0F);
      p.alpha = 1;
      particles.add(p);
    }
  }

  /**
   * Example: with lastTime 1000 and time 1060, the elapsed 60 gives two 25 ms steps. The 10 ms
   * remainder is then subtracted from lastTime, leaving 1050, so the next call counts those 10 ms
   * again. A time earlier than lastTime skips the loop but still stores the new time.
   */
  public void update(long time) {
    if (lastTime != 0) {
      long elapsedTime = time - lastTime;
      lastTime = time;

      // Advance in fixed 25 ms steps; the remainder is carried over
      while (elapsedTime > 0) {
        if (elapsedTime >= 25L) {
          posX += velocityX * 25.0F;
          posY += velocityY * 25.0F;
          posZ += velocityZ * 25.0F;

          int i = 0;
          while (i < particles.size()) {
            Particle p = (Particle) particles.get(i);
            // Alpha drops 0.05 per step from 1, so a particle lasts about 20 steps before falling
            // below zero. On removal i is not advanced, so the element that shifts into slot i is
            // still checked.
            p.alpha -= 0.05F;
            if (p.alpha < 0) 
              particles.remove(i);
            else
              i++;
          }
          if (life > 0) {
            life = (int) (life - 25.0F);
            spawnParticles();
          }
          elapsedTime -= 25L;
        } else {
          lastTime -= elapsedTime;
          elapsedTime = 0L;
        }
      }
    } else {
      lastTime = time;
      spawnParticles();
    }
  }

  /**
   * Blending is source alpha plus destination, so overlapping particles brighten. Depth testing is
   * switched off and is not restored here.
   */
  public void draw(GL10 gl) {
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

    // Room for one quad: four vertices of three floats, four bytes each. The buffers are allocated
    // on each call and reused for every particle.
    ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 3 * 4);
    vbb.order(ByteOrder.nativeOrder());
    FloatBuffer vertexBuffer = vbb.asFloatBuffer();

    ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 2 * 4);
    tbb.order(ByteOrder.nativeOrder());
    FloatBuffer textureBuffer = tbb.asFloatBuffer();

    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
    
    for (Iterator i = particles.iterator(); i.hasNext(); ) {
      Particle particle = (Particle) i.next();
      // Alpha is cubed, so the fade is steep: stored alpha 0.5 is drawn at 0.125.
      gl.glColor4f(red, green, blue, particle.alpha * particle.alpha * particle.alpha);
      ((Buffer) textureBuffer).clear();
      ((Buffer) vertexBuffer).clear();

      // The corners go top-right, top-left, bottom-right, bottom-left, which makes a two-triangle
      // strip covering a unit square centered on the particle. The texture corners follow the same
      // order, with u growing with x and v with y.
      textureBuffer.put(1);
      textureBuffer.put(1);
      vertexBuffer.put(particle.x + 0.5F);
      vertexBuffer.put(particle.y + 0.5F);
      vertexBuffer.put(particle.z);

      textureBuffer.put(0);
      textureBuffer.put(1);
      vertexBuffer.put(particle.x - 0.5F);
      vertexBuffer.put(particle.y + 0.5F);
      vertexBuffer.put(particle.z);

      textureBuffer.put(1);
      textureBuffer.put(0);
      vertexBuffer.put(particle.x + 0.5F);
      vertexBuffer.put(particle.y - 0.5F);
      vertexBuffer.put(particle.z);

      textureBuffer.put(0);
      textureBuffer.put(0);
      vertexBuffer.put(particle.x - 0.5F);
      vertexBuffer.put(particle.y - 0.5F);
      vertexBuffer.put(particle.z);

      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }

  /**
   * True once every particle has faded, even if life remains. It is also true before the first
   * update, since nothing has been spawned yet.
   */
  public boolean isDead() {
    return particles.size() == 0;
  }
}

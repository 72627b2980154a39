/*
 * Drives StarlightWallpaper's engine under Robolectric as Android would: start makes the engine,
 * gives it a 480 by 800 surface, shows it and waits for three swapped frames. Progress is counted
 * with StandInEgl.framesSwapped, and waitFor polls a condition while idling the main looper,
 * failing after 5 s. Private state of the engine, renderer and render thread is read by reflection
 * through field. Shape state is set and read through WallpaperPrefs on the "starlight wallpaper"
 * preferences, so tests change prefs before start and check them afterwards.
 */
package solnofen.wallpaper.starlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.StandInEgl;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import solnofen.wallpaper.starlight.gl.MatrixGL;

/** The wallpaper's jobs, from StarlightWallpaper as Android calls it. */
@RunWith(EglSandboxRunner.class)
public class WallpaperTest {
  private static final int WIDTH = 480;
  private static final int HEIGHT = 800;

  private SharedPreferences prefs;
  private StarlightEngine engine;

  @Before
  public void setUp() {
    prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("starlight wallpaper", Context.MODE_PRIVATE);
  }

  /**
   * Tests that destroy the engine themselves set engine to null, so it is not destroyed a second
   * time here.
   */
  @After
  public void tearDown() {
    if (engine != null) {
      engine.onDestroy();
    }
  }

  /**
   * The calls follow the engine's lifecycle order: surface, then size, then visibility.
   */
  private void start() {
    StarlightWallpaper service = Robolectric.setupService(StarlightWallpaper.class);
    engine = (StarlightEngine) service.onCreateEngine();
    engine.onSurfaceCreated(engine.getSurfaceHolder());
    engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGB_565, WIDTH, HEIGHT);
    engine.onVisibilityChanged(true);
    waitForFrames(3);
  }

  /**
   * Idling the main looper on each pass lets work posted to the main thread run while the test
   * waits; the deadline is 5000 ms.
   */
  private static void waitFor(String what, BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static void waitForFrames(int count) {
    // Counting from the current total keeps frames drawn earlier from meeting the condition.
    int start = StandInEgl.framesSwapped();
    waitFor(count + " frames", () -> StandInEgl.framesSwapped() >= start + count);
  }

  /**
   * Walks up the superclasses until one declares the field; a name found nowhere ends with
   * getSuperclass returning null and a NullPointerException.
   */
  private static Object field(Object owner, String name) throws Exception {
    Class<?> type = owner.getClass();
    while (true) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
      } catch (NoSuchFieldException e) {
        type = type.getSuperclass();
      }
    }
  }

  private StarlightRenderer renderer() throws Exception {
    return (StarlightRenderer) field(engine, "renderer");
  }

  private void touch(int action, float x, float y) {
    // Down time, event time and meta state are all 0.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    engine.onTouchEvent(event);
    event.recycle();
  }

  /**
   * An absent key fails the test with the key as message.
   */
  private WallpaperItem savedShape(String key) {
    for (WallpaperItem item : (List<WallpaperItem>) WallpaperPrefs.loadShapes(prefs)) {
      if (item.key.equals(key)) {
        return item;
      }
    }
    throw new AssertionError(key);
  }

  /** shape_4 and shape_6 unlocked but not found, shape_5 locked; shape_4 selected. */
  private void unlockShapes4And6() {
    List<WallpaperItem> shapes = WallpaperPrefs.loadShapes(prefs);
    // Zero-based indices 3 and 5 pick the fourth and sixth saved shapes.
    shapes.get(3).locked = false;
    shapes.get(5).locked = false;
    WallpaperPrefs.saveShapes(prefs, shapes);
    WallpaperPrefs.setSelectedShapeId(prefs, "shape_4");
  }

  /** Steers the constellation to rest aligned: the offsets it starts with, negated. */
  private void align() throws Exception {
    Starfield starfield = (Starfield) field(renderer(), "starfield");
    float turnY = -(Float) field(starfield, "spinOffsetY");
    float turnX = -(Float) field(starfield, "spinOffsetX");
    // A press maps pixels to degrees, with half the screen from the centre standing for 90
    // degrees; turnY = 18 gives x = 240 + 18 * 240 / 90 = 288. turnY goes on x and turnX on y.
    touch(MotionEvent.ACTION_DOWN, WIDTH / 2f + turnY * WIDTH / 2f / 90f,
        HEIGHT / 2f + turnX * HEIGHT / 2f / 90f);
    waitFor("the scene to be found", () -> savedShape("shape_4").found);
  }

  @Test
  public void drawsFrameAfterFrame() {
    start();
    // These 100 frames come on top of the three that start waited for.
    waitForFrames(100);
  }

  @Test
  public void tiltingIntoPlaceFindsTheScene() throws Exception {
    unlockShapes4And6();
    start();
    // A press at the centre tilts to (0, 0), at least 10 degrees from the rest pose.
    touch(MotionEvent.ACTION_DOWN, WIDTH / 2f, HEIGHT / 2f);
    // The sleep gives the tilt time to finish before the checks, which need the scene still
    // unloaded and shape_4 not found.
    Thread.sleep(1700);
    waitForFrames(3);
    assertFalse(renderer().isSceneLoaded());
    assertFalse(savedShape("shape_4").found);

    align();
    // align returns once shape_4 is saved as found, so the scene must be loaded by then.
    assertTrue(renderer().isSceneLoaded());
  }

  @Test
  public void doubleTapOnFoundSceneSelectsNextUnlockedShape() throws Exception {
    unlockShapes4And6();
    start();
    align();
    // Two presses at the same spot make the double tap; shape_5 is still locked, so the next
    // unlocked shape after shape_4 is shape_6.
    touch(MotionEvent.ACTION_DOWN, 10, 10);
    touch(MotionEvent.ACTION_DOWN, 10, 10);
    waitFor("shape_6 to be selected",
        () -> WallpaperPrefs.getSelectedShapeId(prefs).equals("shape_6"));
    assertFalse(renderer().isSceneLoaded());
  }

  @Test
  public void followsSettingsVisibilityAndDestroy() throws Exception {
    start();
    Object background = field(renderer(), "background");
    // commit writes at once; the renderer's background object is compared by identity to see it
    // rebuilt.
    prefs.edit().putString("selected_background_id", "drawable/background_3.png").commit();
    waitFor("the new background", () -> {
      try {
        return field(renderer(), "background") != background;
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    assertEquals("drawable/background_3.png", field(renderer(), "backgroundImage"));

    engine.onVisibilityChanged(false);
    GLRenderThread renderThread = (GLRenderThread) field(engine, "renderThread");
    // eglOwner is read while holding the render thread's globalGate monitor.
    Object gate = field(renderThread, "globalGate");
    waitFor("the hidden wallpaper to give up EGL", () -> {
      synchronized (gate) {
        return renderThread.eglOwner == null;
      }
    });
    // After a short settle, the frame count must not move for 200 ms while hidden.
    Thread.sleep(100);
    int hidden = StandInEgl.framesSwapped();
    Thread.sleep(200);
    assertEquals(hidden, StandInEgl.framesSwapped());
    engine.onVisibilityChanged(true);
    waitForFrames(10);

    // onDestroy ends in requestExitAndWait, so the thread is already dead when it returns; engine
    // is nulled so tearDown does not destroy it again.
    engine.onDestroy();
    engine = null;
    assertFalse(renderThread.isAlive());
  }

  /** Runs the call on a thread of its own, and tells whether it returned within 5 s. */
  private static boolean returnsInTime(Runnable call) throws InterruptedException {
    // A daemon thread keeps a hung call from holding the JVM open, and join gives up after 5000
    // ms.
    Thread caller = new Thread(call);
    caller.setDaemon(true);
    caller.start();
    caller.join(5000);
    return !caller.isAlive();
  }

  @Test
  public void surfaceDestroyedWaitsThroughAnInterrupt() throws Exception {
    start();
    AtomicBoolean stillInterrupted = new AtomicBoolean();
    boolean returned = returnsInTime(() -> {
      // The interrupt is set before the call, and the call must still finish and leave the flag
      // set.
      Thread.currentThread().interrupt();
      engine.onSurfaceDestroyed(engine.getSurfaceHolder());
      stillInterrupted.set(Thread.currentThread().isInterrupted());
    });
    // A caller stuck in the wait keeps the lock, and the engine could not be destroyed after it.
    if (!returned) {
      engine = null;
    }
    assertTrue(returned);
    assertTrue(stillInterrupted.get());
  }

  /** EGL starts again after it was finished; a window that is gone fails instead of hanging. */
  @Test
  public void eglStartsAgainAndFailsOnAGoneWindow() throws Exception {
    // The helper is built without an engine, and its GL wrapper is null.
    EglHelper egl = new EglHelper(new DefaultGridConfig(), new DefaultContextFactory(),
        new DefaultSurfaceFactory(), null);
    egl.start();
    egl.finish();
    // A second start after finish must work.
    egl.start();
    AtomicReference<RuntimeException> failure = new AtomicReference<>();
    assertTrue(returnsInTime(() -> {
      try {
        // With no window, createSurface must throw rather than block; its message is checked
        // below.
        egl.createSurface(null);
      } catch (RuntimeException e) {
        failure.set(e);
      }
    }));
    assertEquals("createWindowSurface failed", failure.get().getMessage());
    egl.finish();
  }

  @Test
  public void everyShapeAssetLoads() {
    // Names shape_1 to shape_29; each load must finish without throwing.
    for (int i = 1; i <= 29; i++) {
      Starfield.load(RuntimeEnvironment.getApplication(),
          new WallpaperItem("shape_" + i, false, false));
    }
  }

  @Test
  public void matrixGlTracksTheModelViewMatrix() {
    StandInEgl egl = new StandInEgl();
    egl.eglInitialize(null, new int[2]);
    MatrixGL gl = new MatrixGL(egl.eglCreateContext(null, null, null, null).getGL());
    // The model-view steps rotate about a point 5.5 units in front: translate -5.5, rotate 30
    // about y, rotate -20 about x, translate back.
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
    gl.glTranslatef(0f, 0f, -5.5f);
    gl.glRotatef(30f, 0f, 1f, 0f);
    gl.glRotatef(-20f, 1f, 0f, 0f);
    gl.glTranslatef(0f, 0f, 5.5f);
    // Projection calls leave the model-view matrix alone.
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glTranslatef(1f, 2f, 3f);

    float[] step = new float[16];
    float[] expected = new float[16];
    float[] product = new float[16];
    // Each step is multiplied on the right, as GL applies it: expected becomes expected times
    // step.
    Matrix.setIdentityM(expected, 0);
    Matrix.translateM(expected, 0, 0f, 0f, -5.5f);
    Matrix.setRotateM(step, 0, 30f, 0f, 1f, 0f);
    Matrix.multiplyMM(product, 0, expected, 0, step, 0);
    Matrix.setRotateM(step, 0, -20f, 1f, 0f, 0f);
    Matrix.multiplyMM(expected, 0, product, 0, step, 0);
    Matrix.setIdentityM(step, 0);
    Matrix.translateM(step, 0, 0f, 0f, 5.5f);
    Matrix.multiplyMM(product, 0, expected, 0, step, 0);

    float[] actual = new float[16];
    gl.getMatrix(actual);
    // Values must match within 1e-5.
    assertArrayEquals(product, actual, 1e-5f);
  }
}

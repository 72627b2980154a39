package solnofen.wallpaper.starlight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import javax.microedition.khronos.egl.StandInEgl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The start command's launcher (README), not part of the test suite: does Android's part in
 * starting the market screen and the live wallpaper, with Robolectric as the host.
 */
@RunWith(EglSandboxRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    MainTapjoy screen = Robolectric.buildActivity(MainTapjoy.class).setup().get();
    // Runs the tasks queued on the main looper, so whatever the screen posted during setup is done
    // before its texts are printed.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("coins: " + screen.moneyInfo.getText());
    System.out.println("unlocked shapes: " + screen.starInfo.getText());
    System.out.println("unlocked backgrounds: " + screen.backgroundInfo.getText());

    StarlightWallpaper service = Robolectric.setupService(StarlightWallpaper.class);
    WallpaperService.Engine engine = service.onCreateEngine();
    int before = StandInEgl.framesSwapped();
    engine.onSurfaceCreated(engine.getSurfaceHolder());
    engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
    engine.onVisibilityChanged(true);
    Thread.sleep(1000);
    System.out.println("frames drawn in about a second: " + (StandInEgl.framesSwapped() - before));
    engine.onDestroy();
  }
}

/*
 * Changes only how each test method's sandbox loads classes. It rebuilds, field for field, the
 * configuration the base runner makes, and overrides shouldAcquire so that a single interface name
 * is left to the parent loader. All other rules stay as Robolectric set them.
 */
package solnofen.wallpaper.starlight;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, but with javax.microedition.khronos.opengles.GL loaded from the class path
 * like the rest of javax.*: the sandbox would keep a GL of its own, and the EGL stand-in
 * (stubs/egl), loaded outside the sandbox, could not then hand a GL to EglHelper. Every test class
 * runs with it, so that all share one sandbox.
 */
public class EglSandboxRunner extends RobolectricTestRunner {
  public EglSandboxRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
    InstrumentationConfiguration.Builder config =
        new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
    return new InstrumentationConfiguration(config.classNameTranslations,
        config.interceptedMethods, new ArrayList<>(config.instrumentedPackages),
        config.instrumentedClasses, config.classesToNotAcquire, config.packagesToNotAcquire,
        config.classesToNotInstrument, config.packagesToNotInstrument,
        config.classesToNotInstrumentRegex) {
      @Override
      public boolean shouldAcquire(String name) {
        // Exact-name match: GL10 and the other opengles types are still loaded inside the sandbox.
        return !name.equals("javax.microedition.khronos.opengles.GL") && super.shouldAcquire(name);
      }
    };
  }
}

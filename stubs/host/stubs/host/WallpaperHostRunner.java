/*
 * Stand-in for the device's EGL loader: Robolectric never loads javax.microedition.khronos in its
 * sandbox, so this runner has it (and the gles_jni classes its constants use) loaded and
 * instrumented there, so that ShadowEGLContext can hand the engine the stand-in GPU.
 */
package stubs.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class WallpaperHostRunner extends RobolectricTestRunner {
	private static final String KHRONOS = "javax.microedition.khronos.";

	public WallpaperHostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		b.addInstrumentedPackage(KHRONOS);
		b.addInstrumentedPackage("com.google.android.gles_jni.");
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith(KHRONOS) || super.shouldAcquire(name);
			}
		};
	}
}

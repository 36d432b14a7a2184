/*
 * Stand-in for the device's EGL entry point: getEGL() hands out a new stand-in GPU (FakeGpu)
 * instead of the native EGL implementation, which cannot load here.
 */
package stubs.host;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLContext.class)
public class ShadowEGLContext {
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static EGL getEGL() {
		return new FakeGpu().egl;
	}
}

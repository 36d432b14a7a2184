/*
 * Stand-in for Android's wallpaper host: binds the service, takes its engine from
 * onCreateEngine() and drives it through the callbacks the system would send (create, surface
 * created and changed, visibility, touches, teardown). The engine runs its own executor.
 */
package stubs.host;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.android.internal.os.HandlerCaller;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperHost {
	private final ServiceController<? extends WallpaperService> service;
	public final WallpaperService.Engine engine;
	private final SurfaceHolder holder;
	public FakeGpu gpu;

	public WallpaperHost(Class<? extends WallpaperService> serviceClass) {
		service = Robolectric.buildService(serviceClass).create();
		engine = service.get().onCreateEngine();
		holder = engine.getSurfaceHolder();
		// The system's message caller; surface updates it is sent are dropped here.
		ReflectionHelpers.setField(engine, "mCaller",
				new HandlerCaller(service.get(), Looper.getMainLooper(), message -> {}, true));
		engine.onCreate(holder);
	}

	/** Creates a surface of the given size, shows the wallpaper and waits for its first frames. */
	public WallpaperHost show(int width, int height) throws InterruptedException {
		FakeGpu.current = null;
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, width, height);
		engine.onVisibilityChanged(true);
		await(3);
		return this;
	}

	/** Sends the surface size again, which queues a restart; waits until frames follow it. */
	public void resize(int width, int height) throws InterruptedException {
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, width, height);
		await(3);
	}

	/** Waits for n more frames. */
	public void await(int n) throws InterruptedException {
		FakeGpu g = FakeGpu.current;
		while (g == null) {Thread.sleep(10); g = FakeGpu.current;}
		gpu = g;
		int from;
		synchronized (gpu) {from = gpu.frames;}
		if (!gpu.awaitFrames(from + n)) {throw new IllegalStateException("no frames drawn");}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		engine.onTouchEvent(event);
		event.recycle();
	}

	/** Hides the wallpaper, destroys its surface and the engine, and unbinds the service. */
	public void destroy() throws InterruptedException {
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		service.destroy();
	}
}

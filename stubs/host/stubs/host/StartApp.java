/*
 * The README's start command: plays Android's part under Robolectric. It launches Start as the
 * launcher would, then binds the wallpaper service Action to a 720x1280 surface, shows it,
 * touches it and tears it down, printing what the app shows at each step.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.analytics.Tracker;

@RunWith(WallpaperHostRunner.class)
public class StartApp {
	private static final String APP = "uistore.fieldsystem.bobbleheads_free.";

	@Test
	public void run() throws Exception {
		Activity start = Robolectric.buildActivity(Class.forName(APP + "Start").asSubclass(Activity.class)).setup().get();
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult chooser = shadowOf(start).getNextStartedActivityForResult();
		System.out.println("started for result: " + chooser.intent);
		// Answers the launch request itself with RESULT_OK and an empty Intent; on a device, the
		// activity that was started would supply this result.
		shadowOf(start).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		System.out.println("launcher finished: " + start.isFinishing());

		WallpaperHost host = new WallpaperHost(Class.forName(APP + "Action").asSubclass(WallpaperService.class));
		host.show(720, 1280);
		print(host, "shown on a 720x1280 surface");
		host.touch(MotionEvent.ACTION_DOWN, 600, 400);
		host.await(60);
		print(host, "touched at (600, 400)");
		host.touch(MotionEvent.ACTION_UP, 600, 400);
		host.await(1500);
		print(host, "released and settled");
		FakeGpu gpu = host.gpu;
		host.destroy();
		synchronized (gpu) {
			System.out.println("destroyed: textures deleted " + gpu.deleted + ", live " + gpu.textures.keySet());
		}
		System.out.println("analytics hits: " + Tracker.hits());
	}

	private static void print(WallpaperHost host, String what) {
		synchronized (host.gpu) {
			FakeGpu g = host.gpu;
			System.out.printf("%s: %d frames, last frame drew %d quads with texture %d (%dx%d); head centre at (%.1f, %.1f)%n",
					what, g.frames, g.lastQuads, g.lastTexture, g.textures.get(g.lastTexture)[0],
					g.textures.get(g.lastTexture)[1], g.lastVertices[137 * 8], g.lastVertices[137 * 8 + 1]);
		}
	}
}

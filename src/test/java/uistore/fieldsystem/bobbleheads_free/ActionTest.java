/*
 * Robolectric tests that show the Action wallpaper in a WallpaperHost at 720x1280 and check,
 * through the draw calls FakeGpu records and the Tracker hits, mesh drawing, touch lean and
 * settling, restarts on resize, visibility toggling, reloading of the chosen dog, analytics
 * sessions and teardown. Every test starts with freeFlag cleared and a freshly shown host.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubs.analytics.Tracker;
import stubs.host.FakeGpu;
import stubs.host.WallpaperHost;
import stubs.host.WallpaperHostRunner;

@RunWith(WallpaperHostRunner.class)
public class ActionTest {
	private WallpaperHost host;

	@Before
	public void show() throws Exception {
		// freeFlag is static, so it is cleared before each show to keep trial state from one test
		// out of the next.
		Action.freeFlag = false;
		host = new WallpaperHost(Action.class).show(720, 1280);
	}

	@After
	public void destroy() throws Exception {
		// Skipped when a test has already destroyed the host and set the field to null.
		if (host != null) {host.destroy();}
	}

	/**
	 * Top-left pixel of the raw drawable, compared with element 2 of the texture FakeGpu recorded
	 * to tell which dog was loaded.
	 */
	private int dogPixel(int resId) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId).getPixel(0, 0);
	}

	private float[] centreVertex() {
		// Holds the gpu's monitor so x and y are read together; each quad takes 8 floats, so its
		// first corner's x and y sit at 137 * 8 and 137 * 8 + 1.
		synchronized (host.gpu) {
			// quad 1 + 8 * 16 + 8 starts at the mesh's centre point
			return new float[] { host.gpu.lastVertices[137 * 8], host.gpu.lastVertices[137 * 8 + 1] };
		}
	}

	@Test
	public void framesDrawTheMeshWithTheChosenDogOnA480WideStage() {
		FakeGpu gpu = host.gpu;
		synchronized (gpu) {
			// 257 is 1 + 16 * 16, one quad followed by a 16-by-16 grid, which fits the centre
			// index 1 + 8 * 16 + 8.
			assertEquals(257, gpu.lastQuads);
			assertEquals(dogPixel(R.drawable.dog1), gpu.textures.get(gpu.lastTexture)[2]);
		}
		// 1.5 is 720 / 480, the screen width over the 480-wide stage, and the centre vertex at 240
		// is half of that 480.
		assertEquals(1.5f, ((Action.ActionEngine) host.engine).getUiPer(), 0.001f);
		assertEquals(240f, centreVertex()[0], 0.01f);
	}

	@Test
	public void touchLeansTheHeadTowardItThenItSettles() throws Exception {
		// On a 480-wide stage at 1.5, screen x 600 maps to 400, right of the 240 centre; after the
		// wait the head must lean right of 250 and above 230 in y.
		host.touch(MotionEvent.ACTION_DOWN, 600, 400);
		host.await(60);
		float[] lean = centreVertex();
		assertTrue(lean[0] > 250 && lean[1] < 230);
		host.touch(MotionEvent.ACTION_UP, 600, 400);
		host.await(20);
		// Shortly after release, the head has already started back from its lean.
		assertTrue(centreVertex()[0] < lean[0]);
		// After a long wait the lean has died out to within half a unit of rest on both axes.
		host.await(1500);
		assertEquals(240f, centreVertex()[0], 0.5f);
		assertEquals(240f, centreVertex()[1], 0.5f);
	}

	@Test
	public void aRestartWithNoNewChoiceKeepsTheDogsLeanLimit() throws Exception {
		// Resizing to the same size restarts the engine without any new dog choice.
		host.resize(720, 1280);
		host.touch(MotionEvent.ACTION_DOWN, 600, 400);
		host.await(60);
		// 259.2 is 19.2 right of centre; the same lean after the restart shows that the dog's lean
		// limit was kept.
		assertEquals(259.2f, centreVertex()[0], 0.01f);
	}

	@Test
	public void hidingAndShowingAgainAtOnceKeepsOneDrawLoop() throws Exception {
		// The white background makes each final clear a frame that FakeGpu counts.
		Action.ActionEngine engine = (Action.ActionEngine) host.engine;
		// a last clear is swapped each time a draw loop ends
		engine.setBgColor(0xFFFFFFFF, true);
		// Holding lockKey across both calls makes them run back to back with respect to anything
		// else that takes that lock.
		synchronized (engine.lockKey) {
			engine.onVisibilityChanged(false);
			engine.onVisibilityChanged(true);
		}
		host.await(10);
		int from;
		// The frame count is read and the final hide issued under the same lock, so no frame falls
		// between them.
		synchronized (engine.lockKey) {
			from = host.gpu.frames;
			engine.onVisibilityChanged(false);
		}
		assertTrue(host.gpu.awaitFrames(from + 1));
		// The wait gives a second loop time to swap its own clear; that would push the count above
		// one.
		Thread.sleep(300);
		synchronized (host.gpu) {
			assertEquals(1, host.gpu.frames - from);
		}
	}

	@Test
	public void aNewDogChoiceIsLoadedAtTheNextRestart() throws Exception {
		// Colors = 2 is written straight to the prefs; the resize restart must delete the old
		// texture id and draw dog3.
		int old = host.gpu.lastTexture;
		RuntimeEnvironment.getApplication().getSharedPreferences(Action.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putInt("Colors", 2).commit();
		host.resize(720, 1280);
		synchronized (host.gpu) {
			assertTrue(host.gpu.deleted.contains(old));
			assertEquals(dogPixel(R.drawable.dog3), host.gpu.textures.get(host.gpu.lastTexture)[2]);
		}
	}

	@Test
	public void analyticsStartsASessionWithAnEventAtEachRestart() throws Exception {
		// Built the way MyAnalyticsWallpaper builds its label.
		String session = RuntimeEnvironment.getApplication().getPackageName() + "/" + ((Action.ActionEngine) host.engine).myId;
		host.resize(720, 1280);
		// Tracker's hits pile up across tests, so the check starts from the last start for this
		// session: one event from the first show and one from the resize.
		assertEquals(Arrays.asList("start " + session, "event " + session, "event " + session),
				Tracker.hits().subList(Tracker.hits().lastIndexOf("start " + session), Tracker.hits().size()));
	}

	@Test
	public void teardownDeletesTexturesUnregistersAndStopsAnalytics() throws Exception {
		Action.ActionEngine engine = (Action.ActionEngine) host.engine;
		// The receiver is captured before destroy so it can still be looked for among registered
		// receivers afterwards.
		BroadcastReceiver receiver = engine.ReceiverSC;
		FakeGpu gpu = host.gpu;
		host.destroy();
		// Set to null so the @After step does not destroy the host a second time.
		host = null;
		synchronized (gpu) {
			// An empty texture map means every uploaded texture was deleted.
			assertTrue(gpu.textures.isEmpty());
		}
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(w.broadcastReceiver == receiver);
		}
		// Teardown must end the engine's analytics session.
		assertTrue(Tracker.hits().contains("stop " + RuntimeEnvironment.getApplication().getPackageName() + "/" + engine.myId));
	}
}

/*
 * Checks the launcher activity Start: on setup it shows a toast telling the user to pick the
 * wallpaper from the live wallpapers, starts the live wallpaper chooser for a result, and finishes
 * once a result comes back.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherToastsOpensTheChooserAndFinishesOnReturn() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals("Choose \"Bobbing Dogs\" from the live wallpapers.", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult chooser = shadowOf(start).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		// Feeding back a result for the chooser request is what makes Start finish.
		shadowOf(start).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
		assertTrue(start.isFinishing());
	}
}

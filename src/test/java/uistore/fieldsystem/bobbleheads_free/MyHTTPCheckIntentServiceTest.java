/*
 * Runs MyHTTPCheckIntentService once against a PromoServer and checks broadcasts: a server
 * answering for this package yields exactly one STATUS_CODE broadcast named after the package,
 * while a server for another package, or no server at all, yields none.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.host.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MyHTTPCheckIntentServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private List<Intent> check() {
		// handleIntent runs the service's work on the test thread, and the list returned is every
		// broadcast the application has sent so far.
		Robolectric.buildIntentService(MyHTTPCheckIntentService.class, new Intent(app, MyHTTPCheckIntentService.class))
				.create().handleIntent();
		return shadowOf(app).getBroadcastIntents();
	}

	@Test
	public void aBannerForThisPackageIsAnnounced() throws Exception {
		try (PromoServer server = new PromoServer(app.getPackageName())) {
			List<Intent> sent = check();
			assertEquals(1, sent.size());
			assertEquals(app.getPackageName() + ".STATUS_CODE", sent.get(0).getAction());
		}
	}

	@Test
	public void notFoundOrNoServerAnnouncesNothing() throws Exception {
		try (PromoServer server = new PromoServer("other.package")) {
			assertTrue(check().isEmpty());
		}
		// The server is closed by now, which covers the no-server case.
		assertTrue(check().isEmpty());
	}
}

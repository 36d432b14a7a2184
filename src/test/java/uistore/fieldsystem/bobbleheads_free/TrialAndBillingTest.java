/*
 * Robolectric tests for the two-day trial and for purchases. A trial start time is planted in the
 * prefs, the wallpaper is shown, and the checks cover the isTrial pref, the static freeFlag and
 * isSubscriptionUser flags, which dog texture is drawn, the trial notification and the promo check
 * service. A paid subscription lifts the lock, and Billing stores only what Store reports as paid.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import jp.co.teltetia.billing.Billing;
import jp.co.teltetia.billing.BillingPreferencesEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.billing.Store;
import stubs.host.ShadowEngine;
import stubs.host.WallpaperHost;
import stubs.host.WallpaperHostRunner;

@RunWith(WallpaperHostRunner.class)
public class TrialAndBillingTest {
	/**
	 * The same id as CheckSubscriptionsStatus.SUBSCRIPTION_ID.
	 */
	private static final String SUBSCRIPTION = "subscriptions001";
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(Action.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	private WallpaperHost host;

	@Before
	public void reset() {
		Action.freeFlag = false;
		Action.isSubscriptionUser = false;
		// A non-default dog and motion are chosen, so a locked trial shows up as a fall back to
		// dog1.
		prefs.edit().putInt("Colors", 2).putInt("hando", 1).commit();
	}

	@After
	public void destroy() throws Exception {
		// Paid flags are cleared so that one test's purchase does not carry over to the next.
		Store.setPaid(SUBSCRIPTION, false);
		Store.setPaid("item1", false);
		if (host != null) {host.destroy();}
	}

	/** Stores the trial start as MyEngine.trial() keeps it (versionCode 1), then shows the wallpaper. */
	private void showStartedDaysAgo(double days) throws Exception {
		// Example: 2.1 days gives 2.1 * 86400000 = 181440000 ms before now.
		app.getSharedPreferences("pref1", Context.MODE_PRIVATE).edit()
				.putLong("key", System.currentTimeMillis() - (long) (days * 86400000L)).commit();
		host = new WallpaperHost(Action.class).show(720, 1280);
	}

	private int drawnDogPixel() {
		synchronized (host.gpu) {
			return host.gpu.textures.get(host.gpu.lastTexture)[2];
		}
	}

	private int dogPixel(int resId) {
		return BitmapFactory.decodeResource(app.getResources(), resId).getPixel(0, 0);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void afterTwoDaysTheTrialLocksTheChoicesNotifiesAndChecksThePromoServer() throws Exception {
		// 2.1 days is past the two-day limit.
		showStartedDaysAgo(2.1);
		assertTrue(prefs.getBoolean("isTrial", false));
		assertTrue(Action.freeFlag);
		assertFalse(Action.isSubscriptionUser);
		// The dog is drawn as dog1 even though Colors is 2.
		assertEquals(dogPixel(R.drawable.dog1), drawnDogPixel());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.trial_title), n.tickerText.toString());
		assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.trial_message), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification opens trial_url, and the promo check service is started as well.
		assertEquals(app.getString(R.string.trial_url), shadowOf(n.contentIntent).getSavedIntent().getDataString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyHTTPCheckIntentService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void withinTwoDaysNothingIsLocked() throws Exception {
		// 1.9 days is still inside the trial, so Colors 2 draws dog3, with no notification and no
		// service.
		showStartedDaysAgo(1.9);
		assertFalse(prefs.getBoolean("isTrial", false));
		assertFalse(Action.freeFlag);
		assertEquals(dogPixel(R.drawable.dog3), drawnDogPixel());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void inPreviewThePromoCheckRunsOnlyOnce() throws Exception {
		// preview is static and is restored in finally so later tests do not run in preview.
		ShadowEngine.preview = true;
		try {
			showStartedDaysAgo(3);
			host.resize(720, 1280);
			assertEquals(MyHTTPCheckIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			// Each getNextStartedService call takes one start off the list, so the null shows that
			// the resize restart started nothing more.
			assertNull(shadowOf(app).getNextStartedService());
		} finally {
			ShadowEngine.preview = false;
		}
	}

	@Test
	public void aSubscriptionFromTheStoreLiftsTheTrial() throws Exception {
		// Paid before the show, so the check made when the wallpaper shows finds the subscription.
		Store.setPaid(SUBSCRIPTION, true);
		showStartedDaysAgo(3);
		assertTrue(new BillingPreferencesEdit(app).readProductIdStatus(SUBSCRIPTION));
		assertTrue(Action.isSubscriptionUser);
		assertFalse(Action.freeFlag);
		// Reading with a default of true shows that isTrial was actually written as false.
		assertFalse(prefs.getBoolean("isTrial", true));
		assertEquals(dogPixel(R.drawable.dog3), drawnDogPixel());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// The settings screen then shows the subscriber titles.
		assertEquals(app.getString(R.string.settings_title1), setting.findPreference("Colors").getTitle());
	}

	@Test
	public void billingStoresOnlyAPaidItem() {
		Intent buy = new Intent(app, Billing.class).putExtra("item_key", "item1")
				.putExtra("package_name", app.getPackageName()).putExtra("call_type", "inapp");
		// With item1 unpaid, Billing still finishes but stores nothing.
		assertTrue(Robolectric.buildActivity(Billing.class, buy).setup().get().isFinishing());
		assertFalse(new BillingPreferencesEdit(app).readProductIdStatus("item1"));
		Store.setPaid("item1", true);
		// Once item1 is paid, the same request stores it as owned.
		assertTrue(Robolectric.buildActivity(Billing.class, buy).setup().get().isFinishing());
		assertTrue(new BillingPreferencesEdit(app).readProductIdStatus("item1"));
	}
}

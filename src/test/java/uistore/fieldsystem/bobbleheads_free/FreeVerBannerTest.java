/*
 * Robolectric tests for the free-version banner. A broadcast named after the package makes the
 * engine load a JavaScript page into a WebView held in the application's wv field; finishing that
 * page opens FreeVerBanner. Links and script calls from the page then open the browser, Setting or
 * Billing and close the banner, and a load error drops the WebView so nothing opens.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.host.WallpaperHost;
import stubs.host.WallpaperHostRunner;

@RunWith(WallpaperHostRunner.class)
public class FreeVerBannerTest {
	/**
	 * Cast to MyFreeVerWebView so the tests can reach its shared wv field.
	 */
	private final MyFreeVerWebView app = (MyFreeVerWebView) RuntimeEnvironment.getApplication();
	private WallpaperHost host;

	@Before
	public void show() throws Exception {
		// freeFlag is static, so it is cleared before each show.
		Action.freeFlag = false;
		host = new WallpaperHost(Action.class).show(720, 1280);
	}

	@After
	public void destroy() throws Exception {
		// No null check here, because every test keeps its host.
		host.destroy();
	}

	/** The promo check's broadcast reaching the engine; answers the page loaded into the new WebView. */
	private WebView statusCode() {
		app.sendBroadcast(new Intent(app.getPackageName() + ".STATUS_CODE"));
		// Idling runs the receiver's main-thread work before wv is read.
		ShadowLooper.idleMainLooper();
		return app.wv;
	}

	/** Plays the page finishing and starts the banner it asks for. */
	private ActivityController<FreeVerBanner> openBanner() {
		WebView wv = statusCode();
		// The page finish is played by hand with the URL the engine last loaded.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(FreeVerBanner.class.getName(), started.getComponent().getClassName());
		// setup() takes the banner from create through resume.
		return Robolectric.buildActivity(FreeVerBanner.class, started).setup();
	}

	private Action.ActionEngine.JsObj page() {
		// The object the page's scripts reach under the name JsObject.
		return (Action.ActionEngine.JsObj) shadowOf(app.wv).getJavascriptInterface("JsObject");
	}

	@Test
	public void statusCodeLoadsTheBannerPageAndItsFinishOpensTheBanner() {
		WebView wv = statusCode();
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(page() != null);
		// The page address must carry this package name and lang=en.
		assertEquals("https://banner.wallpaper-vendor.example/index.php?packagename=" + app.getPackageName() + "&lang=en",
				shadowOf(wv).getLastLoadedUrl());
		FreeVerBanner banner = openBanner().get();
		// The banner takes over the same WebView rather than making a new one.
		assertSame(wv, app.wv);
		// Width is 80 percent of the display width, truncated; for example, 720 gives 576.
		assertEquals((int) (banner.getWindowManager().getDefaultDisplay().getWidth() * 0.8),
				wv.getLayoutParams().width);
	}

	@Test
	public void aLoadErrorDropsTheWebViewAndOpensNothing() {
		WebView wv = statusCode();
		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.onReceivedError(wv, WebViewClient.ERROR_HOST_LOOKUP, "no host", shadowOf(wv).getLastLoadedUrl());
		// The error clears wv straight away.
		assertNull(app.wv);
		// Even a later finish for the same page must then start no activity.
		client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aLinkOffThePromoHostOpensTheBrowserAndClosesTheBanner() {
		FreeVerBanner banner = openBanner().get();
		WebViewClient client = shadowOf(app.wv).getWebViewClient();
		// A link on the promo host stays in the WebView and keeps the banner open.
		assertFalse(client.shouldOverrideUrlLoading(app.wv, "http://promo.example/more"));
		assertFalse(banner.isFinishing());
		// Any other host is handed off: true is returned, ACTION_VIEW starts for that URL, and the
		// banner finishes.
		assertTrue(client.shouldOverrideUrlLoading(app.wv, "http://shop.example/"));
		Intent browser = shadowOf(banner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/", browser.getDataString());
		assertTrue(banner.isFinishing());
	}

	@Test
	public void pageScriptsCloseTheBannerAndOpenSettingsOrBilling() {
		ActivityController<FreeVerBanner> banner = openBanner();
		page().ActivityClose();
		// Idling lets any work the script call posts to the main thread run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(banner.get().isFinishing());
		banner.pause().stop().destroy();
		// Destroying the banner must release wv.
		assertNull(app.wv);

		// Each script call is checked on a freshly opened banner.
		banner = openBanner();
		page().SettingOpen();
		ShadowLooper.idleMainLooper();
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(banner.get().isFinishing());

		banner.pause().stop().destroy();
		banner = openBanner();
		page().BillingOpen("item");
		ShadowLooper.idleMainLooper();
		Intent billing = shadowOf(app).getNextStartedActivity();
		// The extras match the three Billing reads in onCreate, with call_type inapp.
		assertEquals("jp.co.teltetia.billing.Billing", billing.getComponent().getClassName());
		assertEquals("item", billing.getStringExtra("item_key"));
		assertEquals(app.getPackageName(), billing.getStringExtra("package_name"));
		assertEquals("inapp", billing.getStringExtra("call_type"));
		assertTrue(banner.get().isFinishing());
	}
}

/*
 * Robolectric tests for the Setting screen: it uses Action's prefs file, titles differ for trial
 * and subscription users, the Colors and hando dialogs store the tapped radio index only on OK, a
 * finished trial leaves only the first hando choice open, and the shortcut entry ends in a
 * launcher install-shortcut broadcast for Setting.
 */
package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * Action's prefs file, the same one Setting is expected to use.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(Action.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

	@After
	public void reset() {
		// isSubscriptionUser is static, so it is reset to keep subscriber screens from leaking
		// into later tests.
		Action.isSubscriptionUser = false;
	}

	private Setting open() {
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	private void click(Setting setting, String key) throws Exception {
		// performClick(PreferenceScreen) is not public, so it is reached by reflection to act like
		// a tap on the entry.
		Method performClick = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
		performClick.setAccessible(true);
		performClick.invoke(setting.findPreference(key), setting.getPreferenceScreen());
		// Idling lets the dialog or started activity appear before the caller looks.
		ShadowLooper.idleMainLooper();
	}

	private AlertDialog openDialog(String key) throws Exception {
		Setting setting = open();
		click(setting, key);
		// getDialog returns the dialog that the click opened.
		return (AlertDialog) ((DialogPreference) setting.findPreference(key)).getDialog();
	}

	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int background(View button) {
		// A radio button's state is read from the drawable resource its background was created
		// from.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void freeUsersGetTheTrialScreenAndSubscribersTheirs() {
		Setting setting = open();
		assertEquals(Action.SHARED_PREFS_NAME, setting.getPreferenceManager().getSharedPreferencesName());
		// Without a subscription, the Colors entry carries the trial title.
		assertEquals(setting.getString(R.string.settings_title_trial), setting.findPreference("Colors").getTitle());
		Action.isSubscriptionUser = true;
		setting = open();
		assertEquals(setting.getString(R.string.settings_title1), setting.findPreference("Colors").getTitle());
		assertEquals(setting.getString(R.string.settings_title2), setting.findPreference("hando").getTitle());
	}

	@Test
	public void okStoresTheTappedDogAndMotion() throws Exception {
		AlertDialog dialog = openDialog("Colors");
		dialog.findViewById(R.id.radio_btn3).performClick();
		// Tapping button 3 moves the on mark to it and off its default, button 0.
		assertEquals(R.drawable.radio_on, background(dialog.findViewById(R.id.radio_btn3)));
		assertEquals(R.drawable.radio_off, background(dialog.findViewById(R.id.radio_btn0)));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// OK stores the tapped button's number as the value.
		assertEquals(3, prefs.getInt("Colors", 0));

		dialog = openDialog("hando");
		dialog.findViewById(R.id.uradio_btn2).performClick();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, prefs.getInt("hando", 0));
	}

	@Test
	public void cancelStoresNothing() throws Exception {
		AlertDialog dialog = openDialog("Colors");
		dialog.findViewById(R.id.radio_btn4).performClick();
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancel writes no key at all, not even a default.
		assertFalse(prefs.contains("Colors"));
	}

	@Test
	public void afterTheTrialOnlyTheFirstChoiceIsOpen() throws Exception {
		prefs.edit().putBoolean("isTrial", true).commit();
		AlertDialog dialog = openDialog("hando");
		// Once the trial is over, the first choice stays selectable while the second shows the
		// lock.
		assertEquals(R.drawable.radio_on, background(dialog.findViewById(R.id.uradio_btn0)));
		assertEquals(R.drawable.radio_lock, background(dialog.findViewById(R.id.uradio_btn1)));
		dialog.findViewById(R.id.uradio_btn1).performClick();
		// Tapping a locked choice does not select it.
		assertEquals(R.drawable.radio_lock, background(dialog.findViewById(R.id.uradio_btn1)));
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		// OK then keeps 0, the only open choice.
		assertEquals(0, prefs.getInt("hando", 0));
	}

	@Test
	public void shortcutEntryBroadcastsAnInstallShortcutForSettings() throws Exception {
		Setting setting = open();
		click(setting, "shortcut");
		// The entry opens Shortcut, which is then run separately.
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(Shortcut.class.getName(), started.getComponent().getClassName());

		Shortcut shortcut = Robolectric.buildActivity(Shortcut.class, started).setup().get();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Broadcasts pile up across the run, so the last one is Shortcut's.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut must relaunch Setting with the app's shortcut name and icon.
		assertEquals(new ComponentName(setting, Setting.class), target.getComponent());
		assertEquals(setting.getString(R.string.shortcut), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(setting.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		// Shortcut finishes once it has sent the broadcast.
		assertTrue(shortcut.isFinishing());
	}
}

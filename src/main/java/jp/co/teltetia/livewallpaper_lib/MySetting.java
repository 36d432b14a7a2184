/*
 * Base for preference screens. Its onCreate overload points the preference manager at a named
 * file; because it is not an override, subclasses must call it themselves.
 */
package jp.co.teltetia.livewallpaper_lib;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class MySetting extends PreferenceActivity {
	/**
	 * 設定画面の作成
	 * @param savedInstanceState Bundle
	 * @param prefsName 設定を読み書きするSharedPreferences名
	 */
	protected void onCreate(Bundle savedInstanceState, String prefsName) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(prefsName);
	}
}

/*
 * Shared helpers: a global delateBuffer flag that starts false, a reset that makes the default
 * time zone be read again from the system, and the current time in ms.
 */
package jp.co.teltetia.livewallpaper_lib;

import java.util.TimeZone;

public class MyCommon {
	/**
	 * VBOを削除するかどうか（onSurfaceCreatedでfalseにする）
	 */
	public static boolean delateBuffer = false;

	/**
	 * 端末のタイムゾーンを読み直す
	 */
	public void resetTimeZone() {
		TimeZone.setDefault(null);
	}

	/**
	 * 現在時刻
	 * @return ms
	 */
	public long miriTime() {
		return System.currentTimeMillis();
	}
}

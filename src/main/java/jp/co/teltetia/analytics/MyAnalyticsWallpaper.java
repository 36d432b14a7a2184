/*
 * Labels analytics hits per wallpaper engine as package name, a slash, then the engine's myId,
 * giving each engine its own session.
 */
package jp.co.teltetia.analytics;

import android.content.Context;

import jp.co.teltetia.livewallpaper_lib.MyWallpaperService.MyEngine;

public class MyAnalyticsWallpaper extends MyAnalytics {
	/**
	 * エンジンごとのセッション（パッケージ名/エンジンID）
	 */
	public MyAnalyticsWallpaper(Context context, MyEngine engine) {
		super(context.getPackageName() + "/" + engine.myId);
	}
}

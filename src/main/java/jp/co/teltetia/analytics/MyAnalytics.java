package jp.co.teltetia.analytics;

import android.content.Context;

import stubs.analytics.Tracker;

public class MyAnalytics {
	protected Context myContext;
	protected String label;

	public MyAnalytics(Context context, String label) {
		myContext = context;
		this.label = label;
	}

	/**
	 * セッション開始
	 */
	public void startAnalytics() {
		Tracker.send("start", label);
	}

	/**
	 * イベント送信
	 */
	public void checkEvent() {
		Tracker.send("event", label);
	}

	/**
	 * セッション終了
	 */
	public void stopAnalytics() {
		Tracker.send("stop", label);
	}
}

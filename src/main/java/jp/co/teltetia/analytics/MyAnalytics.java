/*
 * Sends start, event and stop hits to Tracker, each paired with the label fixed at construction,
 * so one label names one session.
 */
package jp.co.teltetia.analytics;

import stubs.analytics.Tracker;

public class MyAnalytics {
	protected String label;

	public MyAnalytics(String label) {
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

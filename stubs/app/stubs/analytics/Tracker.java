/*
 * Stand-in for the analytics service (not rebuilt): keeps each hit in memory instead of
 * sending it, so that a run or a test can read what the app reported.
 */
package stubs.analytics;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	private static final List<String> hits = new ArrayList<String>();

	public static synchronized void send(String type, String label) {
		hits.add(type + " " + label);
	}

	public static synchronized List<String> hits() {
		return new ArrayList<String>(hits);
	}
}

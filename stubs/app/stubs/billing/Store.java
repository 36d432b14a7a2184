/*
 * Stand-in for the app store's billing service (not rebuilt): nothing is owned and a purchase
 * is never paid, unless a test itself calls setPaid for that item.
 */
package stubs.billing;

import java.util.HashSet;
import java.util.Set;

public class Store {
	private static final Set<String> paid = new HashSet<String>();

	/** For tests only: the store answers this item as paid, or unpaid, from now on. */
	public static synchronized void setPaid(String item, boolean isPaid) {
		if (isPaid) {paid.add(item);} else {paid.remove(item);}
	}

	public static synchronized boolean isOwned(String item) {
		return paid.contains(item);
	}

	/** Asks the store to buy the item; answers whether it is paid. */
	public static synchronized boolean buy(String packageName, String item, String type) {
		return paid.contains(item);
	}
}

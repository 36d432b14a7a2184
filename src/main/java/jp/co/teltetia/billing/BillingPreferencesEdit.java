/*
 * Keeps one ownership flag per product id in the private SharedPreferences file named by
 * PREFS_NAME. Billing and CheckSubscriptionsStatus write these flags; an id never written reads as
 * false.
 */
package jp.co.teltetia.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class BillingPreferencesEdit {
	private static final String PREFS_NAME = "billing";
	private SharedPreferences prefs;

	public BillingPreferencesEdit(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 購入状態の読み込み
	 * @param productId アイテムID
	 * @return 購入済みならtrue
	 */
	public boolean readProductIdStatus(String productId) {
		return prefs.getBoolean(productId, false);
	}

	/**
	 * 購入状態の保存
	 * @param productId アイテムID
	 * @param owned 購入済みならtrue
	 */
	public void writeProductIdStatus(String productId, boolean owned) {
		// commit() writes synchronously, so a read right after, even through a new instance, sees
		// the new value.
		prefs.edit().putBoolean(productId, owned).commit();
	}
}

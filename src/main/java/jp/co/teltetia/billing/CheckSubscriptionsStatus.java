/*
 * Asks Store whether the fixed subscription id is owned and stores the answer, true or false, so a
 * lapsed subscription is written back as false.
 */
package jp.co.teltetia.billing;

import android.content.Context;

import stubs.billing.Store;

public class CheckSubscriptionsStatus {
	public static final String SUBSCRIPTION_ID = "subscriptions001";
	private Context myContext;

	public CheckSubscriptionsStatus(Context context) {
		myContext = context;
	}

	/**
	 * ストアにサブスクリプションの状態を問い合わせて保存する
	 */
	public void checkHAStatus() {
		new BillingPreferencesEdit(myContext).writeProductIdStatus(SUBSCRIPTION_ID, Store.isOwned(SUBSCRIPTION_ID));
	}
}

/*
 * Activity that reads the item key, package name and call type from its intent, asks Store to buy,
 * marks the item owned only on a true answer, and finishes either way.
 */
package jp.co.teltetia.billing;

import android.app.Activity;
import android.os.Bundle;

import stubs.billing.Store;

public class Billing extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String itemKey = getIntent().getStringExtra("item_key");
		String packageName = getIntent().getStringExtra("package_name");
		String callType = getIntent().getStringExtra("call_type");
		// ストアに購入を依頼し、支払い済みの答えだけを保存する
		if (Store.buy(packageName, itemKey, callType)) {
			new BillingPreferencesEdit(this).writeProductIdStatus(itemKey, true);
		}
		finish();
	}
}

/*
 * Settings screen built on MySetting, which receives the shared preferences name; subscription
 * users get the settings_subs preference screen and everyone else gets settings.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.os.Bundle;
import android.widget.RadioGroup;

import jp.co.teltetia.livewallpaper_lib.MySetting;

public class Setting extends MySetting implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState, Action.SHARED_PREFS_NAME);
    	if(Action.isSubscriptionUser){
    		addPreferencesFromResource(R.xml.settings_subs);
    	}else{
    		addPreferencesFromResource(R.xml.settings);
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}

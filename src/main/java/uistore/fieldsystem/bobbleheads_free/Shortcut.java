/*
 * Asks the launcher to add a home-screen shortcut that opens Setting, labelled with the shortcut
 * string and showing the app icon, then closes without displaying anything.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class Shortcut extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
		// An explicit class name inside this package, so the shortcut always opens this app's
		// Setting screen.
		shortcutIntent.setClassName(this, Setting.class.getName());
		
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut));
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		sendBroadcast(intent);
		this.finish();
		
	}
}

/*
 * Shows a toast built from three strings, opens the system live wallpaper picker, and finishes
 * once the picker returns a result.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class Start extends Activity {

    private int REQUEST_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Toast.makeText(this,
				getString(R.string.toast1) + 
				getString(R.string.app_name) +
				getString(R.string.toast2), Toast.LENGTH_LONG ).show();
        // Build.VERSION.SDK is the API level as a string; for example, "10" parses to 10 and takes
        // the chooser action.
        int Ve = Integer.parseInt(Build.VERSION.SDK);
        Intent intent = new Intent();
        if(Ve<11){
        	intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        }else if(11<=Ve && Ve<14){
        	// API levels 11 through 13 open the live picker's activity by explicit component
        	// instead of using the chooser action.
        	intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity");
        }else if(14<=Ve){
        	intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        }
        startActivityForResult(intent, REQUEST_CODE);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code closes this activity, whatever the result code.
        if(requestCode == REQUEST_CODE) {
        	finish();
        }
    }
}

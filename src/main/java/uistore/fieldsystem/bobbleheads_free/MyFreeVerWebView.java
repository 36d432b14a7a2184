/*
 * Application-wide holder for the banner's WebView, which starts out null.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.app.Application;
import android.webkit.WebView;

public class MyFreeVerWebView extends Application {
	  public WebView wv;

	@Override
	public void onCreate() {
		wv=null;
	}
}

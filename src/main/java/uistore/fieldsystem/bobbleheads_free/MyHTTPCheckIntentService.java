/*
 * Checks on a worker thread whether the banner server answers. It sends a "<package>.STATUS_CODE"
 * broadcast when the request returns a status below 400.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.app.IntentService;
import android.content.Intent;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyHTTPCheckIntentService extends IntentService {
	
	public MyHTTPCheckIntentService(String name) {
		super(name);
	}

	/**
	 * No-argument constructor the system uses to instantiate the service.
	 */
	public MyHTTPCheckIntentService() {
		super("MyHTTPCheckIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url;
		int code=0;
		Locale locale = getResources().getConfiguration().locale;
		String lang = locale.getLanguage();
		// The query carries the package name and the device language, for example lang=en.
		url = "http://promo.example/" +
				"index.php?" +
				"packagename=" + getPackageName() +
				"&lang=" + lang;
		final HttpClient httpClient = new DefaultHttpClient();
		final HttpGet request = new HttpGet(url);
		try {
			final HttpResponse httpResponse = httpClient.execute(request);
			final StatusLine httpStatusLine = httpResponse.getStatusLine();
			code = httpStatusLine.getStatusCode();
        }catch (Exception e) {
        	// Any failure, including no network, leaves code at 0, which suppresses the broadcast.
        	code=0;
        }finally {
        	// Releases the connections whether or not the request succeeded.
        	httpClient.getConnectionManager().shutdown();
        }
		// Announce that the banner server is reachable
		if(code != 0 && code < 400){
			Intent intent2 = 
					new Intent(
							getPackageName() +
							".STATUS_CODE");
	        sendBroadcast(intent2);
		}
	}
}

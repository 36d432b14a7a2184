/*
 * Displays the application-held WebView as a centered banner sized to 80 percent of the display,
 * and closes when one of three package-scoped broadcasts arrives. onCreate registers the
 * receivers, configures the shared WebView and adds it to a vertical layout. onDestroy clears its
 * cache, drops the application's reference and unregisters the receivers. One receiver only
 * finishes the activity, one opens a settings activity found by class name, and one opens a
 * billing activity with the broadcast's item key. Links outside the banner host open externally
 * and also close the activity.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreeVerBanner extends Activity {

	private WindowManager wm;
	private Display display;
	private int width,height;
    public Class<?> OpenClass;
    /**
     * Gives the anonymous receivers and the WebViewClient a way to finish this activity.
     */
    public Activity acti = this;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        // Each action is the package name plus a suffix, so senders must build exactly the same
        // string for the receiver to fire.
        IntentFilter filter = new IntentFilter(getPackageName()+".BANNER_CLOSE");
        registerReceiver(ReceiverC, filter);
        IntentFilter filter2 = new IntentFilter(getPackageName()+".SETTING_OPEN");
        registerReceiver(ReceiverO, filter2);
        IntentFilter filter3 = new IntentFilter(getPackageName()+".BILLING_OPEN");
        registerReceiver(ReceiverB, filter3);

        wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
		// For example, a 480x800 display gives a 384x640 banner.
		width = (int)((display.getWidth() * 0.8));
		height = (int)((display.getHeight() * 0.8));

		// MyFreeVerWebView.onCreate leaves wv null, so a WebView must be assigned to it before
		// this activity starts.
		MyFreeVerWebView WV = (MyFreeVerWebView)getApplication();
		
	    LinearLayout layout = new LinearLayout(this);
	    setContentView(layout);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setGravity(Gravity.CENTER);
	    
	    // Alpha 0 makes the background fully transparent, so the layout shows through empty parts
	    // of the page.
	    WV.wv.setBackgroundColor(0x00FFFFFF);
	    WV.wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				
				// Links leaving the banner host are opened in an external browser
	            if(!url.startsWith("http://promo.example/")){
	                view.stopLoading();
	            	startActivity(new Intent (Intent.ACTION_VIEW, Uri.parse(url)));
	                // Finishing triggers onDestroy, which clears and releases the shared WebView.
	                acti.finish();
	            	flag =true;
	            }
	            // false lets the WebView load banner-host URLs itself; true means the link was
	            // handled here and is not loaded.
	            return flag;
			}
		});

	    // In landscape, when width exceeds height, the two are swapped; for example, 640x384
	    // becomes 384x640, so the banner keeps a portrait shape.
	    if(width>height){
			if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
				int a=width;
				width=height;
				height=a;
		    }
	    }

		layout.addView(WV.wv, width, height);
	}

	@Override
    protected void onDestroy() {
		MyFreeVerWebView WV = (MyFreeVerWebView)getApplication();
		WV.wv.clearCache(true);
		// After this the application holds no WebView, so a later banner needs a fresh one
		// assigned.
		WV.wv = null;
        super.onDestroy();
        // Pairs with the three registerReceiver calls in onCreate; each receiver must be
        // unregistered once.
        unregisterReceiver(ReceiverC);
        unregisterReceiver(ReceiverO);
        unregisterReceiver(ReceiverB);
    }
	
  
    public BroadcastReceiver ReceiverC = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            acti.finish();
        }
    };

    public BroadcastReceiver ReceiverO = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    		boolean err = false;
    		try {
    			// First tries a Setting class in this package, then falls back to the class named
    			// by the settingsActivity attribute in R.xml.wallpaper.
    			OpenClass = Class.forName(
                                getPackageName() +
                                ".Setting"
                        );            
            }catch(ClassNotFoundException e){
    			try{
    				// When the attribute is absent, searchXML yields an empty name, Class.forName
    				// throws, and err is set.
    				OpenClass = Class.forName(searchXML("settingsActivity"));
    			}catch(ClassNotFoundException ee){
    				err = true;	
    			}
    		}
    		// If neither lookup finds a class, nothing opens and the banner stays up.
    		if(!err){
    			startActivity(new Intent(getApplicationContext(), OpenClass));
                acti.finish();
    		}
        }
    };

    public BroadcastReceiver ReceiverB = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    		try {
    			// Loaded by name; if the class is not in the build, the exception is swallowed and
    			// the broadcast has no effect.
    			OpenClass = Class.forName(
                                "jp.co.teltetia.billing.Billing"
                        );
                Intent intent2 = new Intent(getApplicationContext(), OpenClass);
                // The broadcast's itemkey extra is forwarded as item_key, along with this package
                // name and an in-app call type.
                String itemkey = intent.getStringExtra("itemkey");
                intent2.setAction("android.intent.action.MAIN");
                intent2.putExtra("item_key", itemkey);
                intent2.putExtra("package_name", getPackageName());
                intent2.putExtra("call_type", "inapp");
                startActivity(intent2);
                acti.finish();
            }catch(ClassNotFoundException e){
    		}
        }
    };
    
	  // Returns the value of the given attribute from R.xml.wallpaper, or "" if absent.
	  public String searchXML(String attr){
		  String retrn = "";
		  try{
		      // Walks every parse event; at each start tag it logs the tag and its attributes and
		      // keeps any value whose attribute name matches, so the last match in document order
		      // wins.
		      XmlPullParser parser = getResources().getXml(R.xml.wallpaper);
			  int e = parser.getEventType();
			      while (e != XmlPullParser.END_DOCUMENT){
			        switch (e){
                        case XmlPullParser.START_TAG:
			      			Log.d("XML:ELEM_NAME", parser.getName());
			      			for (int a = 0; a < parser.getAttributeCount(); a ++) {
			      				Log.d("XML:ELEM_ATTR", parser.getAttributeName(a) + " = " + parser.getAttributeValue(a));
			      				if(parser.getAttributeName(a).equals(attr)){
			      					retrn = parser.getAttributeValue(a); 
			      				}
			      			}
                            break;
			        }
			        e = parser.next();
			      }
			  }catch(Resources.NotFoundException e) {
			      Log.d("XML", e.getClass().getName() + ": " + e.getMessage());
	      }catch(XmlPullParserException e) {
		      Log.d("XML", e.getClass().getName() + ": " + e.getMessage());
		      StackTraceElement[] s = e.getStackTrace();
		      for (StackTraceElement sd : s) {
		        Log.d("TRACE", sd.toString());
		      }
		  }catch(IOException e) {
			  Log.d("XML", e.getClass().getName() + ": " + e.getMessage());
		  }
		  return retrn;
	  }
}

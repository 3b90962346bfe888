/*
 * Shows a page in a WebView whose URL is signed from stored preferences. The URL holds the device
 * IMEI, a key and the current Unix time in seconds, then the MD5_Hash of those three joined by
 * '@'. onCreate builds and loads the URL, goReload rebuilds it with a fresh time, and goBack
 * closes the activity.
 */
package mn.btgt.qrmenu;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mn.btgt.qrmenu.library.StaticLib;

public class webView extends Activity {
	private WebView myPage;
	private SharedPreferences sharedPrefs;
	private String myKey;
	private String myImei;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
		myPage = findViewById(R.id.openLink);
		 sharedPrefs = getSharedPreferences("btgtsms_preferences", 0);
		 // These defaults apply when the preferences were never written.
		 myKey=sharedPrefs.getString("com_key","test");
		 myImei=sharedPrefs.getString("device_imei","1234");
		 
		 
		myPage.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		myPage.setWebViewClient(new WebViewClient());	
		Long tsLong = System.currentTimeMillis()/1000;
		// With key k, IMEI 1234 and time T, the URL ends in 1234/k/T/ followed by
		// MD5_Hash("k@1234@T").
		myPage.loadUrl(StaticLib.URL_ORDER_OPEN+myImei+"/"+myKey+"/"+tsLong+"/"
		+StaticLib.MD5_Hash(myKey+"@"+myImei+"@"+tsLong));
    }
    public void goBack(View view) {
    	finish();
    }	
    /**
     * The URL is rebuilt rather than reloaded, so the signature carries a current timestamp.
     */
    public void goReload(View view) {
			Long tsLong = System.currentTimeMillis()/1000;
			myPage.loadUrl(StaticLib.URL_ORDER_OPEN+myImei+"/"+myKey+"/"+tsLong+"/"
			+StaticLib.MD5_Hash(myKey+"@"+myImei+"@"+tsLong));    	
    } 
}

/*
 * Clears the app's notifications and loads a help page, built from the help base URL and the "url"
 * extra, into a WebView. With no connection it loads a bundled offline page instead. The page
 * address then decides the buttons: buy now or later for discount pages, scan card or later for
 * the id-card page, and a single continue button otherwise.
 */
package eu.selveza.mobileattendance.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import eu.selveza.mobileattendance.R;
import eu.selveza.mobileattendance.UrlHelper;

import java.util.Locale;

public class ShowNotificationActivity extends TrackedActivity {
    private static final String TAG = ShowNotificationActivity.class.getSimpleName();
    
    private WebView webView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_notification);
    }

    @Override
    public void onStart() {
        super.onStart();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen removes every notification this app has posted, not only the one
        // that was tapped.
        mNotificationManager.cancelAll();
        
        Intent intent = getIntent();
        String url = UrlHelper.getHelpBaseUrl() + intent.getStringExtra("url");

        webView = (WebView) findViewById(R.id.webView);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        ConnectivityManager connMgr = (ConnectivityManager) 
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a connection show a bundled page in the device language
        if (networkInfo == null || !networkInfo.isConnected()) {
            // Only the language code is checked: "sk" and "cs" get their own page, and any other
            // language gets English.
            String localeStr = Locale.getDefault().getLanguage();
            if (localeStr.equals("sk")) url = "file:///android_asset/sk-no-connection.html";
            else if (localeStr.equals("cs")) url = "file:///android_asset/cs-no-connection.html";
            else url = "file:///android_asset/en-no-connection.html";
        }

        webView.loadUrl(url);
        
        // The offline asset addresses end in ".html", so without a connection the single-continue
        // branch is always used. Example: extra "discount01" while online gives the buy-now and
        // later buttons.
        if (url.endsWith("discount01") || url.endsWith("discount02")) {
        	Button button1 = (Button) findViewById(R.id.button1);
            button1.setText(getString(R.string.button_buy_now));
            Button button2 = (Button) findViewById(R.id.button2);
            button2.setText(getString(R.string.button_later));
            
        	button1.setOnClickListener(new BuyNowClickListener(this));
        	button2.setOnClickListener(new BuyLaterClickListener(this));
        }
        else if (url.endsWith("idcard")) {
            Button button1 = (Button) findViewById(R.id.button1);
            button1.setText(getString(R.string.button_scan_card));
            Button button2 = (Button) findViewById(R.id.button2);
            button2.setText(getString(R.string.button_later));
        	
        	button1.setOnClickListener(new ScanCardClickListener(this));
        	button2.setOnClickListener(new ScanLaterClickListener(this));
        }
        else {
            Button button1 = (Button) findViewById(R.id.button1);
        	button1.setText(getString(R.string.button_continue));
        	findViewById(R.id.button2).setVisibility(View.GONE);
        	
        	button1.setOnClickListener(new ActivationClickListener(this));
        }
    }
}

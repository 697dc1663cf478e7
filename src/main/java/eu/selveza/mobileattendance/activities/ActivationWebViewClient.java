package eu.selveza.mobileattendance.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the vendor pages in the activation screen's web view; a page that cannot load is replaced
 * by the bundled offline page of the language.
 */
class ActivationWebViewClient extends WebViewClient {
	final ActivationActivity activity;

	ActivationWebViewClient(ActivationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		String language = ActivationActivity.language;
		if ("sk".equals(language)) {
			view.loadUrl("file:///android_asset/sk-no-connection.html");
		} else if ("cs".equals(language)) {
			view.loadUrl("file:///android_asset/cs-no-connection.html");
		} else {
			view.loadUrl("file:///android_asset/en-no-connection.html");
		}
	}
}

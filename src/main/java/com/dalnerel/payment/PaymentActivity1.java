/*
 * Opens the payment URL stored in ConfigData.geturldizhi in a full-screen WebView with JavaScript
 * enabled. That field must hold the URL before this activity starts.
 */
package com.dalnerel.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnerel.ConfigData;
import com.example.dalnerel.R;

/**
 * The payment page that the billing answer named (ConfigData.geturldizhi).
 */
public class PaymentActivity1 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(ConfigData.geturldizhi);
	}
}

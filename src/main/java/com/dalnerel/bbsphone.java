package com.dalnerel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.dalnerel.R;

/**
 * The user agreement that registration asks the player to accept, from the site host.
 */
public class bbsphone extends Activity {

	public static final String PROTOCOL_URL = "http://www.portal.example/protocol.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bbs_webview);
		WebView webview = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link clicks in this view instead of opening a browser.
		webview.setWebViewClient(new WebViewClient());
		// JavaScript stays off, as is the WebView default.
		webview.loadUrl(PROTOCOL_URL);
	}
}

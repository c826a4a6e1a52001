/*
 * Shows the terms page from AppPrefs.termsUrl in a WebView with JavaScript on and the page fitted
 * to the screen width. The accept area is hidden once acceptance is stored. Accepting enables the
 * data SDKs through MainActivity.instance, records acceptance, closes MainActivity's terms dialog
 * and finishes.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class PrivacyActivity extends Activity {
	WebView webView;
	Button acceptButton;
	LinearLayout termsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
		webView = findViewById(R.id.pageWebView);
		WebSettings settings = webView.getSettings();
		  settings.setJavaScriptEnabled(true);
		  settings.setLoadWithOverviewMode(true);
		  settings.setUseWideViewPort(true);
		webView.setWebViewClient(new PageWebViewClient());
		webView.loadUrl(AppPrefs.termsUrl);
		acceptButton = findViewById(R.id.SaveButton);
		termsLayout = findViewById(R.id.TermsLayout);
		// The layout may lack TermsLayout, so it is checked before use. The accept button is not
		// checked the same way.
		if (termsLayout != null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	
			if (prefs != null) {
				// Defaults to false, so the accept area stays visible on a first run.
				boolean termsAccepted = prefs.getBoolean("TERMS_OF_SERVICE_INITED", false);
				
				if (termsAccepted) {
					termsLayout.setVisibility(View.GONE);
				}
			}
		}
		
		acceptButton.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The SDK flag is set before startDataSdks, and the dialog is dismissed only after
				// acceptance is recorded.
				AppPrefs.setDataSdkEnabled(true, MainActivity.instance);
				MainActivity.instance.startDataSdks();
				AppPrefs.setTermsInited(MainActivity.instance, true);
				MainActivity.instance.dismissTermsDialog();
			    finish();
			}
		});
	}

}

/*
 * Shows whether ads are on or off and starts the pro purchase from a button; the status label is
 * set on create and again after each purchase call.
 */
package com.dortalix.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tells whether ads are shown, and offers the pro upgrade that removes them.
 */
public class AdsActivity extends Activity {
	TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads);
		statusView = findViewById(R.id.ads_status);
		Button upgradeButton = findViewById(R.id.ads_upgrade);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillingManager.getInstance(AdsActivity.this).purchasePro();
				showStatus();
			}
		});
		showStatus();
	}

	void showStatus() {
		boolean purchased = BillingManager.getInstance(this).refreshPurchased();
		// A true result from refreshPurchased picks the ads-off string, and false picks the ads-on
		// string.
		statusView.setText(purchased ? R.string.ads_off : R.string.ads_on);
	}
}

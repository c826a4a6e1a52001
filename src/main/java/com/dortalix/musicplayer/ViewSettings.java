/*
 * A settings panel stacking six rows: a data-SDK toggle, a location-notification toggle, a
 * client-identifier row with a copy button, and privacy, ads and website actions. The toggles show
 * stored SharedPreferences values, and their clicks write those keys back. The data toggle also
 * starts or stops the SDKs through MainActivity.instance. onLayout divides the height into tenths
 * and publishes the row height in ViewReset.rowHeight, which the ViewAction and ViewReset rows
 * read.
 */
package com.dortalix.musicplayer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.raltatia.sdk.domain.b_2;

public class ViewSettings extends ViewGroup {
	 ViewTogglePreference dataSdkToggle;
	 ViewTogglePreference locationToggle;
	 ViewAction privacyAction;
	 ViewAction adsAction;
	 ViewAction websiteAction;
	 ViewReset clientIdView;
	 ViewGroup[] rows;
	 Context context;

    public ViewSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
	
	
	

	void init(Context context) {		
		// The array index sets both the vertical slot and the order children are added.
		rows = new ViewGroup[6];
		dataSdkToggle = new ViewTogglePreference(context);
		locationToggle = new ViewTogglePreference(context);
		clientIdView = new ViewReset(context);
		privacyAction = new ViewAction(context);
		adsAction = new ViewAction(context);
		websiteAction = new ViewAction(context);
		rows[0] = dataSdkToggle;
		rows[1] = locationToggle;		
		rows[2] = clientIdView;
		rows[3] = privacyAction;
		rows[4] = adsAction;
		rows[5] = websiteAction;
		
		adsAction.setActivity(AdsActivity.class);
		privacyAction.setLabel("Privacy Policy");
		
		// bind runs before the label is chosen, so the label reflects the stored value, which is
		// true while nothing is stored.
		dataSdkToggle.bind("DATA_SDK_SETTING_ENABLED", true);
		dataSdkToggle.setLabel(this.context.getString(dataSdkToggle.toggle.isChecked() ? R.string.location_notification_enabled : R.string.location_notification_disabled));

		 
	
		locationToggle.bind("LOCATION_NOTIFICATION_ENABLED", true);
		locationToggle.setLabel(this.context.getString(R.string.dialog_proximity_alert));
		
		websiteAction.setLabel(this.context.getString(R.string.website_label));
		adsAction.setLabel(this.context.getString(R.string.ads_menu_enabled_title));

		dataSdkToggle.setOnClickToggleListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				// The cast holds because setOnClickToggleListener attaches the listener to the
				// ToggleButton itself.
				final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ViewSettings.this.context).edit();

				// Turning on writes both keys as true and then starts the SDKs. Turning off writes
				// only DATA_SDK_SETTING_ENABLED as false, leaves DATA_SDK_ENABLED unchanged and
				// stops the SDKs.
				if (((ToggleButton)view).isChecked()) {
					dataSdkToggle.setLabel(ViewSettings.this.context.getString(R.string.location_notification_enabled));
					editor.putBoolean("DATA_SDK_SETTING_ENABLED", true);
			        editor.putBoolean("DATA_SDK_ENABLED", true);
					editor.apply();
					MainActivity.instance.startDataSdks();
				} else {
					editor.putBoolean("DATA_SDK_SETTING_ENABLED", false);
					editor.apply();
					dataSdkToggle.setLabel(ViewSettings.this.context.getString(R.string.location_notification_disabled));
					MainActivity.instance.stopDataSdks();
				}
			}
		});
		
		// Only stores the new state; nothing else reacts here.
		locationToggle.setOnClickToggleListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ViewSettings.this.context).edit();
				if (((ToggleButton)view).isChecked()) {
					editor.putBoolean("LOCATION_NOTIFICATION_ENABLED", true);
					editor.apply();
				} else {
					editor.putBoolean("LOCATION_NOTIFICATION_ENABLED", false);
					editor.apply();
				}
			}
		});		
		clientIdView.setButtonLabel("Copy Client Identifier for Raltatia");
		// b_2.b is called once here for the label and again on each copy, so the clipboard gets
		// the value current at click time. The copied text is also written to the log.
		clientIdView.setLabel(b_2.b(this.context));
		 
		 clientIdView.setButtonOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	             String copiedText = b_2.b(ViewSettings.this.context);
	             ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	
	             ClipData clip = ClipData.newPlainText("Copied Text", copiedText);
	             clipboard.setPrimaryClip(clip);
	             Log.v("CopiedText", copiedText);
	         }});
		 

		
		 // Privacy uses URL mode with the same AppPrefs.termsUrl that PrivacyActivity loads. Its
		 // label was set earlier and it has no icon.
		 websiteAction.setUrl(AppPrefs.siteUrl);
		 privacyAction.setUrl(AppPrefs.termsUrl);
		 websiteAction.setImage(R.drawable.ic_website);
		 adsAction.setImage(R.drawable.ic_ads);
		 
		// This listener is on the ads row view. Its inner button keeps the activity dispatch from
		// setActivity, and both paths open AdsActivity.
		adsAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.instance.startActivity(new Intent(MainActivity.instance, AdsActivity.class));
				
			}

			
		});
		
		for (int i = 0; i < rows.length; i++) {
			addView(rows[i]);
		}
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs whether or not the bounds changed, and sets ViewReset.rowHeight before laying out
		// the child rows. For h = 1000, rowHeight = 100: row 0 spans 0..300, row 1 spans 300..400
		// and row 5 spans 700..800, leaving 800..1000 empty. The toggle rows lay out their
		// contents with ViewTogglePreference.rowHeight, which is not set here.
		int h = b - t;
		int rowHeight = h / 10;
		ViewReset.rowHeight = rowHeight;
		// the first row spans three row heights
		rows[0].layout(0, 0, r - l, rowHeight * 3);		
		for (int i = 1; i < rows.length; i++) {
			rows[i].layout(0, rowHeight * (i + 2), r - l, rowHeight * (i + 3));
		}
	}





}

package com.dortalix.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ViewTogglePreference extends ViewGroup {
	public static int rowHeight = 150;
	String label;
	TextView labelView;
	ToggleButton toggle;
	String prefKey;
	SharedPreferences prefs;
	View divider;
	/**
	 * The label takes the left two-thirds (inset 10 px) and the toggle the right third. With w =
	 * 900, w3 = 300 and the toggle spans 600..900.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int rowHeight = ViewTogglePreference.rowHeight;
		int w = r - l;
		int w3 = w / 3;
		labelView.layout(10, 10, w - w3, rowHeight - 10);
		toggle.layout(w - w3, 10, w, rowHeight - 10);
		// A 1 px divider on the last line of the shared static row height.
		divider.layout(0, rowHeight - 1, w, rowHeight);
	}
	public void setLabel(String label) {
		this.label = label;
		labelView.setText(label);
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		toggle.setOnCheckedChangeListener(listener);
	}
	/**
	 * commit writes synchronously, so the stored value is in place before setChecked fires any
	 * change listener.
	 */
	public void setValue(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(prefKey, value);
		editor.commit();
		toggle.setChecked(value);
	}
	
	public void setIsFromUser(boolean fromUser) {}
	
	public ViewTogglePreference(Context context) {
		super(context);
		labelView = new TextView(context);
		labelView.setTextColor(Color.WHITE);
		toggle = new ToggleButton(context);
		divider = new View(context);
		divider.setBackgroundColor(0xff888888);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		addView(labelView);
		addView(toggle);
		addView(divider);
	}

	/**
	 * Shows the stored value of prefKey, or defaultValue while nothing is stored.
	 */
	public void bind(String prefKey, boolean defaultValue) {
		this.prefKey = prefKey;
		toggle.setChecked(prefs.getBoolean(prefKey, defaultValue));
	}

	/**
	 * The click reaches the listener with the ToggleButton as its view.
	 */
	public void setOnClickToggleListener(View.OnClickListener listener) {
		toggle.setOnClickListener(listener);
	}
}

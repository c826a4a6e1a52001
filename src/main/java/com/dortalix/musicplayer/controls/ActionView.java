/*
 * Lays out a full-width, left-aligned button with a divider along its bottom edge, both sized by
 * ViewTogglePreference.rowHeight, and keeps an action type and value chosen by the setters.
 */
package com.dortalix.musicplayer.controls;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortalix.musicplayer.ViewTogglePreference;

public class ActionView extends ViewGroup {
	Button button;

	// 0 = URL, 1 = app action, 2 = market app
	int actionType;
	String actionValue;
	View divider;

	/**
	 * button and divider are not created here, yet onLayout and the button setters use them.
	 */
	protected ActionView() {
		super(null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With rowHeight 48 the divider spans y 47 to 48, the last pixel row, across width r - l.
        divider.layout(0, ViewTogglePreference.rowHeight-1, r - l, ViewTogglePreference.rowHeight);
		button.layout(0, 0, r - l, ViewTogglePreference.rowHeight);
        button.setGravity(Gravity.LEFT);
	}

	/**
	 * Each setter overwrites both fields, so the last one called decides the action.
	 */
	public void setAction(String s) {
        this.actionType = 1;
		this.actionValue = s;
	}

	public void setButtonOnClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setLabel(String s) {
		button.setText(s);
	}

	public void setMarketApp(String s) {
        this.actionType = 2;
		this.actionValue = s;
	}

	public void setUrl(String s) {
        this.actionType = 0;
		this.actionValue = s;
	}
}

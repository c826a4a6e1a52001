/*
 * A settings row with an HTML-formatted label in the left two-thirds, a button in the right third
 * and a one-pixel divider at the bottom. The static rowHeight is shared with ViewAction, and
 * ViewSettings writes it during layout.
 */
package com.dortalix.musicplayer;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ViewReset extends ViewGroup {
	/**
	 * Public and static, so every row reads the same value. ViewSettings.onLayout replaces the 150
	 * default.
	 */
	public static int rowHeight = 150;
	TextView label;
	Button button;
	View divider;
	
    public ViewReset(Context context) {
        super(context);
        label = new TextView(context);
        button = new Button(context);
        divider = new View(context);
        init();
    }
	
	void init() {
		divider.setBackgroundColor(0xff888888);
		label.setTextSize(12);
		// Uses rowHeight at construction time, so a later change to rowHeight does not update this
		// height.
		label.setHeight(rowHeight - 20);
		label.setGravity(Gravity.CENTER_VERTICAL);
		addView(label);	
		addView(button);
		addView(divider);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!changed) return;
		int w = r - l;
		int h = b - t;
		// For w = 900, w3 = 300. The label spans 10..600, the button 600..900 from y 10 to
		// rowHeight, and the divider covers the last pixel row of h.
		int w3 = w / 3;
		label.layout(10, 10, w - w3, h - 10);
		button.layout(w - w3, 10, w, rowHeight);
		divider.layout(0, h - 1, w, h);
	}
	
	public void setButtonLabel(String s) {
		button.setText(s);
	}

	public void setButtonOnClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
	public void setLabel(String s) {
		// From API 24 the flags overload is used; earlier versions only have the one-argument
		// fromHtml.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			label.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
		} else {
			label.setText(Html.fromHtml(s));
		}
	}

	
	

}

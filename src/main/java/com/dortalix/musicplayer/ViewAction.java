/*
 * A single settings row made of a full-width button over a one-pixel divider. A click does one of
 * three things, chosen by actionType: open a URL through MainActivity, start an activity class, or
 * open a store page for a package. The setters switch the mode and target. Row height comes from
 * the shared ViewReset.rowHeight.
 */
package com.dortalix.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ViewAction extends ViewGroup {
	// 0 opens a URL, 1 starts an activity, 2 opens a store page
	int actionType;
	/**
	 * Holds the URL in mode 0 and the package name in mode 2. Mode 1 ignores it.
	 */
	String actionTarget;
	Context context;
	Class activityClass;
	Button button;
	View divider;
	
    public ViewAction(Context context) {
        super(context);
        button = new Button(context);
        divider = new View(context);
        init(context);
    }

   
	
	void init(Context context) {
		this.context = context;
		button.setBackgroundResource(R.drawable.theme_button);
		button.setTextSize(14);
		button.setTextColor(0xffffffff);
		button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		actionType = 0;
		divider.setBackgroundColor(0xff888888);
		button.setTextSize(12);
		addView(button);	
		addView(divider);	
		// Defaults to URL mode with this site until a setter changes the mode.
		actionTarget = "https://www.musicapp.example";
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads actionType and actionTarget at click time, so setters called after init
				// still take effect. Any other type value does nothing.
				if (actionType == 0)
					MainActivity.instance.openUrl(actionTarget);
				else if (actionType == 1) {
					 MainActivity.instance.startActivity(new Intent(MainActivity.instance, activityClass));
				} else if (actionType == 2) {
					MainActivity.openPlayStore(ViewAction.this.context, actionTarget);
				}
			}
		});
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!changed) return;
		// Depends on ViewSettings.onLayout having written ViewReset.rowHeight before this row is
		// laid out. With rowHeight 150, the button spans 0..150 and the divider 149..150.
		int rowHeight = ViewReset.rowHeight;
		divider.layout(0, rowHeight - 1, r - l, rowHeight);
		
		button.layout(0, 0, r - l, rowHeight);
		button.setGravity(Gravity.LEFT);
	}
	
	/**
	 * Switches to activity mode. actionTarget is left as it was.
	 */
	public void setActivity(Class cls) {
		activityClass = cls;
		actionType = 1;
	}
	
	/**
	 * Replaces the dispatch listener set in init, so actionType no longer affects clicks.
	 */
	public void setButtonOnClickListener(View.OnClickListener listener) {		
		button.setOnClickListener(listener);
	}

	public void setImage(int resid) {
		button.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}		
	public void setLabel(String label) {
		button.setText(label);
	}
	public void setMarketApp(String packageName) {
		actionType = 2;
		actionTarget = packageName;
	}

	public void setUrl(String url) {
		actionType = 0;
		actionTarget = url;
	}


}

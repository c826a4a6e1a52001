/*
 * Provides a horizontal number stepper with a down arrow, a value label and an up arrow across the
 * top of the view. Pressing and holding an arrow starts a Timer that repeatedly steps value,
 * clamps it to the range from setParameterRange, rewrites the label and reports to the
 * NumberPickerListener through onStep and onValueChanged. Lifting the finger calls onRelease and
 * cancels the timer. For PITCH_SHIFT both the range and setValue convert the knob scale with (x −
 * 1200) / 100, so setParameterRange should run before setValue or any press.
 */
package com.dortalix.musicplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class HorizontalNumberPicker extends ViewGroup {

    Timer increaseTimer;
    Timer decreaseTimer;
    NumberPickerListener listener;
    TextView valueLabel;
    ImageButton decrementButton;
    ImageButton incrementButton;
    Handler handler;
    /**
     * Held in display units: semitones for PITCH_SHIFT, the raw value otherwise.
     */
    float value;
    int incrementing;
    int decrementing;
    boolean textStale;
    EffectType parameter;
    /**
     * minValue and maxValue stay 0 until setParameterRange runs, so before then every held step is
     * clamped back to 0.
     */
    float minValue;
    float maxValue;

    public HorizontalNumberPicker(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Returns quietly on a null view or when no InputMethodManager is available; otherwise asks it
     * to hide the soft keyboard for the view's window.
     */
    public static void hideKeyboard(View view) {
        if(view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    void initViews(Context context, AttributeSet attr) {
        incrementing = 0;
        decrementing = 0;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        decrementButton = new ImageButton(context);
        incrementButton = new ImageButton(context);
        valueLabel = new TextView(context);
        valueLabel.setBackgroundResource(R.drawable.valuelabel);
        valueLabel.setGravity(Gravity.CENTER);
        valueLabel.setLayoutParams(labelParams);
        valueLabel.setTextColor(Color.BLACK);
        decrementButton.setImageResource(R.drawable.down_arrow_48);
        incrementButton.setImageResource(R.drawable.up_arrow_48);
        valueLabel.setPadding(10, 10, 10, 0);
        decrementButton.setBackgroundResource(R.drawable.arrow_button_bg);
        incrementButton.setBackgroundResource(R.drawable.arrow_button_bg);
        decrementButton.setPadding(5, 5, 5, 5);
        incrementButton.setPadding(5, 5, 5, 5);
        decrementButton.setScaleType(ImageView.ScaleType.FIT_XY);
        incrementButton.setScaleType(ImageView.ScaleType.FIT_XY);
        valueLabel.setTextSize(8);
        valueLabel.setFocusable(false);
        valueLabel.setText("0");
        addView(decrementButton);
        addView(incrementButton);
        addView(valueLabel);
        value = 0.0f;
        handler = new Handler(Looper.getMainLooper());
        setBackgroundColor(Color.DKGRAY);

        textStale = false;
        decrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // held inside the screen's scrolling container, the arrow gets its ACTION_UP
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Each press builds a new Timer whose first tick comes at once and then one
                    // every 200 ms. The TimerTask runs on the Timer's own thread, so it posts the
                    // work to the main-thread handler before touching value, the label or the
                    // listener.
                    decreaseTimer = new Timer();
                    decreaseTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A listener must be set through setNumPickerListener before
                                    // the arrows are touched, as every tick calls it.
                                    listener.onStep();

                                    // Each tick moves by 0.06 for PITCH_TEMPO_SHIFT and by 0.01
                                    // otherwise; e.g. holding down from 1.00 for three ticks gives
                                    // 0.82, stopping at minValue.
                                    float adjuster = parameter == EffectType.PITCH_TEMPO_SHIFT ? 0.06f : 0.01f;
                                    value -= adjuster;
                                    if(value < minValue) value = minValue;
                                    valueLabel.setText(String.format("%.2f", value));
                                    listener.onValueChanged(value);
                                }
                            });
                        }
                    }, 0L, 200);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if( decreaseTimer != null) {
                        try {
                            // Release notifies onRelease, then cancels the timer so no further
                            // ticks are scheduled.
                            decrementing = 0;
                            listener.onRelease();
                            decreaseTimer.cancel();
                        }
                        catch(Exception e) { }
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        });

        incrementButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // held inside the screen's scrolling container, the arrow gets its ACTION_UP
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // The up arrow notifies onStep once at press, before its first tick.
                    listener.onStep();
                    increaseTimer = new Timer();
                    increaseTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onStep();

                                    float adjuster = parameter == EffectType.PITCH_TEMPO_SHIFT ? 0.06f : 0.01f;
                                    value += adjuster;
                                    if(value > maxValue) value = maxValue;
                                    valueLabel.setText(String.format("%.2f", value));
                                    listener.onValueChanged(value);
                                }
                            });
                        }
                    }, 0L, 200);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (increaseTimer != null) {
                        try {
                            incrementing = 0;
                            listener.onRelease();
                            increaseTimer.cancel();
                        }
                        catch(Exception e) { }
                    }
                }
                return false;
            }
        });
        valueLabel.setSelected(false);
        try {
            hideKeyboard(valueLabel);
        }
        catch(Exception e) { }
    }

    public void setParameterRange(EffectType param, float min, float max) {
        parameter = param;
        minValue = min;
        maxValue = max;
        // Other parameters keep min and max as given; for PITCH_SHIFT a 0 to 2400 range becomes
        // −12 to +12.
        if(param == EffectType.PITCH_SHIFT) {
            // The picker shows PITCH_SHIFT in semitones, as setValue converts it.
            minValue = (min - 1200) / 100.0f;
            maxValue = (max - 1200) / 100.0f;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        // Children use the top two thirds of the height, and the bottom third holds no child. The
        // width is cut into sixteenths: with w = 160, m = 10 puts the down arrow at 0-40, the
        // label at 40-120 and the up arrow at 120-160, and any remainder of w/16 goes to the up
        // arrow.
        int h = 2 * (b - t) / 3;
        int m = w / 16;
        decrementButton.layout(0, 0, 4 * m, h);
        valueLabel.layout(4 * m, 0, 12 * m, h);
        incrementButton.layout(12 * m, 0, w, h);
    }

    public void setNumPickerListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Call setParameterRange first, since the PITCH_SHIFT conversion depends on parameter; e.g.
     * 1500 becomes 3.00.
     */
    public void setValue(float val) {
        if(parameter == EffectType.PITCH_SHIFT) {
            value = (val - 1200) / 100.0f;
        }
        else {
            value = val;
        }
        textStale = false;

        // Rounds to hundredths before formatting: 0.125 gives Math.round(12.5) = 13, shown as
        // 0.13.
        float current = Math.round(value * 100) / 100.0f;
        valueLabel.setText(String.format("%.2f", current));
    }
}

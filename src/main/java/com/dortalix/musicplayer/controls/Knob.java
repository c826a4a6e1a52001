package com.dortalix.musicplayer.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary dial from 0 to max. Dragging up turns it up and reports each change, and the release
 * commits; setValue moves it without telling the listener.
 */
public class Knob extends View {

    public interface KnobListener {
        void onValueChanged(int value);

        void onValueCommitted(int value);
    }

    int value;
    int max = 100;
    int graduation;
    int knobStyle;
    float touchY;
    int touchValue;
    KnobListener listener;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Knob(Context context) {
        super(context);
    }

    public void setGraduation(int graduation) {
        this.graduation = graduation;
        invalidate();
    }

    public void setKnob(int style) {
        knobStyle = style;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setKnobListener(KnobListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // a drag inside the screen's scrolling container turns the knob, not the page
                getParent().requestDisallowInterceptTouchEvent(true);
                touchY = event.getY();
                touchValue = value;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // a drag over the knob's full height turns it through its whole range
                int height = Math.max(1, getHeight());
                setValue(touchValue + (int) ((touchY - event.getY()) * max / height));
                if (listener != null) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        listener.onValueChanged(value);
                    } else {
                        listener.onValueCommitted(value);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(70, 70, 80));
        canvas.drawCircle(cx, cy, radius, paint);
        // the pointer sweeps 270 degrees, from lower left (0) to lower right (max)
        double angle = Math.toRadians(135 + 270.0 * value / Math.max(1, max));
        paint.setColor(Color.rgb(255, 170, 0));
        paint.setStrokeWidth(Math.max(2, radius / 6));
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius), cy + (float) (Math.sin(angle) * radius), paint);
    }
}

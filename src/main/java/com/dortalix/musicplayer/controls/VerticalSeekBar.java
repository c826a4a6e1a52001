package com.dortalix.musicplayer.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn rotated so progress runs from bottom to top.
 */
public class VerticalSeekBar extends SeekBar {

    boolean nonUserUpdate = false;

    int maxWidth;

    public VerticalSeekBar(Context context){
        super(context);
    }

    boolean isNonUserUpdate(){
        return nonUserUpdate;
    }

    @Override
    protected void onDraw(Canvas c){
        // Rotating by -90 and shifting by the height maps the horizontal track onto the vertical
        // view.
        c.rotate(-90);
        c.translate(-getHeight(),0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A width above a set maxWidth is narrowed to it, keeping the spec's mode.
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));

        // Measure with the specs swapped, since the bar is drawn rotated.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are swapped so the base SeekBar sizes its track along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!isEnabled())
            return false;
        // a drag inside the screen's scrolling container moves the bar, not the page
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            getParent().requestDisallowInterceptTouchEvent(true);

        // Map the touch position to progress, counting from the bottom up
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // The top edge gives max, and progress falls toward the bottom. With max 100 and
                // height 400, a touch at y=100 gives 100 - 25 = 75.
                // The base setProgress, so a touch is not marked as a non-user update.
                super.setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }

    void setNonUserUpdate(boolean nonUserUpdate){
        this.nonUserUpdate = nonUserUpdate;
    }

    @Override
    public void setProgress(int progress) {
        nonUserUpdate = true;
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    void setMaxBarWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}

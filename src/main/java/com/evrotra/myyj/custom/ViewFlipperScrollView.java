package com.evrotra.myyj.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The ScrollView around the home carousel: every touch on it also goes to the carousel's gesture
 * detector, so a swipe over it still flips the pictures.
 */
public class ViewFlipperScrollView extends ScrollView {
    private GestureDetector gestureDetector;

    public ViewFlipperScrollView(Context context) {
        super(context);
    }

    public ViewFlipperScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}

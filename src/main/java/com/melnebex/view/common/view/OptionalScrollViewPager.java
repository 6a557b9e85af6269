/*
 * One flag gates both touch hooks. While it is off, drags are neither intercepted nor handled, but
 * setCurrentItem calls still change pages.
 */
package com.melnebex.view.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping can be switched off; its tabs still change pages.
 */
public class OptionalScrollViewPager extends ViewPager {

    /**
     * Starts as true, so the pager swipes like a plain ViewPager until setSwipeEnabled(false) is
     * called.
     */
    private boolean mSwipeEnabled = true;

    public OptionalScrollViewPager(Context context) {
        super(context);
    }

    public OptionalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mSwipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuit evaluation: with swiping off, the parent hook is never called, so
        // ViewPager sees no part of the gesture.
        return mSwipeEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwipeEnabled && super.onTouchEvent(event);
    }
}

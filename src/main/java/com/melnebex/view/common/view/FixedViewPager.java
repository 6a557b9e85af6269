/*
 * Both touch hooks return false, so drags never move the pages and the touches are left to the
 * views underneath.
 */
package com.melnebex.view.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager the user cannot swipe: pages change only through goForward and goBack.
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void goForward() {
        // Moves one page with animation. ViewPager clamps the index to the pages that exist, so
        // goBack on page 0 and goForward on the last page both stay in place.
        setCurrentItem(getCurrentItem() + 1, true);
    }

    public void goBack() {
        setCurrentItem(getCurrentItem() - 1, true);
    }
}

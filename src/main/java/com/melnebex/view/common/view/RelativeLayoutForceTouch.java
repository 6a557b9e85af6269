package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that handles all touches itself, so its children never receive them.
 */
public class RelativeLayoutForceTouch extends RelativeLayout {

    public RelativeLayoutForceTouch(Context context) {
        super(context);
    }

    public RelativeLayoutForceTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutForceTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Intercepting from ACTION_DOWN onward keeps every later event of the gesture away from the
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Handle the event in this layout itself
        onTouchEvent(ev);
        // Intercept so that child views don't receive the event
        return true;
    }

}

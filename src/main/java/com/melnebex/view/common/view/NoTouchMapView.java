package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * An extended MapView which does not handle touches and thus allows handling of touch events by
 * parent views. Note that with this MapView, built-in zoom controls will no longer work.
 */
public class NoTouchMapView extends MapView {

    public NoTouchMapView(Context context) {
        super(context);
    }

    public NoTouchMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoTouchMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    /**
     * Returning false without calling super means neither the map nor its children receive the
     * event. The gesture stays unconsumed and goes to the parent's onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Do nothing
        return false;
    }
}

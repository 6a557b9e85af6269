/*
 * All three constructors run init, which centres and pads the text, copies the content description
 * into it and applies the unselected look. Callers then switch states through
 * setItemSelectedState, which sets the View's selected flag and builds a new oval background on
 * every call.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melnebex.R;

/**
 * A round choice button labelled with its content description: filled when selected, outlined
 * otherwise.
 */
public class CircularButtonItemView extends AppCompatTextView {

    public CircularButtonItemView(Context context) {
        super(context);
        init();
    }

    public CircularButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularButtonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // 16 dp converted to pixels by the screen density, so 48 px on a density of 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        // Only a content description set from XML is present this early; setting one later does
        // not change the text.
        if (getContentDescription() != null) {
            setText(getContentDescription());
        }
        setItemSelectedState(false);
    }

    public void setItemSelectedState(boolean selected) {
        setSelected(selected);
        int primary = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // A new drawable on each call: the 2 dp ring stays in the primary colour in both states,
        // and only the fill and the text colour swap.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke((int) (2 * getResources().getDisplayMetrics().density), primary);
        circle.setColor(selected ? primary : Color.WHITE);
        setBackground(circle);
        setTextColor(selected ? Color.WHITE : primary);
    }
}

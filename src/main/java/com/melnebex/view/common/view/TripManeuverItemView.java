/*
 * A row with an icon, a title and a counter that the built-in plus and minus buttons step within 0
 * to 999. init inflates the row layout, applies the icon and title attributes and adds the
 * inflated view as the only child. Every constructor therefore runs it before any other method
 * touches the child views. Callers can replace the plus and minus click handlers, read the counter
 * or set it directly.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.melnebex.R;

public class TripManeuverItemView extends LinearLayout {

    private TextView textView;
    private TextView textViewPlus;
    private TextView textViewMinus;
    private TextView textViewCounter;
    private ImageView imageView;

    /**
     * Starts at 0. The counter text view is written only when the value changes, so it shows the
     * layout's own text until the first step or setCounter call.
     */
    private int counter;

    private static final int COUNTER_MAX = 999;
    private static final int COUNTER_MIN = 0;

    public TripManeuverItemView(Context context) {
        super(context);
        init(null);
    }

    public TripManeuverItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TripManeuverItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Inflated without a parent, so the layout params are given explicitly when the view is
        // added below: full width, with height wrapping the content.
        View v = inflate(
                getContext(), R.layout.layout_trip_maneuver_item,
                null);
        imageView = v.findViewById(R.id.image_view);
        textView = v.findViewById(R.id.text_view);
        textViewMinus = v.findViewById(R.id.text_view_minus);
        textViewPlus = v.findViewById(R.id.text_view_plus);
        textViewCounter = v.findViewById(R.id.text_view_counter);

        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TripManeuverItemView, 0, 0);
            // getIndexCount and getIndex go over only the attributes actually present in the XML.
            for (int i = 0, n = a.getIndexCount(); i < n; ++i) {
                int attr = a.getIndex(i);
                // Indexes into R.styleable.TripManeuverItemView: 0 icon, 1 title
                switch (attr) {
                    case 0:
                        // -1 marks a missing resource id, and both setters ignore it.
                        setItemDrawable(a.getResourceId(attr, -1));
                        break;
                    case 1:
                        setItemTitle(a.getResourceId(attr, -1));
                        break;

                }
            }
            // TypedArray instances are pooled and have to be recycled once they have been read.
            a.recycle();

            TypedArray b = getContext().obtainStyledAttributes(attrs,new int[]{android.R.attr.inputType}, 0, 0);
            b.recycle();
        }

        addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // These default handlers step the counter. setOnPlusClickListener and
        // setOnMinusClickListener replace them, after which a click changes the counter only if
        // the new handler calls onPlusClicked or onMinusClicked.
        textViewMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMinusClicked();
            }
        });

        textViewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlusClicked();
            }
        });
    }

    public void initPlusMinusButtonVisibiity(boolean isVisible) {
        textViewMinus.setVisibility(isVisible ? VISIBLE : GONE);
        textViewPlus.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void setItemTitle(int argRes) {
        if (argRes != -1) {
            textView.setText(argRes);
        }
    }

    private void setItemDrawable(int argRes) {
        if (argRes != -1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), argRes);
            if (drawable != null) {
                // mutate gives this drawable its own state, so tinting it gray does not recolor
                // other uses of the same resource.
                drawable.mutate();
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), R.color.gray700));
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Stops at 999: at 998 one click gives 999, and further clicks leave it unchanged.
     */
    public void onPlusClicked() {
        if (counter < COUNTER_MAX) {
            counter++;
            textViewCounter.setText(String.valueOf(counter));
        }
    }

    /**
     * Stops at 0, so clicks never push the counter below zero.
     */
    public void onMinusClicked() {
        if (counter > COUNTER_MIN) {
            counter--;
            textViewCounter.setText(String.valueOf(counter));
        }
    }

    public void setOnPlusClickListener(OnClickListener listener) {
        textViewPlus.setOnClickListener(listener);
    }

    public void setOnMinusClickListener(OnClickListener listener) {
        textViewMinus.setOnClickListener(listener);
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Stores the value without checking it against the bounds; above 999, plus does nothing and
     * each minus click steps it down by one.
     */
    public void setCounter(int counter) {
        this.counter = counter;
        textViewCounter.setText(String.valueOf(counter));
    }
}

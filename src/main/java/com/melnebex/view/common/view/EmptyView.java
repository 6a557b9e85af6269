/*
 * Shows a placeholder made of one image and one title line, filled either from XML attributes or
 * by calling the setters from code. The overridden hooks give the styleable array and layout
 * resource, and they receive the inflated view and each attribute index. onCreateView must have
 * stored the two child views before any setter runs, because every setter dereferences them.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;

public class EmptyView extends CustomView {

    private static final String TAG = EmptyView.class.getSimpleName();

    private TextView textViewTitle;
    private ImageView imageView;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int[] getStyleableRes() {
        return R.styleable.EmptyView;
    }

    @Override
    public void onCreateView(View view) {
        textViewTitle = view.findViewById(R.id.text_view_title);
        imageView = view.findViewById(R.id.image_view);
    }

    @Override
    public void onGetAttribute(int index, TypedArray typedArray) {
        // The index is a position within R.styleable.EmptyView, so these cases depend on the
        // attribute order in that styleable: 0 is the image, 1 is the text colour and 2 is the
        // title.
        switch (index) {
            case 0:
                // With a default of -1 and the positive check below, a missing or unresolved image
                // attribute leaves the layout's own image in place.
                int drawable = typedArray.getResourceId(index, -1);
                if (drawable > 0) {
                    setDrawable(drawable);
                }
                break;
            case 1:
                // When the attribute is absent, the title falls back to white text.
                setTextColor(typedArray.getColor(index, Color.WHITE));
                break;
            case 2:
                setTitle(typedArray.getString(index));
                break;
        }
    }

    /**
     * The drawable is resolved through ContextCompat against this view's theme. An invalid
     * resource id throws Resources.NotFoundException.
     */
    public void setDrawable(int resource) {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resource));
    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    /**
     * The text is looked up eagerly, so an unknown id throws here rather than showing empty text.
     */
    public void setTitle(int titleRes) {
        textViewTitle.setText(getResources().getString(titleRes));
    }

    public void setTextColor(int color) {
        textViewTitle.setTextColor(color);
    }

    @Override
    public int getLayoutIt() {
        return R.layout.layout_empty_view;
    }
}

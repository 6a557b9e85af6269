/*
 * Subclasses supply a layout id, a styleable array and two hooks, and every constructor funnels
 * into init. init runs inside the superclass constructor, before any subclass field initialiser,
 * so fields that onCreateView assigns must not have initialisers of their own.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the views built from one layout: the layout is inflated into the view, onCreateView
 * binds its children, then each attribute of the styleable is handed to onGetAttribute.
 */
public abstract class CustomView extends FrameLayout {

    public CustomView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The view is attached to this FrameLayout as its parent, so the returned view is this
        // view itself, and findViewById in onCreateView searches the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutIt(), this, true);
        onCreateView(view);
        if (attrs != null) {
            // The default style attribute and style resource are passed through, so values that
            // come from styles also reach onGetAttribute; with an empty styleable the index count
            // is 0.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, getStyleableRes(), defStyleAttr, defStyleRes);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                onGetAttribute(typedArray.getIndex(i), typedArray);
            }
            // TypedArray instances are pooled and must be recycled once the loop has read every
            // index.
            typedArray.recycle();
        }
    }

    public abstract int[] getStyleableRes();

    public void onCreateView(View view) {
    }

    public abstract void onGetAttribute(int index, TypedArray typedArray);

    public abstract int getLayoutIt();
}

/*
 * A text view that applies the app's typeface through TypeFaceSetter right after construction; the
 * code-only constructor uses the overload without attributes, while the XML constructors pass
 * their attributes on.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melnebex.utils.TypeFaceSetter;

public class TextViewFont extends AppCompatTextView {
    
    public TextViewFont(Context context) {
        super(context);
        TypeFaceSetter.setTypeface(this);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypeFaceSetter.setTypeface(this, attrs);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypeFaceSetter.setTypeface(this, attrs);
    }

}

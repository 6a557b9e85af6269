package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A field of the manual trip form: it shows its hint until a value is set, and opens its picker
 * through the layout's onClick.
 */
public class EditTextManualTrip extends AppCompatTextView {

    public EditTextManualTrip(Context context) {
        super(context);
    }

    public EditTextManualTrip(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setFocusable(false);
    }

    public void setEditTextTitle(String title) {
        setText(title);
    }
}

/*
 * A Material text input field that applies the app's typeface through TypeFaceSetter right after
 * each superclass constructor. The two constructors that receive XML attributes pass them along,
 * and the code-only one passes just the view.
 */
package com.melnebex.view.common.view

import android.content.Context
import android.util.AttributeSet
import com.melnebex.utils.TypeFaceSetter
import com.google.android.material.textfield.TextInputEditText

class TextInputEditTextFont : TextInputEditText {
    constructor(context: Context) : super(context) {
        TypeFaceSetter.setTypeface(this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        TypeFaceSetter.setTypeface(this, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        TypeFaceSetter.setTypeface(this, attrs)
    }
}

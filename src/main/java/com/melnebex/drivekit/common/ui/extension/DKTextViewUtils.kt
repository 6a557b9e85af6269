/*
 * Applies a DKStyle's size and weight, the primary font and a color to a TextView. Both public
 * helpers funnel into setStyle with a fixed style.
 */
package com.melnebex.drivekit.common.ui.extension

import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorInt
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.graphical.DKStyle

object DKTextViewUtils {
    fun headLine1(textView: TextView, @ColorInt color: Int) = setStyle(textView, DKStyle.HEADLINE1, color)

    fun smallText(textView: TextView, @ColorInt color: Int) = setStyle(textView, DKStyle.SMALL_TEXT, color)

    private fun setStyle(textView: TextView, style: DKStyle, @ColorInt color: Int) {
        // getDimension already returns screen-scaled pixels, so the size is set in PX. The default
        // SP unit would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(style.dimensionId()))
        textView.setTypeface(DriveKitUI.primaryFont(textView.context), style.typefaceStyle())
        textView.setTextColor(color)
    }
}

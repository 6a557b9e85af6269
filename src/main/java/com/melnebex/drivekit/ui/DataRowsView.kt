/*
 * Shows a vertical, scrollable list of text rows, and each call to show replaces all of them. A
 * pair with a null value becomes a bold heading in the primary color; any other pair is shown as
 * "label : value" in the main font color.
 */
package com.melnebex.drivekit.ui

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DriveKitUI

internal class DataRowsView(context: Context) : ScrollView(context) {
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(rows)
    }

    fun show(lines: List<Pair<String, String?>>) {
        rows.removeAllViews()
        lines.forEach { (label, value) ->
            rows.addView(TextView(context).apply {
                setPadding(PADDING, PADDING / 2, PADDING, PADDING / 2)
                if (value == null) {
                    text = label
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(DriveKitUI.colors.primaryColor())
                } else {
                    text = "$label : $value"
                    setTextColor(DriveKitUI.colors.mainFontColor())
                }
            })
        }
    }

    private companion object {
        /**
         * Pixel value passed to setPadding: 32 px left and right, and half of it above and below
         * each row.
         */
        const val PADDING = 32
    }
}

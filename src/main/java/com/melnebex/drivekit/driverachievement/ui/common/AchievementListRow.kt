/*
 * Appends a two-line row using Android's simple_list_item_2 layout, colored with DriveKitUI's main
 * and complementary font colors.
 */
package com.melnebex.drivekit.driverachievement.ui.common

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.melnebex.drivekit.common.ui.DriveKitUI

internal fun LinearLayout.addRow(title: CharSequence, info: CharSequence) {
    // Inflated with this layout as parent but not attached, so its layout params apply; addView
    // attaches it.
    val row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, this, false)
    row.findViewById<TextView>(android.R.id.text1).apply {
        text = title
        setTextColor(DriveKitUI.colors.mainFontColor())
    }
    row.findViewById<TextView>(android.R.id.text2).apply {
        text = info
        setTextColor(DriveKitUI.colors.complementaryFontColor())
    }
    addView(row)
}

/*
 * Fluent wrapper over AlertDialog.Builder. init creates the builder and must be called first;
 * otherwise the lateinit property throws on the next call. show builds and displays the dialog,
 * then gives its positive and negative buttons the primary font.
 */
package com.melnebex.drivekit.common.ui.utils

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import com.melnebex.drivekit.common.ui.DriveKitUI

object DKAlertDialog {
    class LayoutBuilder {
        private lateinit var builder: AlertDialog.Builder

        fun init(context: Context) = apply { builder = AlertDialog.Builder(context) }

        fun layout(@LayoutRes layoutId: Int) = apply { builder.setView(layoutId) }

        fun cancelable(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        fun positiveButton(text: String, listener: DialogInterface.OnClickListener) =
            apply { builder.setPositiveButton(text, listener) }

        fun negativeButton(text: String, listener: DialogInterface.OnClickListener) =
            apply { builder.setNegativeButton(text, listener) }

        fun show(): AlertDialog = builder.show().apply {
            val typeface = DriveKitUI.primaryFont(context)
            // Buttons exist only after the dialog is shown, and getButton returns null for a
            // button that was never configured, hence the safe call.
            listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE).forEach { getButton(it)?.typeface = typeface }
        }
    }
}

/*
 * Builds and shows AlertDialogs through two fluent builders whose setters each return the builder
 * itself. AlertBuilder wraps a themed AlertDialog and puts the primary font on its title and
 * message text through spans. LayoutBuilder inflates a custom view and appends titles, images and
 * inflated layouts to a container inside it. In both, init must run first, because it creates the
 * dialog that every later call changes. Until then the setters do nothing. show() displays the
 * dialog and then restyles the buttons it has. AlertBuilder.show also resizes the window.
 */
package com.melnebex.utils

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.utils.CustomTypefaceSpan
import com.melnebex.drivekit.common.ui.utils.DKSpannable
import com.melnebex.drivekit.common.ui.utils.ResSpans

class AlertDialogUtils {
    data class AlertBuilder
        (
        private var alertDialog: AlertDialog? = null,
        private var title: String? = null,
        private var message: String? = null,
        private var positiveText: String? = null,
        private var negativeText: String? = null
    ) {
        // Creates the dialog with the ProgressDialogStyle theme. Every later setter works on this
        // instance.
        fun init(context: Context): AlertBuilder {
            alertDialog = AlertDialog.Builder(
                context,
                R.style.ProgressDialogStyle
            ).create()
            return this
        }

        // The typeface is applied as a span on the text itself, not through the dialog theme.
        // Before init this does nothing.
        fun title(title: String) = apply {
            alertDialog?.let {
                it.setTitle(
                    DKSpannable().append(
                        title,
                        ResSpans(it.context).apply {
                            typeface(
                                CustomTypefaceSpan(
                                    TypeFaceSetter.getPrimaryFont(
                                        it.context
                                    )
                                )
                            )
                        }
                    ).toSpannable()
                )
            }
        }

        @JvmOverloads
        fun message(
            message: String,
            parseHtmlMessage: Boolean = false,
            errorCode: Int? = null
        ) = apply {
            var message = message
            // When errorCode is non-null, a fixed suffix is appended before the HTML choice, so it
            // shows in both branches.
            errorCode?.let { message += String.format(" 2131953193", errorCode.toString()) }
            if (parseHtmlMessage)
                // HTML-parsed messages get no typeface span; only the plain branch below uses the
                // primary font.
                alertDialog?.setMessage(Html.fromHtml(message))
            else alertDialog?.context?.let { context ->
                alertDialog?.setMessage(
                    DKSpannable().append(
                        message,
                        ResSpans(context).apply { typeface(CustomTypefaceSpan(TypeFaceSetter.getPrimaryFont(context))) }
                    ).toSpannable()
                )
            }
        }

        // Each button type has one slot, so calling this again replaces the earlier text and
        // listener. The same holds for the negative and neutral setters.
        fun positiveButton(positiveText: String, positiveListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveListener)
        }

        fun negativeButton(negativeText: String, negativeListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negativeListener)
        }

        fun neutralButton(neutralText: String, neutralListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, neutralListener)
        }

        fun iconResId(iconResId: Int) = apply {
            alertDialog?.setIcon(iconResId)
        }

        fun cancelable(cancelable: Boolean) = apply {
            alertDialog?.setCancelable(cancelable)
        }

        @JvmOverloads
        fun show(height: Int = WindowManager.LayoutParams.WRAP_CONTENT, width: Int = WindowManager.LayoutParams.MATCH_PARENT) {
            alertDialog?.apply {
                show()
                // Buttons are restyled only after show(), because AlertDialog creates its button
                // views when shown. getButton can still return null for a slot that was never set,
                // hence the safe call.
                listOf(
                    AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL
                ).forEach { buttontype ->
                    getButton(buttontype)?.typeface = DriveKitUI.primaryFont(context)
                }
            }

            // The current window attributes are copied so that only width and height change. This
            // throws if init never ran, because the window is read with !!.
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(alertDialog?.window!!.attributes)
            layoutParams.width = width
            layoutParams.height = height
            alertDialog?.window!!.attributes = layoutParams
        }

        fun dismiss() {
            alertDialog?.dismiss()
        }
    }

    data class LayoutBuilder
        (
        private var alertDialog: AlertDialog? = null,
        private var builder: AlertDialog.Builder? = null,
        private var layout: LinearLayout? = null,
        private var context: Context? = null
    ) {
        // Keeps the context for the views added later. The inflated view is set on the builder
        // before create(), so the dialog contains it. wrap_items becomes the target container for
        // addTitle, addImage and addLayout.
        fun init(context: Context): LayoutBuilder {

            this.context = context
            builder = AlertDialog.Builder(context)
            val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.layout_alert_dialog_custom_sdk,
                null
            )
            layout = view.findViewById(R.id.wrap_items)
            builder!!.setView(view)
            alertDialog = builder?.create()

            return this
        }

        fun addTitle(title: String) = apply {
            // Titles are plain TextViews added to the container in call order, not the dialog's
            // own title. Calling this twice stacks two titles.
            layout?.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        @JvmOverloads
        fun message(
            message: String,
            parseHTMLmessage: Boolean = false,
            errorCode: Int? = null
        ) = apply {
            var message = message
            errorCode?.let { message += String.format(" 2131953193", errorCode.toString()) }
            // Unlike AlertBuilder.message, plain text is set without a font span. The message goes
            // to the dialog's message area, outside the custom container.
            if (parseHTMLmessage) alertDialog?.setMessage(
                Html.fromHtml(
                    message
                )
            )
            else alertDialog?.setMessage(message)
        }

        fun addNegativeButton(negativeText: String, negativeListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_NEGATIVE, negativeText, negativeListener)
        }

        fun addPositiveButton(positiveText: String, positiveListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, positiveListener)
        }

        fun neutralButton(neutralText: String, neutralListener: DialogInterface.OnClickListener) = apply {
            alertDialog?.setButton(AlertDialog.BUTTON_NEUTRAL, neutralText, neutralListener)
        }

        fun cancelable(cancelable: Boolean) = apply {
            alertDialog?.setCancelable(cancelable)
        }

        // Inflating with a null root drops the XML root's layout params. Each added layout is
        // therefore sized match-parent wide and wrap-content high. Without init the context is
        // null and the cast to LayoutInflater throws.
        fun addLayout(layoutId: Int) = apply {
            layout?.addView(
                (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    layoutId,
                    null
                ), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        fun addImage(imageResId: Int) = apply {
            layout?.addView(ImageView(context).apply {
                // The builder's context is read with !!, so calling this before init throws.
                setImageDrawable(ContextCompat.getDrawable(this@LayoutBuilder.context!!, imageResId))
            }, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }

        // Returns the shown dialog so callers can dismiss it later. The final !! throws if init
        // was never called.
        fun show(): AlertDialog {
            alertDialog?.apply {
                show()
                listOf(
                    AlertDialog.BUTTON_POSITIVE,
                    AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL
                ).forEach { buttonType ->
                    getButton(buttonType)?.typeface =
                        DriveKitUI.primaryFont(context)
                }
            }
            return alertDialog!!
        }
    }
}

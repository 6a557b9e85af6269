/*
 * Custom ConstraintLayout that, once its children are inflated, binds a title and description
 * TextView, styles them with the DriveKitUI colours, and lets callers set both texts from string
 * resources.
 */
package com.melnebex.drivekit.tripanalysis.triprecordingwidget.stopconfirmation

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.drivekit.tripanalysis.ui.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.common.ui.extension.tintDrawable

internal class TripStopButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private lateinit var buttonTitle: TextView
    private lateinit var buttonDescription: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<TextView>(R.id.buttonTitle).apply {
            buttonTitle = this
        }
        findViewById<TextView>(R.id.buttonDescription).apply {
            buttonDescription = this
        }
        // Styling runs here because it needs both lateinit text views, which are only resolved by
        // this point.
        configure()
    }

    /**
     * Takes string resource IDs; call only after inflation finishes, since before that the
     * lateinit fields are unset and access throws.
     */
    fun configure(titleId: Int, subtitleId: Int) {
        buttonTitle.setText(titleId)
        buttonDescription.setText(subtitleId)
    }

    private fun configure() {
        DKTextViewUtils.headLine1(buttonTitle, DriveKitUI.colors.secondaryColor())
        buttonTitle.isAllCaps = true
        DKTextViewUtils.smallText(buttonDescription, DriveKitUI.colors.complementaryFontColor())
        background.tintDrawable(DriveKitUI.colors.secondaryColor())
    }
}

/*
 * A fragment with a single button that starts a trip when none is running and otherwise opens a
 * dialog of stop choices. While the fragment is resumed it is held in
 * DriveKitTripAnalysisUI.recordingButtons, and update refreshes its label from the recorder state.
 */
package com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.drivekit.tripanalysis.ui.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI
import com.melnebex.drivekit.tripanalysis.service.recorder.State
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.stopconfirmation.TripStopButton

/**
 * Starts a trip; during a trip, asks whether to end it, go on, or (when the user mode allows it) cancel it.
 */
class DKTripRecordingButton : Fragment() {
    /**
     * Created in onCreateView; calling update before that throws.
     */
    private lateinit var button: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        button = Button(inflater.context).apply {
            DKTextViewUtils.headLine1(this, DriveKitUI.colors.fontColorOnSecondaryColor())
            setBackgroundColor(DriveKitUI.colors.secondaryColor())
            // Whether the button starts or stops is decided at click time from isTripRunning, not
            // from the label shown.
            setOnClickListener { if (DriveKitTripAnalysis.isTripRunning()) confirmStop() else startTrip() }
        }
        return button
    }

    override fun onResume() {
        super.onResume()
        // It is added before the label refresh and removed on pause, so only resumed buttons are
        // held.
        DriveKitTripAnalysisUI.recordingButtons += this
        update()
    }

    override fun onPause() {
        DriveKitTripAnalysisUI.recordingButtons -= this
        super.onPause()
    }

    /**
     * The label is refreshed right after the call, so it shows whatever state the recorder has
     * reached by then.
     */
    fun startTrip() {
        DriveKitTripAnalysis.startTrip()
        update()
    }

    fun stopTrip() {
        DriveKitTripAnalysis.stopTrip()
        update()
    }

    internal fun update() {
        // The when is exhaustive, so a new State value needs its own label here.
        button.setText(when (DriveKitTripAnalysis.recorderState) {
            State.INACTIVE -> R.string.dk_trip_recording_start
            State.STARTING -> R.string.dk_trip_recording_starting
            State.RUNNING -> R.string.dk_trip_recording_running
            State.STOPPING -> R.string.dk_trip_recording_stopping
        })
    }

    private fun confirmStop() {
        // Each choice inflates a TripStopButton into a vertical list. A tap dismisses the dialog
        // before running the choice's action, and continue only dismisses it.
        val choices = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(requireContext()).setView(choices).create()
        fun choice(titleId: Int, subtitleId: Int, action: () -> Unit) {
            val stopButton = layoutInflater.inflate(R.layout.dk_trip_stop_button, choices, false) as TripStopButton
            stopButton.configure(titleId, subtitleId)
            stopButton.setOnClickListener {
                dialog.dismiss()
                action()
            }
            choices.addView(stopButton)
        }
        choice(R.string.dk_trip_recording_stop, R.string.dk_trip_recording_stop_description) { stopTrip() }
        choice(R.string.dk_trip_recording_continue, R.string.dk_trip_recording_continue_description) {}
        // The cancel choice appears only when the current user mode allows cancelling.
        if (DriveKitTripAnalysisUI.isUserAllowedToCancelTrip(DriveKitTripAnalysisUI.tripRecordingUserMode)) {
            choice(R.string.not_driving, R.string.dk_trip_recording_cancel_description) {
                DriveKitTripAnalysis.cancelTrip()
                update()
            }
        }
        dialog.show()
    }
}

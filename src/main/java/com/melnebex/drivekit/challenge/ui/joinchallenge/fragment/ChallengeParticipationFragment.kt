/*
 * Shows one stored challenge with its dates, description and a state line, and lets the driver
 * join it. update reads the challenge by id each time and picks one of three states: join, which
 * shows the rules and a button; a countdown to the start; or progress on each condition. A join
 * goes through DriveKitChallenge; ALREADY_JOINED re-fetches challenges before redrawing. The id
 * lives in the fragment arguments, so it survives recreation.
 */
package com.melnebex.drivekit.challenge.ui.joinchallenge.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.ChallengesSyncStatus
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.challenge.JoinChallengeQueryListener
import com.melnebex.drivekit.challenge.JoinChallengeSyncStatus
import com.melnebex.drivekit.challenge.ui.joinchallenge.viewmodel.ChallengeParticipationDisplayState
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess
import java.text.DecimalFormat
import java.util.Date

class ChallengeParticipationFragment : Fragment() {

    /**
     * Throws if the fragment was not made by newInstance, since the arguments or the id would be
     * missing.
     */
    private val challengeId: String
        get() = requireArguments().getString(CHALLENGE_ID_EXTRA)!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.challenge_participation_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.challenge_participation_join).setOnClickListener { join() }
        update()
    }

    private fun update() {
        // Callbacks may run after the view is destroyed, and update then does nothing.
        val view = view ?: return
        // An id missing from the store leaves the view as it was inflated.
        val challenge = DbChallengeAccess.findChallengeById(challengeId) ?: return
        view.findViewById<TextView>(R.id.challenge_participation_dates).apply {
            text = getString(R.string.dk_challenge_dates, DKDateUtils.formatDate(challenge.startDate, DKDatePattern.STANDARD_DATE),
                DKDateUtils.formatDate(challenge.endDate, DKDatePattern.STANDARD_DATE))
            setTextColor(DriveKitUI.colors.complementaryFontColor())
        }
        // Null parts are dropped, so a challenge with only a description gets no blank line.
        view.findViewById<TextView>(R.id.challenge_participation_description).text =
            listOfNotNull(challenge.description, challenge.conditionsDescription).joinToString("\n")
        val state = displayState(challenge)
        view.findViewById<TextView>(R.id.challenge_participation_state).text = when (state) {
            ChallengeParticipationDisplayState.JOIN -> challenge.rules
            ChallengeParticipationDisplayState.COUNT_DOWN -> getString(R.string.dk_challenge_start,
                DKDataFormatter.formatDuration(requireContext(), (challenge.startDate.time - System.currentTimeMillis()) / 1000.0).convertToString())
            ChallengeParticipationDisplayState.PROGRESS -> progress(challenge)
        }
        view.findViewById<Button>(R.id.challenge_participation_join).apply {
            // The button is hidden in the countdown and progress states.
            visibility = if (state == ChallengeParticipationDisplayState.JOIN) View.VISIBLE else View.GONE
            text = challenge.optinText ?: getString(R.string.dk_challenge_participate_button)
        }
    }

    private fun displayState(challenge: Challenge) = when {
        // Join is offered only to unregistered drivers while the status is PENDING or SCHEDULED;
        // after that, a future start shows a countdown and anything else shows progress.
        !challenge.isRegistered && challenge.status in listOf(ChallengeStatus.PENDING, ChallengeStatus.SCHEDULED) -> ChallengeParticipationDisplayState.JOIN
        challenge.startDate.after(Date()) -> ChallengeParticipationDisplayState.COUNT_DOWN
        else -> ChallengeParticipationDisplayState.PROGRESS
    }

    private fun progress(challenge: Challenge): String {
        // Each condition becomes one line; trips and distance get translated labels, and other
        // keys show as they are.
        val lines = challenge.conditions.map { (key, target) ->
            val label = when (key) {
                "trips" -> getString(R.string.dk_challenge_condition_trips)
                "distance" -> getString(R.string.dk_challenge_condition_distance)
                else -> key
            }
            // A condition the driver has no value for counts as 0, so a target of 10 trips with
            // none done reads as label, 0 / 10.
            label + " : " + number(challenge.driverConditions[key] ?: "0") + " / " + number(target)
        }
        // When conditionsFilled is true, a final line saying so follows the conditions.
        return (if (challenge.conditionsFilled) lines + getString(R.string.dk_challenge_conditions_filled) else lines).joinToString("\n")
    }

    /**
     * Keeps at most one decimal: 12.34 shows as 12.3 and 5.0 as 5, while text that is not a number
     * shows unchanged.
     */
    private fun number(value: String) = value.toDoubleOrNull()?.let { DecimalFormat("0.#").format(it) } ?: value

    private fun join() {
        DriveKitChallenge.joinChallenge(challengeId, object : JoinChallengeQueryListener {
            override fun onResponse(joinChallengeSyncStatus: JoinChallengeSyncStatus) {
                when (joinChallengeSyncStatus) {
                    JoinChallengeSyncStatus.JOIN_SUCCESS -> update()
                    // update runs only after the challenges have been fetched again.
                    JoinChallengeSyncStatus.ALREADY_JOINED -> DriveKitChallenge.getChallenges(object : ChallengesQueryListener {
                        override fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>) = update()
                    })
                    else -> context?.let { Toast.makeText(it, R.string.dk_common_error_message, Toast.LENGTH_LONG).show() }
                }
            }
        })
    }

    companion object {
        /**
         * Same text as the activity's extra key, but a separate private constant used for the
         * arguments bundle.
         */
        private const val CHALLENGE_ID_EXTRA = "challenge-id-extra"

        fun newInstance(challengeId: String) = ChallengeParticipationFragment().apply {
            arguments = Bundle().apply { putString(CHALLENGE_ID_EXTRA, challengeId) }
        }
    }
}

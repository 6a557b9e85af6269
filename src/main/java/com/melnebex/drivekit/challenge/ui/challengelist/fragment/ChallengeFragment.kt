/*
 * Shows the driver's challenges grouped under status headings, and each row opens that challenge's
 * participation screen. The list can be drawn from two sources: onResume draws what
 * DbChallengeAccess already holds, and onViewCreated asks DriveKitChallenge for challenges and
 * redraws when they arrive. showChallenges clears the list every time, so repeated calls do not
 * stack rows.
 */
package com.melnebex.drivekit.challenge.ui.challengelist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.challenge.ChallengesQueryListener
import com.melnebex.drivekit.challenge.ChallengesSyncStatus
import com.melnebex.drivekit.challenge.DriveKitChallenge
import com.melnebex.drivekit.challenge.ui.ChallengeUI
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess

class ChallengeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.challenge_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The reply can arrive after the view is gone; showChallenges then returns early because
        // view is null.
        DriveKitChallenge.getChallenges(object : ChallengesQueryListener {
            override fun onResponse(challengesSyncStatus: ChallengesSyncStatus, challenges: List<Challenge>) {
                showChallenges(challenges)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the local store on every resume, so the list matches the store each time
        // the screen comes back.
        showChallenges(DbChallengeAccess.findAllChallenges())
    }

    private fun showChallenges(challenges: List<Challenge>) {
        val list = view?.findViewById<LinearLayout>(R.id.challenge_list) ?: return
        list.removeAllViews()
        // toSortedMap orders sections by ChallengeStatus declaration order, and a status with no
        // challenges gets no heading.
        challenges.groupBy { it.status }.toSortedMap().forEach { (status, statusChallenges) ->
            list.addView(TextView(list.context).apply {
                setText(statusLabel(status))
                DKTextViewUtils.headLine1(this, DriveKitUI.colors.primaryColor())
            })
            statusChallenges.forEach { list.addView(challengeRow(list, it)) }
        }
    }

    private fun challengeRow(list: LinearLayout, challenge: Challenge): View {
        // Uses the platform's two-line list item, with the title in text1 and the dates in text2.
        val row = layoutInflater.inflate(android.R.layout.simple_list_item_2, list, false)
        row.findViewById<TextView>(android.R.id.text1).apply {
            text = challenge.title
            setTextColor(DriveKitUI.colors.mainFontColor())
        }
        val dates = getString(R.string.dk_challenge_dates, DKDateUtils.formatDate(challenge.startDate, DKDatePattern.STANDARD_DATE),
            DKDateUtils.formatDate(challenge.endDate, DKDatePattern.STANDARD_DATE))
        row.findViewById<TextView>(android.R.id.text2).apply {
            // A registered challenge gets a marker after its dates, shown as the dates, a middle
            // dot and the registered text.
            text = if (challenge.isRegistered) dates + " · " + getString(R.string.dk_challenge_registered) else dates
            setTextColor(DriveKitUI.colors.complementaryFontColor())
        }
        row.setOnClickListener { ChallengeUI.startChallengeParticipationActivity(it.context, challenge.challengeId) }
        return row
    }

    /**
     * Only PENDING and SCHEDULED have their own label; every other status shows as finished.
     */
    private fun statusLabel(status: ChallengeStatus) = when (status) {
        ChallengeStatus.PENDING -> R.string.dk_challenge_status_pending
        ChallengeStatus.SCHEDULED -> R.string.dk_challenge_status_scheduled
        else -> R.string.dk_challenge_status_finished
    }
}

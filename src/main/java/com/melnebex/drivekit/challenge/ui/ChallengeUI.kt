/*
 * Entry points for the challenge screens: each call creates a new list fragment, and another
 * starts the participation screen for one challenge id passed as an intent extra. initialize does
 * nothing.
 */
package com.melnebex.drivekit.challenge.ui

import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.challenge.ui.challengelist.fragment.ChallengeFragment
import com.melnebex.drivekit.challenge.ui.joinchallenge.activity.ChallengeParticipationActivity

object ChallengeUI {
    fun initialize() {
    }

    fun createChallengeListFragment() = ChallengeFragment()

    fun startChallengeParticipationActivity(context: Context, challengeId: String) {
        context.startActivity(Intent(context, ChallengeParticipationActivity::class.java)
            .putExtra(ChallengeParticipationActivity.CHALLENGE_ID_EXTRA, challengeId))
    }
}

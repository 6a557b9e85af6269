/*
 * Hosts the participation screen for one challenge id taken from the launching intent, titled with
 * that challenge's stored title.
 */
package com.melnebex.drivekit.challenge.ui.joinchallenge.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess

class ChallengeParticipationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an id extra the activity finishes at once; a challenge missing from the store
        // only leaves the title null.
        val challengeId = intent.getStringExtra(CHALLENGE_ID_EXTRA) ?: return finish()
        title = DbChallengeAccess.findChallengeById(challengeId)?.title
        // Runs only on first creation; after recreation the fragment manager has already restored
        // the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ChallengeParticipationFragment.newInstance(challengeId))
                .commit()
        }
    }

    internal companion object {
        const val CHALLENGE_ID_EXTRA = "challenge-id-extra"
    }
}

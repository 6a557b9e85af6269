/*
 * Lists badge levels as two-line rows. It first draws the badges already stored locally, then asks
 * DriveKitDriverAchievement for badges and redraws the whole list from the response.
 */
package com.melnebex.drivekit.driverachievement.ui.badges.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.Badge
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.BadgeSyncStatus
import com.melnebex.drivekit.driverachievement.BadgesQueryListener
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverachievement.ui.common.addRow
import java.text.DecimalFormat

class BadgesListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.achievement_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showBadges(DbAchievementAccess.findAllBadges())
        DriveKitDriverAchievement.getBadges(object : BadgesQueryListener {
            override fun onResponse(badgeSyncStatus: BadgeSyncStatus, badges: List<Badge>, newAcquiredBadgesCount: Int) = showBadges(badges)
        })
    }

    private fun showBadges(badges: List<Badge>) {
        // Returns when the fragment has no view, e.g. for a response arriving after the view is
        // gone.
        val list = view?.findViewById<LinearLayout>(R.id.achievement_list) ?: return
        list.removeAllViews()
        // Each badge contributes one row per characteristic, so a badge with three levels gives
        // three rows.
        badges.flatMap { it.badgeCharacteristics }.forEach { level ->
            val name = resources.getIdentifier(level.nameKey, "string", requireContext().packageName)
            // A level counts as acquired once progressValue reaches threshold. Otherwise progress
            // uses the format "0.#", e.g. 2.46 prints as 2.5 and 3.0 prints as 3.
            list.addRow(if (name != 0) getString(name) else level.nameKey,
                if (level.progressValue >= level.threshold) getString(R.string.dk_achievements_badge_acquired)
                else getString(R.string.dk_achievements_badge_progress, DecimalFormat("0.#").format(level.progressValue), level.threshold))
        }
    }
}

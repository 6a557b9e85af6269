/*
 * Fills a list view with one row per streak theme, showing the current trip count, distance and
 * best trip count. Cached streaks from the local database are drawn at once. The list is drawn
 * again when the remote query delivers its list. Each draw clears the rows first, so the two
 * passes never stack.
 */
package com.melnebex.drivekit.driverachievement.ui.streaks.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.databaseutils.entity.Streak
import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.dbachievementaccess.DbAchievementAccess
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverachievement.StreakSyncStatus
import com.melnebex.drivekit.driverachievement.StreaksQueryListener
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI
import com.melnebex.drivekit.driverachievement.ui.common.addRow

class StreaksListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.achievement_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Draws the cached copy first, so the screen has content before the remote query answers.
        showStreaks(DbAchievementAccess.findAllStreaks())
        DriveKitDriverAchievement.getStreaks(object : StreaksQueryListener {
            // Redraws with whatever list arrives, whatever the sync status, so a failed sync still
            // shows the streaks passed back.
            override fun onResponse(streakSyncStatus: StreakSyncStatus, streaks: List<Streak>) = showStreaks(streaks)
        })
    }

    private fun showStreaks(streaks: List<Streak>) {
        // Returns quietly when there is no view, as when the callback fires after the view is
        // gone.
        val list = view?.findViewById<LinearLayout>(R.id.achievement_list) ?: return
        list.removeAllViews()
        // Rows follow the order of DriverAchievementUI.streakThemes, not the order of the streaks.
        // A theme with no matching streak is skipped, and only the first streak found for a theme
        // is shown.
        DriverAchievementUI.streakThemes.mapNotNull { theme -> streaks.find { it.theme == theme } }.forEach { streak ->
            val distance = DKDataFormatter.formatMeterDistanceInKm(requireContext(), streak.current.distance * 1000, true).convertToString()
            // The text takes the current trip count, the formatted distance and the best trip
            // count, in that order. The stored distance is scaled by 1000 before it is formatted,
            // so 12.5 becomes 12500.
            list.addRow(getString(themeName(streak.theme)),
                getString(R.string.dk_achievements_streaks_trips, streak.current.tripNumber, distance, streak.best.tripNumber))
        }
    }

    /**
     * Maps each StreakTheme to its label. This when has no else branch, so adding a theme to the
     * enum stops compilation until a branch is added here.
     */
    private fun themeName(theme: StreakTheme) = when (theme) {
        StreakTheme.PHONE_DISTRACTION -> R.string.dk_achievements_streaks_phone_distraction
        StreakTheme.SAFETY -> R.string.dk_achievements_streaks_safety
        StreakTheme.ACCELERATION -> R.string.dk_achievements_streaks_acceleration
        StreakTheme.BRAKE -> R.string.dk_achievements_streaks_brake
        StreakTheme.ADHERENCE -> R.string.dk_achievements_streaks_adherence
        StreakTheme.SPEEDING -> R.string.dk_achievements_streaks_speeding
        StreakTheme.CALL -> R.string.dk_achievements_streaks_call
    }
}

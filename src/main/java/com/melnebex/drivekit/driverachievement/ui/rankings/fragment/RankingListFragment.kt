/*
 * Shows a ranking list with optional buttons to switch ranking type and period. The current choice
 * lives in two lateinit fields. Each change clears the list and requests the ranking again, once
 * from cache and once with the default synchronization. The listener drops any response whose type
 * or period no longer matches the choice. The group name travels in the arguments that newInstance
 * sets.
 */
package com.melnebex.drivekit.driverachievement.ui.rankings.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.databaseutils.entity.Ranking
import com.melnebex.drivekit.databaseutils.entity.RankingType
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement
import com.melnebex.drivekit.driverachievement.RankingQueryListener
import com.melnebex.drivekit.driverachievement.RankingSyncStatus
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI
import com.melnebex.drivekit.driverachievement.ui.common.addRow
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType
import java.util.Locale

class RankingListFragment : Fragment() {
    private lateinit var rankingType: RankingType
    private lateinit var rankingPeriod: RankingPeriod

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.achievement_ranking_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to weekly only when the selector is not a PERIOD; a PERIOD with an empty list
        // makes first() throw.
        val periods = (DriverAchievementUI.rankingSelector as? RankingSelectorType.PERIOD)?.rankingPeriods ?: listOf(RankingPeriod.WEEKLY)
        // With no configured ranking types it returns before setting the fields, adding selectors
        // or loading anything.
        rankingType = DriverAchievementUI.rankingTypes.firstOrNull() ?: return
        rankingPeriod = periods.first()
        addSelector(view.findViewById(R.id.achievement_ranking_types), DriverAchievementUI.rankingTypes, ::typeName) { rankingType = it }
        addSelector(view.findViewById(R.id.achievement_ranking_periods), periods, ::periodName) { rankingPeriod = it }
        loadRanking()
    }

    private fun <T> addSelector(container: LinearLayout, items: List<T>, name: (T) -> Int, onSelected: (T) -> Unit) {
        // A single option needs no choice, so one configured type shows no type buttons.
        if (items.size < 2) return
        items.forEachIndexed { index, item ->
            container.addView(Button(container.context).apply {
                setText(name(item))
                // The disabled button marks the current choice, which starts as the first item,
                // matching onViewCreated.
                isEnabled = index != 0
                setOnClickListener { button ->
                    container.children.forEach { it.isEnabled = it != button }
                    onSelected(item)
                    loadRanking()
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun loadRanking() {
        showRanking(null)
        val listener = object : RankingQueryListener {
            override fun onResponse(rankingSyncStatus: RankingSyncStatus, ranking: Ranking) {
                // Responses from earlier selections share this check, so a late answer for a
                // previous choice is ignored.
                if (ranking.rankingType == rankingType && ranking.rankingPeriod == rankingPeriod.value) showRanking(ranking)
            }
        }
        val groupName = requireArguments().getString(GROUP_NAME_EXTRA)
        // The cached request and the default one below both redraw the list for every response
        // that passes the check.
        DriveKitDriverAchievement.getRanking(rankingType, listener, groupName, rankingPeriod = rankingPeriod, synchronizationType = SynchronizationType.CACHE)
        DriveKitDriverAchievement.getRanking(rankingType, listener, groupName, rankingPeriod = rankingPeriod)
    }

    private fun showRanking(ranking: Ranking?) {
        val view = view ?: return
        val list = view.findViewById<LinearLayout>(R.id.achievement_list)
        list.removeAllViews()
        // Null clears the header; a position of 0 or less shows as not ranked.
        view.findViewById<TextView>(R.id.achievement_ranking_position).text = when {
            ranking == null -> ""
            ranking.userPosition > 0 -> getString(R.string.dk_achievements_ranking_position, ranking.userPosition, ranking.nbDriverRanked)
            else -> getString(R.string.dk_achievements_ranking_not_ranked)
        }
        // The score prints with two decimals in the device locale. The distance is multiplied by
        // 1000 before formatMeterDistanceInKm, e.g. 12.5 becomes 12500.
        ranking?.driversRanked?.forEach { driver ->
            list.addRow("${driver.rank}. ${driver.pseudo ?: "-"}", String.format(Locale.getDefault(), "%.2f", driver.score) + " · " +
                    DKDataFormatter.formatMeterDistanceInKm(requireContext(), driver.distance * 1000, true).convertToString())
        }
    }

    /**
     * The when has no else, so adding a RankingType constant fails to compile until it gets a
     * label here.
     */
    private fun typeName(rankingType: RankingType) = when (rankingType) {
        RankingType.SAFETY -> R.string.dk_achievements_ranking_safety
        RankingType.ECO_DRIVING -> R.string.dk_achievements_ranking_eco_driving
        RankingType.DISTRACTION -> R.string.dk_achievements_ranking_distraction
        RankingType.SPEEDING -> R.string.dk_achievements_ranking_speeding
    }

    /**
     * Any period other than weekly or monthly gets the all-time label.
     */
    private fun periodName(rankingPeriod: RankingPeriod) = when (rankingPeriod) {
        RankingPeriod.WEEKLY -> R.string.dk_achievements_ranking_week
        RankingPeriod.MONTHLY -> R.string.dk_achievements_ranking_month
        else -> R.string.dk_achievements_ranking_all_time
    }

    internal companion object {
        private const val GROUP_NAME_EXTRA = "groupName-extra"

        fun newInstance(groupName: String?) = RankingListFragment().apply {
            arguments = Bundle().apply { putString(GROUP_NAME_EXTRA, groupName) }
        }
    }
}

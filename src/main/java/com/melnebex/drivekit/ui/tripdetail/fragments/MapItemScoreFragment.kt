/*
 * Shows one map item's title and the trip's score for it as centred, colored text. newInstance
 * computes the score up front and stores it with the item's name in the arguments. onCreateView
 * reads both back, turning the name into a MapItem with valueOf.
 */
package com.melnebex.drivekit.ui.tripdetail.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem
import com.melnebex.drivekit.ui.trips.viewmodel.TripListItem

internal class MapItemScoreFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mapItem = MapItem.valueOf(requireArguments().getString(MAP_ITEM)!!)
        val score = requireArguments().getDouble(SCORE)
        // The safety gauge gives both the score text and its color, whatever the map item.
        val gauge = GaugeConfiguration.SAFETY(score)
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setPadding(PADDING, PADDING, PADDING, PADDING)
            text = getString(mapItem.titleResource()) + " : " + gauge.getTitle(context)
            setTextColor(ContextCompat.getColor(context, gauge.getColor(score)))
        }
    }

    companion object {
        private const val MAP_ITEM = "mapItem"
        private const val SCORE = "score"
        private const val NO_SCORE = 11.0
        private const val PADDING = 32

        fun newInstance(mapItem: MapItem, trip: Trip) = MapItemScoreFragment().apply {
            arguments = Bundle().apply {
                putString(MAP_ITEM, mapItem.name)
                // A trip not scored for the item's TripData, or scored with a null score, stores
                // NO_SCORE.
                putDouble(SCORE, TripListItem(trip).takeIf { it.isScored(mapItem.tripData) }?.getScore(mapItem.tripData) ?: NO_SCORE)
            }
        }
    }
}

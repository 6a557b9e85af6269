/*
 * Builds synthesis cards for a list of trips, with one enum constant per scored theme, each tied
 * to its TripData and title string. A card averages the theme's trip scores once, when it is
 * created. Its three info rows show trip count, distance and active days, and it has no
 * explanation or bottom text.
 */
package com.melnebex.drivekit.ui.synthesiscards

import android.content.Context
import android.text.Spannable
import com.melnebex.R
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration
import com.melnebex.drivekit.common.ui.component.GaugeConfiguration
import com.melnebex.drivekit.common.ui.component.triplist.TripData
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.ui.trips.viewmodel.TripListItem

enum class LastTripsSynthesisCard(private val tripData: TripData, private val title: Int) {
    SAFETY(TripData.SAFETY, R.string.dk_driverdata_safety_score),
    ECO_DRIVING(TripData.ECO_DRIVING, R.string.dk_driverdata_ecodriving_score),
    DISTRACTION(TripData.DISTRACTION, R.string.dk_driverdata_distraction_score),
    SPEEDING(TripData.SPEEDING, R.string.dk_driverdata_speeding_score);

    fun getDKSynthesisCard(trips: List<Trip>): DKSynthesisCard = object : DKSynthesisCard {
        // Trips not scored for this theme, and scored trips with a null score, are left out of the
        // average, so scores 7.0 and 9.0 give 8.0. When none remain, NO_SCORE is used.
        private val score = trips.map { TripListItem(it) }
            .filter { it.isScored(tripData) }
            .mapNotNull { it.getScore(tripData) }
            .takeIf { it.isNotEmpty() }?.average() ?: NO_SCORE

        override fun getTitle(context: Context): String = context.getString(title)
        override fun getExplanationContent(context: Context): String? = null
        override fun getGaugeConfiguration(): DKGaugeConfiguration =
            if (this@LastTripsSynthesisCard == DISTRACTION) GaugeConfiguration.DISTRACTION(score) else GaugeConfiguration.SAFETY(score)
        override fun getTopSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardInfo.TRIPS(trips)
        override fun getMiddleSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardInfo.DISTANCE(trips)
        override fun getBottomSynthesisCardInfo(context: Context): DKSynthesisCardInfo = SynthesisCardInfo.ACTIVEDAYS(trips)
        override fun getBottomText(context: Context): Spannable? = null
    }

    private companion object {
        const val NO_SCORE = 11.0
    }
}

/*
 * Chooses day header content for trip lists and trip detail; when the custom list text is not
 * null, it replaces the built-in one.
 */
package com.melnebex.drivekit.common.ui.component.triplist.viewModel

import android.content.Context
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem

interface DKHeader {
    fun tripListHeader(): HeaderDay
    fun tripDetailHeader(): HeaderDay
    fun customTripListHeader(context: Context, trips: List<DKTripListItem>): String?
    fun customTripDetailHeader(context: Context, trip: DKTripListItem): String?
}

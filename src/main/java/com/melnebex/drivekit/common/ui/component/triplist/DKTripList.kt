/*
 * Supplies a trip list with its items, the value shown per trip, header settings and the order
 * within a day. It also receives refresh and trip-click events.
 */
package com.melnebex.drivekit.common.ui.component.triplist

import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay

interface DKTripList {
    fun getTripsList(): List<DKTripListItem>
    fun getTripData(): TripData
    fun getHeaderDay(): HeaderDay
    fun getCustomHeader(): DKHeader?
    fun getDayTripDescendingOrder(): Boolean
    fun canSwipeToRefresh(): Boolean
    fun onSwipeToRefresh()
    fun onTripClickListener(itinId: String)
}

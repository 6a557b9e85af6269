/*
 * Callback through which trip list items hand back the trip and context when their info action is
 * clicked.
 */
package com.melnebex.drivekit.driverdata.model

import android.content.Context

import com.melnebex.tripmanager.model.itinerary.BaseTrip

interface OnClickResetTripListener {

    fun onClickTripReset(trip: BaseTrip, context: Context)
}

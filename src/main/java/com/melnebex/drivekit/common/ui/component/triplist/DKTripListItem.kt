/*
 * One trip as a list shows it: its id, dates, departure and arrival places, and optional duration
 * and distance. It can also give a score for a chosen TripData, a transport-mode drawable for
 * alternative trips, and an optional info badge with text and a click action.
 */
package com.melnebex.drivekit.common.ui.component.triplist

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import androidx.annotation.DrawableRes
import java.util.Date

interface DKTripListItem {
    val itinId: String
    /**
     * May be null; the list adapter then works out the start from endDate and the duration.
     */
    val startDate: Date?
    val endDate: Date
    val departureAddress: String
    val departureCity: String
    val arrivalAddress: String
    val arrivalCity: String
    fun getChildObject(): Any
    fun getDuration(): Double?
    fun getDistance(): Double?
    fun isScored(tripData: TripData): Boolean
    fun getScore(tripData: TripData): Double?
    fun isAlternative(): Boolean
    fun getTransportationModeResource(context: Context): Drawable?
    fun isInfoDisplayable(): Boolean
    fun hasInfoActionConfigured(): Boolean
    @DrawableRes fun infoImageResource(): Int?
    fun infoText(context: Context): Spannable?
    fun infoClickAction(context: Context)
}

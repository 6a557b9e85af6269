/*
 * A trip's required end date, with an optional start date, cities and addresses.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date

data class ItineraryData(
    val startDate: Date?,
    val endDate: Date,
    val departureCity: String?,
    val arrivalCity: String?,
    val departureAddress: String?,
    val arrivalAddress: String?
) : Serializable

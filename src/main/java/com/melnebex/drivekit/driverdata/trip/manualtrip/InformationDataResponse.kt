/*
 * Manual trip information as received. Unlike the request form, the coordinates are declared
 * non-nullable here; all other fields match the request by name and type.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable
import java.util.Date

internal data class InformationDataResponse(
    val departureCity: String,
    val arrivalCity: String,
    val departureAddress: String,
    val arrivalAddress: String,
    val departureLatitude: Double,
    val departureLongitude: Double,
    val arrivalLatitude: Double,
    val arrivalLongitude: Double,
    val startDate: Date,
    val duration: Double,
    val distance: Double
) : Serializable

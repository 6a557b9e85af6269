/*
 * Groups the departure and arrival city and address; every field is nullable, so any may be
 * absent.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable

data class TripCitiesRequest(val departureCity: String?,
                             val departureAddress: String?,
                             val arrivalCity: String?,
                             val arrivalAddress: String?): Serializable

/*
 * Fields of a driver identity reply; clientData has the map type that checkClientData accepts.
 */
package com.melnebex.authentication.driveridentity

data class DriverIdentityResponse(
    val firstName: String,
    val lastName: String,
    val email: String,
    val userId: String,
    val nickName: String?,
    val notRanked: Boolean,
    val acceptPushData: String,
    val clientData: HashMap<String, String>
)

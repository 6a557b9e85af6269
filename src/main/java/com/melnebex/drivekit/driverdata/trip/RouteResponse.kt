/*
 * Trip route as latitude and longitude lists, plus optional index and time lists for screen locks,
 * calls and speeding.
 */
package com.melnebex.drivekit.driverdata.trip

data class RouteResponse(
    val latitude: List<Double>,
    val longitude: List<Double>,
    val screenLockedIndex: List<Int>?,
    val screenLockedTime: List<Int>?,
    val screenStatus: List<Int>?,
    val callIndex: List<Int>?,
    val callTime: List<Int>?,
    val speedingIndex: List<Int>?,
    val speedingTime: List<Int>?
)

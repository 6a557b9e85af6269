/*
 * Results of a route request: success, wrong itinerary id or retrieval failure.
 */
package com.melnebex.drivekit.driverdata.trip

enum class RouteStatus {
    NO_ERROR,
    WRONG_ITINID,
    FAILED_TO_RETRIEVE_ROUTE
}

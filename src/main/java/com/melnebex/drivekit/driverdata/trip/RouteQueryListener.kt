/*
 * Callback for route requests, with a status and a route that may be null.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.databaseutils.entity.Route

interface RouteQueryListener {
    fun onResponse(status: RouteStatus, route: Route?)
}

/*
 * Callback delivering the Route produced by a route request.
 */
package com.melnebex.drivekit.driverdata.trip;

import com.melnebex.drivekit.databaseutils.entity.Route;

public interface RouteCallback {
    void onResult(Route route);
}

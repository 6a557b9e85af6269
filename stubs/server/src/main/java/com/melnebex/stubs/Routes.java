// Stand-in server: one area's routes (CoreRoutes, VehicleRoutes ...), listed in StandInServer.ROUTES.
package com.melnebex.stubs;

public interface Routes {
    void register(Router router);
}

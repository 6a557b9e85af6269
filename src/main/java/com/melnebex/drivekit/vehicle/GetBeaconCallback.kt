/*
 * Handles the reply to a beacon lookup by unique id. On success it logs the fetched beacon's major
 * and minor, then it unregisters the request listener and passes the status and beacon to the
 * caller.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener

internal class GetBeaconCallback(
        private val uniqueId: String,
        private val listener: VehicleGetBeaconQueryListener) : BeaconInfoListener {

    override fun onBeaconInfo(status: VehicleBeaconInfoStatus, beacon: Beacon) {
        // Only SUCCESS is logged. Every other status goes straight to the listener with the beacon
        // as received.
        if (status == VehicleBeaconInfoStatus.SUCCESS) {
            DriveKitLog.i("DriveKit Vehicle", "A beacon (major: ${beacon.major}, minor: ${beacon.minor}) was fetched")
        }
        //clearing callback
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-get-beacon-$uniqueId")
        listener.onResponse(status, beacon)
    }
}

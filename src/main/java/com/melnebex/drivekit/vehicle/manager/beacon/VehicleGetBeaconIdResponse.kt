/*
 * Beacon identity made of proximity UUID, major and minor, where only uniqueId may be null.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

data class VehicleGetBeaconIdResponse(val uniqueId: String?, val proximityUuid: String, val major: Int, val minor: Int)

/*
 * Lists three truck kinds: light, rigid and tractor.
 */
package com.melnebex.drivekit.vehicle.enums

enum class TruckType {
    LIGHT,
    RIGID,
    TRACTOR
}

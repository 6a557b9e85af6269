package com.melnebex.drivekit.vehicle.enums

enum class VehicleType {
    CAR,
    TRUCK
}

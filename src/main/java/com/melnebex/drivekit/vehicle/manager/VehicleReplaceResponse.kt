/*
 * Immutable result holder; the beacon and Bluetooth identifiers may be null, while the other
 * fields are required.
 */
package com.melnebex.drivekit.vehicle.manager

data class VehicleReplaceResponse(val status: Boolean, val vehicleId: String, val detectionMode: String, val beaconIdentifier: BeaconIdentifier?, val bluetoothDeviceIdentifier: BluetoothDeviceIdentifier?)

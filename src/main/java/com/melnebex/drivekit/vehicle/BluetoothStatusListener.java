/*
 * Single-method callback that receives one vehicle Bluetooth status value.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus;

public interface BluetoothStatusListener {
    void onBluetoothStatus(VehicleBluetoothStatus status);
}

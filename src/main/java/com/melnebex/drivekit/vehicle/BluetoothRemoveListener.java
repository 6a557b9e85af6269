/*
 * Single-method callback that receives the status of a vehicle Bluetooth removal.
 */
package com.melnebex.drivekit.vehicle;

import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus;

public interface BluetoothRemoveListener {
    void onRemoveBluetoothStatus(VehicleRemoveBluetoothStatus status);
}

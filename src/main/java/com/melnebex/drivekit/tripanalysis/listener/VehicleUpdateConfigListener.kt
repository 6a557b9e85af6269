/*
 * Rebuilds trip analysis vehicle settings whenever the vehicle database reports a change.
 * onVehicleUpdated loads all vehicles, splits them by detection mode and always pushes the beacon
 * and Bluetooth lists to DriveKitTripAnalysis. Only when vehiclesConfigTakeover is on does it also
 * set the beacon and Bluetooth required flags, the GPS vehicle and vehicleAutoStart. It ends by
 * calling activateAutoStart with the current config values, so autostart is reapplied on every
 * update, even without takeover.
 */
package com.melnebex.drivekit.tripanalysis.listener

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.TripVehicle
import com.melnebex.drivekit.tripanalysis.entity.toTripVehicle

internal class VehicleUpdateConfigListener : DbVehicleAccess.VehicleUpdateListener {
    override fun onVehicleUpdated() {
        val takeover = TripAnalysisConfig.vehiclesConfigTakeover
        val vehicles = DbVehicleAccess.findVehicles().execute()
        // find keeps only the first GPS vehicle. Any further GPS vehicles are ignored, and if
        // there are none the result is null.
        val gpsVehicle = vehicles.find { it.detectionMode == DetectionMode.GPS }
        val beaconVehicles = vehicles.filter { it.detectionMode == DetectionMode.BEACON &&  it.beacon != null }
        val bluetoothVehicles = vehicles.filter { it.detectionMode == DetectionMode.BLUETOOTH &&  it.bluetooth != null }
        // Pushes the lists before allBeacons and allBluetoothDevices are read from
        // TripAnalysisConfig below.
        configureBeaconsAndBluetooth(beaconVehicles, bluetoothVehicles)
        val allBeacons = TripAnalysisConfig.getAllBeacons()
        val allBluetoothDevices = TripAnalysisConfig.getAllBluetoothDevices()
        if (takeover) {
            configureBeaconAndBluetoothDeviceRequired(gpsVehicle, allBeacons, allBluetoothDevices)
            configureGPS(gpsVehicle)
            configureAutoStart(gpsVehicle, allBeacons, allBluetoothDevices)
        }
        DriveKitTripAnalysis.activateAutoStart(
                TripAnalysisConfig.autostart,
                TripAnalysisConfig.vehicleAutoStart,
                TripAnalysisConfig.monitorPotentialTripStart
        )
    }

    private fun configureAutoStart(gpsVehicle: Vehicle?, allBeacons: List<BeaconData>, allBluetoothDevices: List<BluetoothData>) {
        // True if any detection source exists. For example, no GPS vehicle, no beacons and one
        // Bluetooth device gives true; all three empty gives false.
        val vehicleAutoStart = (gpsVehicle != null || allBeacons.isNotEmpty() || allBluetoothDevices.isNotEmpty())
        TripAnalysisConfig.vehicleAutoStart = vehicleAutoStart
    }

    private fun configureBeaconAndBluetoothDeviceRequired(gpsVehicle: Vehicle?,
                                                          allBeacons: List<BeaconData>,
                                                          allBluetoothDevices: List<BluetoothData>) {
        // A GPS vehicle turns both flags off. Without one, two beacons and no Bluetooth devices
        // give beaconRequired true and bluetoothDeviceRequired false.
        val beaconRequired: Boolean = if (gpsVehicle == null) allBeacons.isNotEmpty() else false
        val bluetoothDeviceRequired: Boolean = if (gpsVehicle == null) allBluetoothDevices.isNotEmpty() else false
        DriveKitTripAnalysis.beaconRequired = beaconRequired
        DriveKitTripAnalysis.bluetoothDeviceRequired = bluetoothDeviceRequired
    }

    private fun configureBeaconsAndBluetooth(beaconVehicles: List<Vehicle>, bluetoothDataVehicles: List<Vehicle>) {
        // Each entry is built from proximity UUID, major and minor. The null check repeats the
        // filter in onVehicleUpdated, so every vehicle passed in contributes one entry.
        val beaconsData = arrayListOf<BeaconData>().also {
            beaconVehicles.forEach { insertedVehicle ->
                insertedVehicle.beacon?.let { dbBeacon ->
                    it.add(BeaconData(dbBeacon.proximityUuid, dbBeacon.major, dbBeacon.minor))
                }
            }
        }
        DriveKitTripAnalysis.setBeaconsVehicles(beaconsData)

        val bluetoothDevicesData = arrayListOf<BluetoothData>().also {
            bluetoothDataVehicles.forEach { insertedVehicle ->
                insertedVehicle.bluetooth?.let { dbBluetoothData ->
                    it.add(BluetoothData(dbBluetoothData.macAddress, dbBluetoothData.name))
                }
            }
        }
        DriveKitTripAnalysis.setBluetoothDevicesVehicles(bluetoothDevicesData)
    }

    private fun configureGPS(gpsVehicle: Vehicle?) {
        if (gpsVehicle != null) {
            DriveKitTripAnalysis.vehicle = gpsVehicle.toTripVehicle()
            DriveKitTripAnalysis.setVehicleId(gpsVehicle.vehicleId)
        } else {
            // With no GPS vehicle, the previous vehicle is replaced by a default TripVehicle and
            // the vehicle id is cleared.
            DriveKitTripAnalysis.vehicle = TripVehicle()
            DriveKitTripAnalysis.setVehicleId(null)
        }
    }
}

/*
 * Process-wide singleton holding trip-analysis settings, where most fields can be read publicly
 * but are writable only from inside the module. The two getAll methods merge the user-level and
 * vehicle-level beacon or Bluetooth lists into fresh lists. checkListenerValidity pairs listener
 * registration with a persisted API-key flag. cleanConfig puts the fields back to their declared
 * defaults and deletes the matching shared-preference keys.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.entity.TripVehicle
import com.melnebex.drivekit.tripanalysis.listener.TripListenerDispatcher
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackConfig

object TripAnalysisConfig {

    var vehicleId: String? = null; internal set
    var vehicle: TripVehicle = TripVehicle(); internal set
    var beacons: List<BeaconData> = listOf(); internal set
    var bluetoothDevices: List<BluetoothData> = listOf(); internal set
    var beaconsVehicles: List<BeaconData> = listOf(); internal set
    var bluetoothDevicesVehicles: List<BluetoothData> = listOf(); internal set
    var autostart: Boolean = false; internal set
    var vehicleAutoStart = true; internal set
    var beaconRequired: Boolean = false; internal set
    var bluetoothDeviceRequired: Boolean = false; internal set
    var enableSharePosition: Boolean = false; internal set
    var tripNotification: TripNotification? = null; internal set
    /**
     * Defaults to 240, and cleanConfig restores this same value, so both must be changed together.
     */
    var stopTimeOut = 240; internal set
    /**
     * Internal members get mangled JVM names, so pinning the getter name to getTripListeners gives
     * it a stable name from Java.
     */
    @get:JvmName("getTripListeners")
    internal val tripListeners = TripListenerDispatcher()
    var crashDetection = true; internal set
    var vehiclesConfigTakeover = false; internal set
    var monitorPotentialTripStart = false; internal set
    /**
     * Defaults to 200.0, and cleanConfig writes the same literal back.
     */
    var autoCancelTripMaxSpeed = 200.0; internal set
    var crashFeedbackConfig: DKCrashFeedbackConfig? = null; internal set
    var allowBeaconTripStart = true; internal set

    // Auto start config
    val autoStartActivate
        get() = autostart && vehicleAutoStart

    /**
     * Starts from a copy of the user beacons, then appends each vehicle beacon that is not already
     * present by equals, keeping order. For example, beacons [A, B] and beaconsVehicles [B, C]
     * give [A, B, C], while duplicates inside beacons itself stay.
     */
    fun getAllBeacons(): List<BeaconData>{
        val beacons = mutableListOf<BeaconData>()
        beacons.addAll(this.beacons)
        beaconsVehicles.forEach { beaconVehicle ->
            if(!beacons.contains(beaconVehicle))
                beacons.add(beaconVehicle)
        }
        return beacons
    }

    /**
     * Uses the same merge as getAllBeacons for Bluetooth devices: user devices first, then vehicle
     * devices not already contained. The result is a new mutable list, so callers cannot alter the
     * stored lists through it.
     */
    fun getAllBluetoothDevices(): List<BluetoothData>{
        val bluetoothDevices = mutableListOf<BluetoothData>()
        bluetoothDevices.addAll(this.bluetoothDevices)
        bluetoothDevicesVehicles.forEach { bluetoothVehicles ->
            if(!bluetoothDevices.contains(bluetoothVehicles))
                bluetoothDevices.add(bluetoothVehicles)
        }
        return bluetoothDevices
    }

    /**
     * True only when at least one listener is registered and the stored API-key flag is true.
     */
    fun checkListenerValidity() = tripListeners.listeners.isNotEmpty && isApiKeyValid()

    /**
     * A missing key defaults to true, so the key counts as valid until something writes false.
     */
    internal fun isApiKeyValid(): Boolean{
        return DriveKitSharedPreferencesUtils.getBoolean(
            "drivekit-is-valid",
            true
        )
    }

    /**
     * Resets the in-memory values first, then removes the persisted keys, while tripNotification
     * and tripListeners are left untouched.
     */
    internal fun cleanConfig(){
        beaconRequired = false
        bluetoothDeviceRequired = false
        enableSharePosition = false
        stopTimeOut = 240
        vehicleId = null
        vehicle = TripVehicle()
        beacons = listOf()
        bluetoothDevices = listOf()
        beaconsVehicles = listOf()
        bluetoothDevicesVehicles = listOf()
        autostart = false
        crashDetection = true
        vehicleAutoStart = true
        vehiclesConfigTakeover = false
        autoCancelTripMaxSpeed = 200.0
        monitorPotentialTripStart = false
        crashFeedbackConfig = null
        allowBeaconTripStart = true
        DriveKitSharedPreferencesUtils.remove(
            listOf(
                "drivekit-beacon-required",
                "drivekit-bluetooth-device-required",
                "drivekit-share-position",
                "drivekit-vehicle-id",
                "drivekit-vehicle",
                "drivekit-time-out",
                "drivekit-beacons",
                "drivekit-bluetooth-devices",
                "drivekit-vehicles-beacons",
                "drivekit-vehicles-bluetooth-devices",
                "drivekit-autostart",
                "drivekit-crash-detection",
                "drivekit-vehicles-config-takeover",
                "drivekit-auto-cancel-trip-max-speed",
                "drivekit-monitor-potential-trip-start",
                "drivekit-crash-detection-user-feedback-config",
                "drivekit-allow-beacon-trip-start",
            )
        )
    }
}

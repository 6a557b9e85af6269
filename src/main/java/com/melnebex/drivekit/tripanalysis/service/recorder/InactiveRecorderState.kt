/*
 * Represents the idle recorder. Constructing it performs the full teardown of a trip, so each new
 * instance given to TripRecorderManager clears the previous trip's data, scans, sensor listeners,
 * phone call monitor and connected car. Afterwards only startTrip has an effect, forwarding to
 * TripRecorderManager.startTrip. Pause, location, stop and cancel calls are ignored.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothPairedDevicesProvider
import com.melnebex.drivekit.tripanalysis.service.autostart.ConnectedCarMonitor

internal class InactiveRecorderState : TripRecorder {
    override fun getState() = State.INACTIVE

    /**
     * These calls run on every construction, before the instance reaches TripRecorderManager. The
     * fresh snapshot, new BeaconTracker and empty trip id are therefore in place before any later
     * startTrip.
     */
    init {
        DriveKitLog.i("DriveKit Trip Analysis", "Switching to inactive state")
        TripRecorderManager.stateManager.stopTrip()
        TripRecorderManager.currentTrip = RecorderSnapshot()
        TripRecorderManager.beaconState = BeaconTracker()
        TripRecorderManager.recorderState.resetState()
        TripRecorderManager.connectedCarData = null
        TripRecorderManager.bufferedTrip = null
        TripRecorderManager.resetBeaconCancelled()
        TripRecorderManager.lastEventTime = 0
        TripRecorderManager.currentTripId = ""
        TripRecorderManager.clearSharePosition()
        TripRecorderManager.stopBeaconScan()
        // Runs only below API 33, where BluetoothAdapter.disable() can still switch the adapter
        // off. The takeIf skips the call when Bluetooth is already off.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) && (!TripRecorderManager.isRecorderReady)) {
            // If recorder is not ready and beacons or Bluetooth devices are configured,
            // the Bluetooth adapter is disabled
            val tripAnalysisConfig = TripAnalysisConfig
            if (tripAnalysisConfig.getAllBeacons().isNotEmpty() || tripAnalysisConfig.getAllBluetoothDevices().isNotEmpty()) {
                // The nullable cast lets a missing BluetoothManager skip the whole disable chain.
                val bluetoothManager = DriveKit.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
                bluetoothManager?.takeIf {
                    BluetoothPairedDevicesProvider.isBluetoothEnabled()
                }?.adapter?.disable()
            }
        }
        TripRecorderManager.phoneCallMonitor = null
        TripRecorderManager.unregisterSensorListeners()
        ConnectedCarMonitor.clearConnectedCar()
    }

    override fun startTrip(startMode: StartMode) {
        TripRecorderManager.startTrip(startMode)
    }

    override fun pauseTrip() {
        // no implementation required
    }

    override fun updateLocation(
        latitude: Double,
        longitude: Double,
        speed: Double,
        altitude: Double,
        accuracy: Double,
        bearing: Double,
        accuracySpeed: Double,
        accuracyAltitude: Double
    ) {
        // no implementation required
    }

    override fun stopTrip() {
        // no implementation required
    }

    override fun cancelTrip(reason: CancelTrip) {
        // no implementation required
    }
}

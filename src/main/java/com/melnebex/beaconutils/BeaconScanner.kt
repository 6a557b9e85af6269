/*
 * Shares one Bluetooth LE scan among every registered BeaconListener, and serves itself as the
 * system ScanCallback. Registering or unregistering a listener, under the mutex, rebuilds the
 * union of proximity UUIDs and the combined scan mode. When either has changed, the scan restarts
 * with one manufacturer-data filter per UUID. Each scan result is parsed from the raw
 * advertisement bytes and passed to every listener whose beacon entries match its uuid, major and
 * minor. Each call needs a context, because the permission checks and the Bluetooth adapter are
 * looked up again on every call.
 */
package com.melnebex.beaconutils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import java.util.UUID

object BeaconScanner : ScanCallback() {

    /**
     * Listeners being served now; onScanResult reads them only through a copy taken under the
     * mutex.
     */
    private var beaconListener: MutableSet<BeaconListener> = mutableSetOf()
    /**
     * Union of the proximityUuid values of all listeners' beacons; it supplies the scan filters,
     * and the scan stops once it is empty.
     */
    private var uuidSet: MutableSet<String> = mutableSetOf()
    /**
     * Mode the running scan was started with; it is compared with getScanMode to decide whether to
     * restart.
     */
    private var currentMode = BeaconScannerMode.OFF
    private val mutex = Object()

    var beaconTypes: List<DKBeaconConfig> = listOf(DKBeaconType.KONTAKT, DKBeaconType.FEASYCOM)

    /**
     * On API 31 and up, returns false when the app targets API 30 or lower without the legacy
     * BLUETOOTH grant; otherwise it needs both BLUETOOTH_SCAN and BLUETOOTH_CONNECT. Older
     * releases count as authorized without any check.
     */
    fun isBluetoothScanAuthorized(context: Context): Boolean {
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
             if (context.applicationInfo.targetSdkVersion <= android.os.Build.VERSION_CODES.R
                 && context.checkSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                 false
             }
            else {
                (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) ==
                        PackageManager.PERMISSION_GRANTED ) &&
                        (ContextCompat.checkSelfPermission(context.applicationContext, Manifest.permission.BLUETOOTH_CONNECT) ==
                        PackageManager.PERMISSION_GRANTED)
            }
        }
        else {
            true
        }
    }

    fun registerListener(listener: BeaconListener, context: Context) {
        synchronized(mutex) {
            beaconListener.add(listener)
            // hasToRestart also updates currentMode and uuidSet as side effects, so it must run
            // after the add for getScanMode to see the new listener.
            if (hasToRestart(listener)) {
                restartScan(context)
            }
        }
    }

    fun unregisterListener(listener: BeaconListener, context: Context) {
        synchronized(mutex) {
            beaconListener.remove(listener)
            // Rebuilds the set from the remaining listeners, which drops UUIDs that only the
            // removed listener wanted.
            updateUuidSet()
            // With no UUID left the scan stops; otherwise it restarts only when the combined mode
            // has changed.
            if (uuidSet.size == 0) {
                stopScan(context)
            }
            else {
                getScanMode().let {
                    if (currentMode != it) {
                        currentMode = it
                        restartScan(context)
                    }
                }
            }
        }
    }

    /**
     * Both checks always run, so currentMode and uuidSet are brought up to date even when the mode
     * check alone already calls for a restart.
     */
    private fun hasToRestart(listener: BeaconListener): Boolean {
        var result = false

        getScanMode().let {
            if (currentMode != it) {
                currentMode = it
                result = true
            }
        }

        if (hasNewUuid(listener)) {
            result = true
        }

        return result
    }

    /**
     * Starts at OFF and, in iteration order, takes the mode of each listener that asks for
     * LOW_LATENCY or LOW_ENERGY; listeners with any other mode leave it unchanged.
     */
    private fun getScanMode(): BeaconScannerMode {
        var scanMode = BeaconScannerMode.OFF
        for (listener in beaconListener) {
            if (listener.scanMode() == BeaconScannerMode.LOW_LATENCY) {
                scanMode = BeaconScannerMode.LOW_LATENCY
            } else if (listener.scanMode() == BeaconScannerMode.LOW_ENERGY) {
                scanMode = BeaconScannerMode.LOW_ENERGY
            }
        }
        return scanMode
    }

    /**
     * Adds the listener's UUIDs to uuidSet and returns true if at least one was not already there;
     * membership here is exact, case-sensitive string comparison.
     */
    private fun hasNewUuid(listener: BeaconListener): Boolean {
        var result = false
        for (beacon in listener.beaconList()) {
            if (uuidSet.add(beacon.proximityUuid)) result = true
        }
        return result
    }

    private fun updateUuidSet() {
        uuidSet.clear()
        beaconListener.forEach {
            it.beaconList().forEach { beacon ->
                uuidSet.add(beacon.proximityUuid)
            }
        }
    }

    /**
     * Quietly does nothing when permission is missing, there is no adapter or LE scanner, or
     * Bluetooth is off.
     */
    private fun startScan(context: Context) {

        if (isBluetoothScanAuthorized(context))
        {
            val bluetoothManager:BluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothManager.adapter?.let { bluetoothAdapter ->
                if (bluetoothAdapter.isEnabled) {

                    val scanFilters = mutableListOf<ScanFilter>()
                    uuidSet.forEach { uuid-> scanFilters.add(getScanFilter(uuid)) }
                    bluetoothAdapter.bluetoothLeScanner?.startScan(scanFilters, getScanSettings(), this)

                }
            }
        }
    }

    /**
     * Stops the scan registered with this callback object, behind the same guards as startScan.
     */
    private fun stopScan(context: Context) {
        if (isBluetoothScanAuthorized(context))
        {
            val bluetoothManager:BluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothManager.adapter?.let { bluetoothAdapter ->
                if (bluetoothAdapter.isEnabled) {
                    bluetoothAdapter.bluetoothLeScanner?.stopScan(this)
                }
            }
        }
    }

    /**
     * Stopping first means at most one scan stays registered for this callback when the filters or
     * the mode change.
     */
    fun restartScan(context: Context) {
        stopScan(context)
        startScan(context)
    }

    private fun getScanSettings(): ScanSettings {
        // Only LOW_LATENCY maps to low-latency scanning; LOW_ENERGY and OFF both fall back to low
        // power.
        val scanMode = if (currentMode == BeaconScannerMode.LOW_LATENCY) ScanSettings.SCAN_MODE_LOW_LATENCY else ScanSettings.SCAN_MODE_LOW_POWER
        val builder = ScanSettings.Builder()
        // A delay of zero delivers each result straight to onScanResult instead of batching
        // results.
        builder.setReportDelay(0)
        builder.setScanMode(scanMode)
        return builder.build()
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        Log.e(TAG, "Failed to start BLE scan : errorCode -> $errorCode")
    }

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        super.onScanResult(callbackType, result)
        result.scanRecord?.let { record ->
            val data = record.bytes
            var foundedData = false
            var iBeacon = 2
            // Looks for the marker bytes 2 and 0x15 at positions iBeacon+2 and iBeacon+3, for
            // iBeacon from 2 to 5, and stops early if the record is too short.
            while (iBeacon <= 5 && iBeacon + 3 < data.size) {
                val byte1 = 0xFF and data[iBeacon + 2].toInt()
                val byte2 = 0xFF and data[iBeacon + 3].toInt()
                if (byte1 == 2 && byte2 == 0x15) {
                    foundedData = true
                    break
                }
                iBeacon++
            }
            // The UUID, major and minor follow the marker. For example, iBeacon = 5 puts the UUID
            // in bytes 9-24, the major in 25-26 and the minor in 27-28, so the record needs at
            // least 29 bytes.
            if (foundedData && data.size >= iBeacon + 24) {
                val uidBytes = ByteArray(16)
                System.arraycopy(data, iBeacon + 4, uidBytes, 0, 16)
                val uuid = ConversionUtils.bytesToUuid(uidBytes)

                val major = ConversionUtils.byteArrayToInteger(
                    data.copyOfRange(iBeacon + 20, iBeacon + 22))
                val minor = ConversionUtils.byteArrayToInteger(
                    data.copyOfRange(iBeacon + 22, iBeacon + 24))

                // With the snapshot, listeners are called outside the lock, so registrations from
                // other threads, or from inside beaconFound, cannot change the set being iterated.
                val listenersCopy = synchronized(mutex) { beaconListener.toList() }

                for (listener in listenersCopy) {
                    for (beacon in listener.beaconList()) {
                        if (beacon.proximityUuid.equals(uuid.toString(), true)) {
                            // Matches when both of the entry's fields are wildcards, when the
                            // majors agree and the minor is a wildcard, or when both agree. A
                            // listener with several matching entries is notified once per entry.
                            if ((beacon.major == -1 && beacon.minor == -1)
                                ||
                                (major == beacon.major && beacon.minor == -1)
                                ||
                                (minor == beacon.minor && major == beacon.major)) {
                                listener.beaconFound(BeaconInfo(uuid.toString(), major, minor))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a filter for manufacturer id 0x4C from a 23-byte template whose bytes 2 to 17 hold
     * the UUID.
     */
    private fun getScanFilter(uuid: String): ScanFilter {
        val builder = ScanFilter.Builder()
        val manufacturerId = 0x4C
        // 23 bytes array for reference; only the uuid bytes are matched by the mask
        val manufacturerData = ByteArray(23)
        val manufacturerDataMask = ByteArray(23)

        // We should add the uuid on bytes 2 to 18
        val uuidBytes = ConversionUtils.uuidToByteArray(UUID.fromString(uuid))

        System.arraycopy(uuidBytes, 0, manufacturerData, 2, 16)

        // The mask is nonzero only at indices 2 through 17, the positions the UUID was copied
        // into.
        for (index in 0..manufacturerDataMask.size-1) {
            if (index < 2 || index >17) {
                manufacturerDataMask[index] = 0
            }
            else manufacturerDataMask[index] = 1
        }
        builder.setManufacturerData(manufacturerId, manufacturerData, manufacturerDataMask)
        return builder.build()
    }

    /**
     * Log tag used by onScanFailed.
     */
    const val TAG = "DriveKit Beacon Utils"
}

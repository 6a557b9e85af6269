/*
 * Runs one beacon search per startScan call. It registers with BeaconScanner, which draws on
 * beaconList and scanMode, and it schedules stopScan 60 seconds later. The first beaconFound
 * callback ends the search, keeps the beacon and starts a BeaconInfoReaderScanner; that reader's
 * onBeaconInfoRetrieved call writes the voltage into the trip metadata. beaconDetected is shared
 * with stopScan so the scanner listener is not unregistered a second time after a hit.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.os.Handler
import android.os.Looper
import com.melnebex.beaconutils.BeaconData
import com.melnebex.beaconutils.BeaconInfo
import com.melnebex.beaconutils.BeaconInfoReaderListener
import com.melnebex.beaconutils.BeaconInfoReaderScanner
import com.melnebex.beaconutils.BeaconListener
import com.melnebex.beaconutils.BeaconScanner
import com.melnebex.beaconutils.BeaconScannerMode
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig

/**
 * Scans for the configured beacons.
 *
 * When a beacon is found, its battery info is read with a BeaconInfoReaderScanner
 * and stored in the trip metadata while a trip is being recorded.
 */
internal object BeaconRecorder :
    BeaconListener,
    BeaconInfoReaderListener {

    private var foundBeacon: BeaconInfo? = null
    private var handler: Handler? = null
    var scanning = false
    var readerScanner: BeaconInfoReaderScanner? = null
    private var beaconDetected = false

    fun startScan() {
        beaconDetected = false
        BeaconScanner.registerListener(this, DriveKit.applicationContext)
        // The timeout Handler uses the calling thread's Looper. On a thread without one, no new
        // Handler is made, and the 60 000 ms stopScan goes to the previous Handler if there is
        // one.
        Looper.myLooper()?.let {
            handler = Handler(it)
        }
        handler?.postDelayed({ stopScan() }, 60000L)
    }

    fun stopScan() {
        if(!beaconDetected) {
            BeaconScanner.unregisterListener(this, DriveKit.applicationContext)
        }
    }

    override fun beaconFound(beacon: BeaconInfo) {
        // The search stops at the first hit. foundBeacon then feeds beaconList and getBeacon while
        // the info reader runs.
        BeaconScanner.unregisterListener(this, DriveKit.applicationContext)
        beaconDetected = true
        foundBeacon = beacon
        readerScanner = BeaconInfoReaderScanner().also {
            it.registerListener(this, DriveKit.applicationContext)
        }
    }

    override fun beaconList(): List<BeaconData> {
        val ids = mutableListOf<BeaconData>()
        // The found beacon's proximityUuid is appended after the configured beacons.
        ids.addAll(TripAnalysisConfig.getAllBeacons())
        foundBeacon?.also {
            ids.add(BeaconData(it.proximityUuid))
        }
        return ids
    }

    override fun scanMode(): BeaconScannerMode {
        return BeaconScannerMode.LOW_LATENCY
    }

    override fun getBeacon(): BeaconData {
        return foundBeacon?.let {
            BeaconData(it.proximityUuid, it.major, it.minor)
        } ?: BeaconData("")
    }

    override fun onBeaconInfoRetrieved(voltageResult: Int, tempResult: Double, voltageSnooze: Int, tempSnooze: Int) {
        // The reader is released in every case. The voltage is stored as a string, and only while
        // a recorder state other than INACTIVE is set.
        readerScanner?.unregisterListener(DriveKit.applicationContext)
        readerScanner = null
        DriveKitTripAnalysis.takeIf { it.recorderState != State.INACTIVE }
            ?.updateTripMetaData("beaconBattery", voltageResult.toString())
    }
}

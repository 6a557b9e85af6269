/*
 * Gives a scanner its beacons and mode, and receives beacons it finds.
 */
package com.melnebex.beaconutils

interface BeaconListener {
    fun beaconList(): List<BeaconData>
    fun scanMode(): BeaconScannerMode
    fun beaconFound(beacon: BeaconInfo)
}

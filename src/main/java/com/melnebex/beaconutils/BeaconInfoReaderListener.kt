/*
 * Supplies the beacon to read and receives its battery, distance and signal readings.
 */
package com.melnebex.beaconutils

interface BeaconInfoReaderListener {
    fun getBeacon(): BeaconData
    fun onBeaconInfoRetrieved(batteryLevel: Int, distance: Double, rssi: Int, rssiAtOneMeter: Int)
}

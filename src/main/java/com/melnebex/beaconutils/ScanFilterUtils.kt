package com.melnebex.beaconutils

import android.bluetooth.le.ScanFilter

object ScanFilterUtils {
    /**
     * Filters on the iBeacon manufacturer data of the beacon: its uuid, and its major and minor
     * when they are not -1 and withIdentifiers is true.
     */
    @JvmStatic
    fun getScanFilter(beacon: BeaconData, withIdentifiers: Boolean): ScanFilter {
        val data = ByteArray(23)
        val mask = ByteArray(23)
        data[0] = 0x02
        data[1] = 0x15
        System.arraycopy(ConversionUtils.uuidToByteArray(java.util.UUID.fromString(beacon.proximityUuid)), 0, data, 2, 16)
        for (index in 0 until 18) mask[index] = 0xFF.toByte()
        if (withIdentifiers && beacon.major != -1) {
            data[18] = (beacon.major shr 8).toByte(); data[19] = beacon.major.toByte()
            mask[18] = 0xFF.toByte(); mask[19] = 0xFF.toByte()
            if (beacon.minor != -1) {
                data[20] = (beacon.minor shr 8).toByte(); data[21] = beacon.minor.toByte()
                mask[20] = 0xFF.toByte(); mask[21] = 0xFF.toByte()
            }
        }
        return ScanFilter.Builder().setManufacturerData(0x4C, data, mask).build()
    }
}

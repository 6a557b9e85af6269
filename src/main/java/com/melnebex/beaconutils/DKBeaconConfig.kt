package com.melnebex.beaconutils

/**
 * Where a beacon model puts its battery level in its 16-bit UUID service data.
 */
interface DKBeaconConfig {
    /** The service UUID as its two bytes in received order, in hexadecimal. */
    fun serviceUuid(): String
    fun batteryLevelPositionInService(): Int
    fun rssiAtOneMeter(): Int
}

enum class DKBeaconType(
    private val serviceUuid: String,
    private val batteryLevelPosition: Int,
    private val rssiAtOneMeter: Int
) : DKBeaconConfig {
    KONTAKT("6AFE", 6, -59),
    FEASYCOM("F0FF", 8, -59);

    override fun serviceUuid() = serviceUuid
    override fun batteryLevelPositionInService() = batteryLevelPosition
    override fun rssiAtOneMeter() = rssiAtOneMeter
}

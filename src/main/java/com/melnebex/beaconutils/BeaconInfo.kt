package com.melnebex.beaconutils

/**
 * A beacon seen by the scanner, with the identifiers read from its advertisement.
 */
data class BeaconInfo(val proximityUuid: String, val major: Int, val minor: Int)

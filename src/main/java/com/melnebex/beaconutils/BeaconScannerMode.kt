/*
 * Scanner modes: off, or scanning that favours latency or energy use.
 */
package com.melnebex.beaconutils

enum class BeaconScannerMode {
    OFF, LOW_LATENCY, LOW_ENERGY
}

package com.melnebex.drivekit.tripanalysis.service.recorder

import com.melnebex.drivekit.tripanalysis.entity.Beacon

/**
 * A beacon is confirmed after two consecutive detections with equal proximityUuid, major and
 * minor.
 */
internal class BeaconTracker {
    var lastBeacon: Beacon? = null
    var pendingBeacon: Beacon? = null
    var firstBeacon: Beacon? = null
    var consecutiveCount = 0
    var unmatchedCount = 0
    var confirmed = false
    var verificationDone = false

    /**
     * firstBeacon is kept here; only a new BeaconTracker clears it. This also clears the manager's
     * beaconTripCancelled flag.
     */
    fun reset() {
        lastBeacon = null
        pendingBeacon = null
        confirmed = false
        consecutiveCount = 0
        unmatchedCount = 0
        verificationDone = false
        TripRecorderManager.beaconTripCancelled = false
    }

    fun onBeaconDetected(beacon: Beacon) {
        if (firstBeacon == null) {
            firstBeacon = beacon
        }

        val previous = lastBeacon
        if (previous == null) {
            // First beacon detected
            lastBeacon = beacon
            consecutiveCount = 1
        } else if (previous.proximityUuid == beacon.proximityUuid
            && previous.major == beacon.major
            && previous.minor == beacon.minor
        ) {
            // Same beacon detected again
            consecutiveCount++
        } else {
            // Different beacon: reset and treat as new first
            lastBeacon = beacon
            consecutiveCount = 1
            unmatchedCount = 0
            firstBeacon = beacon
        }

        // confirmed is cleared only by reset.
        if (consecutiveCount >= 2) {
            confirmed = true
        }
    }

    /**
     * Processes the pending beacon, if any, as a detected beacon and clears it.
     * Returns true if there was a pending beacon.
     */
    fun confirmPendingBeacon(): Boolean {
        val pending = pendingBeacon ?: return false
        onBeaconDetected(pending)
        pendingBeacon = null
        return true
    }

    fun isVerificationDone(): Boolean = verificationDone

    fun setVerificationDone() {
        verificationDone = true
    }
}

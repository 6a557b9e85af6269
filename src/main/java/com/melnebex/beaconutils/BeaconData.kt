/*
 * Names a beacon, or a group of beacons, for a listener to watch for; the UUID is compared without
 * regard to case.
 */
package com.melnebex.beaconutils

import java.io.Serializable

data class BeaconData(
    val proximityUuid: String,
    val major: Int = -1,//-1 for all devices with the same uuid
    val minor: Int = -1//-1 for all devices with the same uuid and major
): Serializable {
    override fun equals(other: Any?): Boolean {
        return if (other is BeaconData) {
            proximityUuid.equals(other.proximityUuid, true)
                    && major == other.major
                    && minor == other.minor
        }
        else false
    }

    override fun hashCode(): Int {
        // Folds the case of each character, so UUIDs that equals treats as the same also hash the
        // same; this keeps hashing consistent with equals.
        var result = proximityUuid.map { Character.toLowerCase(Character.toUpperCase(it)) }.hashCode()
        result = 31 * result + major
        result = 31 * result + minor
        return result
    }

    override fun toString(): String {
        return "BeaconData(proximityUuid=$proximityUuid, major=$major, minor=$minor)"
    }


}

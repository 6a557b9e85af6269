/*
 * Holds one detected call: a fixed start time and status, plus the end time, hold percentage and
 * audio route details that are filled in as the call goes on. Equality and hashing use only
 * startTime and callStatus, so a call keeps its identity while its other fields change.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

/**
 * Class to store phone call info.
 */
internal class PhoneCall(val startTime: Double, val callStatus: CallStatus) {
    var endTime: Double? = null
    /**
     * Truncated percentage of the call's duration spent with the proximity sensor reading near;
     * set by endCall.
     */
    var holdPercent: Int = 0
    var audioSystem: AudioSystem2 = AudioSystem2.UNKNOWN
    // Bluetooth device class of the routed device, -1 if none
    var deviceClass: Int = -1
    var inputDeviceTypes: String? = null
    var outputType:String? = null
    var productName:String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PhoneCall) return false

        if (startTime.compareTo(other.startTime) != 0) {
            return false
        }

        return callStatus == other.callStatus
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + callStatus.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhoneCall(start=$startTime, callStatus=$callStatus)"
    }
}

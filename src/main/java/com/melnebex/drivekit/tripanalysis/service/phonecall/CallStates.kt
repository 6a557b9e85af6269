/*
 * Enums for the call audio route, the call state and the call direction, plus a listener told
 * whether audio went to a Bluetooth device or the default route.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice

enum class AudioSystem2 {
    UNKNOWN, SPEAKER, LOUDSPEAKER, HEADPHONE, HANDSFREE, CAR_AUDIO, A2DP
}

internal enum class CallState {
    IDLE, RINGING, IN_CALL
}

enum class CallStatus {
    INCOMING, OUTGOING, UNKNOWN
}

internal interface AudioRouteListener {
    fun onBluetoothDeviceRouted(bluetoothDevice: BluetoothDevice)
    fun onDefaultDeviceRouted()
}

/*
 * Tracks phone and VoIP calls by polling the AudioManager mode through an IDLE, RINGING and
 * IN_CALL state machine each time updateCallState is called with a timestamp. While a call is
 * active it listens to the proximity sensor and sums the time the phone is held near, and endCall
 * turns that total into holdPercent. Once per call, while the trip recorder runs, it records the
 * output and input audio devices and classifies the route. A Bluetooth route is resolved
 * asynchronously through BluetoothProfileConnector and PhoneCallRouteListener, which write the
 * result back into currentCall. Ended calls are appended to finishedCalls and all per-call state
 * is reset.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.utils.BluetoothUtils
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager

/**
 * Call detector class to track call state and proximity sensors.
 */
internal class PhoneCallDetector: SensorEventListener {
    private val audioManager = applicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val sensorManager = applicationContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Calls appended by endCall in the order they end; rejected or missed incoming calls never
     * reach this list.
     */
    val finishedCalls = ArrayList<PhoneCall>()
    /**
     * The call in progress, set on the first ringing or in-call mode and cleared by endCall; the
     * Bluetooth route listener writes into it whenever its result arrives.
     */
    var currentCall: PhoneCall? = null
    /**
     * Total near time for the current call, in the same units as the timestamps passed to
     * updateCallState.
     */
    private var activeDuration: Double = 0.0
    /**
     * Timestamp of the last switch to near; it only matters while proximityNear is true.
     */
    private var lastTimestamp: Double = 0.0
    /**
     * Null until the first proximity reading of a call is processed, so that first reading only
     * sets the starting state and adds no time.
     */
    private var proximityNear: Boolean? = null
    /**
     * Latest raw value from onSensorChanged; while it is null all hold accounting is skipped, and
     * endCall does not clear it between calls.
     */
    private var proximityValue:Float? = null
    /**
     * Set when a Bluetooth probe starts and cleared by PhoneCallRouteListener, so at most one
     * probe runs at a time.
     */
    var bluetoothProbePending = false
    /**
     * Set after one route detection pass so that later polls of the same call skip it; endCall
     * clears it.
     */
    private var routeDetected = false

    // initialize state to IDLE
    private var state = CallState.IDLE

    /**
     * Meant to be called repeatedly: each call reads the audio mode once, moves at most one state,
     * then updates proximity timing with the same timestamp. Example: in IDLE, MODE_RINGTONE leads
     * to RINGING, and a later poll in MODE_IN_CALL leads to IN_CALL with the status still
     * INCOMING.
     */
    fun updateCallState(timeStamp: Double) {
        when (state) {
            CallState.IDLE -> {
                when (audioManager.mode) {
                    // AudioManager.MODE_RINGTONE == incoming call not accepted by user
                    AudioManager.MODE_RINGTONE -> {
                        // The sampling period is given in microseconds, so 500000 means 0.5 s;
                        // with no proximity sensor nothing is registered and no hold time is
                        // counted.
                        sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)?.also { proximity ->
                            sensorManager.registerListener(this, proximity, 500000)
                        }
                        currentCall = PhoneCall(timeStamp, CallStatus.INCOMING)
                        // Switch to state RINGING
                        state = CallState.RINGING
                    }

                    // AudioManager.MODE_IN_COMMUNICATION == VoIP call has been detected
                    AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING -> {
                        sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)?.also { proximity ->
                            sensorManager.registerListener(this, proximity, 500000)
                        }
                        // A call that starts directly in a call mode has had no ringing phase, so
                        // its direction is recorded as UNKNOWN.
                        currentCall = PhoneCall(timeStamp, CallStatus.UNKNOWN)
                        // Switch to state IN_CALL
                        state = CallState.IN_CALL
                    }
                }
            }

            CallState.RINGING -> {
                when (audioManager.mode) {
                    // still ringing
                    AudioManager.MODE_RINGTONE -> {
                    }

                    // currentCall keeps its INCOMING status and its ringing start time.
                    AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING -> {
                        // Switch to state IN_CALL
                        state = CallState.IN_CALL
                    }

                    // Endpoint detected if user rejects call.
                    else -> {
                        // Clearing currentCall first means endCall stores nothing for a rejected
                        // or missed call, but it still resets the state and unregisters the
                        // sensor.
                        currentCall = null
                        endCall(timeStamp)
                    }
                }
            }

            CallState.IN_CALL -> {
                when (audioManager.mode) {
                    // MODE_RINGTONE also keeps the call active here, so only a mode outside these
                    // four ends it.
                    AudioManager.MODE_RINGTONE, AudioManager.MODE_IN_CALL,
                    AudioManager.MODE_IN_COMMUNICATION, AudioManager.MODE_CALL_SCREENING -> {
                        // detect the audio route only once per call
                        val shouldDetectRoute = !routeDetected && TripRecorderManager.isRunning
                        val call = currentCall
                        // Detection waits until the trip recorder is running; until then
                        // routeDetected stays false and every poll tries again.
                        if (call != null && shouldDetectRoute) {
                            val outputs = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList()
                            val inputs = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).toList()

                            // keep only outputs that are not built into the phone
                            val devicesList = outputs.filterNot {
                                (it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                                        || it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                                        || it.type == AudioDeviceInfo.TYPE_TELEPHONY
                                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE))
                            }

                            var concatenatedPhoneCallDeviceTypes = "UNKNOWN_TYPE"
                            var concatenatedPhoneCallDeviceProductNames:String? = null
                            // When external outputs exist, a Bluetooth output takes precedence
                            // over a wired one, and anything else is listed by type.
                            if (devicesList.isNotEmpty()) {
                                // Find an output with TYPE_BLUETOOTH_A2DP or TYPE_BLUETOOTH_SCO first
                                val bluetoothDevice = devicesList.firstOrNull {
                                    it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                                            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                                }

                                if (bluetoothDevice != null) {
                                    // A bluetooth device is connected to the smartphone, try to call profile.connectedDevices BluetoothProfile method
                                    // to identify which Bluetooth device is routed for phone call audio.
                                    if (!bluetoothProbePending && BluetoothUtils.isBluetoothScanAuthorized()) {
                                        bluetoothProbePending = true
                                        val bluetoothManager = applicationContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                                        // Bonded devices are the candidates; a null adapter gives
                                        // an empty list, which reports the default route at once
                                        // and sets A2DP without opening any proxy.
                                        val deviceList = bluetoothManager.adapter?.bondedDevices?.toList() ?: emptyList()
                                        val profileConnector = BluetoothProfileConnector(deviceList, PhoneCallRouteListener(this))
                                        if (profileConnector.devices.isNotEmpty()) {
                                            // The proxy connects asynchronously, so the result
                                            // reaches currentCall through PhoneCallRouteListener
                                            // after this poll has returned.
                                            profileConnector.bluetoothManager?.adapter?.getProfileProxy(applicationContext(), profileConnector, BluetoothProfile.A2DP)
                                        } else {
                                            profileConnector.listener.onDefaultDeviceRouted()
                                        }
                                    }
                                    // These are the type and name of the AudioDeviceInfo output,
                                    // not of the bonded device the probe matches.
                                    concatenatedPhoneCallDeviceTypes = bluetoothDevice.type.toString()
                                    concatenatedPhoneCallDeviceProductNames = bluetoothDevice.productName.toString()
                                } else {
                                    // Only the first wired headset or headphones output is used;
                                    // any other external outputs are ignored.
                                    for (it in devicesList) {
                                        // Check if the output is wired
                                        if (it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                                            concatenatedPhoneCallDeviceTypes = it.type.toString()
                                            concatenatedPhoneCallDeviceProductNames = it.productName.toString()
                                            call.audioSystem = AudioSystem2.HEADPHONE // AUDIO ROUTE DETECTED = PHONE CONNECTED THROUGH HEADPHONES
                                            call.deviceClass = -1
                                            break
                                        }
                                    }
                                }

                                // If the audio system is still undetected, list the types of all output devices
                                if (call.audioSystem == AudioSystem2.UNKNOWN && devicesList.isNotEmpty()) {
                                    concatenatedPhoneCallDeviceTypes = ""
                                    concatenatedPhoneCallDeviceProductNames = ""
                                    for (device in devicesList) {
                                        concatenatedPhoneCallDeviceTypes += "${device.type}|"
                                        concatenatedPhoneCallDeviceProductNames += "${device.productName}|"
                                    }

                                    // trailing vertical bar character is removed
                                    concatenatedPhoneCallDeviceTypes =
                                        concatenatedPhoneCallDeviceTypes.removeSuffix("|")
                                    concatenatedPhoneCallDeviceProductNames =
                                        concatenatedPhoneCallDeviceProductNames?.removeSuffix("|")
                                }
                            } else {
                                // With no external outputs, the built-in route is split by
                                // speakerphone state, and the built-in speaker type is recorded in
                                // both cases.
                                call.audioSystem = if (isSpeakerphoneActive(audioManager)) AudioSystem2.LOUDSPEAKER else AudioSystem2.SPEAKER // AUDIO ROUTE IDENTIFIED = PHONE CONNECTED THROUGH SPEAKERS
                                call.deviceClass = -1
                                concatenatedPhoneCallDeviceTypes = AudioDeviceInfo.TYPE_BUILTIN_SPEAKER.toString()
                                concatenatedPhoneCallDeviceProductNames = null
                            }

                            var concatenatedPhoneCallInputDevice = ""
                            // Input types are joined the same way; when there are no inputs the
                            // string stays empty and is stored as "UNKNOWN_TYPE".
                            if (inputs.isNotEmpty()) {
                                for (it in inputs) {
                                    concatenatedPhoneCallInputDevice += "${it.type}|"
                                }

                                // trailing vertical bar character is removed
                                concatenatedPhoneCallInputDevice =
                                    concatenatedPhoneCallInputDevice.removeSuffix("|")
                            }

                            call.inputDeviceTypes = if (concatenatedPhoneCallInputDevice.isEmpty()) "UNKNOWN_TYPE"
                            else concatenatedPhoneCallInputDevice

                            call.outputType = concatenatedPhoneCallDeviceTypes
                            call.productName = concatenatedPhoneCallDeviceProductNames
                            // Detection is marked done even though a Bluetooth result may still be
                            // on its way.
                            routeDetected = true
                        }
                    }

                    else -> {
                        // Any mode other than the four call modes above ends the call.
                        endCall(timeStamp)
                    }
                }
            }
        }

        // Hold accounting runs only while a call is active and uses the last sensor value;
        // readings at or below 2.0 count as near.
        if (state != CallState.IDLE) {
            proximityValue?.toDouble()?.let {
                val proximityTest = it <= 2.0
                val near = proximityNear
                // For the first reading of a call, timing starts if it is near and the state is
                // recorded, but no time is added.
                if (near == null) {
                    if (proximityTest)
                        lastTimestamp = timeStamp
                    proximityNear = proximityTest
                    return
                }
                if (near == proximityTest)
                    return
                if (proximityTest)
                    lastTimestamp = timeStamp
                else {
                    // A change from near to far adds the elapsed near span. Example: near at 10
                    // and far at 25 adds 15 to activeDuration.
                    activeDuration += timeStamp - lastTimestamp
                }
                proximityNear = proximityTest
            }
        }
    }

    /**
     * Closes the current call: adds any open near span, computes holdPercent, stores the call,
     * then resets every per-call field and unregisters the sensor so the next poll starts from
     * IDLE.
     */
    private fun endCall(timeStamp: Double) {
        val near = proximityNear
        if (near == true) {
            activeDuration += timeStamp - lastTimestamp
        }

        currentCall?.let {
            it.endTime = timeStamp
            // A zero-length call gets 0 instead of dividing by zero.
            if (timeStamp == it.startTime) {
                it.holdPercent = 0
            } else {
                // Example: a start of 100, an end of 160 and 15 near gives 15 / 60 * 100 = 25.
                it.holdPercent =
                    (activeDuration / (timeStamp - it.startTime) * 100).toInt()
            }
        }

        currentCall?.let {
            finishedCalls.add(it)
        }
        // Reset every time call ends
        state = CallState.IDLE
        currentCall = null
        activeDuration = 0.0
        proximityNear = null
        lastTimestamp = 0.0
        routeDetected = false
        sensorManager.unregisterListener(this)
    }

    companion object {

        private fun applicationContext() = DriveKit.applicationContext

        /**
         * From API 34 it checks the type of the current communication device; earlier versions
         * read the deprecated speakerphone flag.
         */
        fun isSpeakerphoneActive(audioManager: AudioManager): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val type = audioManager.communicationDevice?.type
                (type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER ||
                        type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE)
            } else
                @Suppress("DEPRECATION") audioManager.isSpeakerphoneOn
        }

        /**
         * Maps the bonded device's Bluetooth class to an audio system, with any unlisted class
         * falling back to A2DP, and returns the raw class as well for deviceClass.
         */
        fun resolveAudioSystem(detector: PhoneCallDetector, bluetoothDevice: BluetoothDevice): Pair<AudioSystem2, Int> {
            val audioSystem = when (bluetoothDevice.bluetoothClass.deviceClass) {
                BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> AudioSystem2.HANDSFREE
                BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> AudioSystem2.CAR_AUDIO
                BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES, BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> AudioSystem2.HEADPHONE
                else -> AudioSystem2.A2DP
            }
            return Pair(audioSystem, bluetoothDevice.bluetoothClass.deviceClass)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only the first value, the proximity distance, is kept; it is read on the next
        // updateCallState poll.
        proximityValue = event.values[0]
    }
}

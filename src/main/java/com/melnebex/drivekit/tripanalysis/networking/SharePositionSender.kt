/*
 * Builds one position record for each call, adds it to an in-memory buffer and, when the beacon
 * and Bluetooth rules allow, posts the whole buffer through the Volley queue. Calls do nothing
 * until DriveKit is configured. A request's success callback removes exactly the records that
 * request carried. A failure only logs, so those records are sent again with the next request.
 */
package com.melnebex.drivekit.tripanalysis.networking

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.networking.PostRequest
import com.melnebex.drivekit.networking.utils.VolleyManager
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisUrls
import com.melnebex.drivekit.tripanalysis.entity.Beacon
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData
import com.melnebex.drivekit.tripanalysis.entity.SharePosition
import com.melnebex.drivekit.tripanalysis.entity.SharePositionResponse
import com.melnebex.drivekit.tripanalysis.entity.TripStatus
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager
import java.util.Date

/**
 * The instance is its own error listener, but successes go through a lambda that trims the buffer
 * before delegating to onResponse.
 */
internal class SharePositionSender(private val startMode: StartMode) : Response.Listener<Any?>, Response.ErrorListener {

    val positions = ArrayList<SharePosition>()
    /**
     * Only the first configured call sees true, so only that record gets the start flag and START
     * status.
     */
    private var startPending = true
    /**
     * Holds the positionId of the latest configured call, and stays at -100 until one happens.
     */
    var lastId = -100
    /**
     * When set to CRASH_DETECTED, records are sent even if no beacon or Bluetooth device is
     * confirmed.
     */
    var tripTrigger = TripEndType.NORMAL

    fun sharePositions(
        gpsDate: Date,
        beacon: Beacon?,
        bluetoothDeviceData: BluetoothDeviceData?,
        positionId: Int,
        batteryLevel: Int,
        latitude: Double,
        longitude: Double,
        finish: Boolean,
        canceled: Boolean
    ) {

        if (DriveKit.isConfigured()) {

            lastId = positionId

            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver registers nothing and just returns the last sticky battery
            // broadcast.
            val batteryStatus = DriveKit.applicationContext.registerReceiver(null, ifilter)

            val level = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Example: level 45 and scale 50 give 45 / 50 * 100 = 90; if either extra is missing,
            // the result is -1.
            val batteryPct =
                if (level == -1 || scale == -1) -1 else (level.toFloat() / scale.toFloat() * 100.0f).toInt()


            // The status check puts START first, so a first call with finish true is still
            // recorded as START. The caller's batteryLevel and the percentage read here are both
            // stored.
            val share = SharePosition(

                batteryLevel,
                latitude,
                longitude,
                gpsDate,
                batteryPct,
                beacon,
                bluetoothDeviceData,
                startPending,
                finish,
                startMode.intValue,
                positionId,
                if (startPending) TripStatus.START else if (finish) TripStatus.FINISHED else if (canceled) TripStatus.CANCELED else TripStatus.RUNNING,
                TripRecorderManager.currentTripId

            )

            if (startPending) {
                startPending = false
            }

            // The buffer grows until a successful response removes the positions it carried, so after
            // a failed or skipped send the next request carries the earlier positions too.
            positions.add(share)

            // Send only when no beacon or Bluetooth device is required, when the beacon or the Bluetooth device is confirmed, or after a crash
            if ((!(DriveKitTripAnalysis.getConfig().beaconRequired || DriveKitTripAnalysis.getConfig().bluetoothDeviceRequired)) || TripRecorderManager.beaconState.confirmed || TripRecorderManager.recorderState.confirmed || tripTrigger == TripEndType.CRASH_DETECTED) {

                val headers = HashMap<String, String>()
                DriveKit.token?.let { headers["Authorization"] = it }

                // Copies the buffer so that success removes only these records, and records added
                // while the request is in flight stay queued.
                val sent = ArrayList(positions)
                val request = PostRequest(
                    TripAnalysisUrls.shareposAuthUrl,
                    SharePositionResponse::class.java,
                    Response.Listener<Any?> { response ->
                        positions.removeAll(sent)
                        onResponse(response)
                    },
                    this,
                    sent,
                    headers
                )
                // 30-second timeout, one retry, backoff multiplier 1.0.
                request.setRetryPolicy(DefaultRetryPolicy(30000, 1, 1.0f))
                VolleyManager.getInstance(DriveKit.applicationContext).addToRequestQueue(request)
            }
        }

    }

    override fun onResponse(response: Any?) {

        response as SharePositionResponse?
        DriveKitLog.i("DriveKit Trip Analysis", "Shared positions successfully sent")

    }

    override fun onErrorResponse(error: VolleyError?) {
        // The records stay in the buffer and go out again with the next request that is sent.
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send share position request : " + error?.localizedMessage)

    }

}

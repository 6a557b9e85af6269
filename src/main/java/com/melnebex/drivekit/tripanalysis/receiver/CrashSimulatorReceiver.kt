/*
 * Lets a simulated crash be injected into the crash detection pipeline. The broadcast carries the
 * crash movements under "crash_data" and the crash time in epoch milliseconds under "crash_date".
 * Twenty seconds later, on the receiving thread's looper, sendCrashSimulation snapshots the active
 * detector's buffers, builds a crash payload tagged with crashSimulator metadata and posts it
 * through CrashDetectionManager. If no detector is active when the delay ends, nothing is sent.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.extension.DKDateUtils
import com.melnebex.drivekit.core.extension.getSerializableExtraCompat
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.entity.CrashDetectionData
import com.melnebex.drivekit.tripanalysis.entity.Movements
import com.melnebex.drivekit.tripanalysis.entity.Parameters
import com.melnebex.drivekit.tripanalysis.service.crashdetection.CrashDetectionManager
import com.melnebex.drivekit.tripanalysis.service.crashdetection.GpsBuffers
import com.melnebex.drivekit.tripanalysis.service.recorder.TripRecorderManager

import java.util.Date

class CrashSimulatorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (DriveKit.isConfigured() && DriveKitTripAnalysis.isConfigured) {
            if (intent != null) {
                val crashData = intent.getSerializableExtraCompat("crash_data", Movements::class.java) as Movements
                // A missing "crash_date" extra defaults to 0, which the payload then treats as the
                // epoch start.
                val crashDate = intent.getLongExtra("crash_date", 0)
                // send the simulated crash after 20 s
                if (Looper.myLooper() != null) {
                    Handler(Looper.myLooper()!!).postDelayed({
                        sendCrashSimulation(crashDate, crashData)
                    }, 20000)

                }
            }
        }
    }

    companion object {

        /**
         * Also callable directly without the delay; it sends nothing while CrashDetectionManager
         * has no current detector.
         */
        fun sendCrashSimulation(crashDate: Long, crashData: Movements) {
            val crashDetectionBuffers = CrashDetectionManager.currentDetector

            crashDetectionBuffers?.let {
                // The buffers are read when this runs, so after a delayed post they hold samples
                // collected during the 20 s wait as well.
                val gpsBuffers = GpsBuffers(
                    crashDetectionBuffers.gyroscopeTimestamps.snapshot(),
                    crashDetectionBuffers.tripPoints.snapshot(),
                    crashDetectionBuffers.speeds.snapshot(),
                    crashDetectionBuffers.callStates.snapshot(),
                    crashDetectionBuffers.accuracies.snapshot()
                )

                // The simulator flag is set first, so a trip metadata entry with the key
                // "crashSimulator" replaces it in putAll.
                val metadata = HashMap<String, String>()
                metadata["crashSimulator"] = "true"
                DriveKitTripAnalysis.getTripMetaData()?.let { tripMetadata ->
                    metadata.putAll(tripMetadata)
                }

                // The parameters carry the trip id, the crash time and the recorder's last event
                // time, both times converted to the backend date format.
                val parameters = Parameters(
                    CrashDetectionManager.tripId!!,
                    DKDateUtils.toDriveKitBackendFormat(Date(crashDate)),
                    DKDateUtils.toDriveKitBackendFormat(Date(TripRecorderManager.lastEventTime))
                )
                // The GPS section is built around the crash timestamp from the snapshotted
                // buffers, then wrapped with the parameters, movements and metadata.
                val gps = CrashDetectionManager.buildGps(crashDate, gpsBuffers)
                val body = CrashDetectionData(parameters, gps, crashData, null, metadata)
                CrashDetectionManager.postCrashDetection(body)
            }
        }
    }
}

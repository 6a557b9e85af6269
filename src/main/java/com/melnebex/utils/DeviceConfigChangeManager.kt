/*
 * Turns DriveKit device configuration events into user notifications. onConfigChanged sends
 * Bluetooth and location events to separate handlers and ignores every other event type. Each
 * handler either cancels its notification when the sensor is valid again or posts one when it is
 * not, using the application context held by DriveKit.
 */
package com.melnebex.utils

import android.app.PendingIntent
import android.content.Intent
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.melnebex.R
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.deviceconfiguration.DKDeviceConfigurationEvent
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.model.NotificationAction
import com.melnebex.model.enums.NotificationType

class DeviceConfigChangeManager {

    companion object {
        fun onConfigChanged(deviceConfigEvent: DKDeviceConfigurationEvent) {
            if (deviceConfigEvent is DKDeviceConfigurationEvent.BluetoothSensor) {
                manageBluetoothSensorStateChanged(deviceConfigEvent)
            } else if (deviceConfigEvent is DKDeviceConfigurationEvent.LocationSensor) {
                manageGpsSensorStateChanged(deviceConfigEvent)
            }
        }

        /**
         * An invalid Bluetooth state only notifies when trip analysis depends on Bluetooth, and is
         * otherwise ignored; a valid state always clears the notification.
         */
        private fun manageBluetoothSensorStateChanged(deviceConfigEvent: DKDeviceConfigurationEvent.BluetoothSensor) {
            val context = DriveKit.applicationContext
            if (deviceConfigEvent.isValid) {
                NotificationUtils.cancelNotification(context, NotificationType.NOTIFICATION_BLUETOOTH_STATE)
            } else {
                if (isBluetoothRequired()) {
                    val intent = context.applicationContext.packageManager.getLaunchIntentForPackage(context.packageName)
                    var pendingIntent: PendingIntent? = null
                    // Without a launch intent for this package, the notification is still sent,
                    // but with a null tap action.
                    if (intent != null) {
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                    }
                    NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_BLUETOOTH_STATE, pendingIntent, null, null, null)
                }
            }
        }

        private fun manageGpsSensorStateChanged(deviceConfigEvent: DKDeviceConfigurationEvent.LocationSensor) {
            val context = DriveKit.applicationContext
            // Location events are acted on only while the pref_mode_auto preference is true; it
            // defaults to false when unset.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_mode_auto), false)) {
                if (!deviceConfigEvent.isValid) {
                    // Both the notification tap and its settings action open the system location
                    // settings screen.
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    val pendingFlag = PendingIntent.FLAG_IMMUTABLE
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlag)
                    val intentPhone = PendingIntent.getActivity(context, 0, intent, pendingFlag)
                    val notificationAction = NotificationAction(R.drawable.dk_menu_settings, R.string.settings, intentPhone)
                    val actions = listOf(notificationAction)
                    NotificationUtils.sendNotification(context, NotificationType.NOTIFICATION_GPS_STATE, pendingIntent, actions, null, null)
                } else {
                    NotificationUtils.cancelNotification(context, NotificationType.NOTIFICATION_GPS_STATE)
                    // Once location is valid again, any running trip is stopped; an exception from
                    // DriveKitTripAnalysis is printed rather than propagated.
                    try {
                        DriveKitTripAnalysis.stopTrip()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * True if a beacon or Bluetooth device is required, or if any beacon or Bluetooth device
         * is configured at all.
         */
        private fun isBluetoothRequired(): Boolean {
            return TripAnalysisConfig.beaconRequired ||
                    TripAnalysisConfig.bluetoothDeviceRequired ||
                    TripAnalysisConfig.getAllBeacons().isNotEmpty() ||
                    TripAnalysisConfig.getAllBluetoothDevices().isNotEmpty()
        }
    }
}

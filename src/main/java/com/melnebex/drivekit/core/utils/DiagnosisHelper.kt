/*
 * Answers device diagnosis questions: whether GPS or Bluetooth is on, and whether each checked
 * permission or system setting is VALID or NOT_VALID. A permission that a platform release lacks
 * counts as granted on that release, so older devices pass those checks.
 */
package com.melnebex.drivekit.core.utils

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object DiagnosisHelper {

    fun isActivated(context: Context, connectivityType: ConnectivityType): Boolean = when (connectivityType) {
        ConnectivityType.GPS ->
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        // A device with no Bluetooth service or adapter yields false rather than an error.
        ConnectivityType.BLUETOOTH ->
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled == true
    }

    fun hasFineLocationPermission(context: Context): Boolean = isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Background location became a separate permission only in Android 10, so earlier releases
     * count as approved.
     */
    fun hasBackgroundLocationApproved(context: Context): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    /**
     * Activity recognition is a runtime permission only from Android 10; before that, the status
     * is VALID.
     */
    fun getActivityStatus(context: Context): PermissionStatus = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            isGranted(context, Manifest.permission.ACTIVITY_RECOGNITION)).toStatus()

    /**
     * VALID means the app is exempt from battery optimizations.
     */
    fun getBatteryOptimizationsStatus(context: Context): PermissionStatus =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName).toStatus()

    fun getPermissionStatus(context: Context, permissionType: PermissionType): PermissionStatus = when (permissionType) {
        PermissionType.ACTIVITY -> getActivityStatus(context)
        // Location needs both fine and background access; fine access alone gives NOT_VALID.
        PermissionType.LOCATION -> (hasFineLocationPermission(context) && hasBackgroundLocationApproved(context)).toStatus()
        // Nearby devices means BLUETOOTH_CONNECT, which is required only from Android 12.
        PermissionType.NEARBY -> (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                isGranted(context, Manifest.permission.BLUETOOTH_CONNECT)).toStatus()
        PermissionType.NOTIFICATION -> NotificationManagerCompat.from(context).areNotificationsEnabled().toStatus()
        // VALID when the release predates the auto-revoke of unused permissions, or when the app
        // is exempt from it.
        PermissionType.AUTO_RESET -> (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                context.packageManager.isAutoRevokeWhitelisted).toStatus()
    }

    private fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun Boolean.toStatus() = if (this) PermissionStatus.VALID else PermissionStatus.NOT_VALID
}

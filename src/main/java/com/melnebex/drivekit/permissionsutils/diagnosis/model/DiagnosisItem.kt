/*
 * Enumerates every check that the diagnosis and permission screens run. Each item supplies
 * applies, isOk and fixIntent. By default an item always applies, passes when all its listed
 * permissions are granted, and opens the app's details settings page. Permission items narrow
 * applies by SDK level. GPS, BLUETOOTH and NETWORK instead override isOk with a system service
 * query and point fixIntent at the matching settings screen. missingPermissions picks the
 * applicable, failing items that carry permissions, in declaration order.
 */
package com.melnebex.drivekit.permissionsutils.diagnosis.model

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.melnebex.R
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis

/**
 * What trip recording needs from the phone: the permissions first (asked in this order), then the sensors.
 */
internal enum class DiagnosisItem(@StringRes val titleId: Int, @StringRes val descriptionId: Int, val permissions: List<String> = listOf()) {
    /**
     * Passes only when both fine and coarse location are granted, since isOk requires every listed
     * permission.
     */
    LOCATION(R.string.dk_perm_utils_location, R.string.dk_perm_utils_location_description,
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
    BACKGROUND_LOCATION(R.string.dk_perm_utils_background_location, R.string.dk_perm_utils_background_location_description,
        listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
        // Background location is a separate permission from Android 10 (Q) onward; on older
        // versions this item does not apply.
        override fun applies(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    },
    ACTIVITY_RECOGNITION(R.string.dk_perm_utils_activity, R.string.dk_perm_utils_activity_description,
        listOf(Manifest.permission.ACTIVITY_RECOGNITION)) {
        override fun applies(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    },
    NOTIFICATIONS(R.string.dk_perm_utils_notifications, R.string.dk_perm_utils_notifications_description,
        listOf(Manifest.permission.POST_NOTIFICATIONS)) {
        // POST_NOTIFICATIONS is a runtime permission from Android 13 (TIRAMISU) onward.
        override fun applies(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    },
    NEARBY_DEVICES(R.string.dk_perm_utils_nearby_devices, R.string.dk_perm_utils_nearby_devices_description,
        listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
        // Applies only from Android 12 (S) onward, and only when the trip analysis config uses
        // beacons or Bluetooth devices.
        override fun applies(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && bluetoothNeeded()
    },
    /**
     * Lists no permissions, so missingPermissions never returns it; only isOk reports whether the
     * GPS provider is enabled.
     */
    GPS(R.string.dk_perm_utils_gps, R.string.dk_perm_utils_gps_description) {
        override fun isOk(context: Context) =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)

        override fun fixIntent(context: Context) = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    },
    BLUETOOTH(R.string.dk_perm_utils_bluetooth, R.string.dk_perm_utils_bluetooth_description) {
        override fun applies(context: Context) = bluetoothNeeded()

        // A missing manager or adapter counts as not ok, because null is not equal to true.
        override fun isOk(context: Context) =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter?.isEnabled == true

        override fun fixIntent(context: Context) = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
    },
    NETWORK(R.string.dk_perm_utils_network, R.string.dk_perm_utils_network_description) {
        override fun isOk(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Fails when there is no active network or the network lacks internet capability; a
            // null result becomes false.
            return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }

        override fun fixIntent(context: Context) = Intent(Settings.ACTION_WIRELESS_SETTINGS)
    };

    open fun applies(context: Context) = true

    /**
     * all over an empty list returns true, so an item with no permissions passes unless it
     * overrides this method.
     */
    open fun isOk(context: Context) = permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    open fun fixIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))

    companion object {
        // Keeps declaration order, so callers see LOCATION before BACKGROUND_LOCATION, and so on
        // down the list.
        fun missingPermissions(context: Context) = values().filter { it.permissions.isNotEmpty() && it.applies(context) && !it.isOk(context) }

        // True when the config requires beacons or Bluetooth devices, or has any configured. For
        // example, one registered beacon with both flags false still gives true.
        private fun bluetoothNeeded() = DriveKitTripAnalysis.getConfig().let {
            it.beaconRequired || it.bluetoothDeviceRequired || it.getAllBeacons().isNotEmpty() || it.getAllBluetoothDevices().isNotEmpty()
        }
    }
}

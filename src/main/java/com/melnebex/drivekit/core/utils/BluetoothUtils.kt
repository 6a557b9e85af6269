/*
 * Reports whether Bluetooth scanning is allowed. Before Android 12 this is always true; from
 * Android 12 on, BLUETOOTH_SCAN must be granted to the application context.
 */
package com.melnebex.drivekit.core.utils

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.melnebex.drivekit.core.DriveKit

object BluetoothUtils {
    fun isBluetoothScanAuthorized(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(DriveKit.applicationContext, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
}

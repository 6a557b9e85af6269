/*
 * Connectivity kinds that DiagnosisHelper can test: GPS or Bluetooth.
 */
package com.melnebex.drivekit.core.utils

enum class ConnectivityType {
    GPS,
    BLUETOOTH
}

/*
 * Endpoints built from the configured base URL. Every property is a getter, so each read uses the
 * current baseUrl. Reading and updating user info share one path.
 */
package com.melnebex.drivekit.core

internal object DriveKitCoreConstants {
    private val driverUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/driver"
    val loginUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/auth/login"
    val refreshTokenUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/auth/refresh"
    val accessUrl get() = "$driverUrl/access"
    val getUserInfoUrl get() = "$driverUrl/info"
    val updateUserInfoUrl get() = "$driverUrl/info"
    val updateUserIdUrl get() = "$driverUrl/userId"
    val deleteAccountUrl get() = "$driverUrl/account"
    val diagnosisUrl get() = "$driverUrl/diagnosis"
    val scoresLevelsUrl get() = DriveKit.config.baseUrl + "/v2/drivekit/scores/levels"
}

/*
 * Applies the server's vehicle list to the local database and records when that sync happened.
 * Each entry is copied field by field into a new Vehicle and deleted locally. It is saved again,
 * with its odometer data, only if it is enabled. After the loop the code stores the current time
 * under a preferences key, asks DbVehicleAccess to refresh the vehicles config, and reports
 * success through the optional callback. An error response only logs and reports false.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.manager.VehicleSyncResponse
import com.google.gson.reflect.TypeToken

import java.util.Date

class VehicleSyncListener : RequestListener<List<VehicleSyncResponse>>(object : TypeToken<List<VehicleSyncResponse>>() {}.type) {


    // This optional hook is read when a response or error arrives, so it must be set before the
    // request completes. When it is null, the outcome is simply not reported.
    var callback: ((Boolean) -> Unit)? = null

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        val errorMessage = StringBuilder().apply {
            append("Failed to retrieve list of vehicles with status code : ")
            append(statusCode)
            append(", errorType : ")
            append(errorType)
            append(" and message : ")
        }
        LogUtils.appendAndLogError(errorMessage, message, DriveKitLog, "DriveKit Vehicle")
        callback?.invoke(false)
    }

    override fun onResponse(response: List<VehicleSyncResponse>) {

            response.forEach {
                val vehicle = Vehicle()
                vehicle.vehicleId = it.vehicleId
                // A missing detection mode falls back to DISABLED rather than leaving the field
                // unset.
                vehicle.detectionMode = it.detectionMode ?: DetectionMode.DISABLED
                vehicle.name = it.name
                vehicle.brand = it.brand
                vehicle.model = it.model
                vehicle.version = it.version
                vehicle.year = it.year
                vehicle.dqIndex = it.dqIndex
                vehicle.liteConfig = it.defaultVehicle

                vehicle.typeIndex = it.typeIndex
                vehicle.engineIndex = it.engineIndex
                vehicle.power = it.power
                vehicle.mass = it.mass
                vehicle.consumption = it.consumption
                vehicle.autoGearboxNumber = it.autoGearboxNumber

                vehicle.engineDisplacement = it.engineDisplacement
                vehicle.gearboxIndex = it.gearboxIndex
                vehicle.frontTireSize = it.frontTireSize
                vehicle.rearTireSize = it.rearTireSize
                vehicle.length = it.length
                vehicle.width = it.width
                vehicle.height = it.height
                vehicle.engineCylinderNb = it.engineCylinderNb
                vehicle.driveWheels = it.driveWheels
                vehicle.ptac =it.ptac

                it.beaconIdentifier?.let { beacon ->
                    vehicle.beacon = Beacon(
                        proximityUuid = beacon.proximityUuid,
                        major = beacon.major,
                        minor = beacon.minor,
                        code = beacon.uniqueId
                    )
                }
                it.bluetoothDeviceIdentifier?.let { bluetoothDeviceIdentifier ->
                    vehicle.bluetooth = Bluetooth(
                        macAddress = bluetoothDeviceIdentifier.macAddress,
                        name = bluetoothDeviceIdentifier.name
                    )
                }

                vehicle.extraData = it.extraData
                // Every vehicle is removed first; only enabled ones are stored again.
                DbVehicleAccess.deleteVehicle(vehicle, callUpdateListener = false)
                // The match is exact and case-sensitive. An entry with status "DISABLED" or
                // "enabled" is deleted and not saved again, and none of its odometer data is
                // written.
                if (it.status == "ENABLED") {
                    DbVehicleAccess.saveVehicle(vehicle, callUpdateListener = false)
                    // saveOdometer is called even when the entry has no odometer, while histories
                    // are saved only when one is present.
                    DbVehicleAccess.saveOdometer(it.odometer.toOdometer(vehicle.vehicleId))
                    it.odometer?.let { odometer ->
                        DbVehicleAccess.saveOdometerHistories(
                            odometer.histories.toOdometerHistories(vehicle.vehicleId)
                        )
                    }
                }

            }

        // The timestamp is written even when the list is empty. In that case no row is changed and
        // the callback still gets true.
        DriveKitSharedPreferencesUtils.setLong(
                "drivekit-vehicles-last-update-date",
                Date().time
            )
            DbVehicleAccess.updateVehiclesConfig()
            callback?.invoke(true)

    }
}

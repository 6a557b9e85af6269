/*
 * Reads every stored vehicle and orders it by the same display name that buildFormattedName gives
 * the screens, so list order and labels agree. A non-blank name wins; otherwise the non-null,
 * non-blank brand, model and version are joined with spaces, so brand X with no model and a blank
 * version gives X, and with all three absent or blank the my_vehicle string is used.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.utils

import android.content.Context
import com.melnebex.R
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.DriveKitVehicle

class VehicleUtils {
    /**
     * Lowercasing makes the order case-insensitive; sortedBy is stable, so vehicles with equal
     * names keep their query order.
     */
    fun fetchVehiclesOrderedByDisplayName(context: Context): List<Vehicle> =
        DriveKitVehicle.vehiclesQuery().noFilter().query().execute()
            .sortedBy { buildFormattedName(context, it).lowercase() }

    /**
     * The vehicle's own name, else its brand, model and version, else a generic label.
     */
    fun buildFormattedName(context: Context, vehicle: Vehicle): String =
        vehicle.name?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(vehicle.brand, vehicle.model, vehicle.version).filter { it.isNotBlank() }.joinToString(" ")
                .ifEmpty { context.getString(R.string.my_vehicle) }
}

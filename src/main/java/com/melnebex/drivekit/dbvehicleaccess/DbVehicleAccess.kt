/*
 * Singleton gateway for vehicles, each vehicle's odometer and its odometer history rows, all
 * stored through DriveKit.driveKitDatabase. The find methods return an unexecuted ExecutableQuery
 * or ExecutableQueryOne, so callers decide when to run execute or executeOne. Saving or deleting a
 * vehicle calls every registered VehicleUpdateListener afterwards unless callUpdateListener is
 * false. Deleting a vehicle also removes the odometer and history rows that share its vehicleId.
 */
package com.melnebex.drivekit.dbvehicleaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

object DbVehicleAccess {

    /**
     * Keyed by identifier, so a second registration with the same identifier replaces the earlier
     * listener instead of adding one; no method here removes entries.
     */
    private var vehicleUpdateListeners = mutableMapOf<String, VehicleUpdateListener>()

    fun vehiclesQuery(): WhereReference<Vehicle> {
        return DriveKit.driveKitDatabase.vehicleQuery()
    }

    fun odometerQuery(): WhereReference<VehicleOdometer> {
        return DriveKit.driveKitDatabase.vehicleOdometerQuery()
    }

    fun odometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> {
        return DriveKit.driveKitDatabase.vehicleOdometerHistoriesQuery()
    }

    /**
     * Listeners are called only after the insert call returns; passing false skips them and leaves
     * the caller to invoke updateVehiclesConfig.
     */
    fun saveVehicle(vehicle: Vehicle, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.insert(vehicle)
        if (callUpdateListener) updateVehiclesConfig()
    }

    fun saveVehicles(vehicles: List<Vehicle>, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.insert(vehicles)
        if (callUpdateListener) updateVehiclesConfig()
    }

    fun saveOdometer(odometer: VehicleOdometer) {
        DriveKit.driveKitDatabase.insert(odometer)
    }

    fun saveOdometerHistories(histories: List<VehicleOdometerHistory>) {
        DriveKit.driveKitDatabase.insert(histories)
    }

    fun saveOdometerHistory(history: VehicleOdometerHistory) {
        DriveKit.driveKitDatabase.insert(history)
    }

    fun findVehicles(): ExecutableQuery<Vehicle> {
        return vehiclesQuery()
            .noFilter()
            .query()
    }

    fun findVehiclesOrderByNameAsc(): ExecutableQuery<Vehicle> {
        return vehiclesQuery()
            .noFilter()
            .orderBy("name", Query.Direction.ASCENDING)
            .query()
    }

    /**
     * Filters on detectionMode.value rather than the enum object, and applies no sort.
     */
    fun findVehiclesByDetectionMode(detectionMode: DetectionMode): ExecutableQuery<Vehicle> {
        return vehiclesQuery()
            .whereEqualTo("detectionMode", detectionMode.value)
            .query()
    }

    /**
     * Starts from the database's vehicleQuery directly, which is the same builder that
     * vehiclesQuery returns.
     */
    fun findVehicle(vehicleId: String): ExecutableQueryOne<Vehicle> {
        return DriveKit.driveKitDatabase.vehicleQuery()
            .whereEqualTo("vehicleId", vehicleId)
            .queryOne()
    }

    fun findVehicleOdometer(vehicleId: String): ExecutableQueryOne<VehicleOdometer> {
        return odometerQuery()
            .whereEqualTo("vehicleId", vehicleId)
            .queryOne()
    }

    fun findVehicleOdometerHistories(vehicleId: String): ExecutableQuery<VehicleOdometerHistory> {
        return odometerHistoriesQuery()
            .whereEqualTo("vehicleId", vehicleId)
            .query()
    }

    /**
     * The vehicle row goes first, then its odometer and histories by vehicleId, and listeners run
     * only after all three deletions.
     */
    fun deleteVehicle(vehicle: Vehicle, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.delete(vehicle)
        deleteVehicleOdometer(vehicle.vehicleId)
        deleteVehicleOdometerHistories(vehicle.vehicleId)
        if (callUpdateListener) updateVehiclesConfig()
    }

    fun deleteVehicleOdometer(vehicleId: String) {
        // executeOne gives null when the vehicle has no odometer, and let then skips the delete.
        findVehicleOdometer(vehicleId).executeOne()?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
    }

    fun deleteVehicleOdometerHistories(vehicleId: String) {
        // run passes the whole result list to one delete call, so even an empty list reaches
        // delete.
        findVehicleOdometerHistories(vehicleId).execute().run {
            DriveKit.driveKitDatabase.delete(this)
        }
    }

    /**
     * Removes all vehicles without calling any listener, and the registered listeners stay in
     * place.
     */
    fun reset() {
        DriveKit.driveKitDatabase.deleteAllVehicles()
    }

    fun registerListener(identifier: String, listener: VehicleUpdateListener) {
        vehicleUpdateListeners[identifier] = listener
    }

    /**
     * Calls onVehicleUpdated on each listener synchronously, in insertion order, because
     * mutableMapOf keeps that order.
     */
    fun updateVehiclesConfig() {
        vehicleUpdateListeners.forEach { it.value.onVehicleUpdated() }
    }


    interface VehicleUpdateListener {
        fun onVehicleUpdated()
    }
}

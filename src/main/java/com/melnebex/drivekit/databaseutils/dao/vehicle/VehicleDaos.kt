/*
 * Room DAOs for vehicles, their odometers and odometer histories. Each adds only the DELETE behind
 * clearTable. DriveKitDatabase.deleteAllVehicles calls all three in turn, so clearing vehicles
 * also empties both odometer tables.
 */
package com.melnebex.drivekit.databaseutils.dao.vehicle

import androidx.room.Dao
import androidx.room.Query
import com.melnebex.drivekit.databaseutils.dao.RoomBaseDao
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

@Dao
abstract class VehicleDao : RoomBaseDao<Vehicle>() {
    @Query("DELETE FROM Vehicle")
    abstract override fun deleteAll()
}

@Dao
abstract class VehicleOdometerDao : RoomBaseDao<VehicleOdometer>() {
    @Query("DELETE FROM VehicleOdometer")
    abstract override fun deleteAll()
}

@Dao
abstract class VehicleOdometerHistoryDao : RoomBaseDao<VehicleOdometerHistory>() {
    @Query("DELETE FROM VehicleOdometerHistory")
    abstract override fun deleteAll()
}

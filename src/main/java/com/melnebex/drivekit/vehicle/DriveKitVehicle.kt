package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.core.utils.DKListenerList
import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.WhereReference
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.manager.AddBeaconRequest
import com.melnebex.drivekit.vehicle.manager.AddBluetoothRequest
import com.melnebex.drivekit.vehicle.manager.ChangeBeaconRequest
import com.melnebex.drivekit.vehicle.manager.CreateCarVehicleRequest
import com.melnebex.drivekit.vehicle.manager.CreateCustomCarVehicleRequest
import com.melnebex.drivekit.vehicle.manager.CreateTruckVehicleRequest
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.RenameVehicleRequest
import com.melnebex.drivekit.vehicle.manager.ReplaceVehicleRequest
import com.melnebex.drivekit.vehicle.manager.UpdateBeaconBatteryLevelRequest
import com.melnebex.drivekit.vehicle.manager.UpdateDetectionModeVehicleRequest
import com.melnebex.drivekit.vehicle.manager.UpdateTwoDetectionModesVehicleRequest
import com.melnebex.drivekit.vehicle.manager.VehicleCharacteristics
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleReplaceStatus
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerManagerRequest.OdometerDistanceRequest
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryQueryListener
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics
import com.melnebex.drivekit.vehicle.picker.VehicleBaseCharacteristics

/**
 * Singleton entry point for the vehicle module. As a DriveKitListener it wipes all local vehicle
 * data when the user disconnects or the account is deleted. Touching any member runs init, which
 * first checks that DriveKit is initialized.
 */
object DriveKitVehicle: DriveKitListener {

    internal val listeners = DKListenerList<DriveKitVehicleListener>()

    internal val vehicleSyncRequestListener = VehicleSyncListener()

    init {
        DriveKit.checkInitialization()

        DriveKitListenerManager.addListener(this)

        // The shared vehicle sync listener is registered once, here, under
        // "drive-kit-vehicle-sync-id". executeVehiclesQuery sends its GET under that same literal
        // id and never registers a listener itself, so both strings must stay identical.
        NetworkingTaskManager.registerRequestListener("drive-kit-vehicle-sync-id", vehicleSyncRequestListener as RequestListener<Any>)
    }

    private fun updateOneDetectionMode(vehicle: Vehicle, detectionMode: DetectionMode, listener: VehicleUpdateDetectionModeQueryListener) {
        val updateDetectionModeListener = DetectionModeRequestListener(DetectionModeCallback(vehicle, detectionMode, listener))

        // The listener is looked up by request id, so this string must match the id given to
        // addRequest below. Two calls for the same vehicle and mode produce the same id.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-update-detection-mode-" + vehicle.vehicleId + "-" + detectionMode.name, updateDetectionModeListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/detectionMode"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-update-detection-mode-" + vehicle.vehicleId + "-" + detectionMode.name, null, null, UpdateDetectionModeVehicleRequest(detectionMode), true)
    }

    private fun updateTwoDetectionModes(vehicleToActivate: Vehicle, modeToActivate: DetectionMode,
                                        vehicleToDeactivate: Vehicle, modeToDeactivate: DetectionMode,
                                        listener: VehicleUpdateDetectionModeQueryListener) {
        val updateTwoDetectionModesListener = TwoDetectionModesRequestListener(TwoDetectionModesCallback(vehicleToActivate,
            modeToActivate, vehicleToDeactivate, modeToDeactivate, listener))

        // The id combines both vehicles and both modes; it must match the addRequest id below
        // character for character.
        NetworkingTaskManager.registerRequestListener("drivekit-update-two-detection-modes-" + vehicleToActivate.vehicleId + "-" + modeToActivate.name
                + "-" + vehicleToDeactivate.vehicleId + "-" + modeToDeactivate.name, updateTwoDetectionModesListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/detectionMode"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-update-two-detection-modes-" + vehicleToActivate.vehicleId + "-" + modeToActivate.name
                + "-" + vehicleToDeactivate.vehicleId + "-" + modeToDeactivate.name, null, null, UpdateTwoDetectionModesVehicleRequest(modeToActivate, modeToDeactivate, vehicleToActivate.vehicleId, vehicleToDeactivate.vehicleId), true)
    }

    /**
     * Add a beacon to a Vehicle.
     *
     * @param beacon A Beacon that should be added to the requested vehicle.
     * @param vehicle A vehicle that should be associated to the beacon.
     * @param listener This method will be called when request has been executed and return the result of the request.
     *
     */
    fun addBeaconToVehicle(beacon: Beacon, vehicle: Vehicle, listener: VehicleAddBeaconQueryListener) {

        val vehicleAddBeaconRequestListener = AddBeaconRequestListener(vehicle, beacon, AddBeaconCallback(beacon, vehicle, listener))

        // The id is built from major, minor and vehicleId only. Two beacons that differ only in
        // proximityUuid or code map to the same id for the same vehicle.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId, vehicleAddBeaconRequestListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/add"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-add-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId, null, null, AddBeaconRequest(beacon.major, beacon.minor, beacon.proximityUuid, beacon.code), true)
    }

    /**
     * Add a Bluetooth address to a Vehicle.
     *
     * @param bluetooth The Bluetooth that should be added to the requested vehicle.
     * @param vehicle A vehicle that should be associated to the bluetooth address.
     * @param listener This method will be called when request has been executed and return the result of the request.
     *
     */
    fun addBluetoothToVehicle(bluetooth: Bluetooth, vehicle: Vehicle, listener: VehicleAddBluetoothQueryListener) {

        val vehicleAddBluetoothRequestListener = AddBluetoothRequestListener(vehicle, bluetooth, AddBluetoothCallback(bluetooth, vehicle, listener))

        // The MAC address and vehicle id form the request id; it must match the addRequest id
        // below.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-bluetooth-" + bluetooth.macAddress + "-" + vehicle.vehicleId, vehicleAddBluetoothRequestListener)

        // A Bluetooth entry without a name is sent with its MAC address as the name.
        val bluetoothName = bluetooth.name ?: bluetooth.macAddress

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/bluetooth"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-add-bluetooth-" + bluetooth.macAddress + "-" + vehicle.vehicleId, null, null, AddBluetoothRequest(bluetooth.macAddress, bluetoothName), true)
    }

    /**
     * Add an history to odometer for a specific vehicle.
     *
     * @param vehicleId The id of the Vehicle that is associated to the odometer
     * @param distance distance to add to odometer
     * @param listener Listen to the request to get the response of the request.
     */
    fun addOdometerHistory(vehicleId: String, distance: Double, listener: OdometerAddHistoryQueryListener) {

        val findOdometerRequestListener = OdometerHistoryListener(vehicleId, AddOdometerHistoryCallback(vehicleId, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-odometer-" + vehicleId, findOdometerRequestListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicleId}/odometer"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-add-odometer-" + vehicleId, null, null, OdometerDistanceRequest(distance), true)
    }

    /**
     * Associate an existing beacon to a new Vehicle
     *
     * @param beacon A beacon that should be added to the requested vehicle
     * @param vehicle vehicle to be associated to this beacon
     * @param listener This method will be called when request has been executed and return the result of the request.
     *
     */

    fun changeBeaconToVehicle(beacon: Beacon, vehicle: Vehicle, listener: VehicleChangeBeaconQueryListener) {

        val beaconChangeListener = BeaconChangeListener(vehicle, beacon, ChangeBeaconCallback(beacon, vehicle, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-change-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId, beaconChangeListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/change"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-change-beacon-" + beacon.major + "-" + beacon.minor + "-" + vehicle.vehicleId, null, null, ChangeBeaconRequest(beacon.major, beacon.minor, beacon.proximityUuid, beacon.code), true)
    }

    /**
     * Create a new car Vehicle.
     *
     * @param carCharacteristics car vehicle characteristics.
     * @param name name of the new vehicle
     * @param detectionMode detection mode of the new vehicle
     */

    fun createCarVehicle(carCharacteristics: CarCharacteristics, name: String, detectionMode: DetectionMode,
                         listener: VehicleCreateQueryListener, liteConfig: Boolean = false) {

        val vehicleAddRequestListener = CreateCarVehicleRequestListener(carCharacteristics, name, detectionMode, liteConfig, CarCreateCallback(carCharacteristics, name, listener))
        // Car and truck creation share the "drivekit-vehicle-add-" + dqIndex + "-" + name id.
        // Creating the same catalog entry under the same name twice produces the same id.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-" + carCharacteristics.base.dqIndex + "-" + name, vehicleAddRequestListener as RequestListener<Any>)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicle"
        // The map carrying version "2" sits in the same argument slot that carries lastUpdate in
        // the vehicle sync request. The type is sent as the enum name, "CAR".
        NetworkingTaskManager.addRequest(Method.POST, url, "drivekit-vehicle-add-" + carCharacteristics.base.dqIndex + "-" + name, null, mutableMapOf("version" to "2"), CreateCarVehicleRequest(liteConfig, detectionMode.name, carCharacteristics.base.dqIndex, name, VehicleType.CAR.name), true)
    }

    /**
     * Create a new custom Vehicle.
     *
     * @param characteristics vehicle characteristics.
     * @param name name of the new vehicle
     * @param id of the new vehicle
     */

    fun createCustomVehicle(characteristics: VehicleBaseCharacteristics, name: String,
                             id: String, listener: VehicleCreateQueryListener) {

        // Every field of the base characteristics is copied into a VehicleCharacteristics. The
        // same object feeds both the listener and the request body.
        val carCharacteristics = VehicleCharacteristics(
            characteristics.brand,
            characteristics.model,
            characteristics.version,
            characteristics.year,
            characteristics.typeIndex,
            characteristics.engineIndex,
            characteristics.power,
            characteristics.mass,
            characteristics.engineDisplacement,
            characteristics.gearboxIndex,
            characteristics.consumption,
            characteristics.autoGearboxNumber,
            characteristics.frontTireSize,
            characteristics.rearTireSize,
            characteristics.length,
            characteristics.width,
            characteristics.height,
            characteristics.engineCylinderNb,
            characteristics.driveWheels
        )

        val vehicleAddRequestListener = CustomVehicleCreateListener(carCharacteristics, name, id, IdCreateCallback(id, listener))
        // Custom vehicles are keyed by the caller-supplied id alone. Reusing an id yields the same
        // request id as an earlier custom creation.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-" + id, vehicleAddRequestListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/custom/vehicle"
        NetworkingTaskManager.addRequest(Method.POST, url, "drivekit-vehicle-add-" + id, null, null, CreateCustomCarVehicleRequest(name, id, carCharacteristics), true)
    }

    /**
     * Create a new truck Vehicle.
     *
     * @param truckCharacteristics truck vehicle characteristics.
     * @param name name of the new vehicle
     * @param detectionMode detection mode of the new vehicle
     */

    fun createTruckVehicle(truckCharacteristics: TruckCharacteristics, name: String, detectionMode: DetectionMode,
                           listener: VehicleCreateQueryListener)  {

        val vehicleAddRequestListener = CreateTruckVehicleListener(truckCharacteristics, name, detectionMode, TruckCreateCallback(truckCharacteristics, name, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-add-" + truckCharacteristics.base.dqIndex + "-" + name, vehicleAddRequestListener as RequestListener<Any>)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicle"
        // Unlike car creation, no liteConfig is sent; the type is sent as "TRUCK".
        NetworkingTaskManager.addRequest(Method.POST, url, "drivekit-vehicle-add-" + truckCharacteristics.base.dqIndex + "-" + name, null, mutableMapOf("version" to "2"), CreateTruckVehicleRequest(detectionMode.name, truckCharacteristics.base.dqIndex, name, VehicleType.TRUCK.name), true)
    }

    /**
     * Delete an history from the odometer for a specific vehicle.
     *
     * @param vehicleId The id of the Vehicle that is associated to the odometer
     * @param historyId id of the history that needs to be deleted
     * @param listener Listen to the request to get the response of the request.
     */

    fun deleteOdometerHistory(vehicleId: String, historyId: Int, listener: OdometerDeleteHistoryQueryListener) {

        val findOdometerRequestListener = DeleteOdometerHistoryListener(vehicleId, historyId, DeleteOdometerHistoryCallback(vehicleId, historyId, listener))

        // The id puts historyId before vehicleId; it must match the addRequest id below.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-delete-odometer-history-" + historyId + "-" + vehicleId, findOdometerRequestListener as RequestListener<Any>)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/$vehicleId/odometer/$historyId"
        NetworkingTaskManager.addRequest(Method.DELETE, url, "drivekit-vehicle-delete-odometer-history-" + historyId + "-" + vehicleId, null, null, null, true)
    }

    /**
     * Delete a vehicle.
     *
     * @param vehicle Vehicle to delete.
     * @param listener called when request has been executed
     */

    fun deleteVehicle(vehicle: Vehicle, listener: VehicleDeleteQueryListener) {

        val vehicleDeleteListener = VehicleDeleteListener(vehicle, DeleteVehicleCallback(vehicle, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-delete-" + vehicle.vehicleId, vehicleDeleteListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}"
        NetworkingTaskManager.addRequest(Method.DELETE, url, "drivekit-vehicle-delete-" + vehicle.vehicleId, null, null, null, true)
    }

    /**
     * Execute a vehicles query.
     *
     * @param  query: The query to execute
     * @param listener Execution Closure called when request has been executed and return the result of the request.
     * @param  type:  The synchronization mode (DriveKit default value is DEFAULT).
     *
     */

    fun executeVehiclesQuery(query: ExecutableQuery<Vehicle>, listener: VehicleListQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {

        when (type) {
            SynchronizationType.DEFAULT -> {
                // Only the latest callback is kept; a new request is sent only when no sync is pending
                val isSyncPending = vehicleSyncRequestListener.callback != null
                vehicleSyncRequestListener.callback = VehicleSyncCallback(listener, query)::onResult
                if (!isSyncPending) {
                    // lastUpdate comes from the stored sync date. reset() removes that key, so
                    // after a reset the request carries whatever getLong returns for a missing
                    // key.
                    val params = hashMapOf("lastUpdate" to DriveKitSharedPreferencesUtils.getLong("drivekit-vehicles-last-update-date").toString())
                    NetworkingTaskManager.addRequest(Method.GET, DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles",
                        "drive-kit-vehicle-sync-id", null, params, null, true)
                }
            }
            // CACHE answers synchronously from the local database and never touches the network.
            // Any other type falls to the else branch, where the listener is never called.
            SynchronizationType.CACHE -> listener.onResponse(VehicleSyncStatus.CACHE_DATA_ONLY, query.execute())
            else -> Unit
        }
    }

    /**
     * Get the beacon with his uniqueId.
     *
     * @param uniqueId The Beacon uniqueId
     * @param listener This method will be called when the request has been executed and return the result of the request.
     *
     */
    fun getBeaconByUniqueId(uniqueId: String, listener: VehicleGetBeaconQueryListener) {

        val beaconIdListener = BeaconIdListener(GetBeaconCallback(uniqueId, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-get-beacon-" + uniqueId, beaconIdListener as RequestListener<Any>)

        // uniqueId is appended to the URL path as given, without encoding.
        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/beacons/" + uniqueId
        NetworkingTaskManager.addRequest(Method.GET, url, "drivekit-vehicle-get-beacon-" + uniqueId, null, null, null, true)
    }

    /**
     * Synchronize an Odometer identified with its id
     *
     * The getOdometer method allows you to synchronize the Odometer
     * linked to a vehicle identified by its id.
     *
     * @param vehicleId The id of the Vehicle that is associated to the odometer
     */

    fun getOdometer(vehicleId: String, listener: OdometerSyncQueryListener) {
        // The call passes the type explicitly, so it resolves to the three-parameter overload.
        // Calling with two arguments here would pick this same function and recurse.
        getOdometer(vehicleId, listener, SynchronizationType.DEFAULT)
    }

    fun getOdometer(vehicleId: String, listener: OdometerSyncQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {

        when (type) {
            SynchronizationType.DEFAULT -> {
                val syncOdometerListener = SyncOdometerListener(vehicleId, SyncOdometerCallback(vehicleId, listener))
                NetworkingTaskManager.registerRequestListener("drivekit-vehicle-sync-odometer-" + vehicleId, syncOdometerListener as RequestListener<Any>)

                val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicleId}/odometer"
                NetworkingTaskManager.addRequest(Method.GET, url, "drivekit-vehicle-sync-odometer-" + vehicleId, null, null, null, true)
            }
            // Odometer and histories are read from the local database only, in that order, and
            // returned together with CACHE_DATA_ONLY.
            SynchronizationType.CACHE -> listener.onResponse(OdometerSyncStatus.CACHE_DATA_ONLY,
                DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
                DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute())
            else -> Unit
        }
    }

    /**
     * Disassociate a beacon from a Vehicle.
     *
     * @param vehicle Vehicle associated to the beacon.
     * @param listener This method will be called when request has been executed and return the result of the request.
     */

    fun removeBeaconToVehicle(vehicle: Vehicle, listener: VehicleRemoveBeaconQueryListener) {

        // Removal is keyed by vehicle id only, since a vehicle holds at most one beacon reference.
        val removeBeaconListener = RemoveBeaconListener(vehicle, RemoveBeaconCallback(vehicle, listener))
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-remove-beacon-" + vehicle.vehicleId, removeBeaconListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/beacon/remove"
        NetworkingTaskManager.addRequest(Method.DELETE, url, "drivekit-vehicle-remove-beacon-" + vehicle.vehicleId, null, null, null, true)
    }

    /**
     * Disassociate a bluetooth address from a Vehicle.
     *
     * @param vehicle Vehicle associated to the bluetooth address.
     * @param listener This method will be called when request has been executed and return the result of the request.
     */

    fun removeBluetoothToVehicle(vehicle: Vehicle, listener: VehicleRemoveBluetoothQueryListener) {

        val removeBluetoothListener = RemoveBluetoothListener(vehicle, RemoveBluetoothCallback(vehicle, listener))
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-remove-bluetooth-" + vehicle.vehicleId, removeBluetoothListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/bluetooth"
        NetworkingTaskManager.addRequest(Method.DELETE, url, "drivekit-vehicle-remove-bluetooth-" + vehicle.vehicleId, null, null, null, true)
    }

    /**
     * Rename a vehicle.
     *
     * @param vehicle Vehicle to rename.
     * @param name new name of the vehicle.
     * @param listener This method will be called when request has been executed and return the result of the request. 
     * */

    fun renameVehicle(name: String, vehicle: Vehicle, listener: VehicleRenameQueryListener) {

        val vehicleRenameListener = RenameVehicleListener(vehicle, name, RenameVehicleCallback(name, vehicle, listener))

        // The new name is part of the request id, so renaming the same vehicle to two different
        // names gives two distinct ids.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-rename-" + vehicle.vehicleId + "-" + name, vehicleRenameListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${vehicle.vehicleId}/name"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-rename-" + vehicle.vehicleId + "-" + name, null, null, RenameVehicleRequest(name), true)
    }

    /**
     * Replace a car vehicle by another one.
     *
     * @param oldVehicleId id of the vehicle to replace
     * @param carCharacteristics car vehicle characteristics.
     * @param name name of the new vehicle
     * @param liteConfig indicate if the trip will be stored as lite version or not
     * @param callback called when request has been executed. The result can be action performed or not.
     * */

    fun replaceCarVehicle(oldVehicleId: String, carCharacteristics: CarCharacteristics,
                          name: String, liteConfig: Boolean = false,
                          callback: (status: VehicleReplaceStatus, vehicle: Vehicle?) -> Unit) {

        // This name is passed to the callback and used for registration. addRequest repeats the
        // same string inline, so the two must be kept equal. Car and truck replacement of the same
        // oldVehicleId share this id.
        val requestName = "drivekit-vehicle-replace-" + oldVehicleId

        val vehicleReplaceRequestListener = VehicleReplaceListener(oldVehicleId, carCharacteristics, name, liteConfig, ReplaceVehicleCallback(requestName, callback))
        NetworkingTaskManager.registerRequestListener(requestName, vehicleReplaceRequestListener)

        val vehicleType = VehicleType.CAR
        // The catalog version sent to the server is the dqIndex of the chosen car characteristics.
        val vehicleCatalogVersionId = carCharacteristics.base.dqIndex

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${oldVehicleId}/replacement"
        NetworkingTaskManager.addRequest(Method.POST, url, "drivekit-vehicle-replace-" + oldVehicleId,
            null, null, ReplaceVehicleRequest(name, vehicleCatalogVersionId, vehicleType.name, liteConfig), true)
    }

    /**
     * Replace a car vehicle by another one.
     *
     * @param oldVehicleId id of the vehicle to replace
     * @param carCharacteristics car vehicle characteristics.
     * @param name name of the new vehicle
     * @param callback called when request has been executed. The result can be action performed or not.
     * */

    fun replaceCarVehicle(oldVehicleId: String, carCharacteristics: CarCharacteristics,
                          name: String,
                          callback: (status: VehicleReplaceStatus, vehicle: Vehicle?) -> Unit) {
        // Convenience overload that always uses liteConfig false.
        replaceCarVehicle(oldVehicleId, carCharacteristics, name, false, callback)
    }

    /**
     * Replace a truck vehicle by another one.
     *
     * @param oldVehicleId id of the vehicle to replace
     * @param truckCharacteristics truck vehicle characteristics.
     * @param name name of the new vehicle
     * @param callback called when request has been executed. The result can be action performed or not.
     * */

    fun replaceTruckVehicle(oldVehicleId: String, truckCharacteristics: TruckCharacteristics, name: String,
                            callback: (status: VehicleReplaceStatus, vehicle: Vehicle?) -> Unit) {

        // Same id as car replacement for this oldVehicleId, so a car and a truck replacement of
        // one vehicle share a request id.
        val requestName = "drivekit-vehicle-replace-" + oldVehicleId

        val vehicleReplaceRequestListener = TruckVehicleReplaceListener(oldVehicleId, truckCharacteristics, name, ReplaceVehicleCallback2(requestName, callback))
        NetworkingTaskManager.registerRequestListener(requestName, vehicleReplaceRequestListener as RequestListener<Any>)

        val vehicleType = VehicleType.TRUCK
        val vehicleCatalogVersionId = truckCharacteristics.base.dqIndex

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/${oldVehicleId}/replacement"
        // Trucks are always replaced with liteConfig false.
        NetworkingTaskManager.addRequest(Method.POST, url, "drivekit-vehicle-replace-" + oldVehicleId,
            null, null, ReplaceVehicleRequest(name, vehicleCatalogVersionId, vehicleType.name, false), true)
    }

    /**
     * Get Vehicles model default order by name asc.
     *
     * @param listener Execution Closure called when request has been executed and return the result of the request.
     * @param type Returns result depending on the synchronization mode. (DriveKit default value is DEFAULT).
     */

    fun getVehiclesOrderByNameAsc(listener: VehicleListQueryListener, type: SynchronizationType = SynchronizationType.DEFAULT) {
        // Only the query is preset here; synchronization behaves exactly as in
        // executeVehiclesQuery.
        executeVehiclesQuery(DbVehicleAccess.findVehiclesOrderByNameAsc(), listener, type)
    }

    /**
     * Get a generic query which can be then refined according to your needs.
     */

    fun odometerHistoriesQuery(): WhereReference<VehicleOdometerHistory> = DbVehicleAccess.odometerHistoriesQuery()

    /**
     * Get a generic query which can be then refined according to your needs.
     */
    fun odometerQuery(): WhereReference<VehicleOdometer> = DbVehicleAccess.odometerQuery()


    /**
     * Delete all data concerning vehicle
     */
    fun reset() {
        // Clearing the last update date and the database together keeps the next sync from being
        // sent with a date for data that no longer exists locally.
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-last-update-date", true)
        DbVehicleAccess.reset()

        // Dropping the pending callback means the next DEFAULT query sends a fresh request instead
        // of waiting for one issued before the reset.
        vehicleSyncRequestListener.callback = null
        DriveKitLog.i("DriveKit Vehicle", "Module has been reset")
    }

    /**
     * Add a Vehicle Module listener.
     */
    fun addListener(listener: DriveKitVehicleListener) {
        DriveKitVehicle.listeners.add(listener)
    }

    /**
     * Remove a Vehicle Module listener.
     */
    fun removeListener(listener: DriveKitVehicleListener) {
        DriveKitVehicle.listeners.remove(listener)
    }

    /**
     * Update the battery level of the beacon.
     * Send the battery level update to the API.
     *
     * @param beacon The beacon to update battery level.
     * @param batteryLevel The percentage value of battery level.
     * @param listener: This method will be called when request has been executed and return the result of the request.
     */

    fun updateBeaconBatteryLevel(beacon: Beacon, batteryLevel: Int, listener: VehicleUpdateBeaconBatteryLevelQueryListener) {

        val batteryLevelBeaconListener = BeaconBatteryRequestListener(BeaconBatteryLevelCallback(beacon, batteryLevel, listener))

        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-update-beacon-battery-level-" + beacon.major + "-" +
            beacon.minor + "-" + batteryLevel, batteryLevelBeaconListener)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/beacons/batteryLevel"
        // The battery level is part of the request id, so two updates for the same beacon with
        // different levels are tracked as separate requests.
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-update-beacon-battery-level-" + beacon.major + "-" +
            beacon.minor + "-" + batteryLevel,
            null, null, UpdateBeaconBatteryLevelRequest(batteryLevel, beacon.major, beacon.minor, beacon.proximityUuid, beacon.code), true)
    }

    fun updateOdometerHistory(vehicleId: String, historyId: Int, distance: Double ,listener: OdometerUpdateHistoryQueryListener) {

        val findOdometerRequestListener = UpdateOdometerHistoryListener(vehicleId, historyId,
            OdometerHistoryCallback(vehicleId, historyId, listener))

        // The id puts historyId before vehicleId; it must match the addRequest id below.
        NetworkingTaskManager.registerRequestListener("drivekit-vehicle-update-odometer-history-" + historyId + "-" + vehicleId,
            findOdometerRequestListener as RequestListener<Any>)

        val url = DriveKit.config.baseUrl + "/v2/drivekit/driver/vehicles/$vehicleId/odometer/$historyId"
        NetworkingTaskManager.addRequest(Method.PUT, url, "drivekit-vehicle-update-odometer-history-" + historyId + "-" + vehicleId,
            null, null, OdometerDistanceRequest(distance), true)
    }

    /**
     * Setting GPS fails with GPS_MODE_ALREADY_EXISTS when another vehicle already uses GPS, unless
     * forceGPSVehicleUpdate is true.
     */
    fun updateDetectionMode(vehicle: Vehicle, detectionMode: DetectionMode, listener: VehicleUpdateDetectionModeQueryListener, forceGPSVehicleUpdate: Boolean = false) {

        // At most one vehicle is meant to hold GPS mode. The vehicle being updated is filtered
        // out, so setting GPS again on the current GPS vehicle raises no conflict. Non-GPS modes
        // skip this check.
        if (detectionMode == DetectionMode.GPS) {

            val oldGpsVehicles = DbVehicleAccess.findVehiclesByDetectionMode(DetectionMode.GPS).execute().filterNot {
                it.vehicleId == vehicle.vehicleId
            }

            if (oldGpsVehicles.isNotEmpty()) {
                // With force, the new vehicle gets GPS and the old one gets DISABLED in a single
                // request. If several other vehicles are already GPS, only the first one found is
                // disabled.
                if (forceGPSVehicleUpdate)
                    updateTwoDetectionModes(vehicle, DetectionMode.GPS, oldGpsVehicles.first(),
                            DetectionMode.DISABLED, listener)
                else
                    listener.onResponse(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS)
                // Returning here keeps the single-vehicle update from also being sent after the
                // conflict has been handled or reported.
                return
            }
        }

        updateOneDetectionMode(vehicle, detectionMode, listener)
    }

    fun vehiclesQuery(): WhereReference<Vehicle> = DbVehicleAccess.vehiclesQuery()

    override fun onConnected() {}

    /**
     * Disconnecting wipes stored vehicles, odometers and sync state.
     */
    override fun onDisconnected() {
        reset()
    }

    override fun onAuthenticationError(errorType: RequestError) {}

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {}

    /**
     * Local data is kept when account deletion does not succeed.
     */
    override fun onAccountDeleted(status: DeleteAccountStatus) {
        if (status == DeleteAccountStatus.SUCCESS) {
            reset()
        }
    }

    /**
     * Applies a detection mode change locally. Nothing is saved when the mode is unchanged, so no
     * update listener fires in that case.
     */
    internal fun manageDetectionModeUpdate(vehicle: Vehicle, newDetectionMode: DetectionMode, callUpdateListener: Boolean = true) {
        if (vehicle.detectionMode != newDetectionMode) {
            vehicle.detectionMode = newDetectionMode
            // Changing the mode always detaches any beacon and Bluetooth device, so the vehicle
            // never keeps a pairing from its previous mode.
            if (vehicle.beacon != null) {
                vehicle.beacon = null
            }
            if (vehicle.bluetooth != null) {
                vehicle.bluetooth = null
            }

            // callUpdateListener is forwarded so callers can save without notifying update
            // listeners.
            DbVehicleAccess.saveVehicle(vehicle, callUpdateListener)
        }
    }
}

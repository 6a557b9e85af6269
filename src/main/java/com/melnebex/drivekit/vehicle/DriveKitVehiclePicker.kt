/*
 * Serves the vehicle picker: types, categories, brands and engine indexes come straight from the
 * enums, while models, years, versions and characteristics are fetched over the network. Each
 * remote call wraps the caller's listener in a handler, wraps that in a request listener,
 * registers it under a string key and then queues a GET request tagged with the same key. When the
 * handler is called back it unregisters that key and forwards the result, so the key text built
 * here and in each handler must stay identical.
 */
package com.melnebex.drivekit.vehicle

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.vehicle.enums.TruckType
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleCategory
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.picker.CarVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.TruckVehicleCharacteristicsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleModelsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleVersion
import com.melnebex.drivekit.vehicle.picker.VehicleVersionsQueryListener
import com.melnebex.drivekit.vehicle.picker.VehicleYearsQueryListener

object DriveKitVehiclePicker {

    /**
     * Builds a fresh mutable list from the enum's values on each call, so a caller can reorder or
     * filter it without affecting lists returned to other callers.
     */
    fun getTypes(): MutableList<VehicleType> {
        return VehicleType.values().toMutableList()
    }

    fun getCategories(vehicleType: VehicleType): List<VehicleCategory> {
        return VehicleCategory.getCategories(vehicleType)
    }

    /**
     * Fetches the characteristics for one truck version. The version's dqIndex is both the last
     * path segment and the suffix of the request key, so a dqIndex of 42 gives the key
     * drivekit-get-truck-characteristics-42 and a URL ending in /truck/melnebex/42.
     */
    fun getTruckCharacteristics(vehicleVersion: VehicleVersion, listener: TruckVehicleCharacteristicsQueryListener) {
        val listener = TruckVehiclePickerListener(TruckCharacteristicsHandler(vehicleVersion, listener))
        // Registration comes before addRequest, so the listener is already in place under this key
        // when the tagged request is queued; TruckCharacteristicsHandler later removes it with the
        // same key.
        NetworkingTaskManager.registerRequestListener("drivekit-get-truck-characteristics-${vehicleVersion.dqIndex}", listener as RequestListener<Any>)
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/${vehicleVersion.dqIndex}",
            "drivekit-get-truck-characteristics-${vehicleVersion.dqIndex}",
            null,
            null,
            null,
            true
        )
    }

    /**
     * Car counterpart of getTruckCharacteristics. It uses the same key pattern with car in place
     * of truck, and CarCharacteristicsHandler undoes this registration.
     */
    fun getCarCharacteristics(
        vehicleVersion: VehicleVersion,
        listener: CarVehicleCharacteristicsQueryListener
    ) {
        val listener = CarCharacteristicsRequestListener(CarCharacteristicsHandler(vehicleVersion, listener))
        NetworkingTaskManager.registerRequestListener("drivekit-get-car-characteristics-${vehicleVersion.dqIndex}", listener)
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/${vehicleVersion.dqIndex}",
            "drivekit-get-car-characteristics-${vehicleVersion.dqIndex}",
            null,
            null,
            null,
            true
        )
    }

    /**
     * The brand list is decided locally by the enum for the given type, and no request is made.
     */
    fun getBrands(vehicleType: VehicleType): List<VehicleBrand> {
        return VehicleBrand.getBrands(vehicleType)
    }


    /**
     * Lists models for a truck type and brand. The request key uses the enum names of brand and
     * type, while the params carry brand.value and type.name, so the key and the params can differ
     * for the brand.
     */
    fun getTruckModels(
        type: TruckType,
        brand: VehicleBrand,
        listener: VehicleModelsQueryListener
    ) {
        val listener =
            VehicleModelsListener(TruckModelsHandler(type, brand, listener))
        NetworkingTaskManager.registerRequestListener("drivekit-get-truck-models-${brand.name}-${type.name}", listener as RequestListener<Any>)
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["type"] = type.name
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/model",
            "drivekit-get-truck-models-${brand.name}-${type.name}",
            null,
            params,
            null,
            true
        )
    }

    /**
     * The key extends the models key with the model string, for example
     * drivekit-get-truck-years-<brand name>-<type name>-M for model M. TruckYearsHandler rebuilds
     * exactly this text to unregister.
     */
    fun getTruckYears(
        type: TruckType,
        brand: VehicleBrand,
        model: String,
        listener: VehicleYearsQueryListener
    ) {
        val listener =
            VehicleYearsListener(TruckYearsHandler(type, brand, model, listener))
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-truck-years-${brand.name}-${type.name}-${model}",
            listener
        )
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["type"] = type.name
        params["model"] = model
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/year",
            "drivekit-get-truck-years-${brand.name}-${type.name}-${model}",
            null,
            params,
            null,
            true
        )
    }

    /**
     * Versions need the full chain of type, brand, model and year. The year is passed as the
     * caller's string and appears unchanged in both the key and the params.
     */
    fun getTruckVersions(
        type: TruckType,
        brand: VehicleBrand,
        model: String,
        year: String,
        listener: VehicleVersionsQueryListener
    ) {
        val listener =
            VehicleVersionsRequestListener(TruckVersionsHandler(type, brand, model, year, listener))
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-truck-versions-${brand.name}-${type.name}-${model}-${year}",
            listener
        )
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["type"] = type.name
        params["model"] = model
        params["year"] = year
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/truck/melnebex/version",
            "drivekit-get-truck-versions-${brand.name}-${type.name}-${model}-${year}",
            null,
            params,
            null,
            true
        )
    }

    /**
     * Engine indexes are chosen locally by the enum for the vehicle type, and no request is made.
     */
    fun getEnginesIndex(vehicleType: VehicleType): List<VehicleEngineIndex> {
        return VehicleEngineIndex.getEnginesIndex(vehicleType)
    }

    /**
     * Car lists are filtered by engine index instead of truck type. The key holds
     * engineIndex.name, while the params send engineIndex.value converted with toString.
     */
    fun getCarModels(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        listener: VehicleModelsQueryListener
    ) {
        val listener =
            VehicleModelsListener(CarModelsHandler(brand, engineIndex, listener))
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-car-models-${brand.name}-${engineIndex.name}",
            listener as RequestListener<Any>
        )
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["engineIndex"] = engineIndex.value.toString()
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/model",
            "drivekit-get-car-models-${brand.name}-${engineIndex.name}",
            null,
            params,
            null,
            true
        )
    }

    /**
     * Same shape as getCarModels, with the model added to both the key and the params.
     * CarYearsHandler must rebuild this key from the same brand, engine index and model to
     * unregister it.
     */
    fun getCarYears(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        model: String,
        listener: VehicleYearsQueryListener
    ) {
        val listener =
            VehicleYearsListener(
                CarYearsHandler(
                    brand,
                    engineIndex,
                    model,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-car-years-${brand.name}-${engineIndex.name}-${model}",
            listener
        )
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["engineIndex"] = engineIndex.value.toString()
        params["model"] = model
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/year",
            "drivekit-get-car-years-${brand.name}-${engineIndex.name}-${model}",
            null,
            params,
            null,
            true
        )
    }

    /**
     * The most specific car lookup. Brand, engine index, model and year all go into the key and
     * the params, and CarVersionsHandler removes the registration using the identical four-part
     * key.
     */
    fun getCarVersions(
        brand: VehicleBrand,
        engineIndex: VehicleEngineIndex,
        model: String,
        year: String,
        listener: VehicleVersionsQueryListener
    ) {
        val listener =
            VehicleVersionsRequestListener(
                CarVersionsHandler(
                    brand,
                    engineIndex,
                    model,
                    year,
                    listener
                )
            )
        NetworkingTaskManager.registerRequestListener(
            "drivekit-get-car-versions-${brand.name}-${engineIndex.name}-${model}-${year}",
            listener
        )
        val params = HashMap<String, String>()
        params["brand"] = brand.value
        params["engineIndex"] = engineIndex.value.toString()
        params["model"] = model
        params["year"] = year
        NetworkingTaskManager.addRequest(
            Method.GET,
            DriveKit.config.baseUrl + "/v2/drivekit/driver/car/melnebex/version",
            "drivekit-get-car-versions-${brand.name}-${engineIndex.name}-${model}-${year}",
            null,
            params,
            null,
            true
        )
    }
}

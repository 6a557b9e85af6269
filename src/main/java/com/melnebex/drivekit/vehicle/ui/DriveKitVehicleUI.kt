/*
 * Keeps the vehicle UI settings in one process-wide object and opens its screens. initialize
 * registers the object as DriveKitNavigationController's vehicle UI entry point, which exposes
 * startVehicleListActivity. The configure and enable methods only overwrite fields, so a change
 * shows up when a screen next reads it. Only detectionModes, odometerEnabled and vehicleActions
 * can be read from outside, and VehiclesListFragment reads all three on each redraw or tap.
 */
package com.melnebex.drivekit.vehicle.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.common.ui.listener.ContentMail
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.vehicle.enums.VehicleBrand
import com.melnebex.drivekit.vehicle.enums.VehicleType
import com.melnebex.drivekit.vehicle.ui.odometer.activity.OdometerVehicleListActivity
import com.melnebex.drivekit.vehicle.ui.picker.viewmodel.CategoryConfigType
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction

object DriveKitVehicleUI : VehicleUIEntryPoint {
    /**
     * Each list setting starts with every enum value and is replaced outright by its configure
     * method.
     */
    private var vehicleTypes: List<VehicleType> = VehicleType.values().toList()
    private var categoryConfigType: CategoryConfigType = CategoryConfigType.BOTH_CONFIG
    private var brands: List<VehicleBrand> = VehicleBrand.values().toList()
    private var brandsWithIcons: Boolean = false
    /**
     * Read by VehiclesListFragment to build the detection mode dialog, so this order is the order
     * of the choices shown.
     */
    var detectionModes: List<DetectionMode> = DetectionMode.values().toList()
        private set
    private var addVehicleEnabled: Boolean = true
    /**
     * Starts at -1; configureMaxVehicles stores whatever number it receives, unchecked.
     */
    private var maxVehicles: Int = -1
    private var removeBeaconEnabled: Boolean = true
    /**
     * When false, VehiclesListFragment leaves out each vehicle's odometer line and with it that
     * way into the odometer screen.
     */
    var odometerEnabled: Boolean = true
        private set
    /**
     * Sets the items and their order in VehiclesListFragment's action dialog, which maps the
     * tapped index back into this same list.
     */
    var vehicleActions: List<VehicleAction> = VehicleAction.values().toList()
        private set
    private var beaconDetailEmail: ContentMail? = null

    /**
     * Sets this object as the navigation controller's vehicle entry point; calling it again just
     * sets the same reference.
     */
    fun initialize() {
        DriveKitNavigationController.vehicleUIEntryPoint = this
    }

    fun configureVehiclesTypes(vehicleTypes: List<VehicleType>) {
        this.vehicleTypes = vehicleTypes
    }

    fun configureCategoryConfigType(categoryConfigType: CategoryConfigType) {
        this.categoryConfigType = categoryConfigType
    }

    fun configureBrands(brands: List<VehicleBrand>) {
        this.brands = brands
    }

    fun showBrandsWithIcons(show: Boolean) {
        brandsWithIcons = show
    }

    fun configureDetectionModes(detectionModes: List<DetectionMode>) {
        this.detectionModes = detectionModes
    }

    fun enableAddVehicle(enable: Boolean) {
        addVehicleEnabled = enable
    }

    fun configureMaxVehicles(maxVehicles: Int) {
        this.maxVehicles = maxVehicles
    }

    fun enableRemoveBeacon(enable: Boolean) {
        removeBeaconEnabled = enable
    }

    fun enableOdometer(enable: Boolean) {
        odometerEnabled = enable
    }

    fun configureVehicleActions(vehicleActions: List<VehicleAction>) {
        this.vehicleActions = vehicleActions
    }

    fun configureBeaconDetailEmail(contentMail: ContentMail) {
        beaconDetailEmail = contentMail
    }

    /**
     * Opens the odometer of every vehicle; with a vehicle id, that vehicle's new mileage is asked at once.
     */
    fun startOdometerUIActivity(activity: Activity, vehicleId: String?) {
        // A null vehicleId is put as is; the odometer screen opens its mileage dialog only for a
        // vehicle whose id equals the extra.
        activity.startActivity(Intent(activity, OdometerVehicleListActivity::class.java)
            .putExtra(OdometerVehicleListActivity.VEHICLE_ID_EXTRA, vehicleId))
    }

    /**
     * Entry point method: opens the vehicle list with no extras.
     */
    override fun startVehicleListActivity(context: Context) {
        context.startActivity(Intent(context, VehiclesListActivity::class.java))
    }
}

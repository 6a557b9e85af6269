/*
 * Builds the odometer screen in code as a vertical list inside a ScrollView, filled by
 * showOdometers from locally stored vehicles and odometers. onCreate draws the stored data at
 * once, then asks DriveKitVehicle for each vehicle's odometer and redraws after every answer while
 * the activity is not finishing. The VEHICLE_ID_EXTRA extra, set by
 * DriveKitVehicleUI.startOdometerUIActivity, opens the mileage dialog for that vehicle on first
 * creation only. After a mileage is submitted, the list redraws whether the call succeeded or not.
 */
package com.melnebex.drivekit.vehicle.ui.odometer.activity

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.melnebex.R
import com.melnebex.drivekit.common.ui.extension.DKDateUtils
import com.melnebex.drivekit.common.ui.utils.DKDatePattern
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.odometerDistance
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.vehicleLine
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils

/**
 * The maintenance book: each vehicle's odometer, synced on opening; a tap records a new mileage.
 */
class OdometerVehicleListActivity : AppCompatActivity() {
    /**
     * The container that showOdometers clears and refills; it is assigned in onCreate before the
     * first redraw.
     */
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.menu_maintenance_book)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // Read once to start the syncs and find the extra's vehicle; showOdometers reads the list
        // again on each redraw, so later changes appear.
        val vehicles = VehicleUtils().fetchVehiclesOrderedByDisplayName(this)
        // Stored values show first, so the screen is not empty while the syncs run.
        showOdometers()
        vehicles.forEach { vehicle ->
            DriveKitVehicle.getOdometer(vehicle.vehicleId, object : OdometerSyncQueryListener {
                override fun onResponse(status: OdometerSyncStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>) {
                    // Answers can arrive after the user has left; isFinishing stops the redraw
                    // then. Status and data are ignored because showOdometers reads storage again.
                    if (!isFinishing) showOdometers()
                }
            })
        }
        // A recreated activity gets a non-null saved state, so the dialog does not reopen after,
        // for example, a rotation.
        if (savedInstanceState == null) {
            // When no vehicle id matches the extra, including when none was given, no dialog
            // opens.
            vehicles.find { it.vehicleId == intent.getStringExtra(VEHICLE_ID_EXTRA) }?.let { updateMileage(it) }
        }
    }

    private fun showOdometers() {
        // Clearing first keeps repeated redraws from stacking duplicate rows.
        list.removeAllViews()
        VehicleUtils().fetchVehiclesOrderedByDisplayName(this).forEach { vehicle ->
            val odometer = DriveKitVehicle.odometerQuery().whereEqualTo("vehicleId", vehicle.vehicleId).queryOne().executeOne()
            val item = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
            item.addView(vehicleLine(this, VehicleUtils().buildFormattedName(this, vehicle), true))
            item.addView(vehicleLine(this, getString(R.string.dk_vehicle_odometer, odometerDistance(this, odometer))))
            // The update date line appears only when both an odometer and its date exist.
            odometer?.updateDate?.let {
                item.addView(vehicleLine(this, getString(R.string.dk_vehicle_odometer_update_date, DKDateUtils.formatDate(it, DKDatePattern.STANDARD_DATE))))
            }
            // The whole block is the tap target, so tapping any of its lines opens the mileage
            // dialog.
            item.setOnClickListener { updateMileage(vehicle) }
            list.addView(item)
        }
    }

    private fun updateMileage(vehicle: Vehicle) {
        // Number keyboard with a decimal point but no sign flag, so a minus sign is not offered.
        val mileage = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.dk_vehicle_odometer_new_value, VehicleUtils().buildFormattedName(this, vehicle)))
            .setView(mileage)
            .setPositiveButton(R.string.validate) { _, _ ->
                val distance = mileage.text.toString().replace(',', '.').toDoubleOrNull()
                // Commas become dots before parsing, so 12,5 and 12.5 both give 12.5; empty or
                // other text gives null, which shows an error toast and makes no call.
                if (distance == null) {
                    Toast.makeText(this, R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
                } else {
                    // The parsed value is sent unchanged for this vehicle, so typing 12,5 sends
                    // 12.5.
                    DriveKitVehicle.addOdometerHistory(vehicle.vehicleId, distance, object : OdometerAddHistoryQueryListener {
                        override fun onResponse(status: OdometerAddHistoryStatus, odometer: VehicleOdometer?, histories: List<VehicleOdometerHistory>) {
                            // Every status but SUCCESS, such as BAD_DISTANCE or VEHICLE_NOT_FOUND,
                            // gets the same generic error toast.
                            if (status != OdometerAddHistoryStatus.SUCCESS) {
                                Toast.makeText(this@OdometerVehicleListActivity, R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
                            }
                            // Redraws after either outcome, so the rows match what storage holds.
                            if (!isFinishing) showOdometers()
                        }
                    })
                }
            }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    companion object {
        /**
         * Extra key shared with DriveKitVehicleUI.startOdometerUIActivity.
         */
        const val VEHICLE_ID_EXTRA = "vehicle-id-extra"
    }
}

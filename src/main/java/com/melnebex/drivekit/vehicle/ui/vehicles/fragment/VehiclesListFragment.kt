/*
 * Builds the vehicle list in code and defines vehicleLine and odometerDistance, which
 * OdometerVehicleListActivity imports too. Each onResume draws stored vehicles, then starts a
 * vehicle sync whose answer triggers one more full redraw from storage. Tapping a name offers the
 * actions configured in DriveKitVehicleUI, tapping the mode line offers its configured detection
 * modes, and tapping the odometer line opens the odometer screen for that vehicle. Rename and mode
 * changes both end in onUpdated, which shows an error toast on failure and redraws either way.
 */
package com.melnebex.drivekit.vehicle.ui.vehicles.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.melnebex.R
import com.melnebex.drivekit.common.ui.DriveKitUI
import com.melnebex.drivekit.common.ui.extension.DKTextViewUtils
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter
import com.melnebex.drivekit.common.ui.utils.convertToString
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.vehicle.DriveKitVehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleListQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction

/**
 * The driver's vehicles, each with its detection mode; the stored list shows at once and again once synced.
 */
class VehiclesListFragment : Fragment() {
    /**
     * Created in onCreateView and cleared on each showVehicles call.
     */
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built from the inflater's context with no layout resource, so container is not used.
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onResume() {
        super.onResume()
        // Drawn from storage first, so returning to the screen shows data before the sync answers.
        showVehicles()
        // Runs on every resume, so each return to this screen syncs again.
        DriveKitVehicle.getVehiclesOrderByNameAsc(object : VehicleListQueryListener {
            override fun onResponse(status: VehicleSyncStatus, vehicles: List<Vehicle>) {
                // isAdded guards against a late answer after the fragment has left its activity,
                // where requireContext in showVehicles would throw; the list passed here is
                // ignored in favour of storage.
                if (isAdded) showVehicles()
            }
        })
    }

    private fun showVehicles() {
        // requireContext throws when detached; the asynchronous paths into this method check
        // isAdded first.
        val context = requireContext()
        list.removeAllViews()
        // Sorted case-insensitively by display name through VehicleUtils.
        val vehicles = VehicleUtils().fetchVehiclesOrderedByDisplayName(context)
        // With no vehicles, only the empty message appears.
        if (vehicles.isEmpty()) {
            list.addView(vehicleLine(context, getString(R.string.dk_vehicle_list_empty)))
        }
        // Each vehicle adds two to four lines: name, detection mode, an optional device line and,
        // when enabled, the odometer.
        vehicles.forEach { vehicle ->
            list.addView(vehicleLine(context, VehicleUtils().buildFormattedName(context, vehicle), true).apply {
                setOnClickListener { chooseAction(vehicle) }
            })
            list.addView(vehicleLine(context, getString(R.string.dk_vehicle_detection_mode, getString(modeName(vehicle.detectionMode)))).apply {
                setOnClickListener { chooseDetectionMode(vehicle) }
            })
            // Only BEACON and BLUETOOTH modes produce a device line.
            detectionDevice(vehicle)?.let { list.addView(vehicleLine(context, it)) }
            // Read from DriveKitVehicleUI on every redraw, so toggling it takes effect on the next
            // showVehicles.
            if (DriveKitVehicleUI.odometerEnabled) {
                // Local lookup by vehicle id; a vehicle without an odometer shows a distance of 0.
                val odometer = DriveKitVehicle.odometerQuery().whereEqualTo("vehicleId", vehicle.vehicleId).queryOne().executeOne()
                list.addView(vehicleLine(context, getString(R.string.dk_vehicle_odometer, odometerDistance(context, odometer))).apply {
                    // Passing the vehicle id makes the odometer screen open its mileage dialog for
                    // this vehicle at once.
                    setOnClickListener { DriveKitVehicleUI.startOdometerUIActivity(requireActivity(), vehicle.vehicleId) }
                })
            }
        }
    }

    /**
     * For BEACON and BLUETOOTH, a line is always returned: the device's label when one is
     * attached, otherwise a warning text; every other mode gives null.
     */
    private fun detectionDevice(vehicle: Vehicle): String? = when (vehicle.detectionMode) {
        // The beacon's code is shown when set, otherwise its major and minor, for example 12/34.
        DetectionMode.BEACON -> vehicle.beacon?.let { getString(R.string.dk_vehicle_beacon, it.code ?: "${it.major}/${it.minor}") }
            ?: getString(R.string.beacon_alert_banner)
        // A Bluetooth device with no name falls back to its MAC address.
        DetectionMode.BLUETOOTH -> vehicle.bluetooth?.let { getString(R.string.dk_vehicle_bluetooth, it.name ?: it.macAddress) }
            ?: getString(R.string.dk_vehicle_no_bluetooth_device)
        else -> null
    }

    private fun chooseAction(vehicle: Vehicle) {
        // The tapped index is mapped back through this same list, so titles and actions stay in
        // the configured order.
        val actions = DriveKitVehicleUI.vehicleActions
        AlertDialog.Builder(requireContext())
            .setTitle(VehicleUtils().buildFormattedName(requireContext(), vehicle))
            .setItems(actions.map { getString(it.titleId) }.toTypedArray()) { _, which ->
                when (actions[which]) {
                    // SHOW and RENAME are the two VehicleAction values, so every configured item
                    // is handled.
                    VehicleAction.SHOW -> showDetail(vehicle)
                    VehicleAction.RENAME -> rename(vehicle)
                }
            }
            .show()
    }

    private fun showDetail(vehicle: Vehicle) {
        // listOfNotNull drops a missing brand, model, version, year or device line, so the message
        // keeps only what exists; the mode line is always present.
        val details = listOfNotNull(vehicle.brand, vehicle.model, vehicle.version, vehicle.year,
            getString(R.string.dk_vehicle_detection_mode, getString(modeName(vehicle.detectionMode))), detectionDevice(vehicle))
        AlertDialog.Builder(requireContext())
            .setTitle(VehicleUtils().buildFormattedName(requireContext(), vehicle))
            .setMessage(details.joinToString("\n"))
            .setPositiveButton(R.string.close, null)
            .show()
    }

    private fun rename(vehicle: Vehicle) {
        // Prefilled with the display name, which may be the brand, model and version fallback or
        // the generic label rather than a stored name; saving unchanged sends that text as the new
        // name.
        val name = EditText(requireContext()).apply { setText(VehicleUtils().buildFormattedName(context, vehicle)) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.dk_vehicle_rename)
            .setView(name)
            .setPositiveButton(R.string.validate) { _, _ ->
                DriveKitVehicle.renameVehicle(name.text.toString().trim(), vehicle, object : VehicleRenameQueryListener {
                    // Any status but SUCCESS counts as a failure in onUpdated.
                    override fun onResponse(status: VehicleManagerStatus) = onUpdated(status == VehicleManagerStatus.SUCCESS)
                })
            }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    private fun chooseDetectionMode(vehicle: Vehicle) {
        // Only the modes configured in DriveKitVehicleUI can be chosen.
        val modes = DriveKitVehicleUI.detectionModes
        // The vehicle's current mode is pre-checked; indexOf gives -1 when it is not in the
        // configured list, and then no item is checked.
        AlertDialog.Builder(requireContext())
            .setTitle(VehicleUtils().buildFormattedName(requireContext(), vehicle))
            .setSingleChoiceItems(modes.map { getString(modeName(it)) }.toTypedArray(), modes.indexOf(vehicle.detectionMode)) { dialog, which ->
                dialog.dismiss()
                // The dialog closes on the first tap, so one choice sends one update, even when
                // the current mode is picked again.
                DriveKitVehicle.updateDetectionMode(vehicle, modes[which], object : VehicleUpdateDetectionModeQueryListener {
                    override fun onResponse(status: DetectionModeStatus) = onUpdated(status == DetectionModeStatus.SUCCESS)
                })
            }
            .show()
    }

    private fun onUpdated(success: Boolean) {
        // Answers may come after the fragment is detached; returning early keeps requireContext
        // from throwing.
        if (!isAdded) return
        if (!success) Toast.makeText(requireContext(), R.string.dk_common_error_message, Toast.LENGTH_LONG).show()
        // Redraws after a failure too, so the list shows the stored state.
        showVehicles()
    }

    /**
     * An exhaustive when over the four DetectionMode values with no else, so a new enum value will
     * not compile until it is mapped here.
     */
    private fun modeName(mode: DetectionMode) = when (mode) {
        DetectionMode.DISABLED -> R.string.dk_vehicle_detection_mode_disabled
        DetectionMode.GPS -> R.string.dk_vehicle_detection_mode_gps
        DetectionMode.BEACON -> R.string.dk_vehicle_detection_mode_beacon
        DetectionMode.BLUETOOTH -> R.string.dk_vehicle_detection_mode_bluetooth
    }
}

internal fun vehicleLine(context: Context, text: String, title: Boolean = false) = TextView(context).apply {
    this.text = text
    val padding = resources.getDimensionPixelSize(R.dimen.dk_margin_half)
    setPadding(2 * padding, if (title) 2 * padding else 0, 2 * padding, padding)
    if (title) DKTextViewUtils.headLine1(this, DriveKitUI.colors.mainFontColor())
    else DKTextViewUtils.smallText(this, DriveKitUI.colors.complementaryFontColor())
}

/**
 * Multiplies the stored distance by 1000 for the meter-based formatter, so 12.5 becomes 12500
 * meters shown in km; a null odometer counts as 0.
 */
internal fun odometerDistance(context: Context, odometer: VehicleOdometer?): String =
    DKDataFormatter.formatMeterDistanceInKm(context, (odometer?.distance ?: 0.0) * 1000, true).convertToString()

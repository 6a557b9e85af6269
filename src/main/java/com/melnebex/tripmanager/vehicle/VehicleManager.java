/*
 * Reads vehicles from the DriveKit vehicle store to decide whether beacon or Bluetooth info
 * banners are needed, to find vehicles with a stale odometer and to list vehicles by detection
 * mode. An instance also sends edited vehicle fields to the server. addExtraDataToUpdate collects
 * values in extraDataMap and queues a PUT whose body is that map. A success clears the map and
 * notifies the FieldUpdatedListener, and an error goes to checkAuthentication with a retry that
 * resends whatever the map still holds.
 */
package com.melnebex.tripmanager.vehicle;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils;
import com.melnebex.networking.APICall;
import com.melnebex.networking.Constants;
import com.melnebex.networking.ConstantsKt;
import com.melnebex.networking.PutRequest;
import com.melnebex.networking.VolleyManager;
import com.melnebex.utils.AppPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class VehicleManager extends APICall {

    /**
     * Pending pairs of field name and value, sent as the PUT body; filled by addExtraDataToUpdate
     * and emptied only after a successful response.
     */
    public final HashMap<String, String> extraDataMap = new HashMap<>();
    private final FieldUpdatedListener listener;
    private final Context context;

    public static final String DECLARED_YEAR_FIELD_KEY = "declaredYear";
    public static final String DECLARED_CONSUMPTION_FIELD_KEY = "declaredConsumption";
    public static final String LICENSE_PLATE_FIELD_KEY = "licensePlate";
    public static final String PTAC_TRAILER_TRUCK_FIELD_KEY = "ptacTrailerTruck";
    private static final String DETECTION_MODE_KEY = "detectionMode";

    public VehicleManager(Context context, FieldUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * True when the trip analysis config requires beacons but no beacon vehicle is fully set up,
     * or when any beacon-mode vehicle has no beacon at all.
     */
    public static  boolean shouldDisplayBeaconInfoBanner() {
        List<Vehicle> beaconVehiclesCorrectlyConfigured = getConfiguredVehiclesWithBeacon();
        boolean noBeaconVehiclesCorrectlyConfigurationButDiagnosisRequired =
                DriveKitTripAnalysis.INSTANCE.getConfig().getBeaconRequired() && beaconVehiclesCorrectlyConfigured.isEmpty();

        boolean thereIsBeaconVehicles = hasVehiclesWithBeaconNotConfigured();

        return  noBeaconVehiclesCorrectlyConfigurationButDiagnosisRequired ||  thereIsBeaconVehicles;
    }


    /**
     * Stops at the first beacon-mode vehicle that lacks a beacon; an empty store gives false.
     */
    private static boolean hasVehiclesWithBeaconNotConfigured() {
        List<Vehicle> vehicles = DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo(DETECTION_MODE_KEY, DetectionMode.BEACON.getValue()).query().execute();
        for (Vehicle v : vehicles) {
            if (v.getBeacon() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any Bluetooth-mode vehicle has no Bluetooth data set.
     */
    public static boolean shouldDisplayBluetoothInfoBanner() {
        List<Vehicle> vehicles = DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo(DETECTION_MODE_KEY, DetectionMode.BLUETOOTH.getValue()).query().execute();
        for (Vehicle v : vehicles) {
            if (v.getBluetooth() == null) {
                return true;
            }
        }
        return false;
    }

    private static Map<Integer, Vehicle> computeOutOfDatedOdometerVehicles(Context context) {
        // Keys are positions in the display-name order, and the TreeMap keeps them sorted, so
        // iteration follows that list order.
        Map<Integer, Vehicle> outOfDatedOdometerVehicles = new TreeMap<>();
        Date currentDate = Calendar.getInstance().getTime();
        List<Vehicle> vehicles = new VehicleUtils().fetchVehiclesOrderedByDisplayName(context);
        for (int position = 0; position < vehicles.size(); position++) {
            Vehicle vehicle = vehicles.get(position);
            VehicleOdometer odometer = DriveKitVehicle.INSTANCE.odometerQuery()
                    .whereEqualTo("vehicleId", vehicle.getVehicleId()).queryOne().executeOne();
            // Vehicles without an odometer record are never reported.
            if (odometer == null)
                continue;

            Date updateDate = odometer.getUpdateDate();
            // A record with no update date counts as outdated.
            if(updateDate == null) {
               outOfDatedOdometerVehicles.put(position, vehicle);
            } else {
                // convert truncates, so 59 days and 23 hours gives 59 and is not outdated, while
                // 60 full days is outdated. A future update date gives a negative count and is
                // left out.
                long differenceInDays = TimeUnit.DAYS.convert(currentDate.getTime() - updateDate.getTime(), TimeUnit.MILLISECONDS);
                if(differenceInDays >= 60) {
                    outOfDatedOdometerVehicles.put(position, vehicle);
                }
            }

        }
        return outOfDatedOdometerVehicles;
    }

    public static Map.Entry<Integer, Vehicle> getFirstOutOfDatedOdometerVehicle(Context context) {
        Map<Integer, Vehicle> outdatedOdometersVehicles = computeOutOfDatedOdometerVehicles(context);
        // Returns null when nothing is outdated. Otherwise it returns the entry with the smallest
        // position, which is the first outdated vehicle in display-name order, keyed by its index
        // in that list.
        return outdatedOdometersVehicles.isEmpty() ? null : outdatedOdometersVehicles.entrySet().iterator().next();
    }

    public void addExtraDataToUpdate(Context context, String id, String extraData, String value) {
        // Only the first value for a field is kept until the map is cleared, so a later value for
        // the same field is dropped while one is pending. A request is still queued on every call.
        if (!extraDataMap.containsKey(extraData)) {
            if (extraData.equals(DECLARED_CONSUMPTION_FIELD_KEY)) {
                // Accepts a decimal comma, so 6,5 becomes 6.5 before parsing.
                value = value.replace(",", ".");
                try {
                    // The pattern .# with US symbols keeps at most one decimal, written with a
                    // dot: 7.04 gives 7 and 6.5 stays 6.5. Text that does not parse makes
                    // Double.valueOf throw, and null is stored instead.
                    value = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.valueOf(value));
                } catch (Exception ignore) {
                    value = null;
                }
            }
            extraDataMap.put(extraData, value);
        }
        updateExtraData(context, id);

    }

    public void updateExtraData(Context context, final String id) {
        VolleyManager.getInstance(context).addToRequestQueue(createRequest(context, id));
    }

    /**
     * The URL and the Authorization header are built from the given id and the stored token on
     * each call, and the body is the shared extraDataMap field itself.
     */
    private PutRequest<HashMap<String, String>, VehicleExtraDataResponse> createRequest(final Context context, final String id) {
        String url = String.format("https://service.melnebex.com/v2/vehicles/%s/extraData", id);
        // The tag comes from the networking module's Constants, not from the trip manager class of
        // the same name.
        String tag = Constants.Companion.getUpdateVehicleExtraDataIdentifier(id);
        String token = AppPreferencesUtils.getInstance(context).getToken();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        return new PutRequest<>(tag, url, VehicleExtraDataResponse.class, response -> {
            // Asks DriveKit to reload the vehicles with default synchronization; the callback
            // ignores the result.
            DriveKitVehicle.INSTANCE.getVehiclesOrderByNameAsc((fetchStatus, vehicles) -> {
            }, SynchronizationType.DEFAULT);
            listener.onFieldUpdated(true, context.getString(R.string.generic_changes_success));
            // Cleared after the listener is notified, so the next edit starts with an empty body.
            extraDataMap.clear();

        }, error -> {
            ConstantsKt.writeErrorLog(tag, error);
            // The map is not cleared on error, so the retry resends the same pending fields.
            checkAuthentication(context, tag, error, () -> updateExtraData(context, id));
        }, extraDataMap, null, headers);
    }

    @Override
    public void manageError(VolleyError error) {
        // APICall error hook: reports failure with the invalid-fields message and leaves
        // extraDataMap unchanged.
        listener.onFieldUpdated(false, context.getString(R.string.all_fields_not_valid));
    }

    public static List<Vehicle> getVehiclesUnsorted() {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().noFilter().query().execute();
    }

    public static boolean hasVehicles() {
        return !getVehiclesUnsorted().isEmpty();
    }

    public static Vehicle getGPSVehicle() {
        return (Vehicle) DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo(DETECTION_MODE_KEY, DetectionMode.GPS.getValue()).queryOne().executeOne();
    }


    public static String getVehicleDisplayName(Context context, Vehicle vehicle) {
        return new VehicleUtils().buildFormattedName(context, vehicle);
    }


    public static List<Vehicle> getVehiclesByDetectionMode(DetectionMode detectionMode) {
        return DriveKitVehicle.INSTANCE.vehiclesQuery().whereEqualTo(DETECTION_MODE_KEY, detectionMode.getValue()).query().execute();
    }

    public static List<Vehicle> getConfiguredVehiclesWithBeacon() {
        List<Vehicle> result = new ArrayList<>();
        List<Vehicle> vehicles = getVehiclesByDetectionMode(DetectionMode.BEACON);
        for (Vehicle vehicle : vehicles) {
            // Keeps only beacon-mode vehicles whose beacon has a non-empty proximity UUID and
            // non-negative major and minor values.
            if (vehicle.getBeacon() != null && !vehicle.getBeacon().getProximityUuid().isEmpty()) {
                if (vehicle.getBeacon().getMajor() >= 0 && vehicle.getBeacon().getMinor() >= 0) {
                    result.add(vehicle);
                }
            }
        }
        return result;
    }
}

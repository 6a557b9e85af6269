/*
 * Edits the combined gross weight of a truck and its trailer. The value is stored in kilograms
 * under "ptacTrailerTruck" but is shown and typed in whole tons. getValue divides by 1000 for
 * display, and onFieldUpdated multiplies by 1000 before saving. isValid accepts tons between the
 * vehicle's own mass and 44, and getErrorDescription picks the minimum or maximum alert to match.
 * alwaysDisplayable is true only for trucks.
 */
package com.melnebex.drivekit.vehicle.field;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.drivekit.common.ui.utils.DKResource;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.Field;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.tripmanager.vehicle.VehicleManager;

public class PtacTrailerTruckField implements Field {
  @Override
  public boolean alwaysDisplayable(@NonNull Vehicle vehicle) {
    return (VehicleType.Companion.getVehicleType(vehicle.getTypeIndex()) == VehicleType.TRUCK);
  }

  @Override
  public String getTitle(@NonNull Context context, @NonNull Vehicle vehicle) {
    return DKResource.INSTANCE.convertToString(context, "dk_vehicle_ptac_truck_and_trailer");
  }

  @Override
  public String getValue(@NonNull Context context, @NonNull Vehicle vehicle) {
    String value = (String) vehicle.getExtraData().get("ptacTrailerTruck");
    // A missing, empty or non-digit stored value shows as null rather than failing.
    if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
      int tonValue = Integer.parseInt(value);
      // Integer division truncates: a stored 40500 kilograms displays as "40".
      return String.valueOf(tonValue / 1000);
    } else {
      return null;
    }
  }

  @Override
  public String getDescription(@NonNull Context context, @NonNull Vehicle vehicle) {
    return DKResource.INSTANCE.convertToString(context, "dk_vehicle_ptac_truck_and_trailer_info");
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public boolean isValid(String value, @NonNull Vehicle vehicle) {
    // minLow holds the 44-ton upper limit used below.
    int minLow = 44;
    if (value.isEmpty()) {
      return true;
    } else {
      try {
        if (TextUtils.isDigitsOnly(value)) {
          int intValue = Integer.parseInt(value);
          // value in tons must be at least the vehicle mass and at most 44
          return intValue >= vehicle.getMass() / 1000.0 && intValue <= minLow;
        } else {
          return false;
        }
      } catch (Exception e) {
        return false;
      }
    }
  }

  @Override
  public String getErrorDescription(@NonNull Context context, String value, @NonNull Vehicle vehicle) {
    try {
      if (!value.isEmpty() && TextUtils.isDigitsOnly(value)) {
        // The comparison is done in kilograms: typing 10 gives 10000, which is then checked
        // against the mass.
        int valueInt = Integer.parseInt(value) * 1000;

        if (valueInt < vehicle.getMass()) {
          return DKResource.INSTANCE.convertToString(context, "dk_vehicle_ptac_truck_and_trailer_alert_min");
        }

        // 44000 kilograms is the same 44-ton limit that isValid uses.
        if (valueInt > 44000) {
          return DKResource.INSTANCE.convertToString(context, "dk_vehicle_ptac_truck_and_trailer_alert_max");
        }
      } else {
        // An empty or non-digit value gets no message.
        return null;
      }
    } catch (NumberFormatException e) {
      // A number too large to parse is reported with the maximum alert.
      return DKResource.INSTANCE.convertToString(context, "dk_vehicle_ptac_truck_and_trailer_alert_max");
    }
    // Values inside both limits fall through to null.
    return null;
  }

  @Override
  public void onFieldUpdated(@NonNull Context context, String value,@NonNull Vehicle vehicle, @Nullable FieldUpdatedListener listener) {
    String valueToUpdate;
    if (!value.isEmpty() && TextUtils.isDigitsOnly(value)) {
      // Tons become kilograms before saving: "40" is stored as "40000".
      int valueToUpdateT = Integer.parseInt(value) * 1000;
      valueToUpdate = String.valueOf(valueToUpdateT);
    } else {
      // Empty or non-digit text is saved unchanged; an empty string clears the stored value.
      valueToUpdate = value;
    }
    VehicleManager vehicleManager = new VehicleManager(context, listener);
    vehicleManager.addExtraDataToUpdate(context, vehicle.getVehicleId(), "ptacTrailerTruck", valueToUpdate);
  }

  @Override
  public Integer getKeyboardType() {
    return InputType.TYPE_CLASS_NUMBER;
  }
}

/*
 * Describes one editable vehicle-detail field for declared fuel consumption, kept as a string
 * under the "declaredConsumption" extra-data key. alwaysDisplayable is true only when the
 * vehicle's type index resolves to CAR. Input is checked by isValid before onFieldUpdated hands it
 * to a fresh VehicleManager, which queues the extra-data update and reports to the given listener.
 */
package com.melnebex.drivekit.vehicle.field;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.Field;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.tripmanager.vehicle.VehicleManager;

public class DeclaredConsumptionField implements Field {
  @Override
  public boolean alwaysDisplayable(@NonNull Vehicle vehicle) {
    return (VehicleType.Companion.getVehicleType(vehicle.getTypeIndex()) == VehicleType.CAR);
  }

  @Override
  public String getTitle(@NonNull Context context, @NonNull Vehicle vehicle) {
    return context.getString(R.string.title_declared_consumption);
  }

  @Override
  public String getValue(@NonNull Context context, @NonNull Vehicle vehicle) {
    // The stored value is cast to String, so whatever was saved under this key must be a string.
    return (String) vehicle.getExtraData().get("declaredConsumption");
  }

  @Override
  public String getDescription(@NonNull Context context, @NonNull Vehicle vehicle) {
    return null;
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public boolean isValid(String value, @NonNull Vehicle vehicle) {
    // An empty entry passes, which lets the user clear the field.
    if (value.isEmpty()) {
      return true;
    } else {
      // check double parsable and between 2L and 20L
      try {
        // Commas become dots so both "5,6" and "5.6" parse to 5.6. Bounds are inclusive: 2 and 20
        // pass, 1.9 and 25 fail, and "abc" throws NumberFormatException, which is caught and gives
        // false.
        double d =  Double.parseDouble(value.replaceAll(",", "."));
        if(d < 2 || d > 20) {
          return false;
        }
        return true;
      } catch (Exception ignored) {
        return false;
      }
    }
  }

  @Override
  public String getErrorDescription(@NonNull Context context, String value, @NonNull Vehicle vehicle) {
    return context.getString(R.string.error_consumption);
  }

  @Override
  public void onFieldUpdated(@NonNull Context context, String value,@NonNull Vehicle vehicle, @Nullable FieldUpdatedListener listener) {
    VehicleManager vehicleManager = new VehicleManager(context, listener);
    // The raw text is saved, not the parsed number, so a comma entry such as "5,6" is stored with
    // its comma.
    vehicleManager.addExtraDataToUpdate(context, vehicle.getVehicleId(), "declaredConsumption", value);
  }

  @Override
  public Integer getKeyboardType() {
    return InputType.TYPE_NUMBER_FLAG_DECIMAL;
  }
}

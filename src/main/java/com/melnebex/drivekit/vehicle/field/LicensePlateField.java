/*
 * Describes an editable license-plate field, shown for every vehicle type and stored as a string
 * under the "licensePlate" extra-data key. Any text shorter than fifty characters is valid, and
 * onFieldUpdated saves it unchanged through a new VehicleManager.
 */
package com.melnebex.drivekit.vehicle.field;

import android.content.Context;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.Field;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.tripmanager.vehicle.VehicleManager;

public class LicensePlateField implements Field {

  @Override
  public boolean alwaysDisplayable(@NonNull Vehicle vehicle) {
    return true;
  }

  @Override
  public String getTitle(@NonNull Context context, @NonNull Vehicle vehicle) {
    return context.getString(R.string.title_license_plate);
  }

  @Override
  public String getValue(@NonNull Context context, @NonNull Vehicle vehicle) {
    return (String) vehicle.getExtraData().get("licensePlate");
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
    // Up to 49 characters pass, including an empty string; the text is not trimmed, so spaces
    // count toward the limit.
    return value.length() < 50;
  }

  @Override
  public String getErrorDescription(@NonNull Context context, String value, @NonNull Vehicle vehicle) {
    // A generic edit-error string is shown, whatever caused the rejection.
    return context.getString(R.string.field_edit_error_422);
  }

  @Override
  public void onFieldUpdated(@NonNull Context context, String value,@NonNull Vehicle vehicle, @Nullable FieldUpdatedListener listener) {
    VehicleManager vehicleManager = new VehicleManager(context, listener);
    vehicleManager.addExtraDataToUpdate(context, vehicle.getVehicleId(), "licensePlate", value);
  }

  @Override
  public Integer getKeyboardType() {
    return InputType.TYPE_CLASS_TEXT;
  }
}

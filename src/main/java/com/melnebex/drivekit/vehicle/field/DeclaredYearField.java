/*
 * Describes an editable car-only field for the vehicle's declared year, stored as a string under
 * "declaredYear". isValid and getErrorDescription each compute the current year from the device
 * clock and share one accepted window: fifty years back up to the current year. onFieldUpdated
 * saves the typed text through a new VehicleManager, which notifies the optional listener.
 */
package com.melnebex.drivekit.vehicle.field;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.Field;
import com.melnebex.drivekit.vehicle.ui.vehicledetail.viewmodel.FieldUpdatedListener;
import com.melnebex.tripmanager.vehicle.VehicleManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeclaredYearField implements Field {
  @Override
  public boolean alwaysDisplayable(@NonNull Vehicle vehicle) {
    return (VehicleType.Companion.getVehicleType(vehicle.getTypeIndex()) == VehicleType.CAR);
  }

  @Override
  public String getTitle(@NonNull Context context, @NonNull Vehicle vehicle) {
    return context.getString(R.string.title_declared_year);
  }

  @Override
  public String getValue(@NonNull Context context, @NonNull Vehicle vehicle) {
    return (String) vehicle.getExtraData().get("declaredYear");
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
    // Year must be lower or equal to current year
    // and >= (currentYear - 50)
    if (TextUtils.isEmpty(value)) {
      return true;
    } else if (!TextUtils.isDigitsOnly(value)) {
      return false;
    } else {
      Date currentDate = new Date();
      // The year is taken from the device's current date, so the accepted window moves when the
      // year changes.
      int currentYear =
          Integer.parseInt((new SimpleDateFormat("yyyy", Locale.getDefault())).format(currentDate));
      // Parsing as a double means an overlong digit string cannot overflow an int; it simply falls
      // outside the range.
      double d = Double.parseDouble(value);
      // Both ends are inclusive: with current year N, the values N-50 and N pass, while N-51 and
      // N+1 fail.
      return !(d < (currentYear - 50)) && !(d > currentYear);
    }
  }

  @Override
  public String getErrorDescription(@NonNull Context context, String value, @NonNull Vehicle vehicle) {
    // Need to get current year
    Date currentDate = new Date();
    int currentYear =
        Integer.parseInt((new SimpleDateFormat("yyyy", Locale.getDefault())).format(currentDate));
    // These bounds are recomputed here and must stay equal to the ones in isValid, or the message
    // will disagree with the check.
    return context.getString(R.string.error_declared_year,
        String.valueOf(currentYear - 50), String.valueOf(currentYear));
  }

  @Override
  public void onFieldUpdated(@NonNull Context context, String value, @NonNull Vehicle vehicle,@Nullable FieldUpdatedListener listener) {
    VehicleManager vehicleManager = new VehicleManager(context, listener);
    // The digits are saved as typed; an empty string is also saved as-is.
    vehicleManager.addExtraDataToUpdate(context, vehicle.getVehicleId(), "declaredYear", value);
  }

  @Override
  public Integer getKeyboardType() {
    return InputType.TYPE_CLASS_NUMBER;
  }
}

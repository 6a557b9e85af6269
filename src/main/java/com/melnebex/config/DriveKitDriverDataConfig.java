/*
 * Singleton that initializes driver data and its UI. It picks the trip list theme from
 * BuildConfig.THEME, sets the map themes and a custom header, and adds ALTIMA-specific map and
 * trip info views. It also turns off the vehicle filter, alternative trips and trip deletion.
 */
package com.melnebex.config;

import android.content.Context;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.CustomHeader;
import com.melnebex.drivekit.driverdata.model.CustomMapScreen;
import com.melnebex.drivekit.driverdata.model.CustomTripInfo;
import com.melnebex.drivekit.ui.DriverDataUI;

import java.util.Arrays;

public class DriveKitDriverDataConfig {

    private static DriveKitDriverDataConfig driveKitDriverDataConfig;

    public static DriveKitDriverDataConfig getInstance() {
        if (driveKitDriverDataConfig == null) {
            driveKitDriverDataConfig = new DriveKitDriverDataConfig();
        }
        return driveKitDriverDataConfig;
    }


    public void configure(Context context) {
        // The data module is initialized before any of its UI settings are applied.
        DriveKitDriverData.INSTANCE.initialize();

        TripData theme;
        // EFFICIENCY maps to ECO_DRIVING and DISTRACTION to DISTRACTION; any other theme value
        // falls back to SAFETY.
        switch (BuildConfig.THEME) {
            case EFFICIENCY:
                theme = TripData.ECO_DRIVING;
                break;
            case DISTRACTION:
                theme = TripData.DISTRACTION;
                break;
            default:
                theme = TripData.SAFETY;
                break;
        }
        DriverDataUI.INSTANCE.initialize(
                theme,
                Arrays.asList(BuildConfig.MAP_THEME)
        );

        DriverDataUI.INSTANCE.customizeHeader(new CustomHeader());

        // Only ALTIMA builds replace the map screen and trip info; CustomTripInfo needs the
        // Context passed to configure.
        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            DriverDataUI.INSTANCE.setCustomMapScreen(new CustomMapScreen());
            DriverDataUI.INSTANCE.setCustomTripInfo(new CustomTripInfo(context));
        }
        DriverDataUI.INSTANCE.enableVehicleFilter(false);
        DriverDataUI.INSTANCE.enableAlternativeTrips(false);
        DriverDataUI.INSTANCE.enableDeleteTrip(false);
    }


}

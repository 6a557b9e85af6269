/*
 * Eagerly created singleton that starts the trip-analysis SDK when a user id is already stored. It
 * reads the API key from manifest metadata, re-applies the user id and the saved stop timeout,
 * then applies the trip settings. configure turns off crash detection and position sharing and
 * sets autostart from a stored preference that defaults to true on first run. setStopTimeout
 * pushes a timeout to the SDK and also saves it, so initialize can restore it on the next launch.
 */
package com.melnebex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.melnebex.R;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitLog;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig;
import com.melnebex.utils.AppPreferencesUtils;

public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    private SDKConfig() {
    }

    public void initialize(final Context context){
        // The user id is read from the SDK's own stored config; when it is null or empty, only the
        // two log lines run and nothing is configured.
        String userId = DriveKit.INSTANCE.getConfig().getUserId();
        DriveKitLog.INSTANCE.i("Application", "Start SDK initialization");
        if (userId != null && !userId.isEmpty()){
            try {
                ApplicationInfo app = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                // The key comes from a manifest meta-data entry; a missing entry means setApiKey
                // is not called, so the SDK keeps whatever key it already had.
                String myApiKey = bundle.getString("com.melnebex.sdk.API_KEY");
                if (myApiKey != null) {
                    DriveKit.INSTANCE.setApiKey(myApiKey);
                }
            }catch (PackageManager.NameNotFoundException e){
            }
            // The user id is re-applied after the key, and the saved timeout is restored before
            // configure applies the remaining settings.
            DriveKit.INSTANCE.setUserId(userId);
            initMaxStopTimeout(context);
            configure(context);
        }
        DriveKitLog.INSTANCE.i("Application", "End SDK initialization");
    }

    public void configure(final Context context) {
        DriveKitLog.INSTANCE.i("Application", "Start SDK configuration");

        // crash detection
        DriveKitTripAnalysis.INSTANCE.activateCrashDetection(false);
        DriveKitTripAnalysis.INSTANCE.enableSharePosition(false);
        // global activate autostart
        if (checkAutoMode(context)) {
            // checkAutoMode may write the preference, so on first run this call also persists
            // autostart as true.
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(true);
        } else {
            DriveKitTripAnalysis.INSTANCE.activateAutoStart(false);
        }

        DriveKitLog.INSTANCE.i("Application", "End SDK configuration, Global activate autostart value: " + TripAnalysisConfig.INSTANCE.getAutoStartActivate());
    }

    /**
     *    Create a default temporary vehicle.
     */
    private void initVehicle() {
        final Vehicle vehicle = new Vehicle();
        DriveKitTripAnalysis.INSTANCE.setVehicle(vehicle);
        DriveKitTripAnalysis.INSTANCE.setVehicleId(vehicle.getVehicleId());
    }

    /**
     * Auto mode management. <br>
     * Stores true as the start value if the auto mode preference is not set yet.
     */
    private boolean checkAutoMode(final Context context){
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Example: on first launch the key is absent, so true is written synchronously with commit
        // and returned; later launches return the stored value.
        if ( sharedPref.contains(context.getString(R.string.pref_mode_auto))){
            return sharedPref.getBoolean(context.getString(R.string.pref_mode_auto), false);
        } else {
            final SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(context.getString(R.string.pref_mode_auto), true);
            editor.commit();
            return true;
        }
    }

    private void initMaxStopTimeout(final Context context){
        AppPreferencesUtils appPreferencesPrefsUtils = AppPreferencesUtils.getInstance(context);
        // Restores the timeout saved by setStopTimeout, which also writes the same value back to
        // preferences.
        int stopTimeout = appPreferencesPrefsUtils.getMaxStopTimeout();
        setStopTimeout(stopTimeout, context);
    }

    /**
     * The SDK value is set before the preference is written, so both hold the same timeout
     * afterwards.
     */
    public void setStopTimeout(int timeout, final Context context){
        DriveKitTripAnalysis.INSTANCE.setStopTimeOut(timeout);
        AppPreferencesUtils appPreferencesPrefsUtils = AppPreferencesUtils.getInstance(context);
        appPreferencesPrefsUtils.setMaxStopTimeout(timeout);
    }
}

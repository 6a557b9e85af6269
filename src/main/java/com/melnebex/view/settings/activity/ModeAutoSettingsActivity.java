/*
 * Lets the user switch automatic trip start on or off and choose the stop timeout in minutes. The
 * auto-start flag lives in the default SharedPreferences under pref_mode_auto. Each toggle writes
 * the flag and then calls SDKConfig.configure. The timeout is read from the DriveKitTripAnalysis
 * config in seconds during onCreate, kept in mStopTimeout as minutes while the seek bar moves, and
 * written back through SDKConfig in onPause. onResume refreshes the default vehicle label and
 * attaches the seek bar listener.
 */
package com.melnebex.view.settings.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.config.SDKConfig;
import com.melnebex.config.TechnicalName;
import com.melnebex.config.TripRecordingButtonLocation;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton.DKTripRecordingButton;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.SeekBarSettings;
import com.melnebex.view.common.view.SwitchSettings;

public class ModeAutoSettingsActivity extends BaseActivity {

    /**
     * The stop timeout range is 2 to 6 minutes. Seek bar positions are offset by the minimum, so
     * position 0 means 2 minutes and the bar's maximum position is 4.
     */
    static final int MAX_STOP_TIMEOUT_VALUE = 6;

    static final int MIN_STOP_TIMEOUT_VALUE = 2;

    private SwitchSettings mSwitchSettingsModeAuto;
    private SharedPreferences mSharedPrefs;
    private SeekBarSettings mSeekBarSettings;
    /**
     * Held in minutes and multiplied by 60 when saved, since the SDK config works in seconds.
     */
    private int mStopTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isValidInstallation) {
            return;
        }

        setContentView(R.layout.activity_settings_mode_auto);

        setTitle(getString(R.string.button_mode_auto));
        setToolbarBackButtonVisible(true);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mSwitchSettingsModeAuto = findViewById(R.id.switch_settings_mode_auto);
        mSeekBarSettings = findViewById(R.id.seekbar_settings_timeout);

        trackScreenView("settings-autostart", getClass().getSimpleName());

        initAutoStart();
        initStopTimeout();

        // Unless the build places the trip recording button on this screen, the button fragment in
        // the layout is removed. The null check covers layouts that do not contain it.
        if (BuildConfig.TRIP_RECORDING_BUTTON_LOCATION != TripRecordingButtonLocation.MODE_AUTO_SETTINGS) {
            FragmentManager fm = getSupportFragmentManager();
            DKTripRecordingButton dkTripRecordingButton = (DKTripRecordingButton) fm.findFragmentById(R.id.button_start_stop_trip);

            if (dkTripRecordingButton != null) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.remove(dkTripRecordingButton);
                fragmentTransaction.commit();
            }
        }
    }

    private boolean isSwitchAutoStartEnabled() {
        return mSharedPrefs.getBoolean(getString(R.string.pref_mode_auto), false);
    }

    private void updateAutoModeDescription() {
        mSwitchSettingsModeAuto.setSettingsDescription(getString(isSwitchAutoStartEnabled() ?
                R.string.generic_auto_mode_description_enabled
                : R.string.generic_auto_mode_description_disabled));
    }

    private void initAutoStart() {
        // For ALTIMA the switch and the vehicle section are hidden and an explanatory text is
        // shown instead, and no toggle listener is attached.
        if (TechnicalName.getCurrent() != TechnicalName.ALTIMA) {

            updateAutoModeDescription();
            mSwitchSettingsModeAuto.setChecked(isSwitchAutoStartEnabled());
            mSwitchSettingsModeAuto.setOnCheckedChangeListener((compoundButton, b) -> {
                SharedPreferences.Editor sharedPrefsEditor = mSharedPrefs.edit();
                sharedPrefsEditor.putBoolean(ModeAutoSettingsActivity.this.getString(R.string.pref_mode_auto), b);
                // commit() writes synchronously, so the new flag is stored before
                // SDKConfig.configure runs on the next line.
                sharedPrefsEditor.commit();
                SDKConfig.getInstance().configure(getApplicationContext());
                updateAutoModeDescription();
            });
        } else {
            findViewById(R.id.altima_text_view).setVisibility(View.VISIBLE);
            findViewById(R.id.switch_settings_mode_auto).setVisibility(View.GONE);
            findViewById(R.id.vehicle_auto_mode).setVisibility(View.GONE);
        }
    }

    private void initManualTimeout() {
        mSeekBarSettings.setOnSeekbarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Converts the bar position to minutes; for example, position 3 gives 5 minutes.
                mStopTimeout = i + MIN_STOP_TIMEOUT_VALUE;
                mSeekBarSettings.updateDescription(mStopTimeout);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //ignored
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //ignored
            }
        });
    }

    public void onMyVehicleClicked(View view) {
        displayVehiclesList();
    }

    private void initVehicle() {
        TextView defaultVehicle = findViewById(R.id.default_vehicle);
        Vehicle gpsVehicle = VehicleManager.getGPSVehicle();
        // With no GPS vehicle, the label shows the localized "none" string.
        if (gpsVehicle != null) {
            defaultVehicle.setText(VehicleManager.getVehicleDisplayName(this, gpsVehicle));
        } else {
            defaultVehicle.setText(getString(R.string.none));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving happens on every pause, so leaving the screen always writes the current value,
        // even when it has not changed.
        updateStopTimeout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVehicle();
        // The listener is attached after onCreate's initStopTimeout has set the starting progress,
        // so that initial update does not pass through it.
        initManualTimeout();
    }

    private void initStopTimeout() {
        // Integer division truncates: 300 seconds and 330 seconds both give 5 minutes.
        mStopTimeout = DriveKitTripAnalysis.INSTANCE.getConfig().getStopTimeOut()/60;
        mSeekBarSettings.setMaxValue(MAX_STOP_TIMEOUT_VALUE - MIN_STOP_TIMEOUT_VALUE);
        mSeekBarSettings.updateDescription(mStopTimeout);
        // For example, 4 minutes sets the description to 4 and the bar to position 2.
        mSeekBarSettings.updateProgress(mStopTimeout - MIN_STOP_TIMEOUT_VALUE);
    }

    private void updateStopTimeout() {
        SDKConfig.getInstance().setStopTimeout(mStopTimeout*60, getApplicationContext());
    }
}

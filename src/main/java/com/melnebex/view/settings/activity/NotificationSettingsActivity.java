/*
 * Shows notification settings for three events: trip started, trip finished and trip cancelled.
 * The finished and cancelled switches take their state from the matching notification channel.
 * Toggling one stores the preference and creates or deletes that channel. Trip started is a button
 * that opens the system notification settings, and it shows a warning while its channel is off.
 * initNotificationConfig runs in both onCreate and onResume, so the screen reflects changes made
 * in the system settings.
 */
package com.melnebex.view.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.melnebex.R;
import com.melnebex.model.enums.NotificationChannelType;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.NotificationButton;
import com.melnebex.view.common.view.SwitchSettings;

public class NotificationSettingsActivity extends BaseActivity {

    private NotificationButton tripStartedButton;
    private SwitchSettings tripFinishedButton;
    private SwitchSettings tripCancelledButton;
    private AppPreferencesUtils preferencesUtils;

    /**
     * Below API 26 there are no notification channels, so the two switches are disabled and the
     * started button uses the pre-Oreo texts.
     */
    private boolean isPreOreo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!isValidInstallation){ return;}

        setContentView(R.layout.activity_notification_settings);

        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.activity_title_settings_notification));

        tripStartedButton = findViewById(R.id.notification_start_trip);
        tripFinishedButton = findViewById(R.id.notification_trip_finished);
        tripCancelledButton = findViewById(R.id.notification_trip_cancelled);

        isPreOreo = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

        preferencesUtils = AppPreferencesUtils.getInstance(this);

        trackScreenView("settings-notification", getClass().getSimpleName());

        initNotificationConfig();
    }

    private void initNotificationConfig() {

        if (isPreOreo) {
            tripFinishedButton.setEnabled(false);
            tripCancelledButton.setEnabled(false);
        }

        // The checked state is read from each channel through NotificationUtils, not from the
        // stored preference.
        tripFinishedButton.setChecked(NotificationUtils.isNotificationChannelEnabled(this, NotificationChannelType.TRIP_FINISHED.channelId));
        tripCancelledButton.setChecked(NotificationUtils.isNotificationChannelEnabled(this, NotificationChannelType.TRIP_CANCELLED.channelId));

        tripStartedButton.setOnClickListener(view -> redirectNotificationSettings(NotificationChannelType.TRIP_STARTED.channelId, this));

        // Stores the choice first, then creates the channel when the switch is on or deletes it
        // when it is off.
        tripFinishedButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferencesUtils.setTripFinished(isChecked);
            if (isChecked) {
                NotificationUtils.createChannel(this, NotificationChannelType.TRIP_FINISHED);
            } else {
                NotificationUtils.deleteChannel(this, NotificationChannelType.TRIP_FINISHED.channelId);
            }
        });


        tripCancelledButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferencesUtils.setTripCancelled(isChecked);
            if (isChecked) {
                NotificationUtils.createChannel(this, NotificationChannelType.TRIP_CANCELLED);
            } else {
                NotificationUtils.deleteChannel(this, NotificationChannelType.TRIP_CANCELLED.channelId);
            }
        });

        updateDescription();
    }

    private void updateDescription() {
        if (NotificationUtils.isNotificationChannelEnabled(this, NotificationChannelType.TRIP_STARTED.channelId)) {
            tripStartedButton.hideWarning();
            tripStartedButton.setNotificationDescription(getString(isPreOreo ? R.string.notif_settings_pre_oreo_description_enabled : R.string.notif_settings_trip_in_progress_description_enabled));
        } else {
            tripStartedButton.setWarning();
            tripStartedButton.setNotificationDescription(getString(isPreOreo ? R.string.notif_settings_pre_oreo_description_disabled : R.string.notif_settings_trip_in_progress_description_disabled));
        }
    }

    private void redirectNotificationSettings(String notificationsChannelId, Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work with any Context passed in, not only an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The API 28+ and API 26–27 branches build the same intent, which opens this package's
        // settings page for the given channel. Below API 26, the app details screen is opened
        // through a package: URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationsChannelId);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationsChannelId);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running setup here updates the switches and the started warning after the user
        // returns from the system settings.
        initNotificationConfig();
    }
}

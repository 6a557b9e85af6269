/*
 * Shows the settings menu, opens each settings page from its button, and signs the user out after
 * a confirmation dialog. onCreate sets the layout and routes all eleven buttons to onClick.
 * onResume then sets a warning dot on three of them from current app state. Both lifecycle methods
 * stop early on an invalid installation, so onResume never looks up views that onCreate did not
 * inflate.
 */
package com.melnebex.view.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.view.BaseActivity;

/**
 * The settings pages, a warning dot on those that need the user, and log out.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When BaseActivity marks the installation invalid, no layout is set, so everything that
        // follows would find no views.
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_settings);
        setTitle(getString(R.string.settings));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings", getClass().getSimpleName());
        // All buttons share this activity as listener; onClick tells them apart by view id.
        setOnClickListener(this, new int[]{R.id.button_account,
                R.id.button_my_vehicle,
                R.id.button_mode_auto,
                R.id.button_notifications,
                R.id.button_groups,
                R.id.button_ranking,
                R.id.button_diagnostic,
                R.id.button_about_help,
                R.id.button_contact,
                R.id.button_delete_account,
                R.id.button_sign_out});
        // The delete-account button is still registered above but stays hidden unless the build
        // flag enables it.
        findViewById(R.id.button_delete_account).setVisibility(BuildConfig.DELETE_ACCOUNT_ENABLED ? View.VISIBLE : View.GONE);
    }

    /**
     * Warnings are recomputed on every return to this screen, so a change made on a settings page
     * shows up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isValidInstallation) {
            return;
        }
        setWarning(R.id.button_diagnostic, PermissionsUtilsUI.INSTANCE.hasError(this));
        setWarning(R.id.button_mode_auto, !AutoModeUtils.isAutoModeEnabled(this));
        // My vehicle is flagged when no vehicle exists or when either the beacon or the Bluetooth
        // info banner is due.
        setWarning(R.id.button_my_vehicle, VehicleManager.getVehiclesUnsorted().isEmpty()
                || VehicleManager.shouldDisplayBeaconInfoBanner() || VehicleManager.shouldDisplayBluetoothInfoBanner());
    }

    /**
     * Passing 0 for the end drawable removes the dot; the start, top and bottom drawables are
     * always set to none as well.
     */
    private void setWarning(int buttonId, boolean warning) {
        ((TextView) findViewById(buttonId)).setCompoundDrawablesWithIntrinsicBounds(0, 0, warning ? R.drawable.menu_warning_dot : 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_account) {
            startActivity(new Intent(this, AccountSettingsActivity.class));
        } else if (id == R.id.button_my_vehicle) {
            displayVehiclesList();
        } else if (id == R.id.button_mode_auto) {
            startActivity(new Intent(this, ModeAutoSettingsActivity.class));
        } else if (id == R.id.button_notifications) {
            startActivity(new Intent(this, NotificationSettingsActivity.class));
        } else if (id == R.id.button_groups) {
            startActivity(new Intent(this, GroupsSettingsActivity.class));
        } else if (id == R.id.button_ranking) {
            startActivity(new Intent(this, RankingSettingsActivity.class));
        } else if (id == R.id.button_diagnostic) {
            // The diagnosis screen opens only when a permissions entry point has been registered
            // with the navigation controller; otherwise the tap does nothing.
            PermissionsUtilsUIEntryPoint entryPoint = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
            if (entryPoint != null) {
                entryPoint.startAppDiagnosisActivity(this);
            }
        } else if (id == R.id.button_about_help) {
            startActivity(new Intent(this, AboutHelpSettingsActivity.class));
        } else if (id == R.id.button_contact) {
            startActivity(new Intent(this, ContactSettingsActivity.class));
        } else if (id == R.id.button_delete_account) {
            DeleteAccountActivity.Companion.launchActivity(this);
        } else if (id == R.id.button_sign_out) {
            // Yes logs out through the application with true; No or a cancel just closes the
            // dialog and the user stays signed in.
            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.app_name))
                    .message(getString(R.string.sign_out_confirmation))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.yes), (dialog, which) -> ((MelneBexApplication) getApplication()).logout(true))
                    .negativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                    .cancelable(true)
                    .show();
        }
    }
}

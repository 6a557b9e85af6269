/*
 * Singleton that configures the vehicle UI from BuildConfig lists (vehicle types, category config,
 * brands, detection modes) and from fixed switches that disable adding vehicles, removing beacons
 * and the odometer. configure then installs the vehicle actions and the beacon help email, whose
 * content is computed each time it is requested. For CONDUIRE the email body comes from
 * MailFormatterUtils; other builds get the driver's name and, when one is stored, the contract
 * number.
 */
package com.melnebex.config;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.listener.ContentMail;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.viewmodel.VehicleAction;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.utils.MailFormatterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DriveKitVehicleConfig {

    private static DriveKitVehicleConfig driveKitVehicleConfig;

    public static DriveKitVehicleConfig getInstance() {
        if (driveKitVehicleConfig == null) {
            driveKitVehicleConfig = new DriveKitVehicleConfig();
        }
        return driveKitVehicleConfig;
    }

    public void configure(Application application) {
        DriveKitVehicleUI.INSTANCE.initialize();
        DriveKitVehicleUI.INSTANCE.configureVehiclesTypes(Arrays.asList(BuildConfig.VEHICLE_TYPES));
        DriveKitVehicleUI.INSTANCE.configureCategoryConfigType(BuildConfig.CATEGORY_CONFIG_TYPE);
        DriveKitVehicleUI.INSTANCE.configureBrands(Arrays.asList(BuildConfig.BRANDS));
        // Brand entries are displayed together with their icons.
        DriveKitVehicleUI.INSTANCE.showBrandsWithIcons(true);
        DriveKitVehicleUI.INSTANCE.configureDetectionModes(Arrays.asList(BuildConfig.VEHICLE_DETECTION_MODES));
        DriveKitVehicleUI.INSTANCE.enableAddVehicle(false);
        DriveKitVehicleUI.INSTANCE.configureMaxVehicles(-1);
        DriveKitVehicleUI.INSTANCE.enableRemoveBeacon(false);
        DriveKitVehicleUI.INSTANCE.enableOdometer(false);
        configureVehicleActions();
        configureBeaconDetailEmail(application);
        configureExtraVehicleField();
    }

    private void configureExtraVehicleField() {
    }

    /**
     * Only SHOW and RENAME are passed as vehicle actions, in that order.
     */
    private void configureVehicleActions() {
        List<VehicleAction> extraActions = new ArrayList<>();
        extraActions.addAll(Arrays.asList(
            VehicleAction.SHOW,
            VehicleAction.RENAME
        ));
        DriveKitVehicleUI.INSTANCE.configureVehicleActions(extraActions);
    }

    private void configureBeaconDetailEmail(Application application) {
        // Recipients and BCC are single-entry lists built from the help mail and the bcc_email
        // resource.
        DriveKitVehicleUI.INSTANCE.configureBeaconDetailEmail(new ContentMail() {
            @Override
            public boolean overrideMailBodyContent() {
                return TechnicalName.getCurrent() == TechnicalName.CONDUIRE;
            }

            @NonNull
            @Override
            public List<String> getRecipients() {
                return Collections.singletonList(ContactMailUtils.getHelpMail(application));
            }

            @NonNull
            @Override
            public List<String> getBccRecipients() {
                return Collections.singletonList(application.getString(R.string.bcc_email));
            }

            @NonNull
            @Override
            public String getSubject() {
                // Example: a tutorial title Beacon and app name App give the subject Beacon App.
                return application.getString(R.string.tuto_beacon_title) + " " + application.getString(R.string.app_name);
            }

            @NonNull
            @Override
            public String getMailBody() {
                if (overrideMailBodyContent()) {
                    return MailFormatterUtils.getSofaMaifBody(application);
                } else {
                    // Example: the name label, " : First Last" and a newline, then, when a
                    // contract is stored, the contract label, " : 123" and a newline.
                    final StringBuilder mailBodyBuilder = new StringBuilder();
                    mailBodyBuilder.append(application.getString(R.string.name));
                    mailBodyBuilder.append(" : ");
                    // First and last name come from UserInfoManager and are separated by one
                    // space.
                    mailBodyBuilder.append(UserInfoManager.getFirstname());
                    mailBodyBuilder.append(" ");
                    mailBodyBuilder.append(UserInfoManager.getLastname());
                    mailBodyBuilder.append("\n");
                    // TextUtils.isEmpty treats a null contract number like an empty one, so the
                    // contract line is left out in both cases.
                    String contract = AppPreferencesUtils.getInstance(application).getContractNumber();
                    if (!TextUtils.isEmpty(contract)) {
                        mailBodyBuilder.append(application.getString(R.string.contract_number));
                        mailBodyBuilder.append(" : ");
                        mailBodyBuilder.append(contract);
                        mailBodyBuilder.append("\n");
                    }
                    return mailBodyBuilder.toString();
                }
            }
        });
    }
}

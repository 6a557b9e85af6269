/*
 * Base for home screens that shows or hides a set of info banners. A subclass must call
 * bindInfoBanners with its root view before the first onResume, because onResume passes the host
 * activity to updateInfoBanners, which uses the banner fields directly. Each banner follows a
 * single check: working hours through an asynchronous callback, beacon and Bluetooth needs from
 * VehicleManager, the effective start date, auto mode, diagnostic permissions and challenges not
 * yet joined.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.WorkingHoursUtilsKt;
import com.melnebex.view.common.view.InfoBannerView;

public class HomeBaseFragment extends Fragment {

    private InfoBannerView mInfoBannerWorkingHours;
    private InfoBannerView mInfoBannerBeaconRequired;
    private InfoBannerView mInfoBannerBluetoothRequired;
    private InfoBannerView mInfoBannerBeforeStartEffectiveDate;
    private InfoBannerView mInfoBannerAutoMode;
    private InfoBannerView mInfoDiagnosticSettings;
    private InfoBannerView mInfoBannerMaintenanceBook;
    private InfoBannerView mInfoBannerChallenge;

    @Override
    public void onResume() {
        super.onResume();
        updateInfoBanners(getActivity());
    }

    protected void bindInfoBanners(View view) {
        // Looks each banner up by id in the given view; that layout must contain all these ids, or
        // the matching fields stay null.
        mInfoBannerWorkingHours = view.findViewById(R.id.info_banner_working_hours);
        mInfoBannerBeaconRequired = view.findViewById(R.id.info_banner_beacon_required);
        mInfoBannerBluetoothRequired = view.findViewById(R.id.info_banner_bluetooth_required);
        mInfoBannerBeforeStartEffectiveDate = view.findViewById(R.id.info_banner_before_effective_start_date);
        mInfoBannerAutoMode = view.findViewById(R.id.info_banner_auto_mode);
        mInfoDiagnosticSettings = view.findViewById(R.id.info_banner_diagnostic_settings);
        mInfoBannerMaintenanceBook = view.findViewById(R.id.info_banner_maintenance_book);
        mInfoBannerChallenge = view.findViewById(R.id.info_banner_challenge);
    }

    /**
     * Updates the visibility of info banners.
     *
     * @param context The activity in which this fragment is created
     */
    public void updateInfoBanners(Context context) {
        // A null context, as when getActivity returns null after detachment, skips every update
        // and leaves the banners as they were.
        if (context != null) {
            // Working hours
            WorkingHoursUtilsKt.displayWorkingHoursBanner(shouldDisplayWorkingHoursBanner -> {
                if (shouldDisplayWorkingHoursBanner) {
                    mInfoBannerWorkingHours.setVisibility(View.VISIBLE);
                    mInfoBannerWorkingHours.updateContent();
                } else {
                    mInfoBannerWorkingHours.setVisibility(View.GONE);
                }
            });
            // Beacon required
            if (VehicleManager.shouldDisplayBeaconInfoBanner()) {
                mInfoBannerBeaconRequired.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerBeaconRequired.setVisibility(View.GONE);
            }
            // Bluetooth required
            if (VehicleManager.shouldDisplayBluetoothInfoBanner()) {
                mInfoBannerBluetoothRequired.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerBluetoothRequired.setVisibility(View.GONE);
            }
            // Before driverkit effective start
            if (DateUtils.isStartEffectiveDateInFuture(context)) {
                mInfoBannerBeforeStartEffectiveDate.setVisibility(View.VISIBLE);
                mInfoBannerBeforeStartEffectiveDate.setStartEffectiveDateDescription();
            } else {
                mInfoBannerBeforeStartEffectiveDate.setVisibility(View.GONE);
            }
            // Auto mode
            if (!AutoModeUtils.isAutoModeEnabled(context)) {
                mInfoBannerAutoMode.setVisibility(View.VISIBLE);
            } else {
                mInfoBannerAutoMode.setVisibility(View.GONE);
            }

            // Diagnostic settings
            if (PermissionsUtilsUI.INSTANCE.hasError(context)) {
                mInfoDiagnosticSettings.setVisibility(View.VISIBLE);
            } else {
                mInfoDiagnosticSettings.setVisibility(View.GONE);
            }

            // Challenge
            int challengeCount = ChallengeUtils.getUnJoinedChallengeIds(context, true).size();
            if (challengeCount > 0) {
                mInfoBannerChallenge.setVisibility(View.VISIBLE);
                mInfoBannerChallenge.setChallengeDescription(challengeCount);
            } else {
                mInfoBannerChallenge.setVisibility(View.GONE);
            }
        }
    }
}

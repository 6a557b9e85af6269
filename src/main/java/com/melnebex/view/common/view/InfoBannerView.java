/*
 * Builds a one-row alert banner whose background, icon, default text and arrow visibility come
 * from an InfoBannerType, which is picked by an integer XML attribute. init reads that attribute,
 * inflates the row, applies the type's resources and then calls updateContent. updateContent sets
 * the text and click action for each type, drawing on trip-analysis, vehicle and navigation
 * services. For the challenge type, a dialog reports the user's opt-in or opt-out choice to the
 * host Context through OnItemClickedListener.
 */
package com.melnebex.view.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.PermissionsUtilsUIEntryPoint;
import com.melnebex.drivekit.common.ui.navigation.VehicleUIEntryPoint;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.service.workinghours.DKWorkingHours;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.utils.VehicleUtils;
import com.melnebex.model.enums.InfoBannerType;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.WorkingHoursUtilsKt;
import com.melnebex.view.settings.activity.ModeAutoSettingsActivity;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class InfoBannerView extends LinearLayout {

    /**
     * Set only when the hosting Context implements OnItemClickedListener; otherwise it stays null.
     * The challenge dialog buttons call it.
     */
    private OnItemClickedListener listener;

    private View mView;
    private ImageView mArrow;
    private TextView mDescription;

    /**
     * Raw attribute value, -1 when the view is built without attributes. Methods map it through
     * InfoBannerType.getEnum each time they need the type.
     */
    private int infoBannerEnumType;

    public InfoBannerView(Context context) {
        super(context);
        init(null);
    }

    public InfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InfoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public InfoBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (getContext() instanceof OnItemClickedListener) {
            listener = (OnItemClickedListener) getContext();
        }
        if (attrs != null) {
            // Passing 0 for both default style arguments means that only the XML attributes and
            // the theme supply the value. Index 0 is the first entry of InfoBannerSettings.
            // Recycling in finally releases the TypedArray even if reading fails.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.InfoBannerSettings, 0, 0);
            try {
                infoBannerEnumType = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        // The row is inflated without a parent, so its XML root layout params are not applied.
        // addView below supplies full width and wrap-content height explicitly.
        mView = inflate(getContext(), R.layout.layout_info_banner_item, null);
        final ImageView mIcon = mView.findViewById(R.id.image_view_info_banner_icon);
        mDescription = mView.findViewById(R.id.text_view_info_banner_desc);
        mArrow = mView.findViewById(R.id.image_view_info_banner_arrow);

        // This local enum shadows the int field of the same name.
        InfoBannerType infoBannerEnumType = InfoBannerType.getEnum(this.infoBannerEnumType);
        Drawable bgDrawable = ContextCompat.getDrawable(getContext(), infoBannerEnumType.backgroundColorResId);
        Drawable iconDrawable = ContextCompat.getDrawable(getContext(), infoBannerEnumType.iconResId);
        String descriptionStr = getContext().getString(infoBannerEnumType.descriptionResId);

        if (bgDrawable != null) {
            mView.setBackground(bgDrawable);
        }
        if (iconDrawable != null) {
            mIcon.setImageDrawable(iconDrawable);
        }

        // Only non-empty text replaces whatever the layout already shows.
        if (!TextUtils.isEmpty(descriptionStr)) {
            mDescription.setText(descriptionStr);
        }
        // Runs before the row is attached. Because the method is public, callers can run it again
        // to refresh the text and replace the click listener.
        updateContent();
        addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void updateContent() {
        InfoBannerType infoBannerEnumType = InfoBannerType.getEnum(this.infoBannerEnumType);
        mArrow.setVisibility(infoBannerEnumType.arrowVisibility);

        switch (infoBannerEnumType) {

            case BANNER_TYPE_WORKING_HOURS:
                // Reads working hours from the cache, with the result arriving in a callback. When
                // the result is null, the type's default text stays and no click action is set on
                // this pass.
                DriveKitTripAnalysis.INSTANCE.getWorkingHours((status, dkWorkingHours) -> {
                    if (dkWorkingHours != null) {
                        setWorkingHoursDescription(dkWorkingHours);
                        mView.setOnClickListener(view -> DriveKitTripAnalysisUI.INSTANCE.startWorkingHoursActivity(getContext()));
                    }
                }, SynchronizationType.CACHE);
                break;

            case BANNER_TYPE_CHALLENGE:
                mView.setOnClickListener(this::onChallengeBannerClicked);
                break;

            case BANNER_TYPE_MAINTENANCE_BOOK:
                // The vehicle is captured now for the click handler. The cast inside the handler
                // requires the host Context to be an Activity.
                Map.Entry<Integer, Vehicle> entry = VehicleManager.getFirstOutOfDatedOdometerVehicle(mView.getContext());
                // Looks up the same out-of-date vehicle again to build the text.
                setMaintenanceBookDescription(mView.getContext());
                mView.setOnClickListener(view -> {
                    if (entry != null) {
                        DriveKitVehicleUI.INSTANCE.startOdometerUIActivity((Activity) getContext(), entry.getValue().getVehicleId());
                    }
                });
                break;

            case BANNER_TYPE_BLUETOOTH_REQUIRED:
            // The Bluetooth and beacon banners share one action, which opens the vehicle list.
            case BANNER_TYPE_BEACON_REQUIRED:
                mView.setOnClickListener(view -> {
                    VehicleUIEntryPoint vehicleUI = DriveKitNavigationController.INSTANCE.getVehicleUIEntryPoint();
                    // The entry point is null when no vehicle UI is registered, and the tap then
                    // does nothing.
                    if (vehicleUI != null) {
                        vehicleUI.startVehicleListActivity(getContext());
                    }
                });
                break;

            case BANNER_TYPE_DIAGNOSTIC_SETTINGS:
                mView.setOnClickListener(view -> {
                    PermissionsUtilsUIEntryPoint permissionsUtilsUI = DriveKitNavigationController.INSTANCE.getPermissionsUtilsUIEntryPoint();
                    if (permissionsUtilsUI != null) {
                        permissionsUtilsUI.startAppDiagnosisActivity(getContext());
                    }
                });
                break;
            case BANNER_TYPE_AUTO_MODE:
                mView.setOnClickListener(view -> {
                    getContext().startActivity(new Intent(getContext(), ModeAutoSettingsActivity.class));
                });
                break;
            default:
                // Any other type gets an empty click handler, so tapping triggers no action.
                mView.setClickable(false);
                mView.setOnClickListener(view -> {
                });
                break;
        }
    }

    /**
     * The text changes only when some vehicle's odometer is out of date; otherwise the default
     * description stays.
     */
    private void setMaintenanceBookDescription(Context context) {
        if (mDescription != null) {
            Map.Entry<Integer, Vehicle> entry = VehicleManager.getFirstOutOfDatedOdometerVehicle(context);

            if (entry != null) {
                String vehicleName = new VehicleUtils().buildFormattedName(context, entry.getValue());
                String message = getContext().getString(R.string.maintenance_book_alert_banner, vehicleName);
                mDescription.setText(message);
            }
        }
    }

    private void setWorkingHoursDescription(DKWorkingHours workingHours) {
        if (mDescription != null) {
            // A null next activation means auto mode has no upcoming start, so the banner shows
            // the disabled message instead.
            Calendar nextActivationDate = WorkingHoursUtilsKt.nextActivationDate(workingHours);

            if (nextActivationDate != null) {
                // The relative day, compared with the current time, and the hour-and-minute text
                // fill the two placeholders of the working-hours string.
                String nextDate = DateUtils.getRelativeDayOfWeekForNextAction(getContext(), Calendar.getInstance().getTime(), nextActivationDate.getTime());
                String hour = DateUtils.getAbsoluteDateHoursAndMinutes(nextActivationDate);
                String message = getContext().getString(R.string.work_hours_alert_banner, nextDate, hour);
                mDescription.setText(message);
            } else {
                String message = getContext().getString(R.string.auto_mode_disabled_alert_banner);
                mDescription.setText(message);
            }
        }
    }

    /**
     * Not called from updateContent, so callers must invoke it themselves. It formats the stored
     * start date as day, month and year.
     */
    public void setStartEffectiveDateDescription() {
        if (mDescription != null) {
            String startDate = DateConverter.formattedDateDayMonthYear(
                    AppPreferencesUtils.getInstance(getContext()).
                            getStartEffectiveDate());
            String message = getContext().getString(R.string.start_date_alert_banner, startDate);
            mDescription.setText(message);
        }
    }

    public void setChallengeDescription(int count) {
        if (mDescription != null) {
            // count both selects the plural form and fills its placeholder. For example, count 3
            // uses the "other" form in English with 3 inserted.
            mDescription.setText(getResources().getQuantityString(R.plurals.banner_challenge_plural, count, count));
        }
    }

    private void onChallengeBannerClicked(View view) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        View v = View.inflate(getContext(), R.layout.alert_dialog_challenge_participate, null);
        TextView textViewHeader = v.findViewById(R.id.alert_dialog_header);
        TextView textViewOptIn = v.findViewById(R.id.text_view_opt_in);
        TextView textViewOptOut = v.findViewById(R.id.text_view_opt_out);
        adb.setView(v);
        // The set of unjoined challenges is read once when the dialog opens. The header count, the
        // opt-in wording and the opt-out list all use this same snapshot.
        final Set<String> unJoinedChallengeIds = ChallengeUtils.getUnJoinedChallengeIds(getContext(), true);
        textViewHeader.setText(getResources().getQuantityString(R.plurals.banner_challenge_plural, unJoinedChallengeIds.size(), unJoinedChallengeIds.size()));
        AlertDialog dialog = adb.create();
        dialog.setCancelable(true);
        dialog.show();
        // This plural form takes only the count to pick the wording; no format argument is
        // inserted.
        textViewOptIn.setText(view.getContext().getResources().getQuantityString(R.plurals.challenge_optin_plural, unJoinedChallengeIds.size()));
        textViewOptIn.setOnClickListener(v1 -> {
            InfoBannerView.this.listener.onChallengeItemClicked(true);
            dialog.dismiss();
        });
        textViewOptOut.setOnClickListener(v12 -> {
            Set<String> ignoredChallenges = AppPreferencesUtils.getInstance(view.getContext()).getIgnoredChallenges();
            // The shown challenge ids are merged into the stored ignored set, where ids already
            // present collapse. The set is then written back, so these challenges count as
            // ignored.
            ignoredChallenges.addAll(unJoinedChallengeIds);
            AppPreferencesUtils.getInstance(view.getContext()).setBannerIgnoredChallenges(ignoredChallenges);
            InfoBannerView.this.listener.onChallengeItemClicked(false);
            dialog.dismiss();
        });
    }

    /**
     * Implemented by the host Context to receive true for opt-in and false for opt-out.
     */
    public interface OnItemClickedListener {
        void onChallengeItemClicked(boolean isOptin);
    }
}

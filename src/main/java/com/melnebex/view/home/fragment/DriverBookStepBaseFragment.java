/*
 * Abstract base for the steps of a driver-book trip flow, whose subclasses supply the validate
 * button, the next-step handling and the default field values. onCreate reads the step index,
 * state type, auto/manual flag and itinerary id from the arguments, then loads the trip through
 * TripManager for auto trips or ManualTripManager for manual ones. The state type then decides
 * whether the edit and validate buttons show, whether fields can be edited, and whether a screen
 * view is tracked when the step becomes visible. onResume reloads the default values unless a
 * subclass has cleared shouldExecuteOnResume, which skips exactly one resume.
 */
package com.melnebex.view.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DriverBookStepBaseFragment extends Fragment {
    /**
     * Position of this step in the flow; it picks the tracked screen name, limits the edit icon
     * for auto trips, and is passed to the edit activity.
     */
    protected int mFragmentIndex;

    protected boolean mIsTripTypeAuto = false;

    protected BaseTrip mBaseTrip;

    protected String mItinId;

    public static final int DRIVERBOOK_REQUEST_CODE = 100;

    public static final String TRIP_INDEX_EXTRA = "tripIndexExtra";
    public static final String TRIP_STATE_TYPE_EXTRA = "manualTripStateTypeExtra";
    public static final String TRIP_TYPE_EXTRA = "tripTypeExtra";
    public static final String TRIP_ITIN_ID_EXTRA = "tripItinExtra";
    public final static int TRIP_TYPE_AUTO = 1;
    public final static int TRIP_TYPE_MANUAL = 2;

    protected ManualTripStateType mManualTripStateType;
    /**
     * Each constant's value is the int stored in the arguments under TRIP_STATE_TYPE_EXTRA.
     */
    public enum ManualTripStateType {
        ADD(0),
        READ(1),
        EDIT(2),
        SYNTHESIS(3);

        public int value;

        ManualTripStateType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; an unknown value falls back to ADD, so 7 gives ADD, and
         * so does a missing key, because Bundle.getInt returns 0.
         */
        public static ManualTripStateType getEnum(int value){
            for (ManualTripStateType val: values()) {
                if(val.value == value){
                    return val;
                }
            }
            return ADD;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments the fields keep their defaults: index 0, manual trip, and null state,
        // trip and id; the switches in initEditButton and initValidateButton need the state to be
        // set.
        Bundle args = getArguments();
        if (args != null) {
            mFragmentIndex = args.getInt(TRIP_INDEX_EXTRA);
            mManualTripStateType = ManualTripStateType.getEnum(args.getInt(TRIP_STATE_TYPE_EXTRA));
            // Any type other than TRIP_TYPE_AUTO, including a missing key read as 0, is treated as
            // a manual trip.
            mIsTripTypeAuto = args.getInt(TRIP_TYPE_EXTRA) == TRIP_TYPE_AUTO;
            mItinId = args.getString(TRIP_ITIN_ID_EXTRA);
            if(mIsTripTypeAuto){
                mBaseTrip = new TripManager().getItinerary(mItinId);
            } else {
                mBaseTrip = new ManualTripManager().getManualTrip(mItinId);
            }


        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking needs the fragment to be visible, in ADD state and attached; the host activity
        // must be a BaseActivity for the cast, and an index above 3 leaves the screen name null.
        if (isVisibleToUser) {
            String screenName = null;
            if (mManualTripStateType == ManualTripStateType.ADD && getActivity() != null) {
                switch (mFragmentIndex) {
                    case 0:
                        screenName = "driverbook-step-01";
                        break;
                    case 1:
                        screenName = "driverbook-step02";
                        break;
                    case 2:
                        if (mManualTripStateType == ManualTripStateType.SYNTHESIS) {
                            screenName = "driverbook-maneuvers-synthesis";
                        } else {
                            screenName = "driverbook-step03";
                        }
                        break;
                    case 3:
                        screenName = "driverbook-step04";
                }

                ((BaseActivity) getActivity()).trackScreenView(screenName, DriverBookStepBaseFragment.this.getClass().getSimpleName());
            }
        }

    }

    public abstract Button getValidateButton();
    public abstract void handleNextButton();

    public void initEditButton(ImageView img) {
        // Every state but READ hides the icon; in READ, auto trips hide it on steps 0 and 1, and
        // otherwise it is shown and wired to handleEditButton.
        switch (mManualTripStateType) {
            case ADD:
            case EDIT:
            case SYNTHESIS:
                img.setVisibility(View.GONE);
                break;
            case READ:
                if(mIsTripTypeAuto && (mFragmentIndex == 0 || mFragmentIndex == 1)){
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                    img.setOnClickListener(view -> handleEditButton());
                }

                break;
        }
    }

    public void handleEditButton(){
        // Reopens this same step of this itinerary in ManualTripActivity with view mode off; the
        // result comes back under DRIVERBOOK_REQUEST_CODE.
        Intent intent = new Intent(getActivity(), ManualTripActivity.class);
        intent.putExtra("isTripAutoExtra", mIsTripTypeAuto);
        intent.putExtra("tripViewModeExtra", false);
        intent.putExtra("fragmentIndexExtra", mFragmentIndex);
        intent.putExtra("itinIdExtra", mItinId);
        startActivityForResult(intent, DRIVERBOOK_REQUEST_CODE);
    }

    public void initValidateButton(Button button) {
        // The button is made clickable again first, so a step that disabled it starts from a known
        // state.
        handleButtonClickableState(button, true);
        switch (mManualTripStateType) {
            case ADD:
                button.setVisibility(View.VISIBLE);
                break;
            case EDIT:
                button.setText(getString(R.string.validate));
                button.setVisibility(View.VISIBLE);
                break;
            case READ:
            case SYNTHESIS:
                button.setVisibility(View.GONE);
                break;
        }
    }

    public void handleClick(View view){
        super.onResume();
        // Marks the host's data as changed only when the host is ManualTripActivity; other hosts
        // are left untouched.
        if(getActivity() instanceof ManualTripActivity){
            ((ManualTripActivity) getActivity()).setDataChanged(true);

        }
    }

    public void handleButtonClickableState(Button button, boolean clickable){
        button.setClickable(clickable);
    }

    public abstract void initDefaultValues();
    /**
     * One-shot switch: a subclass sets it to false to keep the next onResume from overwriting
     * field values.
     */
    protected boolean shouldExecuteOnResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // When the switch is off, this resume skips initDefaultValues and turns it back on, so the
        // following resume reloads as usual.
        if (shouldExecuteOnResume) {
            initDefaultValues();
        } else {
            shouldExecuteOnResume = true;
        }
    }

    protected boolean canEditFields(){
        // True for ADD and EDIT, and also while the state is still null.
        return mManualTripStateType != ManualTripStateType.READ && mManualTripStateType != ManualTripStateType.SYNTHESIS;
    }

    protected boolean shouldInitDefaultValues(){
        // True only in the states that show an existing trip, EDIT and READ.
        return mManualTripStateType == ManualTripStateType.EDIT || mManualTripStateType == ManualTripStateType.READ;
    }

    protected String formatDistanceValue(String distanceValue){
        // Parses the text as a float and rounds it to a whole number, so "12.6" becomes "13"
        // inside the distance_km string; text that is not numeric throws NumberFormatException.
        return getString(R.string.distance_km, String.format(Locale.getDefault(), "%.0f", Float.valueOf(distanceValue)));
    }

    protected String formatStartDate(Date startDate){
        // Full weekday, day of month, month name and four-digit year, in the device's default
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault());
        return formatter.format(startDate);
    }

    protected String formatStartHour(Date startDate){
        // Hours and minutes with a literal h between them, so 9:05 becomes "09h05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH'h'mm", Locale.getDefault());
        return formatter.format(startDate);
    }

    protected String formatDurationByMinutes(int minutes){
        // Whole minutes with a unit suffix, so 45 gives "45 min".
        return String.format(Locale.getDefault(),"%d min", minutes);
    }
}

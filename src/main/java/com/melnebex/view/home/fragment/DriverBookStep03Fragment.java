/*
 * Third step of the manual trip form: shows a counter for each maneuver kind and hands the counts
 * to ManualTripActivity as a TripManeuverData. onCreateView wires plus and minus listeners on each
 * TripManeuverItemView child of the container, then initDefaultValues fills the counters from the
 * base trip, from a synthesis default, or with zeros. populateManeuversCount and saveValues each
 * map view ids to TripManeuverData fields and must be kept in step when a maneuver kind is added.
 * handleNextButton disables the validation button, stores the counts and either advances or
 * updates the trip depending on the mode.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;
import com.melnebex.utils.TripsUtils;
import com.melnebex.view.common.view.TripManeuverItemView;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.ArrayList;

public class DriverBookStep03Fragment extends DriverBookStepBaseFragment {

    /**
     * Holds only direct children of the container that are TripManeuverItemView instances; other
     * children are ignored.
     */
    private final ArrayList<TripManeuverItemView> mTripManeuverItemsView = new ArrayList<>();
    private LinearLayout mManeuversContainer;

    private TripManeuverData mTripManeuverData;

    private Button mValidationButton;
    private ImageView mEditButton;

    public DriverBookStep03Fragment newInstance(int tripType, ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    /**
     * Same argument layout as the other steps, with step index 2.
     */
    public DriverBookStep03Fragment newInstance(int tripType, String tripItin, ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        args.putInt("tripIndexExtra", 2);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", tripItin);
        DriverBookStep03Fragment fragment = new DriverBookStep03Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_trip_step_03, container, false);

        mManeuversContainer = v.findViewById(R.id.linear_layout_maneuver_item_container);

        for (int i = 0 ; i < mManeuversContainer.getChildCount(); i++) {
            if (mManeuversContainer.getChildAt(i) instanceof TripManeuverItemView) {
                final TripManeuverItemView newItem = (TripManeuverItemView) mManeuversContainer.getChildAt(i);
                // Edit permission is read here to show or hide the buttons and read again inside
                // each listener, so a counter only changes if editing is allowed at the moment of
                // the click.
                newItem.initPlusMinusButtonVisibiity(canEditFields());
                newItem.setOnPlusClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(canEditFields()) {
                            newItem.onPlusClicked();
                            // After the counter moves, the click is passed to handleClick, which
                            // this class does not override, so the base class version runs.
                            DriverBookStep03Fragment.this.handleClick(view);
                        }
                    }
                });
                newItem.setOnMinusClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(canEditFields()) {
                            newItem.onMinusClicked();
                            DriverBookStep03Fragment.this.handleClick(view);
                        }
                    }
                });
                mTripManeuverItemsView.add(newItem);
            }
        }
        mValidationButton = v.findViewById(R.id.button_validate);
        mEditButton = v.findViewById(R.id.image_view_edit);

        // Filled only by saveValues; defaults go straight into the views, not into this object.
        mTripManeuverData = new TripManeuverData();

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);

        // Must run after the loop above, since populateManeuversCount iterates the filled list.
        initDefaultValues();

        return v;
    }

    @Override
    public void initDefaultValues() {
        // Defaults come from the base trip when shouldInitDefaultValues holds, otherwise from the
        // synthesis maneuvers in SYNTHESIS mode, otherwise from a new empty TripManeuverData.
        TripManeuverData defaultData = new TripManeuverData();
        if (shouldInitDefaultValues()) {
            defaultData = mBaseTrip.getManeuverData();
        } else if (ManualTripStateType.SYNTHESIS == mManualTripStateType) {
            defaultData = TripsUtils.getSynthesisManeuver();
        }

        // The base trip or the synthesis helper may return null; an empty object keeps the getter
        // calls below from failing.
        if (defaultData == null) {
            defaultData = new TripManeuverData();
        }
        populateManeuversCount(defaultData);
    }

    private void populateManeuversCount(TripManeuverData positivesData) {
        for (TripManeuverItemView itemView : mTripManeuverItemsView) {
            int counter;
            // Each known item id reads one count; a view with any other id is set to 0. These ids
            // must match those used in saveValues.
            switch (itemView.getId()) {
                case R.id.trip_maneuver_angled_parking:
                    counter = positivesData.getNbAngledParkings();
                    break;
                case R.id.trip_maneuver_item_curve_reverse_driving:
                    counter = positivesData.getNbCurveReverseDrivings();
                    break;
                case R.id.trip_maneuver_item_emergency_stop:
                    counter = positivesData.getNbEmergencyStops();
                    break;
                case R.id.trip_maneuver_item_hillstart:
                    counter = positivesData.getNbHillStarts();
                    break;
                case R.id.trip_maneuver_item_maneuver_bay_parking:
                    counter = positivesData.getNbBayParkings();
                    break;
                case R.id.trip_maneuver_item_parallel_parking:
                    counter = positivesData.getNbParallelParkings();
                    break;
                case R.id.trip_maneuver_item_reverse_driving:
                    counter = positivesData.getNbStraightReverseDrivings();
                    break;
                case R.id.trip_maneuver_item_roundabout:
                    counter = positivesData.getNbRoundAbouts();
                    break;
                case R.id.trip_maneuver_item_uturn:
                    counter = positivesData.getNbTurns();
                    break;
                default:
                    counter = 0;
                    break;
            }
            itemView.setCounter(counter);
        }
    }

    @Override
    public void handleNextButton() {
        if (mValidationButton.isClickable()) {
            // Disabled before saving so that a second press cannot submit twice. Unlike step two
            // there is no completeness check, so any counts, including all zeros, are accepted.
            handleButtonClickableState(mValidationButton, false);

            saveValues();

            ((ManualTripActivity) getActivity()).updateManeuverData(mTripManeuverData);

            // ADD mode moves on to the next step; any other mode calls updateManeuverTrip instead.
            if (mManualTripStateType == ManualTripStateType.ADD) {
                ((ManualTripActivity) getActivity()).goForward();
            } else {
                ((ManualTripActivity) getActivity()).updateManeuverTrip();
            }
        }
    }

    private void saveValues() {
        for (TripManeuverItemView itemView : mTripManeuverItemsView) {

            // A view whose id has no case below is read but not stored, so the matching field
            // keeps whatever value mTripManeuverData already holds.
            int counter = itemView.getCounter();

            switch (itemView.getId()) {
                case R.id.trip_maneuver_angled_parking:
                    mTripManeuverData.setNbAngledParkings(counter);
                    break;
                case R.id.trip_maneuver_item_curve_reverse_driving:
                    mTripManeuverData.setNbCurveReverseDrivings(counter);
                    break;
                case R.id.trip_maneuver_item_emergency_stop:
                    mTripManeuverData.setNbEmergencyStops(counter);
                    break;
                case R.id.trip_maneuver_item_hillstart:
                    mTripManeuverData.setNbHillStarts(counter);
                    break;
                case R.id.trip_maneuver_item_maneuver_bay_parking:
                    mTripManeuverData.setNbBayParkings(counter);
                    break;
                case R.id.trip_maneuver_item_parallel_parking:
                    mTripManeuverData.setNbParallelParkings(counter);
                    break;
                case R.id.trip_maneuver_item_reverse_driving:
                    mTripManeuverData.setNbStraightReverseDrivings(counter);
                    break;
                case R.id.trip_maneuver_item_roundabout:
                    mTripManeuverData.setNbRoundAbouts(counter);
                    break;
                case R.id.trip_maneuver_item_uturn:
                    mTripManeuverData.setNbTurns(counter);
                    break;
            }
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }
}

/*
 * Runs a step-by-step form for entering or editing a trip's information, conditions, maneuvers and
 * evaluation, with one step fragment per page in a pager. Flags from the launching intent choose
 * among three setups: four steps in add mode, one chosen step when editing, or a single maneuver
 * step in synthesis mode. Fragments hand their collected values back through the update*Data
 * methods, then call goForward or one of the request methods. Those methods build request objects
 * from the held data and submit them through a trip manager, finishing with RESULT_OK on success
 * or making the fragment's validate button clickable again on failure. View-click entry points
 * pass each click to the step fragment that owns the view.
 */
package com.melnebex.view.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest;
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest;
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest;
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.TripConditionData;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.tripmanager.model.itinerary.TripManeuverData;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.FragmentWithTitle;
import com.melnebex.view.common.view.FixedViewPager;
import com.melnebex.view.home.adapter.ManualTripPagerAdapter;
import com.melnebex.view.home.fragment.DriverBookStep01Fragment;
import com.melnebex.view.home.fragment.DriverBookStep02Fragment;
import com.melnebex.view.home.fragment.DriverBookStep03Fragment;
import com.melnebex.view.home.fragment.DriverBookStep04Fragment;
import com.melnebex.view.home.fragment.DriverBookStepBaseFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Keeps the four trip data parts between pages, so later steps and the final request can read what
 * earlier steps stored.
 */
public class ManualTripActivity extends BaseActivity {

    // TAG
    private static final String TAG = "ManualTripActivity";

    // Widget
    private FixedViewPager mViewPager;

    // Fragments
    private List<FragmentWithTitle> mFragments;

    // Extras
    public static final String IS_AUTO_TRIP_EXTRA = "isTripAutoExtra";
    /**
     * When true and add mode is off, only the maneuver step is shown, titled as a synthesis
     * instead of as a numbered step.
     */
    public static final String IS_SYNTHESIS_MODE_EXTRA = "isSynthesisModeExtra";
    /**
     * Defaults to true when absent, so a launch without extras shows all four steps.
     */
    public static final String IS_ADD_MODE_EXTRA = "tripViewModeExtra";
    /**
     * Which single step to show when editing. Values 0 to 3 pick a fragment, and any other value
     * makes getFragmentStepToEdit return null.
     */
    public static final String FRAGMENT_INDEX_EXTRA = "fragmentIndexExtra";
    /**
     * Identifier of the trip being edited. It is passed to edit fragments and sent with every
     * update request, and it is null when the extra is absent.
     */
    public static final String ITIN_ID_EXTRA = "itinIdExtra";

    // Fragments
    public static final int STEP_ONE_FRAGMENT_INDEX = 0;
    /**
     * These indices follow the order of the four add-mode fragments, so in add mode they also
     * serve as pager positions and as list indices for click routing.
     */
    public static final int STEP_TWO_FRAGMENT_INDEX = 1;
    public static final int STEP_THREE_FRAGMENT_INDEX = 2;
    public static final int STEP_FOUR_FRAGMENT_INDEX = 3;

    /**
     * Used as the offscreen page limit when only one edit step is hosted.
     */
    public static final int TOTAL_STEPS_NUMBER = 4;

    // Activity requests
    public static final int REQUEST_CODE_MANUAL_TRIP = 101;

    // Data
    private TripInformationData mTripInformationData;
    /**
     * Information and condition data start as empty objects in onCreate. Maneuver and evaluation
     * data start as null and are only filled when a fragment calls the matching update method.
     */
    private TripConditionData mTripConditionData;
    private TripManeuverData mTripManeuverData;
    private TripEvaluationData mTripEvaluationData;

    // Boolean
    private boolean mIsAutoTrip;
    private boolean mIsSynthesisMode;
    private boolean mIsAddViewMode;
    private boolean mHasDataChanged = false;

    // Date
    private Calendar mStartDateCalendar;

    // Integer
    private int mFragmentStepToEditIndex;

    // String
    private String mItinId;

    // --------------------------------------------------------
    // -------------------------- LIFE ------------------------
    // --------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the inherited installation check fails, onCreate returns before the layout, pager,
        // fragments and data are set up.
        if (!isValidInstallation) {
            return;
        }

        // Layout
        setContentView(R.layout.activity_manual_trip);

        // Header
        setToolbarBackButtonVisible(true);

        // Intent
        Intent intent = getIntent();
        // Without an intent the fields keep Java defaults (false, 0, null). These differ from the
        // extra defaults below, where both auto and add default to true.
        if (intent != null) {
            // A missing extra counts as an automatic trip, which sets the trip type to 1 when
            // editing and sends maneuver and evaluation updates through TripManager.
            mIsAutoTrip = intent.getBooleanExtra(IS_AUTO_TRIP_EXTRA, true);
            mIsSynthesisMode = intent.getBooleanExtra(IS_SYNTHESIS_MODE_EXTRA, false);
            mIsAddViewMode = intent.getBooleanExtra(IS_ADD_MODE_EXTRA, true);
            mFragmentStepToEditIndex = intent.getIntExtra(FRAGMENT_INDEX_EXTRA, STEP_ONE_FRAGMENT_INDEX);
            mItinId = intent.getStringExtra(ITIN_ID_EXTRA);
        }

        // Widget
        mViewPager = findViewById(R.id.view_pager);

        // Add mode builds all four steps. Each step gets trip type 2 and the ADD state, and no
        // trip id, because the trip does not exist yet.
        if (mIsAddViewMode) {
            // Fragments
            mFragments = Arrays.asList(
                    new FragmentWithTitle(new DriverBookStep01Fragment().newInstance(2, DriverBookStepBaseFragment.ManualTripStateType.ADD), R.string.addtrip_step1)
                    , new FragmentWithTitle(new DriverBookStep02Fragment().newInstance(2, DriverBookStepBaseFragment.ManualTripStateType.ADD), R.string.addtrip_step2)
                    , new FragmentWithTitle(new DriverBookStep03Fragment().newInstance(2, DriverBookStepBaseFragment.ManualTripStateType.ADD), R.string.addtrip_step3)
                    , new FragmentWithTitle(new DriverBookStep04Fragment().newInstance(2, DriverBookStepBaseFragment.ManualTripStateType.ADD), R.string.addtrip_step4)
            );
        } else {
            // Both branches give a one-element list, so the hosted fragment sits at index 0 and
            // pager position 0. The calls that index the list rely on this.
            mFragments = (mIsSynthesisMode) ? Collections.singletonList(getManeuverFragment()) : Collections.singletonList(getFragmentStepToEdit());
        }

        // PagerAdapter
        ManualTripPagerAdapter pagerAdapter = new ManualTripPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(pagerAdapter);
        // One offscreen page in add or synthesis mode. Four when editing a single step.
        mViewPager.setOffscreenPageLimit((mIsAddViewMode || mIsSynthesisMode) ? 1 : TOTAL_STEPS_NUMBER);

        // Data
        mTripInformationData = new TripInformationData();
        mTripConditionData = new TripConditionData();
        // Left null until the maneuver step reports data. sendRequest and updateManeuverTrip read
        // it without a check.
        mTripManeuverData = null;
        mTripEvaluationData = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on resume keeps the title in step with the pager after returning from another
        // screen.
        updateTitle();
    }

    // --------------------------------------------------------
    // --------------------- FRAGMENTS ------------------------
    // --------------------------------------------------------

    private FragmentWithTitle getFragmentStepToEdit() {

        // Automatic trips map to type 1 and manual trips to type 2. Add and synthesis modes always
        // pass 2.
        int tripType = (mIsAutoTrip) ? 1 : 2;
        switch (mFragmentStepToEditIndex) {
            case STEP_ONE_FRAGMENT_INDEX:
                return new FragmentWithTitle(new DriverBookStep01Fragment().newInstance(tripType, mItinId, DriverBookStepBaseFragment.ManualTripStateType.EDIT), R.string.addtrip_step1);
            case STEP_TWO_FRAGMENT_INDEX:
                return new FragmentWithTitle(new DriverBookStep02Fragment().newInstance(tripType, mItinId, DriverBookStepBaseFragment.ManualTripStateType.EDIT), R.string.addtrip_step2);

            case STEP_THREE_FRAGMENT_INDEX:
                return new FragmentWithTitle(new DriverBookStep03Fragment().newInstance(tripType, mItinId, DriverBookStepBaseFragment.ManualTripStateType.EDIT), R.string.addtrip_step3);

            case STEP_FOUR_FRAGMENT_INDEX:
                return new FragmentWithTitle(new DriverBookStep04Fragment().newInstance(tripType, mItinId, DriverBookStepBaseFragment.ManualTripStateType.EDIT), R.string.addtrip_step4);

            // An index outside 0 to 3 yields null, which then becomes the only entry of the
            // fragment list.
            default:
                return null;
        }
    }

    /**
     * Synthesis reuses the step-three fragment with type 2, no trip id and the SYNTHESIS state.
     */
    private FragmentWithTitle getManeuverFragment() {
        return new FragmentWithTitle(new DriverBookStep03Fragment().newInstance(2, null, DriverBookStepBaseFragment.ManualTripStateType.SYNTHESIS), R.string.synthesis);
    }

    /**
     * Delegates to the fragment on the current page, which decides whether to validate, advance or
     * submit.
     */
    public void onNextButtonClicked(View view) {

        // Next step
        int stepNumber = mViewPager.getCurrentItem();
        // The pager position is used as the list index. This works in every mode because in
        // single-page modes the position is always 0.
        DriverBookStepBaseFragment driverBookStepBaseFragment = (DriverBookStepBaseFragment) mFragments.get(stepNumber).fragment;
        driverBookStepBaseFragment.handleNextButton();
    }

    public void goForward() {
        // Title is refreshed after moving, because updateTitle reads the new current item in add
        // mode.
        mViewPager.goForward();
        updateTitle();
    }

    private void updateTitle() {
        int stringRes;
        if (mIsSynthesisMode) {
            stringRes = R.string.synthesis;
        } else {
            // In edit mode the pager holds one page at position 0, so the requested step index
            // picks the title instead. For example, editing step index 2 shows the step-three
            // title even though the pager item is 0.
            int currentItem = (mIsAddViewMode) ? mViewPager.getCurrentItem() : mFragmentStepToEditIndex;
            switch (currentItem) {
                case STEP_ONE_FRAGMENT_INDEX:
                    stringRes = R.string.addtrip_step1;
                    break;
                case STEP_TWO_FRAGMENT_INDEX:
                    stringRes = R.string.addtrip_step2;
                    break;
                case STEP_THREE_FRAGMENT_INDEX:
                    stringRes = R.string.addtrip_step3;
                    break;
                case STEP_FOUR_FRAGMENT_INDEX:
                    stringRes = R.string.addtrip_step4;
                    break;
                // Reached only when the edit index falls outside 0 to 3.
                default:
                    stringRes = R.string.new_trip;
            }
        }
        setTitle(getString(stringRes));
    }

    @Override
    public void onBackPressed() {
        // On the first page the default back action closes the activity. In single-page modes this
        // is always the case.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mViewPager.goBack();
            updateTitle();
        }
    }

    /**
     * Both branches send the click to index 0, where the step-one fragment sits in add mode and
     * when editing step one.
     */
    public void onPeriodItemClicked(View view) {
        if (mIsAddViewMode) {
            ((DriverBookStep01Fragment) mFragments.get(0).fragment).handleClick(view);
        } else {
            ((DriverBookStep01Fragment) mFragments.get(0).fragment).handleClick(view);
        }
    }

    /**
     * In add mode the conditions step is at index 1. When editing it is the only page, at index 0.
     */
    public void onConditionItemClicked(View view) {
        if (mIsAddViewMode) {
            ((DriverBookStep02Fragment) mFragments.get(1).fragment).handleClick(view);
        } else {
            ((DriverBookStep02Fragment) mFragments.get(0).fragment).handleClick(view);
        }
    }

    /**
     * In add mode the maneuver step is at index 2. In edit and synthesis modes it is the only
     * page, at index 0.
     */
    public void onManeuverItemClicked(View view) {
        if (mIsAddViewMode) {
            ((DriverBookStep03Fragment) mFragments.get(2).fragment).handleClick(view);
        } else {
            ((DriverBookStep03Fragment) mFragments.get(0).fragment).handleClick(view);
        }
    }

    /**
     * In add mode the evaluation step is at index 3. When editing it is the only page, at index 0.
     */
    public void onEvalCommentItemClicked(View view) {
        if (mIsAddViewMode) {
            ((DriverBookStep04Fragment) mFragments.get(3).fragment).handleClick(view);
        } else {
            ((DriverBookStep04Fragment) mFragments.get(0).fragment).handleClick(view);
        }
    }

    /**
     * Shared start date for fragments. It returns null until a fragment calls
     * setStartDateCalendar.
     */
    public Calendar getStartDateCalendar() {
        return mStartDateCalendar;
    }

    public void setStartDateCalendar(Calendar mStartDateCalendar) {
        this.mStartDateCalendar = mStartDateCalendar;
    }

    // --------------------------------------------------------
    // ----------------------- DATA ---------------------------
    // --------------------------------------------------------

    public void updateInformationData(TripInformationData tripInformationData) {
        // Stores the reference it is given, so later changes a fragment makes to that object are
        // seen by the request methods.
        mTripInformationData = tripInformationData;
    }

    public void updateConditionData(TripConditionData tripConditionData) {
        mTripConditionData = tripConditionData;
    }

    public void updateManeuverData(TripManeuverData tripManeuverData) {
        mTripManeuverData = tripManeuverData;
    }

    public void updateEvaluationData(TripEvaluationData tripEvaluationData) {
        mTripEvaluationData = tripEvaluationData;
    }

    // --------------------------------------------------------
    // ----------------------- REQUESTS -----------------------
    // --------------------------------------------------------

    public void sendRequest() {

        // Needs all four data parts set. Maneuver and evaluation data start as null, so the
        // fragments must call updateManeuverData and updateEvaluationData before this runs.
        String startAddress = mTripInformationData.getDepartureCity();
        String endAddress = mTripInformationData.getArrivalCity();
        String startStreet = mTripInformationData.getDepartureAddress();
        String endStreet = mTripInformationData.getArrivalAddress();
        Double startLat = mTripInformationData.getDepartureLatitude();
        Double startLng = mTripInformationData.getDepartureLongitude();
        Double endLat = mTripInformationData.getArrivalLatitude();
        Double endLng = mTripInformationData.getArrivalLongitude();
        Date startDate = mTripInformationData.getStartDate();
        double duration = mTripInformationData.getDuration();
        double distance = mTripInformationData.getDistance();
        // This request object is needed to upload informations
        InformationDataRequest informationDataRequest = new InformationDataRequest(startAddress, endAddress, startStreet, endStreet, startLat, startLng, endLat, endLng, startDate, duration, distance);

        // Packs the condition choices, and sends the value from getContext as the environment
        // field.
        boolean dayTime = mTripConditionData.isDayTimeTrip();
        boolean weekDay = mTripConditionData.isWeekDay();
        int weather = mTripConditionData.getWeather();
        int environment = mTripConditionData.getContext();
        // This request object is needed to upload conditions
        ConditionDataRequest conditionDataRequest = new ConditionDataRequest(dayTime, weekDay, weather, environment);

        int nbBackwards = mTripManeuverData.getNbStraightReverseDrivings();
        int nbBackwardsTurned = mTripManeuverData.getNbCurveReverseDrivings();
        int nbTurnAround = mTripManeuverData.getNbTurns();
        int nbHillStart = mTripManeuverData.getNbHillStarts();
        int nbRoundAbout = mTripManeuverData.getNbRoundAbouts();
        int nbEmergencyStop = mTripManeuverData.getNbEmergencyStops();
        int nbPkDiagonal = mTripManeuverData.getNbAngledParkings();
        int nbPkParallel = mTripManeuverData.getNbParallelParkings();
        int nbPkBay = mTripManeuverData.getNbBayParkings();
        // This request object is needed to upload maneuvers
        ManeuverDataRequest maneuverDataRequest = new ManeuverDataRequest(nbBackwards, nbBackwardsTurned, nbTurnAround, nbHillStart, nbRoundAbout, nbEmergencyStop, nbPkDiagonal, nbPkParallel, nbPkBay);

        int nbStarStatus = mTripEvaluationData.getEvaluation();
        String comment = mTripEvaluationData.getComment();
        // This request object is needed to upload Evaluation
        EvaluationDataRequest evaluationDataRequest = new EvaluationDataRequest(nbStarStatus, comment);

        // All four parts go out together as one new-trip request, so the trip is created in a
        // single call, not step by step.
        ManualTripDataRequest manualTripDataRequest = new ManualTripDataRequest(informationDataRequest, conditionDataRequest, maneuverDataRequest,
                evaluationDataRequest);

        ManualTripManager tripsManager = new ManualTripManager();
        tripsManager.newManualTrip(manualTripDataRequest, success -> {
            // Success shows a toast, sets RESULT_OK and finishes. Failure shows an error and makes
            // the step-four validate button clickable again, which expects the four-step add list
            // where that fragment is at index 3.
            if (success) {
                displaySimpleToastSuccessAndFinish();
            } else {
                displaySimpleToastError();
                ((DriverBookStep04Fragment) mFragments.get(3).fragment).getValidateButton().setClickable(true);
            }
        });
    }

    /**
     * Sends only the information part for the trip identified by mItinId, leaving the other parts
     * as they were.
     */
    public void updateInformationTrip() {
        InformationDataRequest informationDataRequest = new InformationDataRequest(mTripInformationData.getDepartureCity(),
                mTripInformationData.getArrivalCity(),
                mTripInformationData.getDepartureAddress(),
                mTripInformationData.getArrivalAddress(),
                mTripInformationData.getDepartureLatitude(),
                mTripInformationData.getDepartureLongitude(),
                mTripInformationData.getArrivalLatitude(),
                mTripInformationData.getArrivalLongitude(),
                mTripInformationData.getStartDate(),
                mTripInformationData.getDuration(),
                mTripInformationData.getDistance());
        ManualTripManager mManualTripManager = new ManualTripManager();
        mManualTripManager.updateInformationDataTrip(mItinId, informationDataRequest, success -> {
            // On failure the step-one fragment at index 0 is made clickable again. It is the first
            // page in both add mode and when editing step one.
            if (success) {
                displaySimpleToastSuccessAndFinish();
            } else {
                displaySimpleToastError();
                ((DriverBookStep01Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
            }
        });
    }

    /**
     * Sends only the condition part for mItinId, and always through ManualTripManager, whatever
     * the auto flag says.
     */
    public void updateConditionTrip() {
        // This request object is needed to upload conditions
        ConditionDataRequest conditionDataRequest = new ConditionDataRequest(mTripConditionData.isDayTimeTrip(),
                mTripConditionData.isWeekDay(),
                mTripConditionData.getWeather(),
                mTripConditionData.getContext()
        );
        ManualTripManager mManualTripManager = new ManualTripManager();
        mManualTripManager.updateConditionDataTrip(mItinId, conditionDataRequest, success -> {
            if (success) {
                displaySimpleToastSuccessAndFinish();
            } else {
                displaySimpleToastError();
                // The validate button to make clickable again is found at the index the conditions
                // step has in the current mode.
                if (mIsAddViewMode) {
                    ((DriverBookStep02Fragment) mFragments.get(1).fragment).getValidateButton().setClickable(true);
                } else {
                    ((DriverBookStep02Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
                }
            }
        });
    }

    /**
     * Reads the maneuver counts in the same order as in sendRequest, so the request fields stay
     * aligned.
     */
    public void updateManeuverTrip() {
        // This request object is needed to upload maneuvers
        ManeuverDataRequest maneuverDataRequest = new ManeuverDataRequest(mTripManeuverData.getNbStraightReverseDrivings(),
                mTripManeuverData.getNbCurveReverseDrivings(),
                mTripManeuverData.getNbTurns(),
                mTripManeuverData.getNbHillStarts(),
                mTripManeuverData.getNbRoundAbouts(),
                mTripManeuverData.getNbEmergencyStops(),
                mTripManeuverData.getNbAngledParkings(),
                mTripManeuverData.getNbParallelParkings(),
                mTripManeuverData.getNbBayParkings());
        // Automatic trips are updated through TripManager and manual trips through
        // ManualTripManager. Both receive the same id and request.
        if (mIsAutoTrip) {
            TripManager mTripManager = new TripManager();
            mTripManager.updateManeuverDataAutoTrip(mItinId, maneuverDataRequest, success -> {
                if (success) {
                    displaySimpleToastSuccessAndFinish();
                } else {
                    displaySimpleToastError();
                    if (mIsAddViewMode) {
                        ((DriverBookStep03Fragment) mFragments.get(2).fragment).getValidateButton().setClickable(true);
                    } else {
                        ((DriverBookStep03Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
                    }

                }
            });
        } else {
            ManualTripManager mManualTripManager = new ManualTripManager();
            mManualTripManager.updateManeuverDataTrip(mItinId, maneuverDataRequest, success -> {
                if (success) {
                    displaySimpleToastSuccessAndFinish();
                } else {
                    displaySimpleToastError();
                    if (mIsAddViewMode) {
                        ((DriverBookStep03Fragment) mFragments.get(2).fragment).getValidateButton().setClickable(true);
                    } else {
                        ((DriverBookStep03Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
                    }
                }
            });
        }
    }

    public void updateEvaluationTrip() {
        // Reads the evaluation data without a null check, so updateEvaluationData must have been
        // called first.
        EvaluationDataRequest evaluationDataRequest = new EvaluationDataRequest(mTripEvaluationData.getEvaluation(), mTripEvaluationData.getComment());
        // The same split between automatic and manual trips as for maneuvers applies to
        // evaluations.
        if (mIsAutoTrip) {
            TripManager mTripManager = new TripManager();
            mTripManager.updateEvaluationDataAutoTrip(mItinId, evaluationDataRequest, success -> {
                if (success) {
                    displaySimpleToastSuccessAndFinish();
                } else {
                    displaySimpleToastError();
                    if (mIsAddViewMode) {
                        ((DriverBookStep04Fragment) mFragments.get(3).fragment).getValidateButton().setClickable(true);
                    } else {
                        ((DriverBookStep04Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
                    }

                }
            });
        } else {
            ManualTripManager mManualTripManager = new ManualTripManager();
            mManualTripManager.updateEvaluationDataTrip(mItinId, evaluationDataRequest, success -> {
                if (success) {
                    displaySimpleToastSuccessAndFinish();
                } else {
                    displaySimpleToastError();
                    if (mIsAddViewMode) {
                        ((DriverBookStep04Fragment) mFragments.get(3).fragment).getValidateButton().setClickable(true);
                    } else {
                        ((DriverBookStep04Fragment) mFragments.get(0).fragment).getValidateButton().setClickable(true);
                    }

                }
            });
        }
    }

    // --------------------------------------------------------
    // ------------------------ TOAST -------------------------
    // --------------------------------------------------------

    private void displaySimpleToastSuccessAndFinish() {
        // Uses the application context, so the toast still shows after the activity finishes.
        Toast.makeText(getApplicationContext(), R.string.edittrip_success, Toast.LENGTH_SHORT).show();
        // The result is set before finish so the launching screen receives RESULT_OK with the
        // close.
        setResult(RESULT_OK);
        finish();
    }

    private void displaySimpleToastError() {
        // The same error message is used for every failed submit or update.
        Toast.makeText(getApplicationContext(), R.string.error_signin_challange, Toast.LENGTH_SHORT).show();
    }

    // --------------------------------------------------------
    // ---------------------- ACTIVITY RESULT -----------------
    // --------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first so the base activity also sees the result.
        super.onActivityResult(requestCode, resultCode, data);

        // Both modes pass the result to the fragment at index 0, the first page of the list.
        if (mIsAddViewMode) {
            mFragments.get(0).fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            mFragments.get(0).fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stores the flag so it can be read later in the activity.
     */
    public void setDataChanged(boolean hasDataChanged) {
        mHasDataChanged = hasDataChanged;
    }
}

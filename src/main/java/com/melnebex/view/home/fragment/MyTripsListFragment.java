/*
 * Shows the user's trips in a list whose content depends on a display mode passed in the fragment
 * arguments: all synthesis trips (manual plus recorded), only pro, only perso, or otherwise trips
 * with no logbook status. The mode is read once in onCreate and then drives the analytics screen
 * name, the trip query in refreshTripList, the empty-state text, which detail screen a tap opens
 * and what the per-trip reset action does. refreshTripList hands the list view a DKTripList
 * callback object that supplies the trips and reacts to swipe-to-refresh and taps. Changing a
 * trip's logbook status goes through LogbookManager, then asks the HomeActivity host to refresh.
 */
package com.melnebex.view.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripList;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.common.ui.component.triplist.views.DKTripListView;
import com.melnebex.drivekit.common.ui.utils.DKRoundedCornerFrameLayout;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.databaseutils.Query;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.model.DKManualTrip;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.model.DKTripListExtensionKt;
import com.melnebex.drivekit.driverdata.model.OnClickResetTripListener;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfiguration;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.logbook.LogbookManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.trip.activity.DriverBookTripDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MyTripsListFragment extends Fragment implements OnClickResetTripListener {

    /**
     * Request code passed with every detail-screen launch from this fragment.
     */
    public static final int REQUEST_CODE_UPDATE_TRIP_LIST = 100;
    /**
     * Argument key for the int display mode; written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_DISPLAY_MODE = "displayMode";

    /**
     * Both managers are only read in synthesis mode: to merge manual and recorded trips, and to
     * look up a tapped trip's manual flag.
     */
    private final TripManager tripManager = new TripManager();
    private final ManualTripManager manualTripManager = new ManualTripManager();

    /**
     * Decoded from the arguments; it stays null if the fragment was created without arguments.
     */
    private TripsListViewType mTripsListViewType;

    /**
     * Analytics screen name sent by setUserVisibleHint; the default here also covers the case
     * where onCreate runs with no host activity.
     */
    private String screen = "trip-list-motorized";

    private DKTripListView tripListView;
    private TextView noTripsText;
    private DKRoundedCornerFrameLayout noTripsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTripsListViewType = TripsListViewType.getEnum(args.getInt(ARG_PARAM_DISPLAY_MODE));
        }
        if (getActivity() != null) {
            // Maps each display mode to its own screen name; SHOW_ALL and any other value fall to
            // the motorized trip list name.
            switch (mTripsListViewType) {
                case SHOW_ONLY_PRO:
                    screen = "logbook-trip-list-pro";
                    break;
                case SHOW_ONLY_PERSO:
                    screen = "logbook-trip-list-perso";
                    break;
                case SHOW_ALL_SYNTHESIS:
                    screen = "trip-list-motorized-synthesis";
                    break;
                default:
                    screen = "trip-list-motorized";
                    break;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a screen view each time the fragment becomes visible; the cast means the host
        // must be a BaseActivity.
        if (isVisibleToUser && getActivity() != null) {
            ((BaseActivity) getActivity()).trackScreenView(screen, this.getClass().getSimpleName());
        }
    }

    /**
     * showMode is the enum's int value, as returned by getShowModeByLogbookViewType, and is
     * decoded again with TripsListViewType.getEnum.
     */
    public static MyTripsListFragment newInstance(int showMode) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_DISPLAY_MODE, showMode);
        MyTripsListFragment itineraryListFragment = new MyTripsListFragment();
        itineraryListFragment.setArguments(args);
        return itineraryListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        tripListView = view.findViewById(R.id.logbook_trips_list);
        noTripsView = view.findViewById(R.id.no_trips_yet);
        noTripsText = view.findViewById(R.id.no_trips_yet_text);

        // The list is configured only after all three views are looked up, because the trip
        // supplier toggles noTripsView.
        refreshTripList();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Styling the empty-state view is done after the view exists, since it needs its resources
        // and background.
        configureNoTripsView();
    }

    /**
     * Replaces the list view's configuration with a fresh callback object; it is also called again
     * after a swipe sync finishes so the list is rebuilt from local data.
     */
    public void refreshTripList() {
        tripListView.configure(new DKTripList() {
            @Override
            public List<DKTripListItem> getTripsList() {
                List<BaseTrip> trips = new ArrayList<>();
                // Logbook status: 1 = pro, 2 = perso, -1 = none
                int typeTrip = mTripsListViewType == TripsListViewType.SHOW_ONLY_PERSO ? 2 : mTripsListViewType == TripsListViewType.SHOW_ONLY_PRO ? 1 : -1;
                // Synthesis mode merges manual and recorded trips in memory; every other mode runs
                // one database query filtered on logbook status.
                if (mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
                    trips.addAll(manualTripManager.getManualTrips());
                    trips.addAll(tripManager.getDKTrips());
                    if (!trips.isEmpty()) {
                        DateFormat displayFormat = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());

                        // Arguments are swapped in the comparison so the newest end date comes
                        // first, e.g. a trip ending at 10:00 sorts before one ending at 09:00 the
                        // same day.
                        Collections.sort(trips, (trip, comparatorTrip) -> comparatorTrip.getEndDate().compareTo(trip.getEndDate()));

                        List<String> listDates = new ArrayList<>();
                        HashMap<String, List<BaseTrip>> tripsSorted = new HashMap<>();
                        Calendar calendarTemp = Calendar.getInstance();
                        calendarTemp.setTime(trips.get(0).getEndDate());
                        listDates.add(displayFormat.format(trips.get(0).getEndDate()));
                        tripsSorted.put(displayFormat.format(trips.get(0).getEndDate()), new ArrayList<>());
                        Calendar calendarActual = Calendar.getInstance();
                        int i = 0;

                        for (int j = 0; j < trips.size(); j++) {
                            calendarActual.setTime(trips.get(j).getEndDate());
                            if (calendarTemp.get(Calendar.YEAR) != calendarActual.get(Calendar.YEAR) || calendarTemp.get(Calendar.DAY_OF_YEAR) != calendarActual.get(Calendar.DAY_OF_YEAR)) {
                                i++;
                                calendarTemp.setTime(trips.get(j).getEndDate());
                                listDates.add(displayFormat.format(trips.get(j).getEndDate()));
                                tripsSorted.put(listDates.get(i), new ArrayList<>());
                            }
                            Objects.requireNonNull(tripsSorted.get(listDates.get(i))).add(trips.get(j));
                        }
                    }
                } else {
                    // Keeps scorable trips whose Logbook_status equals typeTrip, newest end date
                    // first, and converts them to BaseTrip; with SHOW_ALL typeTrip is -1, so only
                    // trips with that status are listed.
                    trips.addAll(DKTripUtils.convertTrips(DKTripUtils.getScorableTrips()
                            .and()
                            .whereEqualTo("Logbook_status", typeTrip)
                            .orderBy("endDate", Query.Direction.DESCENDING)
                            .query()
                            .executeTrips()));
                }

                // The empty-state view is switched here on each refresh, while the (possibly
                // empty) list is still handed back to the list view.
                if (trips.isEmpty()) {
                    noTripsView.setVisibility(View.VISIBLE);
                } else {
                    noTripsView.setVisibility(View.GONE);
                }

                // Passing this fragment as the reset listener is what lets a list item's reset
                // action reach onClickTripReset.
                return DKTripListExtensionKt.toDKTripList(trips, mTripsListViewType, MyTripsListFragment.this);
            }

            @Override
            public boolean canSwipeToRefresh() {
                return true;
            }

            @Override
            public void onSwipeToRefresh() {
                // Synchronizes motorized trips from the server; the callback ignores the returned
                // status and trips, hides the refresh spinner and rebuilds from the local query.
                DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, trips) -> {
                    tripListView.updateSwipeRefreshTripsVisibility(false);
                    refreshTripList();
                }, SynchronizationType.DEFAULT, new TripListConfiguration.MOTORIZED().getTransportationModes());
            }

            @Override
            public HeaderDay getHeaderDay() {
                return HeaderDay.DURATION_DISTANCE;
            }

            @Override
            public boolean getDayTripDescendingOrder() {
                return false;
            }

            // A tapped item only gives its itinerary id; launchTripActivity decides which detail
            // screen to open from the mode.
            @Override
            public void onTripClickListener(String itineraryId) {
                launchTripActivity(itineraryId);
            }

            @Override
            public TripData getTripData() {
                return TripData.DISTANCE;
            }

            @Override
            public DKHeader getCustomHeader() {
                return null;
            }
        });
    }

    private void configureNoTripsView() {
        // All four corners use the half-margin dimension as their radius, and the background is
        // tinted with the shared neutral color.
        float cornerRadius = noTripsView.getResources().getDimension(R.dimen.dk_margin_half);
        noTripsView.roundCorners(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        DrawableCompat.setTint(noTripsView.getBackground(), DriveKitUI.INSTANCE.getColors().neutralColor());
        // Synthesis mode uses a "no trips yet" message; the filtered modes use the plain "no trip"
        // text.
        if (mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            noTripsText.setText(R.string.dk_common_no_trips_yet);
        } else {
            noTripsText.setText(R.string.dk_common_no_trip);
        }
    }

    private void launchTripActivity(String tripId) {
        // Synthesis trips may be recorded or manual, so the id is looked up in both stores before
        // opening the logbook detail screen.
        if (mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            DKTrip trip = tripManager.getItinerary(tripId);
            DKManualTrip manualTrip = manualTripManager.getManualTrip(tripId);
            // Defaults to manual when the id is in neither store; a recorded match overrides it
            // and a manual match, checked last, wins. Example: an id found only as a recorded trip
            // with isManual false gives false.
            boolean manualTripBoolean = true;
            if (trip != null) {
                manualTripBoolean = trip.isManual();
            }
            if (manualTrip != null) {
                manualTripBoolean = manualTrip.isManual();
            }

            Intent tripSynthesisActivityIntent = new Intent(getActivity(), DriverBookTripDetailActivity.class);
            // The extra keys differ from the ones sent to TripDetailActivity in the other branch
            // and must match what each target screen reads.
            tripSynthesisActivityIntent.putExtra("itinIdExtra", tripId);
            tripSynthesisActivityIntent.putExtra("manualTripExtra", manualTripBoolean);
            startActivityForResult(tripSynthesisActivityIntent, REQUEST_CODE_UPDATE_TRIP_LIST);
        } else {
            if (getActivity() != null) {
                Intent itineraryActivityIntent = new Intent(getActivity(), TripDetailActivity.class);
                itineraryActivityIntent.putExtra("itinId-extra", tripId);
                itineraryActivityIntent.putExtra("openAdvice-extra", false);
                // The filtered modes open the standard detail screen, told not to open advice and
                // to use the motorized configuration.
                itineraryActivityIntent.putExtra("tripListConfiguration-extra", TripListConfigurationType.MOTORIZED);
                startActivityForResult(itineraryActivityIntent, REQUEST_CODE_UPDATE_TRIP_LIST);
            }
        }
    }

    /**
     * Converts a logbook tab type to the int expected by newInstance; any type other than pro,
     * perso or synthesis maps to SHOW_ALL.
     */
    public static int getShowModeByLogbookViewType(LogbookViewType type) {
        TripsListViewType view;
        switch (type) {
            case LOGBOOK_PRO_TYPE:
                view = TripsListViewType.SHOW_ONLY_PRO;
                break;
            case LOGBOOK_PERSO_TYPE:
                view = TripsListViewType.SHOW_ONLY_PERSO;
                break;
            case LOGBOOK_SYNTHESIS_TYPE:
                view = TripsListViewType.SHOW_ALL_SYNTHESIS;
                break;
            default:
                view = TripsListViewType.SHOW_ALL;
                break;
        }
        return view.value;
    }

    @Override
    public void onClickTripReset(BaseTrip baseTrip, Context context) {
        // In synthesis mode the reset action only shows an informational dialog saying whether the
        // trip was entered by hand or recorded.
        if (mTripsListViewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            String message = baseTrip.isManual() ? getString(R.string.manual_trip_label_text) : getString(R.string.recorded_trip_label_text);
            new AlertDialogUtils.AlertBuilder()
                    .init(context)
                    .title(context.getString(R.string.trip_recording_mode_title))
                    .message(message)
                    .cancelable(true)
                    .positiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            int logbookState;
            String message;
            // A pro trip (1) becomes perso (2), anything else becomes pro
            if (baseTrip.getLogbookStatus() == 1) {
                message = getString(R.string.logboog_change_trip_status, getString(R.string.personal));
                logbookState = 2;
            } else {
                message = getString(R.string.logboog_change_trip_status, getString(R.string.professional));
                logbookState = 1;
            }

            // The confirmation needs a host activity, since its positive button uses BaseActivity
            // progress dialogs.
            if (getActivity() != null) {
                AppPreferencesUtils appPreferencesUtils = AppPreferencesUtils.getInstance(context);
                // An effectively final copy so the button lambda can capture the chosen status.
                int finalLogbookState = logbookState;
                new AlertDialogUtils.AlertBuilder()
                        .init(context)
                        .title(getString(R.string.app_name))
                        .message(message)
                        .iconResId(R.mipmap.ic_launcher)
                        .positiveButton(getString(R.string.yes), (dialog, which) -> {
                            // The progress dialog stays up until the status-change callback runs.
                            dialog.dismiss();
                            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.save_logbook_status));
                            LogbookManager logbookManager = new LogbookManager();
                            // Sends the new status with the stored token; e.g. a pro trip (status
                            // 1) is sent with 2.
                            logbookManager.changeTripStatus(appPreferencesUtils.getToken(), baseTrip.getItinId(), finalLogbookState, getActivity(), resultCode -> {
                                // The callback can arrive after the fragment has left its
                                // activity, so it returns before any cast or dialog call.
                                if (getActivity() == null) {
                                    return;
                                }
                                ((BaseActivity) getActivity()).hideProgressDialog();
                                // A resultCode of 0 counts as success and refreshes through the
                                // host, which must then be a HomeActivity; any other code shows a
                                // failure alert.
                                if (resultCode != 0) {
                                    ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.failed_to_change_status));
                                } else {
                                    ((HomeActivity) getActivity()).refreshLogbookFragment();
                                }
                            });
                        })
                        .negativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                        .cancelable(true)
                        .show();
            }
        }
    }
}

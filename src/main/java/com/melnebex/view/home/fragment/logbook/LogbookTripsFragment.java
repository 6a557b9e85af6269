/*
 * Shows one logbook trip list, chosen by a view type, with a header card of totals above it.
 * onCreate reads the view type from the arguments. onCreateView then uses it to inflate the
 * matching header card, and initData uses it on each resume to pick the trip source. Each load
 * fills the shared trips list. updateContent then fetches the unsorted itineraries, fills the
 * header for the current type and calls the listener. On resume that listener hides the progress
 * dialog opened in onCreateView. Through refreshTripList, which also runs after any RESULT_OK
 * activity result, it reloads the child trip list instead.
 */
package com.melnebex.view.home.fragment.logbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.tripmanager.ConnectionCheck;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.database.TripsDataListener;
import com.melnebex.tripmanager.itinerary.ItineraryListeners;
import com.melnebex.tripmanager.itinerary.ItineraryManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.TextViewFont;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.activity.logbook.SortMyTripsActivity;
import com.melnebex.view.home.fragment.MyTripsListFragment;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogbookTripsFragment extends Fragment {

    /**
     * Argument key: newInstance stores the view type's int value under it, and both onCreate and
     * setUserVisibleHint read it back through LogbookViewType.getEnum.
     */
    private static final String ARG_PARAM_VIEW_TYPE = "viewType";
    /**
     * Request code for SortMyTripsActivity; onActivityResult does not tell it apart from other
     * request codes.
     */
    public static final int REQUEST_CODE_SORT_TRIP = 200;

    /**
     * Set only in onCreate from the arguments; every switch below selects its layout, data source
     * and header on it.
     */
    private LogbookViewType mViewType;
    private MyTripsListFragment myTripsListFragment;

    //Card View Header data
    private TextView textViewTripCount, textViewTripCountSuffix, textViewDistance, buttonFinancialReport, textViewNotificationTripCount, textViewButtonSortTrips, textViewButtonExportTrips;
    private TextViewFont textViewShowHistory, textViewShowSynthesis;
    private View buttonSortTrips;
    /**
     * True only for the pro view type; it picks labels, plural resources and the report type.
     */
    private boolean isPro = false;

    private TripManager tripManager = new TripManager();
    private ManualTripManager manualTripManager = new ManualTripManager();
    /**
     * Shared between each load callback, which replaces its contents, and updateContent and
     * onClickFinancialReport, which read it.
     */
    private List<BaseTrip> trips = new ArrayList<>();

    /**
     * Unsorted count from the last updateContent; it starts at 0, so onClickSortTrips refuses to
     * sort until a load has finished.
     */
    private int nbTripUnsorted = 0;

    /**
     * The enum's int value goes into the arguments so the type survives the fragment being
     * recreated from its arguments.
     */
    public static LogbookTripsFragment newInstance(LogbookViewType viewType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_VIEW_TYPE, viewType.value);
        LogbookTripsFragment fragment = new LogbookTripsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mViewType = LogbookViewType.getEnum(getArguments().getInt(ARG_PARAM_VIEW_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_logbook_trips, container, false);

        ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading));

        //TRIPS LIST
        myTripsListFragment = MyTripsListFragment.newInstance(MyTripsListFragment.getShowModeByLogbookViewType(mViewType));
        // The child list gets a show mode derived from the same view type; replace swaps out any
        // earlier child in that container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_my_trips, myTripsListFragment)
                .commit();


        // CARDVIEW

        View cardViewHeader;
        FrameLayout frameLayout = view.findViewById(R.id.frame_layout_logbook_cardview_container);

        // Perso and pro share the sorting card; every other type falls to the driverbook card.
        switch (mViewType) {
            case LOGBOOK_PERSO_TYPE:
            case LOGBOOK_PRO_TYPE:
                // isPro is set only here, so for the other view types it stays false.
                isPro = mViewType == LogbookViewType.LOGBOOK_PRO_TYPE;

                cardViewHeader = inflater.inflate(R.layout.fragment_logbook_trips_sorting_cardview, container, false);
                buttonSortTrips = cardViewHeader.findViewById(R.id.button_sort_trips);
                buttonSortTrips.setOnClickListener(v -> onClickSortTrips());

                buttonFinancialReport = cardViewHeader.findViewById(R.id.button_financial_report);
                buttonFinancialReport.setOnClickListener(v -> onClickFinancialReport());
                buttonFinancialReport.setText(!isPro ? getString(R.string.button_financial_report_personal) : getString(R.string.button_financial_report_profesional));
                break;

            default:
                // Driverbook card: the history button opens the financial report in synthesis
                // mode, and the synthesis button opens ManualTripActivity for a result.
                cardViewHeader = inflater.inflate(R.layout.fragment_logbook_trips_driverbook_cardview, container, false);
                textViewShowHistory = cardViewHeader.findViewById(R.id.button_show_history);
                textViewShowSynthesis = cardViewHeader.findViewById(R.id.button_show_synthesis);
                textViewShowHistory.setOnClickListener(v -> FinancialReportActivity.start(getActivity(), LogbookViewType.LOGBOOK_SYNTHESIS_TYPE));
                textViewShowSynthesis.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ManualTripActivity.class);
                    intent.putExtra("isTripAutoExtra", true);
                    intent.putExtra("tripViewModeExtra", false);
                    intent.putExtra("isSynthesisModeExtra", true);
                    // Extras read by ManualTripActivity; a RESULT_OK from it comes back through
                    // onActivityResult and reloads the list.
                    intent.putExtra("fragmentIndexExtra", 2);
                    startActivityForResult(intent, ManualTripActivity.REQUEST_CODE_MANUAL_TRIP);
                });
                break;

        }

        // The card is attached before the lookups below because they search the whole fragment
        // tree, card included, so which views they find depends on the card inflated above.
        frameLayout.addView(cardViewHeader);

        //HEADER CARD VIEW
        textViewTripCount = view.findViewById(R.id.text_view_trip_count);
        textViewTripCountSuffix = view.findViewById(R.id.text_view_trip_count_suffix);
        textViewDistance = view.findViewById(R.id.text_view_distance);
        buttonFinancialReport = view.findViewById(R.id.button_financial_report);
        textViewNotificationTripCount = view.findViewById(R.id.text_view_notification_trip_count);
        textViewButtonSortTrips = view.findViewById(R.id.text_view_button_sort_trips);
        textViewButtonExportTrips = view.findViewById(R.id.text_view_button_export_trips);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks only when visible and attached; only the pro type reports
        // "logbook-trip-list-pro", and every other type, default and synthesis included, reports
        // the perso name.
        if (isVisibleToUser && getActivity() != null) {
            String screenView = "";
            if (getArguments() != null && LogbookViewType.getEnum(getArguments().getInt(ARG_PARAM_VIEW_TYPE)) == LogbookViewType.LOGBOOK_PRO_TYPE) {
                screenView = "logbook-trip-list-pro";
            } else {
                screenView = "logbook-trip-list-perso";
            }
            ((BaseActivity) getActivity()).trackScreenView(screenView, this.getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume; the activity check is needed because the listener runs after an
        // async load and the fragment may be detached by then.
        initData(tripsLoaded -> {
            if (getActivity() != null) ((BaseActivity) getActivity()).hideProgressDialog();
        });
    }

    private void initData(TripsDataListener listener){
        // Each callback clears again before adding, so if two loads overlap, the last result to
        // arrive replaces the list instead of being appended.
        trips.clear();
        switch (mViewType){
            case LOGBOOK_PERSO_TYPE:
                tripManager.getPersoItinerariesAsync((dkTrips -> {
                    trips.clear();
                    trips.addAll(dkTrips);
                    updateContent(listener);
                }));
                break;
            case LOGBOOK_PRO_TYPE:
                tripManager.getProItinerariesAsync((dkTrips -> {
                    trips.clear();
                    trips.addAll(dkTrips);
                    updateContent(listener);
                }));
                break;
            case LOGBOOK_DEFAULT_TYPE:
            case LOGBOOK_SYNTHESIS_TYPE:
                // Default and synthesis combine the DK trips with the manual trips, so the header
                // totals count both.
                tripManager.getDKTripsAsync((dkTrips -> {
                    trips.clear();
                    trips.addAll(dkTrips);
                    trips.addAll(manualTripManager.getManualTrips());
                    updateContent(listener);
                }));
                break;
            // For any other type no load starts and the listener is never called.
            default:

                break;
        }

    }

    private void updateContent(TripsDataListener listener){
        // The totals come from trips as filled by the callback that called this. The distance is
        // copied into a final local because the lambda can only capture effectively final
        // variables.
        int totalTrips = trips.size();
        double totalDistance = 0;
        for (BaseTrip trip : trips) totalDistance += trip.getDistance();

        double finalTotalDistance = totalDistance;
        // A second async fetch runs on every load whatever the type. Example: three unsorted
        // itineraries of 1200, 800 and 500 give nbTripUnsorted 3 and distance 2500, shown on the
        // sort button for perso and pro.
        tripManager.getUnsortedItinerariesAsync((itineraries) -> {
            nbTripUnsorted = itineraries.size();
            double distance = 0;
            for (DKTrip itinerary : itineraries) distance += itinerary.getDistance();

            switch (mViewType) {
                case LOGBOOK_PERSO_TYPE:
                case LOGBOOK_PRO_TYPE:
                    setHeaderCardData(totalTrips, finalTotalDistance, nbTripUnsorted, distance);
                    break;
                case LOGBOOK_DEFAULT_TYPE:
                case LOGBOOK_SYNTHESIS_TYPE:
                    setHeaderDriverBookCardData(totalTrips, finalTotalDistance);
                    break;
            }

            // The listener gets the unsorted itineraries, not trips; both listeners in this class
            // ignore the argument.
            listener.onTripsLoaded(itineraries);
        });
    }

    private void setHeaderDriverBookCardData(int totalTrips, double totalDistance)
    {
        // The distance needs a context; the count always updates, and the suffix waits for isAdded
        // because getResources needs an attached fragment.
        if(getContext() != null)
        {
            textViewDistance.setText(FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(), totalDistance, true)));
        }

        textViewTripCount.setText(String.valueOf(totalTrips));
        // The plural form follows totalTrips, for example one trip against five, and no format
        // arguments are passed.
        if (isAdded()) textViewTripCountSuffix.setText(getResources().getQuantityString(R.plurals.trip_plural, totalTrips));


        // Listeners are set again on every load, each replacing the previous one; this button
        // opens ManualTripActivity with no extras.
        textViewButtonSortTrips.setOnClickListener(v -> {
            android.content.Intent intent = new android.content.Intent (getContext(), ManualTripActivity.class);
            startActivityForResult(intent, ManualTripActivity.REQUEST_CODE_MANUAL_TRIP);
        });

        // Export first asks for confirmation; only the positive button tracks "export_trips" and
        // starts the export.
        textViewButtonExportTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    AlertDialogUtils.AlertBuilder builder = new AlertDialogUtils.AlertBuilder().init(getActivity())
                            .title(getString(R.string.export_trip_logbook_alert_title))
                            .message(getString(R.string.export_trip_logbook_alert_text))
                            .iconResId(R.mipmap.ic_launcher)
                            .positiveButton(getString(R.string.button_confirm), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                ((BaseActivity) getActivity()).trackScreenView("export_trips", getClass().getSimpleName());
                                handleTripExportsRequest();
                            })
                            .negativeButton(getString(R.string.button_cancel), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            })
                            .cancelable(true);
                    builder.show();
                }
            }

        });
    }

    /**
     * The progress dialog shown here is hidden by the ItineraryManager callback on both the
     * success and the error path, each guarded against a detached fragment.
     */
    private void handleTripExportsRequest() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.work_in_progress));
            ItineraryManager itineraryManager = new ItineraryManager(new ItineraryListeners.ExportTripsListener() {
                @Override
                public void exportTrips(boolean success, int nbTripsExported) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        String email =  AppPreferencesUtils.getInstance(getActivity()).getEmail();
                        // The success message is formatted with the email stored in
                        // AppPreferencesUtils.
                        Toast.makeText(getContext(), LogbookTripsFragment.this.getString(R.string.exporttrips_success, email), Toast.LENGTH_LONG).show();
                    }
                }

                @Override public void error(int error) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        Toast.makeText(getContext(), R.string.error_signin_challange, Toast.LENGTH_LONG).show();
                    }
                }
            });
            itineraryManager.exportTrips(getActivity());
        }
    }

    /**
     * Perso/pro header: nothing updates when the fragment is detached. The suffix plural comes
     * from isPro, and totalTrips both selects the form and fills its placeholder.
     */
    private void setHeaderCardData(int totalTrips, double totalDistance, int nbUnsorted, double distanceUnorted) {
        if (isAdded() && getContext() != null) {
            textViewTripCount.setText(String.valueOf(totalTrips));
            textViewTripCountSuffix.setText(getResources().getQuantityString(isPro ? R.plurals.trip_count_suffix_pro : R.plurals.trip_count_suffix_personal, totalTrips, totalTrips));
            textViewDistance.setText(FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(), totalDistance, true)));
            textViewNotificationTripCount.setText(String.valueOf(nbUnsorted));
            // The sort button label embeds the formatted distance of the unsorted itineraries.
            textViewButtonSortTrips.setText(getString(R.string.button_sort_trips,
                    String.format(Locale.getDefault(), "%s",
                    FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(getContext(),
                            distanceUnorted, true)))));
        }
    }

    /**
     * The report opens only when the last load returned trips; an empty list, including before any
     * load finishes, shows the no-sorted-trip alert.
     */
    private void onClickFinancialReport() {
        if (getActivity() != null) {
            if (trips.size() > 0) {
                FinancialReportActivity.start(getContext(), isPro ? LogbookViewType.LOGBOOK_PRO_TYPE : LogbookViewType.LOGBOOK_PERSO_TYPE);
            } else {
                ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.no_sorted_trip));
            }
        }
    }

    /**
     * With zero unsorted trips an alert shows. Otherwise a connectivity check runs behind a
     * progress dialog: online opens SortMyTripsActivity for a result, offline shows an alert, and
     * the dialog is hidden in both cases.
     */
    private void onClickSortTrips() {
        if (getActivity() != null) {
            if (nbTripUnsorted == 0) {
                ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.no_trip_to_sort));
            } else {
                ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.loading));
                ConnectionCheck connectionCheck = new ConnectionCheck((isOnline -> {
                    if (isOnline) {
                        Intent intent = new Intent(getContext(), SortMyTripsActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SORT_TRIP);
                    } else {
                        ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.app_name), getString(R.string.trip_selector_in_alert));
                    }
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }));
                connectionCheck.isOnline(getActivity());
            }
        }
    }

    /**
     * Same reload as onResume, but its listener refreshes the child list instead of hiding a
     * dialog; it is skipped when the fragment is not added.
     */
    public void refreshTripList() {
        if(isAdded()) initData(tripsLoaded -> myTripsListFragment.refreshTripList());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK refreshes, whatever the request code, including both REQUEST_CODE_MANUAL_TRIP and
        // REQUEST_CODE_SORT_TRIP.
        if (resultCode == Activity.RESULT_OK) {
            refreshTripList();
        }
    }
}

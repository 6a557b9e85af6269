/*
 * Lets the user sort unsorted trips by swiping cards, left for professional and right for
 * personal. Trips arrive from TripManager asynchronously and fill the card adapter. The header
 * shows the remaining trip count, the earliest end date and the total distance. Each swipe moves
 * the top trip into one of two lists, and Cancel undoes the last swipe. On back, any sorted trips
 * can be sent through LogbookManager with the stored token. Lifecycle events are forwarded to
 * every MapView found inside the visible cards.
 */
package com.melnebex.view.home.activity.logbook;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.logbook.LogbookManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.cardstackview.CardStackView;
import com.melnebex.view.cardstackview.SwipeDirection;
import com.melnebex.view.home.adapter.TripsCardStackAdapter;
import com.google.android.gms.maps.MapView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SortMyTripsActivity extends BaseActivity implements CardStackView.CardEventListener
{

    private static final String TAG = SortMyTripsActivity.class.getSimpleName();
    private TripsCardStackAdapter adapter;
    private TextView buttonProfessional;
    private TextView buttonPersonal;
    private TextView buttonCancel;
    /**
     * Index into tripList of the top card. A swipe raises it and a reverse lowers it, so it tracks
     * how many trips have been sorted.
     */
    private int currentPosition = 0;
    private List<DKTrip> tripList = new ArrayList<>();
    /**
     * Holds the trips swiped left. Its size plus personalTripList's decides whether the swipe
     * buttons are enabled and whether back asks to synchronize.
     */
    private final List<DKTrip> professionalTripList = new ArrayList<>();
    private final List<DKTrip> personalTripList = new ArrayList<>();
    private TextView textViewTripCountSuffix;
    private TextView textViewTripCount;
    private TextView textViewDistance;
    /**
     * Count of trips not yet sorted. It starts at tripList's size and moves by one per swipe or
     * reverse.
     */
    private int tripCount;
    /**
     * Remaining distance: trip distances divided by 1000, shown with a km suffix.
     */
    private double distanceLeft = 0.0;
    /**
     * Stays null if onCreate returns early, which is why forAllMapViews checks it.
     */
    protected
    CardStackView cardStackView;

    /**
     * Callback applied to each MapView found in the card stack; lifecycle methods pass the
     * matching MapView call.
     */
    public interface OnFindMapViewListener {
        void onFindGoogleMapView(MapView mapView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any layout or view lookup, so none of the fields below are set in that
        // case.
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_sort_my_trips);
        setTitle(R.string.title_sort_my_trips);
        setToolbarBackButtonVisible(true);
        trackScreenView("logbook-sort-trip", this.getClass().getSimpleName());

        cardStackView = findViewById(R.id.card_stack_view);
        textViewTripCount = findViewById(R.id.text_view_trip_count);
        textViewTripCountSuffix = findViewById(R.id.text_view_trip_count_suffix);
        textViewDistance = findViewById(R.id.text_view_distance);
        buttonProfessional = findViewById(R.id.button_professional);
        buttonProfessional.setOnClickListener(view -> onClickProfessional());
        buttonPersonal = findViewById(R.id.button_personal);
        buttonPersonal.setOnClickListener(view -> onClickPersonal());
        buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(view -> onClickCancel());

        adapter = new TripsCardStackAdapter(this);
        cardStackView.setAdapter(adapter);
        cardStackView.setCardEventListener(this);

        // Nothing can be undone until the first swipe.
        buttonCancel.setEnabled(false);

        // The progress dialog shown next is hidden by loadTrips' callback once the trips arrive.
        loadTrips();
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void onBackPressed() {
        // Asks only when at least one trip was sorted. Otherwise the screen closes with nothing
        // sent.
        if (professionalTripList.size() + personalTripList.size() > 0) {
            String message = getString(R.string.trip_selector_out_alert_close_mode);
            new AlertDialogUtils.AlertBuilder().init(this)
                    .title(getString(R.string.app_name))
                    .message(message)
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.yes), (dialog, which) -> {
                        dialog.dismiss();
                        showProgressDialog(getString(R.string.save_logbook_status));

                        // Sends both lists with the user token. The callback receives the number
                        // of trips updated.
                        new LogbookManager().synchronizeLogbookStatus(
                                AppPreferencesUtils.getInstance(this).getToken(),
                                personalTripList,
                                professionalTripList,
                                this, nbTripUpdated -> {
                                    hideProgressDialog();
                                    // A positive count shows that count with plural text and keeps
                                    // the screen open. Zero reloads the trips, returns RESULT_OK
                                    // and closes.
                                    if (nbTripUpdated > 0) {
                                        String syncResultMessage = nbTripUpdated + " "
                                                + getResources().getQuantityString(R.plurals.logbook_trips_status_synchronization, nbTripUpdated);
                                        showAlertDialog(getString(R.string.app_name), syncResultMessage);
                                    } else {
                                        loadTrips();
                                        setResult(RESULT_OK, new Intent());
                                        SortMyTripsActivity.super.onBackPressed();
                                    }

                                })
                        ;

                    }).negativeButton(getString(R.string.no), (dialog, which) -> {
                        dialog.dismiss();
                        // "No" drops the sorting and leaves without sending anything.
                        super.onBackPressed();
                    }).cancelable(true).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCardDragging(float percentX, float percentY) {}

    @Override
    public void onCardClicked(int i) {}

    @Override
    public void onCardSwiped(SwipeDirection direction) {
        // Enabled after every swipe and disabled by onCardReversed, so only one step can be undone
        // before the next swipe.
        buttonCancel.setEnabled(true);
        if (currentPosition < tripList.size()) {
            DKTrip trip = tripList.get(currentPosition);
            // Left means professional, and any other direction means personal.
            if (direction == SwipeDirection.Left) {
                professionalTripList.add(trip);
            } else {
                personalTripList.add(trip);
            }
            logCurrentState();
            currentPosition++;
            // Removes one trip and its distance from the header. A trip of 12500 passes -12500,
            // which updateHeaderText turns into -12.5 km.
            updateHeaderText(-1, trip.getDistance() * -1);
        } else {
            Log.e(TAG, "Oops, swiping went a bit overboard, maybe you swiped too fast? Or there is another bug making the currentPosition incremented too many times. This should probably be investigated.");
        }
        refreshEnabledForButtons();
    }

    @Override
    public void onCardReversed() {
        // Steps back to the trip on the restored card. It is removed from whichever list holds it.
        currentPosition--;
        buttonCancel.setEnabled(false);
        DKTrip trip = tripList.get(currentPosition);
        professionalTripList.remove(trip);
        personalTripList.remove(trip);
        logCurrentState();
        refreshEnabledForButtons();
        // Adds the trip and its distance back, mirroring onCardSwiped.
        updateHeaderText(1, trip.getDistance());
    }

    @Override
    public void onCardMovedToOrigin() {}

    /**
     * Runs the same animated swipe as a gesture, so the trip is recorded through onCardSwiped.
     */
    private void onClickProfessional() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.animator_card_swipe_left);
        cardStackView.swipe(SwipeDirection.Left, set);
    }

    private void onClickPersonal() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.animator_card_swipe_right);
        cardStackView.swipe(SwipeDirection.Right, set);
    }

    /**
     * Restores the last card, which calls onCardReversed.
     */
    private void onClickCancel() {
        cardStackView.reverse();
    }

    private void refreshEnabledForButtons() {
        // Enabled while some trips are unsorted. With 3 trips and 2 sorted the buttons stay on,
        // and at 3 sorted they turn off.
        boolean enabled = professionalTripList.size() + personalTripList.size() < tripList.size();
        buttonProfessional.setEnabled(enabled);
        buttonPersonal.setEnabled(enabled);
    }

    private void logCurrentState() {
        Log.d(TAG, "logCurrentState -> currentPosition = '" + currentPosition + "'");
        Log.d(TAG, "logCurrentState -> personalTripList.size() = '" + personalTripList.size() + "'");
        Log.d(TAG, "logCurrentState -> professionalTripList.size() = '" + professionalTripList.size() + "'");
    }

    /**
     * Empties both sorted lists first. The callback then replaces tripList, recomputes the header
     * and refills the adapter.
     */
    private void loadTrips(){
        TripManager tripManager = new TripManager();
        professionalTripList.clear();
        personalTripList.clear();
        tripManager.getUnsortedItinerariesAsync(tripList -> {
            this.tripList = tripList;
            setHeaderText();
            adapter.clear();
            adapter.addAll(this.tripList);
            adapter.notifyDataSetChanged();
            hideProgressDialog();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        forAllMapViews((MapView view) -> view.onResume());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forAllMapViews((MapView view) -> view.onDestroy());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        forAllMapViews((MapView view) -> view.onLowMemory());
    }

    @Override
    protected void onStart() {
        super.onStart();
        forAllMapViews((MapView view) -> view.onStart());
    }

    @Override
    public void onStop() {
        super.onStop();
        forAllMapViews((MapView view) -> view.onStop());
    }

    /**
     * Covers only the child views currently in the card stack, not every trip in the list.
     */
    protected void forAllMapViews(OnFindMapViewListener listener) {
        if (cardStackView != null) {
            int childCount = cardStackView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // A child without a google_map_view is skipped.
                if (findMapById(i) != null) {
                    setMapViewListener(listener, (MapView) findMapById(i));
                }
            }
        }
    }

    /**
     * Looks for the map view inside child i of the card stack. Null means that card has no map.
     */
    private View findMapById(int i) {
        View view = cardStackView.getChildAt(i);
        return view.findViewById(R.id.google_map_view);

    }

    private void setMapViewListener(OnFindMapViewListener listener, MapView mapView) {
        listener.onFindGoogleMapView(mapView);
    }

    /**
     * Leaves the header unchanged when there are no trips.
     */
    private void setHeaderText() {
        tripCount = tripList.size();
        if (tripCount > 0) {
            Date startDate = null;
            double distanceSum = 0.0;
            for(DKTrip trip : tripList) {
                distanceSum += trip.getDistance();
                Date tripEndDate = trip.getEndDate();
                // Keeps the smallest end time, so the "since" date is the earliest trip end.
                if (startDate == null || startDate.getTime() > tripEndDate.getTime()) {
                    startDate = tripEndDate;
                }
            }

            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
            String date = format.format(startDate);
            // Distances 4000 and 2500 sum to 6500, giving 6.5.
            distanceLeft = distanceSum / 1000;

            textViewTripCountSuffix.setText(getResources().getQuantityString(R.plurals.trip_to_sort_since, tripCount, date));
            textViewTripCount.setText(String.valueOf(tripCount));
            setTotalDistance(distanceLeft);
        }
    }

    /**
     * tripCountDiff is +1 or -1, and distance is in the same units as trip distances before
     * dividing by 1000.
     */
    private void updateHeaderText(int tripCountDiff, double distance) {
        tripCount = tripCount + tripCountDiff;
        distanceLeft = distanceLeft + distance / 1000;
        textViewTripCount.setText(String.valueOf(tripCount));
        setTotalDistance(distanceLeft);
    }

    private void setTotalDistance(double distance) {
        // Uses one decimal in the default locale, so 6.5 renders as the label followed by "6.5
        // km".
        textViewDistance.setText(String.format(Locale.getDefault(), "%s %.1f km", getString(R.string.total_distance), distance));
    }

}

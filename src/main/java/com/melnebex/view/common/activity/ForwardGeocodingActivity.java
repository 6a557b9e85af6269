/*
 * Lets the user pick a departure or arrival address, either from recent trips or by typing a place
 * name that the platform Geocoder resolves. The request code in the launching intent selects
 * departure or arrival. That choice drives the title, the tracked screen name, which end of a
 * recent trip is offered and which end is returned. Both selection paths end alike: full address,
 * city, latitude and longitude go into a result intent under the *_EXTRA keys, the result is set
 * to REQUEST_CODE_SUCCESS and the activity finishes. Recent trips merge the last trips of the
 * automatic and manual managers, newest end date first.
 */
package com.melnebex.view.common.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Route;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.drivekit.driverdata.trip.RouteStatus;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.adapter.ForwardGeocodingRecentsRecyclerViewAdapter;
import com.melnebex.view.common.adapter.ForwardGeocodingRecyclerViewAdapter;
import com.melnebex.view.common.view.CustomDividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ForwardGeocodingActivity extends BaseActivity {

    public static final String ADDRESS_FULL_EXTRA = "addressFullExtra";
    public static final String ADDRESS_CITY_EXTRA = "addressCityExtra";
    public static final String ADDRESS_LATITUDE_EXTRA = "addressLatitudeExtra";
    public static final String ADDRESS_LONGITUDE_EXTRA = "addressLongitudeExtra";
    public static final String REQUEST_CODE_EXTRA = "requestCodeExtra";
    private static final String TAG = "ForwardGeocodingActivity";

    /**
     * Values for REQUEST_CODE_EXTRA. Any value other than REQUEST_CODE_DEPARTURE is handled as
     * arrival.
     */
    public static final int REQUEST_CODE_DEPARTURE = 0;
    public static final int REQUEST_CODE_ARRIVAL = 1;
    /**
     * Used as the result code passed to setResult when an address is chosen, not as a request
     * code.
     */
    public static final int REQUEST_CODE_SUCCESS = 2;

    private EditText mEditText;
    private CardView mRecentsContainer;
    private CardView mResultsContainer;
    private RecyclerView mRecyclerViewRecents;
    private RecyclerView mRecyclerViewResults;
    private ForwardGeocodingRecyclerViewAdapter.OnAddressClickInteractionListener mListener;
    private ForwardGeocodingRecentsRecyclerViewAdapter.OnAddressClickInteractionListener mRecentsListener;
    private ForwardGeocodingRecyclerViewAdapter mAdapter;
    private ForwardGeocodingRecentsRecyclerViewAdapter mRecentsAdapter;

    private TripManager mTripManager = new TripManager();
    private ManualTripManager mManualTripManager = new ManualTripManager();
    /**
     * Shared with the recents adapter. It is filled once by initSuggestedAddresses before that
     * adapter is created.
     */
    private List<BaseTrip> mAllTrips = new ArrayList<>();

    private boolean mIsDeparture;
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the BaseActivity flag is false, no layout, views or listeners are set up.
        if (!isValidInstallation) {
            return;
        }

        setContentView(R.layout.activity_forward_geocoding);

        Intent intent = getIntent();
        // A missing extra defaults to departure.
        requestCode = intent.getIntExtra(REQUEST_CODE_EXTRA, REQUEST_CODE_DEPARTURE);
        mIsDeparture = (requestCode == REQUEST_CODE_DEPARTURE);
        setTitle((mIsDeparture) ? R.string.departure_adress : R.string.arrival_adress);

        // Track screen view
        String screenTag = (mIsDeparture) ? "forward-geocoding-departure" : "forward-geocoding-arrival";
        trackScreenView(screenTag, getClass().getSimpleName());

        mEditText = findViewById(R.id.edit_text_search);
        mRecentsContainer = findViewById(R.id.card_view_recents);
        mResultsContainer = findViewById(R.id.card_view_results);
        mRecyclerViewRecents = findViewById(R.id.list_view_recents);
        mRecyclerViewResults = findViewById(R.id.list_view_search_results);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        LinearLayoutManager lm_recent = new LinearLayoutManager(this);
        mRecyclerViewRecents.setLayoutManager(lm_recent);
        mRecyclerViewResults.setLayoutManager(lm);

        mEditText.setTypeface(TypeFaceSetter.getPrimaryFont(this));

        // Automatic trips need their recorded route for coordinates, and the route is fetched with
        // a callback. The address is returned only when the status is NO_ERROR and the route is
        // non-null; otherwise nothing happens and the activity stays open. Manual trips carry
        // their own coordinates, so no route is fetched.
        mRecentsListener = trip -> {
            if (!trip.isManual()) {
                DriveKitDriverData.INSTANCE.getRoute(trip.getItinId(), (routeStatus, route) -> {
                    if (routeStatus == RouteStatus.NO_ERROR) {
                        if (route != null) {
                            fillAddress(trip, route);
                        }
                    }
                });
            } else {
                fillAddress(trip, null);
            }
        };

        // A chosen search result returns its first address line, locality and coordinates.
        mListener = address -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(ADDRESS_FULL_EXTRA, address.getAddressLine(0));
            returnIntent.putExtra(ADDRESS_CITY_EXTRA, address.getLocality());
            returnIntent.putExtra(ADDRESS_LATITUDE_EXTRA, address.getLatitude());
            returnIntent.putExtra(ADDRESS_LONGITUDE_EXTRA, address.getLongitude());
            setResult(REQUEST_CODE_SUCCESS, returnIntent);
            finish();
        };

        // Must run before the recents adapter is built, because that adapter receives mAllTrips.
        initSuggestedAddresses();

        mAdapter = new ForwardGeocodingRecyclerViewAdapter(new ArrayList<Address>(), mListener);
        mRecentsAdapter= new ForwardGeocodingRecentsRecyclerViewAdapter(mAllTrips, mIsDeparture, mRecentsListener);
        CustomDividerItemDecoration divider = new CustomDividerItemDecoration(
                this, R.drawable.divider_item_offset_left);

        // The same decoration instance is added to both lists.
        mRecyclerViewRecents.addItemDecoration(divider);
        mRecyclerViewResults.addItemDecoration(divider);

        mRecyclerViewRecents.setAdapter(mRecentsAdapter);
        mRecyclerViewResults.setAdapter(mAdapter);

        setToolbarBackButtonVisible(true);
    }

    /**
     * Builds the result from a recent trip. Address text and city come from the trip's chosen end.
     * Coordinates come from the trip for manual trips, or else from the route's first point for
     * departure or last point for arrival. A non-manual trip therefore needs a non-null route with
     * non-empty coordinate lists.
     */
    private void fillAddress(BaseTrip trip, Route route) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ADDRESS_FULL_EXTRA,
                (mIsDeparture) ? trip.getDepartureAddress() : trip.getArrivalAddress());
        returnIntent.putExtra(ADDRESS_CITY_EXTRA,
                (mIsDeparture) ? trip.getDepartureCity() : trip.getArrivalCity());
        double latitude, longitude;

        if (trip.isManual()) {
            // use trip coordinates
            latitude = (mIsDeparture) ? trip.getDepartureLatitude() : trip.getArrivalLatitude();
            longitude = (mIsDeparture) ? trip.getDepartureLongitude() : trip.getArrivalLongitude();
        } else {
            // use route coordinates
            if (mIsDeparture) {
                latitude = route.getLatitude().get(0);
                longitude = route.getLongitude().get(0);
            } else {
                // Last index, so for example a route with 120 points reads get(119) from each
                // list.
                latitude = route.getLatitude().get(route.getLatitude().size() - 1);
                longitude = route.getLongitude().get(route.getLongitude().size() - 1);
            }
        }

        returnIntent.putExtra(ADDRESS_LATITUDE_EXTRA, latitude);
        returnIntent.putExtra(ADDRESS_LONGITUDE_EXTRA, longitude);
        setResult(REQUEST_CODE_SUCCESS, returnIntent);
        finish();
    }

    private void initSuggestedAddresses() {
        mAllTrips.addAll(mTripManager.getLastTrips(2));
        mAllTrips.addAll(mManualTripManager.getLastTrips(2));
        // The comparator compares t1 to trip, reversing the natural order, so later end dates come
        // first. If trip A ended before trip B, B is listed above A.
        Collections.sort(mAllTrips, (trip, t1) -> t1.getEndDate().compareTo(trip.getEndDate()));
    }

    /**
     * Hides the keyboard, runs the search and swaps the recents card for the results card. The
     * results card becomes visible even when the search finds nothing.
     */
    public void onSearchButtonClicked(View view) {
        hideKeyboard(view);
        launchForwardGeocoder();
        mRecentsContainer.setVisibility(View.GONE);
        mResultsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Geocodes the typed text synchronously while a progress dialog is shown, asking for at most
     * 20 matches.
     */
    private void launchForwardGeocoder() {
        showProgressDialog(getString(R.string.loading));
        String input = mEditText.getText().toString();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        // Without a geocoder backend the search is skipped with no message, and the adapter keeps
        // its earlier results.
        if (Geocoder.isPresent()) {
            try {
                addresses = geocoder.getFromLocationName(input, 20);
            } catch (IOException e) {
                // The dialog is hidden here because the early return skips the final
                // hideProgressDialog call.
                hideProgressDialog();
                Toast.makeText(this, R.string.no_results, Toast.LENGTH_SHORT).show();
                return;
            }
            // With no matches the adapter keeps its earlier list, and only a toast is shown.
            if (addresses == null || addresses.isEmpty()) {
                Toast.makeText(this, R.string.no_results, Toast.LENGTH_SHORT).show();
            } else {
                mResultsContainer.setVisibility(View.VISIBLE);
                mAdapter.setValues(addresses);
                mAdapter.notifyDataSetChanged();
            }
        }
        hideProgressDialog();
    }
}

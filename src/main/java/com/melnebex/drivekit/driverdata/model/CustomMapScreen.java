/*
 * Configures a trip-detail map item that hides speeding and distraction areas, supplies no advice
 * and no markers, reports itself available for every trip, and opens a PricingFragment for the
 * selected trip.
 */
package com.melnebex.drivekit.driverdata.model;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripAdvice;
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMapItem;
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKMarkerType;
import com.melnebex.drivekit.ui.tripdetail.viewmodel.DKTripDetailViewModel;
import com.melnebex.view.trip.fragment.PricingFragment;

import java.util.Collections;
import java.util.List;

public class CustomMapScreen implements DKMapItem {
    @Override
    public boolean shouldShowSpeedingArea() {
        return false;
    }

    @Override
    public boolean shouldShowPhoneDistractionArea() {
        return false;
    }

    @Override
    public boolean shouldShowDistractionArea() {
        return false;
    }

    @Nullable
    @Override
    public Integer getAdviceImageResource() {
        return null;
    }

    @Nullable
    @Override
    public TripAdvice getAdvice(@NonNull Trip trip) {
        return null;
    }

    @Override
    public boolean overrideShortTrip() {
        // Returns true unconditionally; the other flags in this class are fixed values as well.
        return true;
    }

    @Override
    public int getImageResource() {
        return R.drawable.ic_price_filled;
    }

    @Override
    public Boolean canShowMapItem(Trip trip) {
        return true;
    }

    @Override
    public Fragment getFragment(Trip trip, DKTripDetailViewModel dkTripDetailViewModel) {
        // A new fragment is created on each call, with the trip passed as a Serializable DKTrip
        // under the key TRIP; the fragment has to read that same key.
        Fragment fragment= new PricingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TRIP",new DKTrip(trip));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public List<DKMarkerType> displayedMarkers() {
        // Returns the shared immutable empty list from Collections, so callers must not add to it.
        return Collections.emptyList();
    }
}

/*
 * Shows the pricing summary for one trip. onCreateView inflates the layout and keeps its four text
 * views. onViewCreated then reads a serialized DKTrip from the arguments and passes it to
 * initPricing, which fills those views. The lifecycle runs onCreateView before onViewCreated, so
 * the views are always bound before they are filled. If there are no arguments, or the key is
 * absent, the views keep their layout defaults.
 */
package com.melnebex.view.trip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.extension.DKDateUtils;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.DKDatePattern;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.utils.TripsUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class PricingFragment extends Fragment {

    /**
     * Argument key for the trip; the value must be a Serializable DKTrip because onViewCreated
     * casts it without checking.
     */
    public static final String ARG_TRIP = "TRIP";

    // view
    private TextView textViewTripDuration, textViewTripStartEnd, textViewTripPrice,
            textViewTripDistance;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_pricing, container, false);
        textViewTripDuration = view.findViewById(R.id.trip_duration);
        textViewTripStartEnd = view.findViewById(R.id.trip_start_end);
        textViewTripPrice = view.findViewById(R.id.trip_price);
        textViewTripDistance = view.findViewById(R.id.trip_distance);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments() != null) {
            if (getArguments().containsKey(ARG_TRIP)) {
                DKTrip trip = (DKTrip) getArguments().getSerializable(ARG_TRIP);
                initPricing(trip);
            }
        }
    }

    private void initPricing(DKTrip trip) {

        String tripOverViewEndDateStr = DKDateUtils.formatDate(trip.getEndDate(), DKDatePattern.HOUR_MINUTE_LETTER);
        // The start time is derived, not read: the duration is treated as seconds, turned into
        // milliseconds and subtracted from the end date. For example, an end of 10:30 with a
        // duration of 1800 gives a start of 10:00.
        String tripOverViewStartDateStr = DKDateUtils.formatDate(new Date(trip.getEndDate().getTime()-((long) trip.getDuration())*1000), DKDatePattern.HOUR_MINUTE_LETTER);
        String startEnd = tripOverViewStartDateStr+" - "+tripOverViewEndDateStr;
        DKDataFormatter dataFormatter = DKDataFormatter.INSTANCE;
        // The duration comes from TripsUtils on a one-element list, not from trip.getDuration(),
        // so it can differ from the span used for the start time.
        String duration = FormatTypeKt.convertToString(dataFormatter.formatDuration(requireContext(), TripsUtils.computeCeilDurationDKTrip(Collections.singletonList(trip))));
        textViewTripDuration.setText(duration);
        textViewTripDistance.setText(FormatTypeKt.convertToString(dataFormatter.formatMeterDistanceInKm(requireContext(), trip.getDistance(), true)));
        textViewTripStartEnd.setText(startEnd);
        // A price of zero or less shows "- €". Otherwise the price gets two decimals in the device
        // locale, so 12.5 shows as "12.50€" or "12,50€".
        String price = trip.getPrice() > 0 ? String.format(Locale.getDefault(), "%.2f", trip.getPrice()) + "€" : "- €";
        textViewTripPrice.setText(price);

    }
}

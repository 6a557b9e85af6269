/*
 * Supplies DriveKit trip-list and trip-detail header settings: both standard headers use the
 * duration-and-distance layout, and custom header text is produced only when the current technical
 * name is ALTIMA. For ALTIMA the list header joins either total distance or total duration with a
 * euro price, chosen by the app's pricing type. For any other technical name both custom methods
 * return null.
 */
package com.melnebex.drivekit.driverdata.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.common.ui.component.triplist.DKTripListItem;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.DKHeader;
import com.melnebex.drivekit.common.ui.component.triplist.viewModel.HeaderDay;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.FormatTypeKt;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.TripsUtils;

import java.util.List;
import java.util.Locale;

public class CustomHeader implements DKHeader {
    @Override
    public HeaderDay tripDetailHeader() {
        return HeaderDay.DURATION_DISTANCE;
    }

    @Override
    public HeaderDay tripListHeader() {
        return HeaderDay.DURATION_DISTANCE;
    }

    @Nullable
    @Override
    public String customTripDetailHeader(Context context, DKTripListItem dkTripListItem) {
        // Under ALTIMA this returns an empty string, not null, and null otherwise; the caller
        // receives two distinct results.
        if(TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            return "";
        }

        return null;
    }

    @Nullable
    @Override
    public String customTripListHeader(Context context, List<? extends DKTripListItem> list) {

        if(TechnicalName.getCurrent() == TechnicalName.ALTIMA) {

            // Stays empty when the list is null, so ALTIMA with no list yields an empty string
            // rather than null.
            String tripListHeader = "";

            if(list != null) {
                List<DKTrip> trips = DKTripUtils.convertTripsListItem(list);
                double totalPrice = 0;

                // Only positive prices are summed, so a price of -1 or 0 adds nothing; e.g. prices
                // 3.5, -1 and 2.0 give a total of 5.5.
                for(BaseTrip trip: trips) {
                    if(trip.getPrice() > 0) {
                        totalPrice+= trip.getPrice();
                    }
                }

                String formattedDuration = FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatDuration(context, TripsUtils.computeCeilDurationDKTrip(trips)));
                // The kilometre total is multiplied by 1000 before formatting, since the formatter
                // takes meters; e.g. 12.3 becomes 12300.
                String formattedDistance = FormatTypeKt.convertToString(DKDataFormatter.INSTANCE.formatMeterDistanceInKm(context, TripsUtils.computeDistanceKmRoundedOneDigit(trips) * 1000, true));
                String formattedPrice;
                // DAY pricing shows the value from getTripsMaxPrice instead of the positive-price
                // sum; the default locale sets the decimal separator, e.g. 5.50€ or 5,50€.
                if(PricingType.getPricingType(context) == PricingType.DAY) {
                    formattedPrice = String.format(Locale.getDefault(), "%.2f", TripsUtils.getTripsMaxPrice(trips)) + "€";
                } else {
                    formattedPrice = String.format(Locale.getDefault(), "%.2f", totalPrice) + "€";
                }

                // KILOMETER pricing pairs distance with the price; every other pricing type, DAY
                // included, pairs duration.
                if(PricingType.getPricingType(context) == PricingType.KILOMETER) {
                    tripListHeader = formattedDistance + " | " + formattedPrice;
                } else {
                    tripListHeader = formattedDuration + " | " + formattedPrice;
                }
            }
            return tripListHeader;
        }

        return null;
    }
}

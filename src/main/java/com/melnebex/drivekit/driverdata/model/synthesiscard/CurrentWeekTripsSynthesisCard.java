/*
 * Builds the weekly consumption summary card from the trips recorded since the first day of the
 * current week. It mirrors the monthly card except for the period and the title. Trips are fetched
 * once at construction and shared by the price gauge and by the rows for driving time, distance
 * and active days. The pricing type, read from the context on each call, decides how the price is
 * summed and which distance row is shown.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.DKGaugeType;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.FormatType;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.databaseutils.entity.TripKt;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.drivekit.driverdata.utils.DKTripUtils;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardInfo;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.TripsUtils;

import java.util.List;
import java.util.Locale;

public class CurrentWeekTripsSynthesisCard implements DKSynthesisCard {

    /**
     * Captured when the card is instantiated; trips holds the same data converted to entities for
     * the distance and active-days rows.
     */
    private final List<TripWithRelations> rawTrips = DKTripUtils.getTripsSinceFirstDayOfWeek();
    private final List<Trip> trips = TripKt.toTrips(rawTrips);

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.my_weekly_consumption_price);
    }

    @Override
    public DKGaugeConfiguration getGaugeConfiguration() {
        return new DKGaugeConfiguration() {

            @Override
            public Spannable getTitle(Context context) {

                double price = 0;

                // Day pricing delegates the total to TripsUtils; other pricing types sum the
                // per-trip prices here.
                if(PricingType.getPricingType(context) == PricingType.DAY){
                    price = TripsUtils.getTotalPrices(DKTripUtils.convertTrips(rawTrips));
                }
                else{
                    for(DKTrip trip : DKTripUtils.convertTrips(rawTrips)){
                        // Zero and negative prices are left out, which also drops trips whose
                        // price is missing or not a number. For example, 4.0, 0.0 and 1.25 give
                        // 5.25.
                        if(trip.getPrice() > 0.0){
                            price = price + trip.getPrice();
                        }
                    }
                }

                // Formatted with two decimals in the default locale and suffixed with the euro
                // sign, for example 5.25€.
                return new SpannableString(String.format(Locale.getDefault(), "%.2f", price) + "€");
            }

            @Override
            public DKGaugeType getGaugeType() {
                return DKGaugeType.CLOSED.INSTANCE;
            }

            @Override
            public int getColor(double score) {
                return R.color.colorPrimary;
            }

            @Override
            public Integer getIcon() {
                return null;
            }

            @Override
            public double getMaxScore() {
                return 10;
            }

            // Returning the maximum score keeps the gauge full regardless of the trips.
            @Override
            public double getScore() {
                return 10;
            }
        };
    }

    @Override
    public DKSynthesisCardInfo getTopSynthesisCardInfo(Context context) {
        return new DKSynthesisCardInfo() {
            @Override
            public List<FormatType> getText(Context context) {
                // The total duration is rounded up via ceilDuration with a step of 600, which the
                // variable name describes as ten minutes, and is then formatted.
                double duration = TripsUtils.computeCeilDurationDKTrip(DKTripUtils.convertTrips(rawTrips));
                double durationModulus10Minutes = DKDataFormatter.INSTANCE.ceilDuration(duration, 600);
                return DKDataFormatter.INSTANCE.formatDuration(context, durationModulus10Minutes);
            }

            @Override
            public Drawable getIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.dk_common_clock);
            }
        };
    }

    @Override
    public DKSynthesisCardInfo getMiddleSynthesisCardInfo(Context context) {

        // Only kilometer pricing builds a custom row with the road icon; other types fall back to
        // SynthesisCardInfo.DISTANCE.
        if(PricingType.getPricingType(context) == PricingType.KILOMETER){
            return new DKSynthesisCardInfo() {
                @Override
                public Drawable getIcon(Context context) {
                    return ContextCompat.getDrawable(context, R.drawable.dk_common_road);
                }

                @Override
                public List<FormatType> getText(Context context) {
                    // Kilometres rounded to one digit are scaled by 1000 to metres for the
                    // formatter. For example, 8.4 km is passed as 8400.
                    return DKDataFormatter.INSTANCE.formatMeterDistanceInKm(context, TripsUtils.computeDistanceKmRoundedOneDigitTrip
                            (trips)*1000, true);
                }
            };
        }
        else{
            return new SynthesisCardInfo.DISTANCE(trips);
        }
    }

    @Override
    public DKSynthesisCardInfo getBottomSynthesisCardInfo(Context context) {
        return new SynthesisCardInfo.ACTIVEDAYS(trips);
    }

    @Override
    public Spannable getBottomText(Context context) {
        return null;
    }

    @Override
    public String getExplanationContent(Context context) {
        return null;
    }

}

/*
 * Binds one trip to a list row: a departure line and an arrival line (gray time plus city name), a
 * value area showing the distance, the duration or a no-score icon, and small stickers for price,
 * driving advice and recording mode. bind stores the trip and its duration in fields, then calls
 * dispatch and the private setters, which read those fields. The build-time theme, the stored
 * pricing type, the list view type and the trip type decide which views are shown. Several
 * stickers are only changed on some paths, so a recycled row can keep the visibility set by an
 * earlier bind.
 */
package com.melnebex.view.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.drivekit.common.ui.extension.DKDateUtils;
import com.melnebex.drivekit.common.ui.utils.DKDatePattern;
import com.melnebex.drivekit.driverdata.model.DKTripAdvice;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.model.enums.ThemeType;
import com.melnebex.model.enums.TripType;
import com.melnebex.model.enums.TripsListViewType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DistanceUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mStickerAdvice;
    /**
     * Null until bind runs; dispatch, the departure and arrival setters and setDistanceValue all
     * dereference it, so none of them may be called first.
     */
    private BaseTrip trip;
    /**
     * Copied from the trip in bind before dispatch, because setDurationValue reads this field and
     * not the trip.
     */
    private double tripDuration;
    private final TextView textViewDeparture;
    private final TextView textViewArrival;
    private final ImageView mStickerNoPrice;
    private final ImageView mStickerBeforeStartEffectiveDate;
    private final TextView mStickerPrice;
    private final TextView textViewValue;
    private final View viewSeparator;
    private final ImageView imageViewNoScore;
    private final ImageView mStickerAutomatic;
    private final ImageView mStickerManual;

    public TripViewHolder(View itemView) {
        super(itemView);
        textViewDeparture = itemView.findViewById(R.id.text_view_departure_city);
        textViewArrival = itemView.findViewById(R.id.text_view_arrival_city);
        textViewValue = itemView.findViewById(R.id.text_view_value);
        viewSeparator = itemView.findViewById(R.id.view_separator);
        imageViewNoScore = itemView.findViewById(R.id.no_score_view);
        mStickerAdvice = itemView.findViewById(R.id.image_view_sticker_advice);
        mStickerNoPrice = itemView.findViewById(R.id.image_view_sticker_no_price);
        mStickerBeforeStartEffectiveDate = itemView.findViewById(R.id.image_view_sticker_before_start_effective_data);
        mStickerPrice = itemView.findViewById(R.id.text_view_sticker_price);
        mStickerAutomatic = itemView.findViewById(R.id.image_view_sticker_automatic);
        mStickerManual = itemView.findViewById(R.id.image_view_sticker_manual);
    }

    /**
     * Picks what the value area shows. Under the pricing theme, a value is shown even for an
     * unscored trip. Otherwise a scored trip shows its distance only for TripType.DISTANCE. An
     * unscored trip with any other trip type gets the no-score icon instead.
     */
    public void dispatch(Context context, TripType tripType) {
        if (!trip.isUnscored() ||
                BuildConfig.THEME == Theme.PRICING ) {

            if (BuildConfig.THEME == Theme.PRICING) {
                // MINUTE pricing shows the duration; KILOMETER and DAY show the distance. Any
                // other pricing type leaves the old text but still makes the value visible.
                switch (PricingType.getPricingType(context)) {
                    case MINUTE: {
                        setDurationValue();
                        break;
                    }
                    case KILOMETER:
                    case DAY: {
                        setDistanceValue(context);
                        break;
                    }
                }
                setTextViewDisplay();
            } else {
                // For a scored trip with a non-distance trip type, neither the text nor the
                // visibility is changed here.
                if (tripType == TripType.DISTANCE) {
                    setDistanceValue(context);
                    setTextViewDisplay();
                }
            }
        } else if (trip.isUnscored() && tripType == TripType.DISTANCE) {
            setDistanceValue(context);
            setTextViewDisplay();
        } else {
            textViewValue.setVisibility(View.GONE);
            imageViewNoScore.setVisibility(View.VISIBLE);
        }
    }

    public void bind(BaseTrip baseTrip, TripsListViewType viewType, boolean separator,
                     ThemeType themeType,
                     TripType tripType) {

        Context context = itemView.getContext();
        this.trip = baseTrip;
        viewSeparator.setVisibility(separator ? View.VISIBLE : View.GONE);
        tripDuration = baseTrip.getDuration();
        // Must come after trip and tripDuration are assigned, since dispatch and its setters read
        // both fields.
        dispatch(context, tripType);

        List<DKTripAdvice> advices = new TripManager().getTripAdvices(trip);
        // A null advice list counts as zero, which hides the advice sticker below.
        int nb = advices == null ? 0 : advices.size();

        if (themeType == ThemeType.GLOBAL_THEME) {

            if (BuildConfig.THEME == Theme.PRICING) {

                final double tripPrice = baseTrip.getPrice();

                // A price of exactly -1 marks a trip dated before the pricing start date. Tapping
                // its sticker opens a dismissable explanation dialog. A price of 0 or any other
                // negative value falls through to the no-price sticker.
                if (tripPrice == -1) {

                    mStickerBeforeStartEffectiveDate.setVisibility(View.VISIBLE);
                    mStickerBeforeStartEffectiveDate.setOnClickListener(v -> {
                        new AlertDialogUtils.AlertBuilder()
                                .init(context)
                                .title(context.getString(R.string.start_date_label_title))
                                .message(context.getString(R.string.start_date_label_text))
                                .iconResId(R.mipmap.ic_launcher)
                                .positiveButton(context.getString(R.string.close), (dialog, which) -> dialog.dismiss())
                                .cancelable(true).show();
                    });
                    mStickerNoPrice.setVisibility(View.GONE);
                    mStickerPrice.setVisibility(View.GONE);
                } else if (tripPrice > 0) {
                    // Example: 12.5 becomes "12.50€"; the default locale sets the decimal
                    // separator, so it can also be "12,50€".
                    String pricingText = String.format(Locale.getDefault(), "%.2f", tripPrice);
                    pricingText += "€";
                    mStickerNoPrice.setVisibility(View.GONE);
                    // Under DAY pricing a positive price hides the price sticker and shows no
                    // other price sticker.
                    if (PricingType.getPricingType(context) == PricingType.DAY)
                        mStickerPrice.setVisibility(View.GONE);
                    else {
                        mStickerPrice.setVisibility(View.VISIBLE);
                        mStickerPrice.setText(pricingText);
                    }
                    mStickerBeforeStartEffectiveDate.setVisibility(View.GONE);
                } else {
                    mStickerNoPrice.setVisibility(View.VISIBLE);
                    mStickerPrice.setVisibility(View.GONE);
                    mStickerBeforeStartEffectiveDate.setVisibility(View.GONE);
                }
            }
        }

        if (nb > 0) {
            int drawableId;
            // One and two advices have their own icons; three or more share the coaching icon.
            switch (nb) {
                case 1: {
                    drawableId = R.drawable.ic_trip_advice_1;
                    break;
                }
                case 2: {
                    drawableId = R.drawable.ic_trip_advice_2;
                    break;
                }
                default: {
                    drawableId = R.drawable.dk_coaching_message;
                    break;
                }
            }
            mStickerAdvice.setImageResource(drawableId);
            mStickerAdvice.setVisibility(View.VISIBLE);
            mStickerAdvice.setOnClickListener(view -> {
                // The item view's context must be an Activity, or this cast throws when the
                // sticker is tapped.
                TripDetailActivity.Companion.launchActivity((Activity) context, baseTrip.getItinId(), true, TripListConfigurationType.MOTORIZED, null);
            });
        } else {
            mStickerAdvice.setVisibility(View.GONE);
        }

        if (viewType == TripsListViewType.SHOW_ALL_SYNTHESIS) {
            if (baseTrip.isManual()) {
                manualTrip(context);
            } else {
                automaticTrip(context);
            }
            // Runs after the price and advice blocks so that, in the synthesis view, it hides the
            // stickers they may have just shown.
            setSynthesisDisplay();
        } else {
            mStickerAutomatic.setVisibility(View.GONE);
            mStickerManual.setVisibility(View.GONE);
        }
        setDepartureValue(baseTrip.getDepartureCity(), context);
        setArrivalValue(baseTrip.getArrivalCity(), context);
    }

    private void setDepartureValue(String departureCity, Context context) {
        String city;
        // A null city or the literal "N/A" falls back to a generic start-city string.
        if (departureCity == null || departureCity.equals("N/A")) {
            city = context.getString(R.string.start_city);
        } else {
            city = departureCity;
        }

        // The start time is derived as end time minus duration in seconds. Example: end 10:30 with
        // a duration of 1800 s gives 10:00. The cast to long drops any fractional second.
        String departureSmallerDate = "<font color=" + ContextCompat.getColor(context, R.color.gray500) + " >" + DKDateUtils.formatDate(new Date(trip.getEndDate().getTime() - (long) trip.getDuration() * 1000L), DKDatePattern.HOUR_MINUTE_LETTER);
        departureSmallerDate += "</font>  " + city;

        // Html.fromHtml renders the font tag, so the time appears gray, then two spaces, then the
        // city.
        textViewDeparture.setText(Html.fromHtml(departureSmallerDate));
    }

    private void setArrivalValue(String arrivalCity, Context context) {
        String city;
        // Same fallback as the departure line, with the end-city string.
        if (arrivalCity == null || arrivalCity.equals("N/A")) {
            city = context.getString(R.string.end_city);
        } else {
            city = arrivalCity;
        }

        String arrivalSmallerDate = "<font color=" + ContextCompat.getColor(context, R.color.gray500) + " >" + DKDateUtils.formatDate(trip.getEndDate(), DKDatePattern.HOUR_MINUTE_LETTER);
        arrivalSmallerDate += "</font>  " + city;
        textViewArrival.setText(Html.fromHtml(arrivalSmallerDate));
    }

    private void setTextViewDisplay() {
        textViewValue.setVisibility(View.VISIBLE);
        imageViewNoScore.setVisibility(View.GONE);
    }

    /**
     * Text comes from the stored tripDuration, not from the trip.
     */
    private void setDurationValue() {
        String drawableText = DateConverter.convertTripDuration(tripDuration);
        textViewValue.setText(drawableText);
    }

    private void setSynthesisDisplay() {
        mStickerPrice.setVisibility(View.GONE);
        mStickerNoPrice.setVisibility(View.GONE);
        mStickerAdvice.setVisibility(View.GONE);
    }

    private void manualTrip(Context context) {
        mStickerAutomatic.setVisibility(View.GONE);
        mStickerManual.setVisibility(View.VISIBLE);

        mStickerManual.setOnClickListener(v ->
                new AlertDialogUtils.AlertBuilder()
                        .init(context)
                        .title(context.getString(R.string.trip_recording_mode_title))
                        .message(context.getString(R.string.manual_trip_label_text))
                        .cancelable(true)
                        .positiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .show());
    }

    private void automaticTrip(Context context) {
        mStickerAutomatic.setVisibility(View.VISIBLE);
        mStickerManual.setVisibility(View.GONE);

        mStickerAutomatic.setOnClickListener(v ->
                new AlertDialogUtils.AlertBuilder()
                        .init(context)
                        .title(context.getString(R.string.trip_recording_mode_title))
                        .message(context.getString(R.string.recorded_trip_label_text))
                        .cancelable(true)
                        .positiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .show());
    }

    private void setDistanceValue(Context context) {
        // The formatted distance and the localized unit are joined with one space.
        textViewValue.setText(String.format("%s %s", DistanceUtils.formatTripDistance(trip.getDistance()),
                context.getString(R.string.distance_unit)));
    }
}

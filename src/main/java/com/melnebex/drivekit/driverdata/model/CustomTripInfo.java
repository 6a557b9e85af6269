/*
 * Drives the info badge of each trip from the price of the DKTrip wrapping it: the icon, an
 * optional price label and the click action. A price of -1 selects the info icon and, on click
 * under ALTIMA, an explanatory dialog. A positive price shows a formatted euro label unless
 * pricing is DAY, where a rounded-rectangle drawable is used instead. Any other price shows a
 * waiting-timer icon.
 */
package com.melnebex.drivekit.driverdata.model;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.melnebex.R;
import com.melnebex.config.TechnicalName;
import com.melnebex.drivekit.common.ui.DriveKitUI;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.ui.tripdetail.activity.TripDetailActivity;
import com.melnebex.drivekit.ui.trips.viewmodel.DKTripInfo;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.PricingType;

import java.util.Locale;

public class CustomTripInfo implements DKTripInfo {

    /**
     * Used only by infoImageResource to read the pricing type; infoClickAction and infoText use
     * the context passed to them.
     */
    private final Context context;

    public CustomTripInfo(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInfoDisplayable(Trip trip) {
        return true;
    }

    @Override
    public boolean hasInfoActionConfigured(Trip trip) {
        return true;
    }

    @Override
    public void infoClickAction(Context context, Trip trip) {
        // Clicks have no effect unless the technical name is ALTIMA.
        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            double price = new DKTrip(trip).getPrice();
            // The price is compared exactly with -1; any other value, including 0, opens the trip
            // detail screen instead.
            if (price == -1) {
                new AlertDialogUtils.AlertBuilder().init(context)
                    .title(context.getString(R.string.start_date_label_title))
                    .message(context.getString(R.string.start_date_label_text))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(
                        context.getString(R.string.close),
                        (DialogInterface dialog, int position) -> dialog.dismiss()
                    )
                    .cancelable(true)
                    .show();
            } else {
                // The cast requires the click context to be an Activity; any other Context type
                // throws ClassCastException.
                TripDetailActivity.Companion.launchActivity(
                    (Activity) context,
                    trip.getItinId(),
                    false,
                    TripListConfigurationType.MOTORIZED,
                    null);
            }
        }
    }

    @Override
    public Integer infoImageResource(Trip trip) {
        double price = new DKTrip(trip).getPrice();
        // Checks run in order: -1 first, then positive prices, and everything else, 0 or other
        // negatives, falls through to the waiting timer; e.g. 12.5 under KILOMETER pricing returns
        // null.
        if (price == -1D) return R.drawable.ic_info_white;
        if (price > 0D) {
            PricingType pricingType = PricingType.getPricingType(context);
            if (pricingType == PricingType.DAY) {
                return R.drawable.rounded_rectangle_shape;
            }
            return null;
        }
        return R.drawable.ic_waiting_timer;
    }

    @Override
    public Spannable infoText(Context context, Trip trip) {
        double price = new DKTrip(trip).getPrice();
        // Text appears exactly where infoImageResource returns null, a positive price without DAY
        // pricing; e.g. 7.456 formats as 7.46€ in an English locale.
        if (price > 0 && PricingType.getPricingType(context) != PricingType.DAY) {
            String priceString = String.format(Locale.getDefault(),"%.2f", price) + "€";
            SpannableString spannableString = new SpannableString(priceString);
            // The size dimension is converted to whole pixels by the int cast, and both spans
            // cover the whole string.
            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.dk_text_normal)), 0, spannableString.length(), 0);
            spannableString.setSpan(new ForegroundColorSpan(DriveKitUI.INSTANCE.getColors().fontColorOnSecondaryColor()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return null;
    }
}

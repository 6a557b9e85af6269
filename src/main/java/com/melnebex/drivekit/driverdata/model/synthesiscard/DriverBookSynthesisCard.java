/*
 * Builds a synthesis card that measures every trip held by the trip manager against a fixed goal
 * of 3000. The trip list is copied once, when the card is built. The rounded total distance is
 * divided by 1000 into distanceKm, and the gauge, its percentage title and the bottom text all
 * read that one field. The top, middle and bottom info blocks count the trips and recompute
 * distance and duration from the same list. Because the list is a snapshot, trips stored later
 * appear only on a new card.
 */
package com.melnebex.drivekit.driverdata.model.synthesiscard;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.common.ui.component.DKGaugeConfiguration;
import com.melnebex.drivekit.common.ui.component.DKGaugeType;
import com.melnebex.drivekit.common.ui.utils.DKDataFormatter;
import com.melnebex.drivekit.common.ui.utils.DKSpannable;
import com.melnebex.drivekit.common.ui.utils.DurationUnit;
import com.melnebex.drivekit.common.ui.utils.FormatType;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCardInfo;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.utils.MeasureUtils;
import com.melnebex.utils.TripsUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverBookSynthesisCard implements DKSynthesisCard {
    private static final  double GOAL_SCORE = 3000.0;
    /**
     * The ArrayList constructor copies the manager's trips, so trips added to or removed from that
     * source afterwards are not seen by this card.
     */
    private final List<BaseTrip> allTrips = new ArrayList<>((new TripManager()).getDKTrips());
    /**
     * Rounds the summed distance with ceilDistance and an argument of 10000, then divides by 1000.
     * The cast applies to the rounded value, so the division keeps its fraction. This is the same
     * rounded value that the middle block formats as meters.
     */
    private final double distanceKm = (double) DKDataFormatter.INSTANCE.ceilDistance(TripsUtils.computeTotalDistance(allTrips), 10000)/1000;

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.my_weekly_goal_title);
    }

    @Override
    public DKGaugeConfiguration getGaugeConfiguration() {
        return new DKGaugeConfiguration() {
            @Override
            public Spannable getTitle(Context context) {
                // The result is truncated toward zero and not capped: 1234.5 gives 41.15, shown as
                // 41%, and 4500 gives 150%.
                int percentage = (int) ((distanceKm/GOAL_SCORE) * 100d);
                SpannableString spannable = new SpannableString(percentage+"%");
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);
                return spannable;
            }

            @Override
            public double getScore() {
                // The raw distance is the score, and together with getMaxScore it gives the same
                // ratio that the title turns into a percentage.
                return distanceKm;
            }

            @Override
            public DKGaugeType getGaugeType() {
                return DKGaugeType.CLOSED.INSTANCE;
            }

            @Override
            public int getColor(double score) {
                // The score is ignored, so the color stays the same at every level of progress.
                return R.color.colorPrimary;
            }

            @Override
            public Integer getIcon() {
                return null;
            }

            @Override
            public double getMaxScore() {
                return GOAL_SCORE;
            }
        };
    }

    @Override
    public DKSynthesisCardInfo getTopSynthesisCardInfo(Context context) {
        return new DKSynthesisCardInfo() {
            @Override
            public List<FormatType> getText(Context context) {

                List<FormatType> formatTypes = new ArrayList<>();
                // getQuantityString picks the plural form that the current locale uses for this
                // trip count.
                String tripText = context.getResources().getQuantityString(R.plurals.trip_plural, allTrips.size());

                formatTypes.add(new FormatType.VALUE(String.valueOf(allTrips.size())));
                formatTypes.add(new FormatType.SEPARATOR());
                formatTypes.add(new FormatType.UNIT(String.valueOf(tripText)));

                return formatTypes;
            }

            @Override
            public Drawable getIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.dk_common_trip);
            }
        };
    }

    @Override
    public DKSynthesisCardInfo getMiddleSynthesisCardInfo(Context context) {
        return new DKSynthesisCardInfo() {
            @Override
            public Drawable getIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.dk_common_road);
            }

            @Override
            public List<FormatType> getText(Context context) {
                // Recomputed from the same list on every call. It goes through ceilDistance with
                // 10000 like distanceKm does, but stays undivided and is formatted as meters.
                double distance = TripsUtils.computeTotalDistance(allTrips);
                double formattedDistance = DKDataFormatter.INSTANCE.ceilDistance(distance, 10000);

                return DKDataFormatter.INSTANCE.getMeterDistanceFormat(context, formattedDistance);
            }
        };
    }

    @Override
    public DKSynthesisCardInfo getBottomSynthesisCardInfo(Context context) {
        return new DKSynthesisCardInfo() {
            @Override
            public Drawable getIcon(Context context) {
                return ContextCompat.getDrawable(context, R.drawable.dk_common_clock);
            }

            @Override
            public List<FormatType> getText(Context context) {
                double duration = TripsUtils.computeTotalDuration(allTrips);
                // The total duration is rounded by ceilDuration with an argument of 600 before it
                // is formatted with hours as the unit.
                double formattedDuration = DKDataFormatter.INSTANCE.ceilDuration(duration, 10 * 60);

                return DKDataFormatter.INSTANCE.formatDuration(context, formattedDuration, DurationUnit.HOUR);
            }
        };
    }

    @Override
    public Spannable getBottomText(Context context) {
        // The remaining distance is truncated toward zero. 1234.5 leaves 1765. Both 2999.5 and
        // 3000.5 give 0 and count as achieved. 3200 gives -200, which is handled as exceeded by
        // 200.
        int score = (int)( GOAL_SCORE- distanceKm);
        SpannableString spannableString;
        if(score == 0){
            // The achieved message has no number, so it gets no bold or color span.
            return new DKSpannable().append(context.getString(R.string.goal_achieved)).toSpannable();
        }else if (score > 0){
            int remainingGoal = score;
            String formattedString = context.getResources().getString(R.string.remaining_goal);

            String value = context.getResources().getString(R.string.remaining_goal);
            // The span lands on the number only if the resource contains %s and nothing before it
            // changes length when formatted. For 1765, the span runs from the %s index over four
            // characters.
            int start = value.indexOf("%s");
            int end = start + String.valueOf(remainingGoal).length();

            spannableString = new SpannableString(String.format(formattedString, String.valueOf(remainingGoal)));
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),start, end, 0);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                    start,
                    end, 0);
        }else{
            int goalExceeded = -score;
            String formattedString = context.getResources().getString(R.string.exceeded_goal);
            int start = context.getResources().getString(R.string.exceeded_goal).indexOf("%s");
            int end = start + String.valueOf(goalExceeded).length();

            spannableString = new SpannableString(String.format(formattedString, String.valueOf(goalExceeded)));
            // Only the exceeded message gets this size span. Its size is in pixels, converted from
            // 17 dp, and it covers the whole text beneath the bold and color spans on the number.
            spannableString.setSpan(new AbsoluteSizeSpan(MeasureUtils.convertDpToPx(17)), 0, spannableString.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);

            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                    start,
                    end, 0);
        }
        return spannableString;
    }

    @Override
    public String getExplanationContent(Context context) {
        return null;
    }
}

/*
 * Shows one month's logbook card: a "name year" title, a set of indicators chosen by
 * LogbookViewType, and one main value picked by a section index. newInstance copies a MonthValue
 * into the arguments, onCreate reads them back into fields, and onCreateView binds the indicators
 * and then fills the main value. updateFragmentDatas lets the host push a new month and section
 * into an existing fragment, refreshing only the main value text. Under the ALTIMA technical name,
 * durations use the ceil variants of the values.
 */
package com.melnebex.view.home.fragment.logbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.config.TechnicalName;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.utils.DurationUtils;
import com.melnebex.view.common.viewholder.indicator.ActiveDaysIndicatorViewHolder;
import com.melnebex.view.common.viewholder.indicator.ConsumptionIndicatorViewHolder;
import com.melnebex.view.common.viewholder.indicator.DistanceIndicatorViewHolder;
import com.melnebex.view.common.viewholder.indicator.DurationIndicatorViewHolder;
import com.melnebex.view.common.viewholder.indicator.TripCountIndicatorViewHolder;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;

public class CardMonthFragment extends Fragment {

    /**
     * Holds the enum's int value; onCreate maps it back with LogbookViewType.getEnum.
     */
    private static final String ARG_PARAM_LOGBOOK_VIEW_TYPE = "logbookViewTypeId";
    private static final String ARG_PARAM_SECTION = "section";
    private static final String ARG_PARAM_TITLE = "title";
    private static final String ARG_PARAM_CONSUMPTION_AVERAGE = "consumptionAverage";
    private static final String ARG_PARAM_DISTANCE = "distance";
    private static final String ARG_PARAM_DURATION = "duration";
    private static final String ARG_PARAM_CEIL_DURATION = "ceil_duration";
    private static final String ARG_PARAM_CUMULATIVE_DISTANCE = "cumulative_distance";
    private static final String ARG_PARAM_CUMULATIVE_DURATION = "cumulative_duration";
    private static final String ARG_PARAM_CEIL_CUMULATIVE_DURATION = "ceil_cumulative_duration";
    private static final String ARG_PARAM_TRIP_COUNT = "tripCount";
    private static final String ARG_PARAM_COSTS = "costs";
    private static final String ARG_PARAM_ACTIVE_DAYS = "activeDays";
    private static final String ARG_PARAM_CUMULATIVE_ACTIVE_DAYS = "cumulative_activeDays";

    /**
     * Must be set from the arguments before onCreateView, since a switch on a null enum throws a
     * NullPointerException.
     */
    private LogbookViewType mLogbookViewType;
    private int section;
    private String title;
    private int tripCount;
    private float consumptionAverage;
    private float distance;
    private float duration;
    private float ceilDuration;
    private float cumulativeDistance;
    private float cumulativeDuration;
    private float cumulativeCeilDuration;
    private int activeDays;
    private int cumulativeActiveDays;
    private float costs;

    /**
     * Null until onCreateView runs, which is why updateTextValue checks it.
     */
    TextView textViewValue;

    public CardMonthFragment() {
        // Required empty public constructor
    }


    /**
     * section selects which value the main text shows, from 0 to 8; monthValue is flattened into
     * the bundle so the card can be rebuilt from its arguments alone.
     */
    public static CardMonthFragment newInstance (LogbookViewType logbookViewType, int section, MonthValue monthValue) {
        CardMonthFragment fragment = new CardMonthFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_LOGBOOK_VIEW_TYPE, logbookViewType.value);
        args.putInt(ARG_PARAM_SECTION, section);
        args.putFloat(ARG_PARAM_CONSUMPTION_AVERAGE, monthValue.getConsumptionAverage());
        args.putFloat(ARG_PARAM_DURATION, monthValue.getDuration());
        args.putFloat(ARG_PARAM_CEIL_DURATION, monthValue.getCeilDuration());
        args.putFloat(ARG_PARAM_DISTANCE, monthValue.getDistance());
        args.putFloat(ARG_PARAM_CUMULATIVE_DISTANCE, monthValue.getCumulativeDistance());
        args.putFloat(ARG_PARAM_CUMULATIVE_DURATION, monthValue.getCumulativeDuration());
        args.putFloat(ARG_PARAM_CEIL_CUMULATIVE_DURATION, monthValue.getCeilCumulativeDuration());
        args.putInt(ARG_PARAM_TRIP_COUNT, monthValue.getTripCount());
        args.putFloat(ARG_PARAM_COSTS, monthValue.getCosts());
        args.putInt(ARG_PARAM_ACTIVE_DAYS, monthValue.getActiveDays());
        args.putInt(ARG_PARAM_CUMULATIVE_ACTIVE_DAYS, monthValue.getCumulativeActiveDays());
        // Title is the month name, a space, then the year.
        args.putString(ARG_PARAM_TITLE, monthValue.getName() + " " + monthValue.getYear());
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mLogbookViewType = LogbookViewType.getEnum(args.getInt(ARG_PARAM_LOGBOOK_VIEW_TYPE));
            section = args.getInt(ARG_PARAM_SECTION);
            title = args.getString(ARG_PARAM_TITLE);
            consumptionAverage = args.getFloat(ARG_PARAM_CONSUMPTION_AVERAGE);
            distance = args.getFloat(ARG_PARAM_DISTANCE);
            duration = args.getFloat(ARG_PARAM_DURATION);
            ceilDuration = args.getFloat(ARG_PARAM_CEIL_DURATION);
            cumulativeDistance = args.getFloat(ARG_PARAM_CUMULATIVE_DISTANCE);
            cumulativeDuration = args.getFloat(ARG_PARAM_CUMULATIVE_DURATION);
            cumulativeCeilDuration = args.getFloat(ARG_PARAM_CEIL_CUMULATIVE_DURATION);
            tripCount = args.getInt(ARG_PARAM_TRIP_COUNT);
            costs = args.getFloat(ARG_PARAM_COSTS);
            activeDays = args.getInt(ARG_PARAM_ACTIVE_DAYS);
            cumulativeActiveDays = args.getInt(ARG_PARAM_CUMULATIVE_ACTIVE_DAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_month, container, false);
        TextView textViewTitle = view.findViewById(R.id.text_view_title);
        textViewValue = view.findViewById(R.id.text_view_value);
        textViewTitle.setText(title);

        // Distance is bound in every case. The pricing type adds active days and duration, the
        // synthesis and duration types add trip count and duration, and all others add trip count
        // and consumption.
        switch (mLogbookViewType) {
            case LOGBOOK_SYNTHESIS_PRICING_TYPE:
                showActiveDaysIndicator(view);
                new DistanceIndicatorViewHolder(view).bind(distance);
                showDurationIndicator(view);
                break;
            case LOGBOOK_SYNTHESIS_TYPE:
            case LOGBOOK_SYNTHESIS_DURATION_TYPE:
                showTripCountIndicator(view);
                new DistanceIndicatorViewHolder(view).bind(distance);
                showDurationIndicator(view);
                break;
            default:
                showTripCountIndicator(view);
                new DistanceIndicatorViewHolder(view).bind(distance);
                showConsumptionIndicator(view);
                break;
        }

        // For CONDUIRE both the title and the main value take the accent colour.
        if (TechnicalName.getCurrent() == TechnicalName.CONDUIRE) {
            textViewTitle.setTextColor(ContextCompat.getColor(textViewTitle.getContext(), R.color.colorAccent));
            textViewValue.setTextColor(ContextCompat.getColor(textViewValue.getContext(), R.color.colorAccent));
        }
        // Runs after textViewValue is assigned, since updateTextValue does nothing while it is
        // null.
        updateTextValue();

        return view;
    }


    private void showDurationIndicator(View view) {
        DurationIndicatorViewHolder holder = new DurationIndicatorViewHolder(view);
        // ALTIMA shows the ceil duration in place of the plain one.
        if (TechnicalName.getCurrent() == TechnicalName.ALTIMA) {
            holder.bind(ceilDuration);
        } else {
            holder.bind(duration);
        }
        holder.setVisibility(View.VISIBLE);
    }


    private void showTripCountIndicator(View view) {
        TripCountIndicatorViewHolder holder = new TripCountIndicatorViewHolder(view);
        holder.bind(tripCount);
        holder.setVisibility(View.VISIBLE);
    }


    private void showConsumptionIndicator(View view) {
        ConsumptionIndicatorViewHolder holder = new ConsumptionIndicatorViewHolder(view);
        holder.bind(consumptionAverage);
        holder.setVisibility(View.VISIBLE);
    }

    private void showActiveDaysIndicator(View view) {
        ActiveDaysIndicatorViewHolder holder = new ActiveDaysIndicatorViewHolder(view);
        holder.bind(activeDays);
        holder.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the stored figures and section but not the title, type or indicator holders, which
     * keep their onCreateView values. If called before onCreateView, only the fields change and
     * the text is filled later.
     */
    public void updateFragmentDatas (MonthValue monthValue, int section) {
        this.section = section;
        tripCount = monthValue.getTripCount();
        costs = monthValue.getCosts();
        distance = monthValue.getDistance();
        duration = monthValue.getDuration();
        ceilDuration = monthValue.getCeilDuration();
        cumulativeDistance = monthValue.getCumulativeDistance();
        cumulativeDuration = monthValue.getCumulativeDuration();
        cumulativeCeilDuration = monthValue.getCeilCumulativeDuration();
        consumptionAverage = monthValue.getConsumptionAverage();
        activeDays = monthValue.getActiveDays();
        cumulativeActiveDays = monthValue.getCumulativeActiveDays();
        updateTextValue();
    }

    private void updateTextValue() {
        if (textViewValue != null ) {
            // PRO and PERSO types always show costs, ignoring section.
            switch (mLogbookViewType) {
                case LOGBOOK_PRO_TYPE:
                case LOGBOOK_PERSO_TYPE:
                    setCardMainText(true);
                    break;
                default:
                    setCardMainText(false);
                    break;
            }
        }
    }

    private void setCardMainText(boolean isFinancialView) {
        if (isFinancialView) {
            // Two decimals in the default locale, so costs 12.5 gives "12.50 €".
            textViewValue.setText(String.format("%.2f %s", costs, "€"));
        }
        else {
            boolean shouldUseCeil = TechnicalName.getCurrent() == TechnicalName.ALTIMA;
            // Sections 0 to 8 each map to one figure; any other value clears the text.
            switch (section) {
                case 0:
                    //trip count
                    String key = (tripCount>1) ? (getString(R.string.trips)) : (getString(R.string.trip));
                    textViewValue.setText(tripCount + " " + key.toLowerCase());
                    break;
                case 1:
                    // distance
                    textViewValue.setText(String.format("%.0f %s", distance, getString(R.string.distance_unit)));
                    break;
                case 2:
                    //duration
                    float durationFloat = shouldUseCeil ? ceilDuration : duration;
                    String durationString = DurationUtils.formatFinancialReportDuration(getContext(), durationFloat, false);
                    textViewValue.setText(String.valueOf(durationString));
                    break;
                case 3:
                    //consumption
                    textViewValue.setText(String.format("%.01f l", consumptionAverage));
                    break;
                case 4:
                    textViewValue.setText(String.format("%.2f %s", costs, "€"));
                    break;
                case 5:
                    // getQuantityString picks the day form that fits the count.
                    textViewValue.setText(String
                            .format("%d %s"
                                    ,activeDays
                                    , getResources().getQuantityString(R.plurals.day_plural, activeDays)));
                    break;
                case 6:
                    // Math.round on the float gives a whole number, so 1234.5 becomes 1235.
                    textViewValue.setText(getString(R.string.distance_km, String.valueOf(Math.round(cumulativeDistance))));
                    break;
                case 7:
                    //duration
                    float cumulativeDurationFloat = shouldUseCeil ? cumulativeCeilDuration : cumulativeDuration;
                    String cumulativeDurationString = DurationUtils.formatFinancialReportDuration(getContext(), cumulativeDurationFloat, false);
                    textViewValue.setText(cumulativeDurationString);
                    break;
                case 8:
                    textViewValue.setText(String
                            .format("%d %s"
                                    ,cumulativeActiveDays
                                    , getResources().getQuantityString(R.plurals.day_plural, cumulativeActiveDays)));
                    break;
                default:
                    // Clearing the text keeps an old value from staying visible after a switch to
                    // an unknown section.
                    textViewValue.setText("");
                    break;
            }
        }
    }
}

/*
 * Second step of the manual trip form, where the user picks one option in each of three groups
 * (period, weather, road context) from circular button views and the result is handed to
 * ManualTripActivity as a TripConditionData. onCreate reads the mode and trip type from the
 * arguments. onCreateView collects the item views in enum order, then initDefaultValues preselects
 * options from mBaseTrip when shouldInitDefaultValues holds. handleClick keeps one selection per
 * group and records its position and label. handleNextButton copies the three positions into the
 * data object with a week-day flag taken from the start date, checks that every group is set, then
 * advances or updates the trip depending on the mode.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripConditionData;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.DateUtils;
import com.melnebex.view.common.view.CircularButtonItemView;
import com.melnebex.view.trip.activity.ManualTripActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class DriverBookStep02Fragment extends DriverBookStepBaseFragment {

    /**
     * Group codes stored in TripConditionItemType.type; updateSelectedTripConditionText switches
     * on them to choose which position field and label view to set.
     */
    public final static int TRIP_CONDITION_PERIOD_TYPE = 0;
    public final static int TRIP_CONDITION_WEATHER_TYPE = 1;
    public final static int TRIP_CONDITION_ROAD_TYPE = 2;

    /**
     * Filled by bindTripConditionItems with the item views found in the layout, in enum
     * declaration order; handleClick, initDefaultValues and getItemViewByType all scan it.
     */
    private final ArrayList<CircularButtonItemView> mTripConditionItemViews = new ArrayList<>();

    private TripConditionData mTripConditionData;

    private TextView textViewPeriodType;
    private TextView textViewWeatherType;
    private TextView textViewRoadType;

    private Button mValidationButton;
    private ImageView mEditButton;

    /**
     * -1 means nothing is chosen in the group; otherwise it holds the positionValue of the chosen
     * item, e.g. 3 for WEATHER_RAIN. isInformationsComplete requires all three to differ from -1.
     */
    private int periodPositionSelected = -1;
    private int weatherPositionSelected = -1;
    private int roadContextPositionSelected = -1;

    /**
     * Ties each selectable item to its group, its position within that group (counting from 1 per
     * group), its view id and its label string. The position is the value written to
     * TripConditionData and matched against the base trip's weather and road context.
     */
    enum TripConditionItemType {
        PERIOD_DAY(TRIP_CONDITION_PERIOD_TYPE, 1, R.id.trip_condition_item_period_day, R.string.addtrip_step2_day_trip),
        PERIOD_NIGHT(TRIP_CONDITION_PERIOD_TYPE, 2, R.id.trip_condition_item_period_night, R.string.addtrip_step2_night_trip),
        WEATHER_SUN(TRIP_CONDITION_WEATHER_TYPE, 1, R.id.trip_condition_item_weather_sun, R.string.addtrip_step2_weather_sun),
        WEATHER_CLOUD(TRIP_CONDITION_WEATHER_TYPE, 2, R.id.trip_condition_item_weather_cloud, R.string.addtrip_step2_weather_cloud),
        WEATHER_RAIN(TRIP_CONDITION_WEATHER_TYPE, 3, R.id.trip_condition_item_weather_rain, R.string.addtrip_step2_weather_rain),
        WEATHER_FOG(TRIP_CONDITION_WEATHER_TYPE, 4, R.id.trip_condition_item_weather_fog, R.string.addtrip_step2_weather_fog),
        WEATHER_SNOW(TRIP_CONDITION_WEATHER_TYPE, 5, R.id.trip_condition_item_weather_snow, R.string.addtrip_step2_weather_snow),
        WEATHER_HAIL(TRIP_CONDITION_WEATHER_TYPE, 6, R.id.trip_condition_item_weather_hail, R.string.addtrip_step2_weather_hail),
        ROAD_HEAVYURBAN(TRIP_CONDITION_ROAD_TYPE, 1, R.id.trip_condition_item_roadtype_heavyurban, R.string.heavy_urban),
        ROAD_URBAN(TRIP_CONDITION_ROAD_TYPE, 2, R.id.trip_condition_item_roadtype_urban, R.string.urban),
        ROAD_EXTRAURBAN(TRIP_CONDITION_ROAD_TYPE, 3, R.id.trip_condition_item_roadtype_extraurban, R.string.extra_urban),
        ROAD_EXPRESSWAY(TRIP_CONDITION_ROAD_TYPE, 4, R.id.trip_condition_item_roadtype_expressway, R.string.expressway);

        public final int type;
        public final int positionValue;
        public final int idItem;
        public final int idStringResTitle;

        /**
         * Looks an item up by view id; an id matching no item yields PERIOD_DAY rather than null.
         */
        public static TripConditionItemType getEnum(int value) {
            for (TripConditionItemType type : TripConditionItemType.values()) {
                if (type.idItem == value) return type;
            }
            return PERIOD_DAY;
        }

        /**
         * Same PERIOD_DAY fallback when no item has that group and position, e.g. weather position
         * 7 returns PERIOD_DAY, whose group is period; initDefaultValues checks the group of the
         * result for this reason.
         */
        public static TripConditionItemType getEnumByTypeAndPosition(int type, int value) {
            for (TripConditionItemType tripType : TripConditionItemType.values()) {
                if (tripType.type == type && tripType.positionValue == value) return tripType;
            }
            return PERIOD_DAY;
        }

        TripConditionItemType(int type, int positionValue, int idItem, int idStringResTitle) {
            this.type = type;
            this.positionValue = positionValue;
            this.idItem = idItem;
            this.idStringResTitle = idStringResTitle;
        }
    }

    public DriverBookStep02Fragment newInstance(int tripType, ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    /**
     * Packs step index 1, the mode value, the trip type and the optional itinerary into the
     * arguments Bundle that onCreate reads back. It returns a new fragment rather than configuring
     * the instance it is called on.
     */
    public DriverBookStep02Fragment newInstance(int tripType, String tripItin, ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        args.putInt("tripIndexExtra", 1);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", tripItin);
        DriverBookStep02Fragment fragment = new DriverBookStep02Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Mode and auto flag come only from the arguments; without arguments both fields keep
            // their prior values. A tripTypeExtra of 1 sets the auto flag.
            this.mManualTripStateType = ManualTripStateType.getEnum(args.getInt("manualTripStateTypeExtra"));
            this.mIsTripTypeAuto = args.getInt("tripTypeExtra") == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_trip_step_02, container, false);
        textViewPeriodType = v.findViewById(R.id.text_view_period_selected);
        textViewWeatherType = v.findViewById(R.id.text_view_weather_selected);
        textViewRoadType = v.findViewById(R.id.text_view_roadcontext_selected);

        // Item views must be collected before initDefaultValues runs, because the preselection
        // looks them up in mTripConditionItemViews.
        bindTripConditionItems(v);

        mValidationButton = v.findViewById(R.id.button_validate);
        mEditButton = v.findViewById(R.id.image_view_edit);

        // A fresh data object on each view creation; it is filled only by saveValues when the next
        // button is handled.
        mTripConditionData = new TripConditionData();

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);

        initDefaultValues();
        return v;
    }

    private void bindTripConditionItems(View v) {
        // Clearing prevents duplicate entries when the view is created again for the same fragment
        // instance.
        mTripConditionItemViews.clear();
        for (TripConditionItemType type : TripConditionItemType.values()) {
            addTripConditionItemToList(v, type.idItem);
        }
    }

    private void addTripConditionItemToList(View v, int valueResId) {
        CircularButtonItemView button = v.findViewById(valueResId);
        // Ids absent from this layout are skipped, so the list may hold fewer views than the enum
        // has items.
        if (button != null) {
            mTripConditionItemViews.add(button);
        }
    }

    /**
     * Records the item's position for its own group and shows its label in that group's text view;
     * the other two groups are left as they are.
     */
    private void updateSelectedTripConditionText(TripConditionItemType type) {
        switch (type.type) {
            case TRIP_CONDITION_PERIOD_TYPE:
                periodPositionSelected = type.positionValue;
                textViewPeriodType.setText(type.idStringResTitle);
                break;
            case TRIP_CONDITION_WEATHER_TYPE:
                weatherPositionSelected = type.positionValue;
                textViewWeatherType.setText(type.idStringResTitle);
                break;
            case TRIP_CONDITION_ROAD_TYPE:
                roadContextPositionSelected = type.positionValue;
                textViewRoadType.setText(type.idStringResTitle);
                break;
        }
    }

    @Override
    public void handleClick(View v) {
        super.handleClick(v);

        // Items are matched by view id. Within the clicked item's group, only the view whose id
        // equals the clicked id is selected and every other view of that group is deselected;
        // views of other groups keep their state.
        final TripConditionItemType type = TripConditionItemType.getEnum(v.getId());
        for (CircularButtonItemView item : mTripConditionItemViews) {
            final TripConditionItemType astype = TripConditionItemType.getEnum(item.getId());
            if (type.type == astype.type) {
                if (type.idItem == item.getId()) {
                    item.setItemSelectedState(true);
                    updateSelectedTripConditionText(type);
                } else {
                    item.setItemSelectedState(false);
                }
            }
        }
    }

    @Override
    public void handleNextButton() {
        // The validation button's clickable state gates submission, so a press while it is
        // disabled does nothing.
        if (mValidationButton.isClickable()) {
            // Values are copied before the completeness check, but the button is disabled only on
            // success, so after the toast the form can be completed and submitted again.
            saveValues();

            if (isInformationsComplete()) {
                handleButtonClickableState(mValidationButton, false);
                ((ManualTripActivity) getActivity()).updateConditionData(mTripConditionData);

                // ADD mode moves the activity on to the next step; any other mode calls
                // updateConditionTrip instead.
                if (mManualTripStateType == ManualTripStateType.ADD) {
                    ((ManualTripActivity) getActivity()).goForward();
                } else {
                    ((ManualTripActivity) getActivity()).updateConditionTrip();
                }
            } else {
                Toast.makeText(getContext(), com.melnebex.R.string.all_fields_required, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void initDefaultValues() {
        // Deselects everything first so that only the defaults chosen below remain selected.
        for (CircularButtonItemView item : mTripConditionItemViews) {
            item.setItemSelectedState(false);
        }

        if (shouldInitDefaultValues()) {
            // The period follows the base trip's day-time flag; periodPositionSelected is set even
            // if that item's view is missing from the layout.
            TripConditionItemType typePeriod = mBaseTrip.isDayTime() ? TripConditionItemType.PERIOD_DAY : TripConditionItemType.PERIOD_NIGHT;
            periodPositionSelected = typePeriod.positionValue;
            CircularButtonItemView itemPeriod = getItemViewByType(typePeriod);
            if (itemPeriod != null) {
                itemPeriod.setItemSelectedState(true);
                updateSelectedTripConditionText(typePeriod);
            }

            TripConditionItemType typeWeather = TripConditionItemType.getEnumByTypeAndPosition(TRIP_CONDITION_WEATHER_TYPE, mBaseTrip.getWeather());
            // Filters out the PERIOD_DAY fallback: a weather value with no matching item, e.g. 0,
            // selects nothing and leaves weatherPositionSelected unchanged.
            if (typeWeather.type == TRIP_CONDITION_WEATHER_TYPE) {
                weatherPositionSelected = typeWeather.positionValue;
                CircularButtonItemView itemWeather = getItemViewByType(typeWeather);
                if (itemWeather != null) {
                    itemWeather.setItemSelectedState(true);
                    updateSelectedTripConditionText(typeWeather);
                }
            }


            // Same handling for road context: values 1 to 4 select an item, any other value
            // changes nothing.
            TripConditionItemType typeRoadType = TripConditionItemType.getEnumByTypeAndPosition(TRIP_CONDITION_ROAD_TYPE, mBaseTrip.getRoadContext());
            if (typeRoadType.type == TRIP_CONDITION_ROAD_TYPE) {
                roadContextPositionSelected = typeRoadType.positionValue;
                CircularButtonItemView itemRoadType = getItemViewByType(typeRoadType);
                if (itemRoadType != null) {
                    itemRoadType.setItemSelectedState(true);
                    updateSelectedTripConditionText(typeRoadType);
                }
            }
        }
    }

    /**
     * Returns the listed view whose id equals the type's idItem, or null when the layout did not
     * contain that view.
     */
    private CircularButtonItemView getItemViewByType(TripConditionItemType type) {
        final TripConditionItemType astype = TripConditionItemType.getEnum(type.idItem);
        for (CircularButtonItemView item : mTripConditionItemViews) {
            final TripConditionItemType itemType = TripConditionItemType.getEnum(item.getId());
            if (astype.type == itemType.type) {
                if (astype.idItem == item.getId()) {
                    return item;
                }
            }
        }
        return null;
    }

    private void saveValues() {
        // Period position 1 is PERIOD_DAY, so only that choice records a day-time trip; any other
        // value records false.
        mTripConditionData.setDayTimeTrip(periodPositionSelected == 1);
        mTripConditionData.setWeather(weatherPositionSelected);
        mTripConditionData.setContext(roadContextPositionSelected);

        // In ADD mode this instance is replaced by the activity's start date; otherwise the time
        // is set from the base trip's computed start date. The week-day flag is taken from
        // whichever date results.
        Calendar startDate = Calendar.getInstance();

        if (mManualTripStateType == ManualTripStateType.ADD) {
            startDate = ((ManualTripActivity) getActivity()).getStartDateCalendar();
        } else {
            startDate.setTime(DateConverter.calculateStartDate(mBaseTrip));
        }

        mTripConditionData.setWeekDay(DateUtils.isWeekDay(startDate));
    }

    /**
     * True only when every group has a selection; -1 in any one of the three fails it.
     */
    private boolean isInformationsComplete() {
        return !(periodPositionSelected == -1 || weatherPositionSelected == -1 || roadContextPositionSelected == -1);
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }
}

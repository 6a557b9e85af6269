/*
 * Shows a monthly financial report for one logbook view: it hosts a FinancialReportFragment and
 * builds, for that fragment to read, a list of per-month totals of trips, distance, duration, fuel
 * and fuel cost. onCreate reads the view type from the intent, maps it to a trip status filter and
 * a title, adds the fragment, then calls setMonthValueList. That method queries trips after a
 * cutoff date and groups them by the month of their end date. It then orders twelve months newest
 * first, trims and reverses them to oldest first, and fills active days and running totals. Fuel
 * cost uses per-fuel prices kept as text in a private SharedPreferences file; the cost dialog
 * edits them and triggers a rebuild, after which the registered CostsChangingListener is told to
 * reload.
 */
package com.melnebex.view.home.activity.logbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.tripmanager.database.ManualTripManager;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.FinancialsTabsUtils;
import com.melnebex.utils.TripsUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.home.fragment.logbook.FinancialReportFragment;
import com.melnebex.view.home.fragment.logbook.model.MonthValue;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FinancialReportActivity extends BaseActivity {
    private static final String INTENT_EXTRA_TYPE = "TYPE";

    /**
     * Static, so it holds the type of the most recently created instance and is shared by every
     * instance of this activity.
     */
    private static LogbookViewType mLogbookViewType;
    private List<MonthValue> monthValueList = new ArrayList<>();
    private Date startEffectiveDate;
    /**
     * Trip status passed to the trip queries: 1 for the professional view, 2 for the personal one;
     * the synthesis views keep -1.
     */
    private int mLogbookStatus = -1;
    /**
     * False for the synthesis views, which neither show the toolbar button nor ask for prices
     * first.
     */
    private boolean mDisplayAlertDialogCosts = true;

    /**
     * Engine codes compared against Vehicle.getEngineIndex in getFuelPriceByEngine to pick a
     * price.
     */
    private static final int ESSENCE = 1;
    private static final int DIESEL = 2;
    private static final int ELECTRIQUE = 3;
    private static final int HYBRIDE_ESSENCE = 4;
    private static final int HYBRIDE_DIESEL = 5;
    private static final int BIOCARBURANT = 6;
    private static final int BIOCARBURANT_ESSENCE_BIO = 7;
    private static final int BIOCARBURANT_ESSENCE_GNV = 8;
    private static final int BIOCARBURANT_ESSENCE_lgp = 9;
    private static final int NC = 10;
    /**
     * Default prices, used when no price is stored and when a stored one does not parse; kept as
     * text in the same form the dialog stores.
     */
    private static final String OIL_PRICE = "1.79";
    private static final String DIESEL_PRICE = "1.84";
    private static final String LGP_PRICE = "0.99";
    private static final String BIO_FUEL_PRICE = "1.17";

    /**
     * Keys of the four prices inside the OIL_COSTS_PREF preferences file.
     */
    private static final String OIL_PRICE_KEY = "oil";
    private static final String DIESEL_PRICE_KEY = "diesel";
    private static final String BIO_FUEL_PRICE_KEY = "bioFuel";
    private static final String LGP_PRICE_KEY = "lgp";
    private static final String OIL_COSTS_PREF = "oilCostsPref";

    private static final String TAG = "FinancialReportActivity";

    /**
     * Opened in onCreate before the first rebuild; parsePrice, the dialog and storeCosts all read
     * or write it.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an invalid installation the activity leaves here, with no layout, fragment or
        // preferences set.
        if (!isValidInstallation) {
            return;
        }

        // -1 is the value used when the extra is absent.
        mLogbookViewType = LogbookViewType.getEnum(getIntent().getIntExtra(INTENT_EXTRA_TYPE, -1));

        int mTitleRes;
        // Each case sets the title; only the pro and personal views change the status filter, and
        // only the synthesis views turn off the cost dialog.
        switch (mLogbookViewType) {
            case LOGBOOK_PRO_TYPE:
                mLogbookStatus = 1;
                mTitleRes = R.string.title_financial_report_profesional;
                break;
            case LOGBOOK_PERSO_TYPE:
                mLogbookStatus = 2;
                mTitleRes = R.string.title_financial_report_personal;
                break;
            case LOGBOOK_SYNTHESIS_TYPE:
                mDisplayAlertDialogCosts = false;
                mTitleRes = R.string.synthesis;
                break;
            case LOGBOOK_SYNTHESIS_DURATION_TYPE:
            case LOGBOOK_SYNTHESIS_PRICING_TYPE:
                mDisplayAlertDialogCosts = false;
                mTitleRes = R.string.menu_consumption;
                break;
            default:
                // Reached for any view type not listed above.
                throw new IllegalArgumentException("INTENT_EXTRA_TYPE should be 0, 1 or 2. Have you used the starter method with type == INTENT_EXTRA_TYPE_PROFESSIONAL, INTENT_EXTRA_TYPE_PERSONAL or INTENT_EXTRA_TYPE_SYNTHESIS?");
        }

        setContentView(R.layout.activity_financial_report);
        setTitle(mTitleRes);
        setToolbarBackButtonVisible(true);

        Button mToolbarButton = getToolbarButton();
        // Only made visible when the cost dialog applies; the click listener below is attached
        // either way.
        if (mDisplayAlertDialogCosts) {
            mToolbarButton.setVisibility(View.VISIBLE);
        }

        String mScreenName;

        // Status 1 and 2 choose the pro and personal screen names; every other status, including
        // the -1 of the synthesis views, is tracked as the synthesis screen.
        switch (mLogbookStatus) {
            case 1:
                mScreenName = "logbook-report-pro";
                break;
            case 2:
                mScreenName = "logbook-report-perso";
                break;
            case 3:
                mScreenName = "logbook-report-synthesis";
                break;
            default:
                mScreenName = "logbook-report-synthesis";
                break;
        }

        trackScreenView(mScreenName, TAG);

        // The fragment opens on the tag of the first tab configured for this view type.
        int selectedTagId = FinancialsTabsUtils.getFinancialTabsByLogbookViewType(this, mLogbookViewType).item01.tagId;
        FinancialReportFragment financialReportFragment = FinancialReportFragment.newInstance(mLogbookViewType, selectedTagId);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The month list is built after this commit, so the fragment can only learn of it through
        // datasReload on a registered listener.
        transaction.replace(R.id.fragment_layout, financialReportFragment).commit();

        // Must be set before setMonthValueList, since pricing each trip reads it through
        // parsePrice.
        preferences = getSharedPreferences(OIL_COSTS_PREF, Context.MODE_PRIVATE);

        // With no preferences object and costs applying, the price dialog comes first and its OK
        // button builds the list; otherwise the list is built now with stored or default prices.
        if (preferences == null && mDisplayAlertDialogCosts) {
            showAlertDialogCosts();
        } else {
            setMonthValueList();
        }

        // Reopens the price dialog; saving it rebuilds the list.
        mToolbarButton.setOnClickListener(v -> showAlertDialogCosts());
    }

    /**
     * Callers pick the view type; its int value travels as the TYPE extra read in onCreate.
     */
    public static void start(Context context, LogbookViewType type) {
        Intent starter = new Intent(context, FinancialReportActivity.class);
        starter.putExtra(INTENT_EXTRA_TYPE, type.value);
        context.startActivity(starter);
    }

    /**
     * Returns the field itself, not a copy. A rebuild clears it and may replace it with a view of
     * its first six entries, so fetch it again after datasReload.
     */
    public List<MonthValue> getMonthValueList() {
        return monthValueList;
    }

    private void setMonthValueList() {
        // Cleared because sortTrips appends to it; without this each rebuild would add twelve more
        // months.
        monthValueList.clear();
        TripManager tripManager = new TripManager();
        new ManualTripManager();

        // Cutoff for the trip query: the parsed start effective date when one is stored, else the
        // 1st of the month eleven months back. If the current month is March, the window starts on
        // 1 April of the previous year and holds twelve months; the lenient Calendar rolls the
        // negative month into the previous year, and the time of day is kept from now.
        Date dateMaxOneYear = new Date();
        Calendar cal = Calendar.getInstance();
        String currentStartEffectiveDate = AppPreferencesUtils.getInstance(this).getStartEffectiveDate();
        if (!TextUtils.isEmpty(currentStartEffectiveDate)) {
            try {
                startEffectiveDate = DateConverter.backendDateFormat.parse(currentStartEffectiveDate);
                cal.setTime(startEffectiveDate);
            } catch (Exception e) {
                Log.e("MelneBex", "Cannot parse startEffectiveDate : " + currentStartEffectiveDate);
            }
        } else {
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 11);
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        dateMaxOneYear.setTime(cal.getTimeInMillis());

        // The grouping below takes the first and last entries as the earliest and latest months,
        // so trips are expected in end-date order with each month's trips adjacent.
        List<BaseTrip> tripsBaseTrips = new ArrayList<>(tripManager.getItinerariesAfterDate(dateMaxOneYear, mLogbookStatus, true));
        Calendar tripCalendar = Calendar.getInstance(Locale.getDefault());

        // Stays -1 when there are no trips; the loop then never runs and every month keeps its
        // constructed values.
        int firstTripMonth = -1;

        if (tripsBaseTrips.size() > 0) {
            tripCalendar.setTime(tripsBaseTrips.get(0).getEndDate());
            firstTripMonth = tripCalendar.get(Calendar.MONTH);
        }

        int lastTripMonth = -1;
        if (tripsBaseTrips.size() > 0) {
            tripCalendar.setTime(tripsBaseTrips.get(tripsBaseTrips.size() - 1).getEndDate());
            lastTripMonth = tripCalendar.get(Calendar.MONTH);
        }

        // Counts down the trips still to process; it reaches 0 on the last trip, which triggers
        // the final write.
        int totalTripsSize = tripsBaseTrips.size();
        List<Vehicle> vehicles = VehicleManager.getVehiclesUnsorted();

        int tripCount = 0;
        float distance = 0;
        float duration = 0;
        float ceilDuration = 0;
        // Starts at essence and keeps the last engine read, which prices trips when there is no
        // vehicle.
        int engineIndex = ESSENCE;
        float consumptionTotal = 0;
        float tradeTotal = 0;
        // Keyed by Calendar month number 0 to 11, with no year; sortTrips later stamps each entry
        // with its year.
        Map<Integer, MonthValue> monthsMap = new HashMap<>();
        monthsMap.put(0, new MonthValue("JANUARY"));
        monthsMap.put(1, new MonthValue("FEBRUARY"));
        monthsMap.put(2, new MonthValue("MARCH"));
        monthsMap.put(3, new MonthValue("APRIL"));
        monthsMap.put(4, new MonthValue("MAY"));
        monthsMap.put(5, new MonthValue("JUNE"));
        monthsMap.put(6, new MonthValue("JULY"));
        monthsMap.put(7, new MonthValue("AUGUST"));
        monthsMap.put(8, new MonthValue("SEPTEMBER"));
        monthsMap.put(9, new MonthValue("OCTOBER"));
        monthsMap.put(10, new MonthValue("NOVEMBER"));
        monthsMap.put(11, new MonthValue("DECEMBER"));
        // Month whose totals are being accumulated; starting at the first trip's month means the
        // first trip never writes.
        int previousMonth = firstTripMonth;

        for (BaseTrip trip : tripsBaseTrips) {
            tripCalendar.setTime(trip.getEndDate());
            int currentMonth = tripCalendar.get(Calendar.MONTH);
            totalTripsSize = totalTripsSize - 1;

            // A new month begins, so the totals so far belong to previousMonth and are written
            // into its entry before being reset. Example: for trips ending in January, January and
            // February, the third trip writes January with 2 trips and starts February from 0.
            if (previousMonth != currentMonth) {
                float distanceKM = distance / 1000;
                // Fuel per 100 km, e.g. 6 of fuel over 80 000 m gives 6 / 80 * 100 = 7.5. With
                // zero distance the average is 0.
                float consumptionAverage = distanceKM > 0 ? (consumptionTotal / distanceKM) * 100 : 0;
                MonthValue monthValue = monthsMap.get(previousMonth);
                monthValue.setTripCount(tripCount);
                monthValue.setDuration(duration);
                monthValue.setCeilDuration(ceilDuration);
                monthValue.setDistance(distanceKM);
                monthValue.setConsumptionTotal(consumptionTotal);
                monthValue.setConsumptionAverage(consumptionAverage);
                monthValue.setCosts(tradeTotal);

                previousMonth = currentMonth;
                distance = 0;
                duration = 0;
                ceilDuration = 0.0f;
                tradeTotal = 0;
                consumptionTotal = 0;
                tripCount = 0;
            }
            tripCount += 1;
            distance += trip.getDistance();
            duration += trip.getDuration();
            ceilDuration += (float) DateConverter.ceilTripDuration(trip.getDuration());
            // Trips with no getDKFest result add no fuel and no cost.
            double fuelVolume = trip.getDKFest() == null ? 0 : trip.getDKFest().getFuelVolume();
            consumptionTotal += fuelVolume;
            // Every trip is priced with the engine of the first vehicle in the list, whichever
            // vehicle made the trip.
            if (!vehicles.isEmpty() && vehicles.get(0) != null) {
                engineIndex = vehicles.get(0).getEngineIndex();
                tradeTotal += fuelVolume * getFuelPriceByEngine(engineIndex);
            } else {
                tradeTotal += getFuelPriceByEngine(engineIndex) * fuelVolume;
            }
            // Writes the month still open after the last trip. Continuing the example, the
            // February trip brings the remaining count to 0 while previousMonth equals the last
            // month, so February is written with 1 trip; the first test covers a list whose trips
            // all fall in one month.
            if (tripCount == tripsBaseTrips.size() || (previousMonth == lastTripMonth && totalTripsSize == 0)) {
                float distanceKM = distance / 1000;
                float consumptionAverage = distanceKM > 0 ? (consumptionTotal / distanceKM) * 100 : 0;
                MonthValue monthValue = monthsMap.get(tripCalendar.get(Calendar.MONTH));
                monthValue.setTripCount(tripCount);
                monthValue.setDuration(duration);
                monthValue.setCeilDuration(ceilDuration);
                monthValue.setDistance(distanceKM);
                monthValue.setConsumptionTotal(consumptionTotal);
                monthValue.setConsumptionAverage(consumptionAverage);
                monthValue.setCosts(tradeTotal);
            }
        }

        Calendar currentCal = Calendar.getInstance(Locale.getDefault());
        // Fills monthValueList newest first with twelve entries, from the current month back.
        sortTrips(currentCal.get(Calendar.MONTH), currentCal.get(Calendar.YEAR), monthsMap);
        // Order matters: verifyMonthValues counts the six oldest months at indexes 6 to 11, which
        // holds only before the reverse, while the cumulative steps need oldest first.
        verifyMonthValues();
        Collections.reverse(monthValueList);
        cleanMonthsBeforeStartEffectiveDate();
        // Active days are counted from the trips themselves, not from the loop totals.
        setActiveDays(tripsBaseTrips);
        setCumulativeDistance();
        setCumulativeDuration();
        setCumulativeActiveDays();
        setCeilCumulativeDuration();
        // Runs last so the listener sees the finished list.
        refreshListener();
    }

    /**
     * TripsUtils.getTripsByMonthAndYear is given a 1-based month, hence the + 1 on the 0-based
     * Calendar month.
     */
    private void setActiveDays(List<BaseTrip> tripsBaseTrips) {
        for (int i = 0; i < monthValueList.size(); i++) {
            List<BaseTrip> tripsByNthMonth = TripsUtils.getTripsByMonthAndYear(monthValueList.get(i).month + 1, monthValueList.get(i).year, tripsBaseTrips);
            monthValueList.get(i).setActiveDays(TripsUtils.getTotalActiveDays(tripsByNthMonth));
        }
    }

    /**
     * Running distance in kilometres, oldest month first. Without a start effective date it starts
     * from the distance driven before the window: 1200 km earlier, then months of 300 and 250 km,
     * give 1500 and 1750; with a start date it starts at 0.
     */
    private void setCumulativeDistance() {
        float cumulativeDistanceBeforeYear = 0;
        if (startEffectiveDate == null) {
            cumulativeDistanceBeforeYear = getTotalDistanceBeforeOneYear();
        }
        for (int i = 0; i < monthValueList.size(); i++) {
            float previousCumulative = i == 0 ? cumulativeDistanceBeforeYear : monthValueList.get(i - 1).getCumulativeDistance();
            monthValueList.get(i).setCumulativeDistance(previousCumulative + monthValueList.get(i).getDistance());
        }
    }

    /**
     * Duration, ceiled duration and active days are run up the same way, each starting at 0 in the
     * oldest month.
     */
    private void setCumulativeDuration() {
        for (int i = 0; i < monthValueList.size(); i++) {
            float previousCumu = i == 0 ? 0 : monthValueList.get(i - 1).getCumulativeDuration();
            monthValueList.get(i).setCumulativeDuration(previousCumu + monthValueList.get(i).getDuration());
        }
    }

    private void setCumulativeActiveDays() {
        for (int i = 0; i < monthValueList.size(); i++) {
            int previousCumu = i == 0 ? 0 : monthValueList.get(i - 1).getCumulativeActiveDays();
            monthValueList.get(i).setCumulativeActiveDays(previousCumu + monthValueList.get(i).getActiveDays());
        }
    }

    private void setCeilCumulativeDuration() {
        for (int i = 0; i < monthValueList.size(); i++) {
            float previousCumu = i == 0 ? 0 : monthValueList.get(i - 1).getCeilCumulativeDuration();
            monthValueList.get(i).setCeilCumulativeDuration(previousCumu + monthValueList.get(i).getCeilDuration());
        }
    }

    /**
     * Uses the same cutoff as the default window: the 1st of the month eleven months back. It sums
     * the trips of this report's logbook before it (every trip for a synthesis), and returns
     * kilometres.
     */
    private float getTotalDistanceBeforeOneYear() {
        Date dateMaxOneYear = new Date();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 11);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        dateMaxOneYear.setTime(cal.getTimeInMillis());
        TripManager tripManager = new TripManager();
        new ManualTripManager();
        float distance = 0;
        List<BaseTrip> beforeOneYear = new ArrayList<>(tripManager.getItinerariesBeforeDate(dateMaxOneYear, mLogbookStatus));
        for (BaseTrip trip : beforeOneYear) {
            distance = (float) (distance + trip.getDistance());
        }

        distance = distance / 1000;
        return distance;
    }

    private double getFuelPriceByEngine(int index) {
        double essencePrice = parsePrice(OIL_PRICE_KEY, OIL_PRICE);
        double lgPrice = parsePrice(LGP_PRICE_KEY, LGP_PRICE);
        double dieselPrice = parsePrice(DIESEL_PRICE_KEY, DIESEL_PRICE);
        double biofuelPrice = parsePrice(BIO_FUEL_PRICE_KEY, BIO_FUEL_PRICE);

        // Electric, hybrid diesel, NC and any unknown index fall to the default, the essence
        // price. Each price is parsed from the stored text on every call; text that is not a
        // number falls back to the default price.
        switch (index) {
            case ESSENCE:
            case HYBRIDE_ESSENCE:
                return essencePrice;
            case BIOCARBURANT_ESSENCE_lgp:
                return lgPrice;
            case DIESEL:
                return dieselPrice;
            case BIOCARBURANT:
            case BIOCARBURANT_ESSENCE_BIO:
            case BIOCARBURANT_ESSENCE_GNV:
                return biofuelPrice;
            default:
                return essencePrice;
        }
    }

    /**
     * Commas are turned into points first, so a price typed as 1,79 parses as 1.79.
     */
    private double parsePrice(String key, String defaultPrice) {
        try {
            return Double.parseDouble(preferences.getString(key, defaultPrice).replace(',', '.'));
        } catch (NumberFormatException e) {
            return Double.parseDouble(defaultPrice);
        }
    }

    private static int compareTripsByEndDateDescending(BaseTrip o1, BaseTrip o2) {
        return o2.getEndDate().compareTo(o1.getEndDate());
    }

    // Walks back month by month from the given month until twelve months are collected
    private void sortTrips(int month, int year, Map<Integer, MonthValue> monthMap) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int lastMonth = month - 1;
        if (month < 0) {
            lastMonth = month + 13;
            year = year - 1;
        }
        // The lenient calendar reports a name and month matching the argument only for 0 to 11,
        // the only values that match a key.
        calendar.set(year, month, 1);
        String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        Set<Integer> keys = monthMap.keySet();
        for (int key : keys) {
            if (key == month) {
                monthMap.get(key).setName(monthName);
                monthMap.get(key).setMonth(calendar.get(Calendar.MONTH));
                monthMap.get(key).setYear(year);
                monthValueList.add(monthMap.get(key));
                break;
            }
        }
        if (monthValueList.size() < 12) {
            sortTrips(lastMonth, year, monthMap);
        }
    }

    private void verifyMonthValues() {
        // Only without a start effective date: when the six oldest months, at indexes 6 to 11
        // while the list is newest first, hold no trips, only the six most recent months are kept.
        if (startEffectiveDate == null) {
            int mostRecentTrip = 0;
            for (int i = 0; i < monthValueList.size(); i++) {
                if (i > 5) mostRecentTrip += monthValueList.get(i).getTripCount();
            }
            // subList returns a view backed by the twelve-entry list, and that view becomes the
            // field's value.
            if (mostRecentTrip == 0) monthValueList = monthValueList.subList(0, 6);
        }
    }

    /**
     * Drops months older than the start effective month, comparing year first, then month; with a
     * start in May, April of that year and every month of earlier years are removed.
     */
    private void cleanMonthsBeforeStartEffectiveDate() {
        if (startEffectiveDate != null) {
            Calendar startEffectiveCal = Calendar.getInstance();
            startEffectiveCal.setTime(startEffectiveDate);
            int monthStart = startEffectiveCal.get(Calendar.MONTH);
            int yearStart = startEffectiveCal.get(Calendar.YEAR);
            Iterator<MonthValue> iterator = monthValueList.iterator();
            while (iterator.hasNext()) {
                MonthValue currentMonthValues = iterator.next();
                if ((currentMonthValues.year < yearStart) || (currentMonthValues.year == yearStart && currentMonthValues.month < monthStart)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Lets the user edit the four fuel prices, prefilled with stored or default values; saving
     * them rebuilds the month list.
     */
    private void showAlertDialogCosts() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.layout_alert_dialog_costs, null);

        TextInputEditText editTextEssenceCost = view.findViewById(R.id.edit_text_essence_cost);
        TextInputEditText editTextDieselCost = view.findViewById(R.id.edit_text_diesel_cost);
        TextInputEditText editTextLpgCost = view.findViewById(R.id.edit_text_lgp_cost);
        TextInputEditText editTextBiofuelCost = view.findViewById(R.id.edit_text_biofuel_cost);

        editTextEssenceCost.setText(preferences.getString(OIL_PRICE_KEY, OIL_PRICE));
        editTextDieselCost.setText(preferences.getString(DIESEL_PRICE_KEY, DIESEL_PRICE));
        editTextLpgCost.setText(preferences.getString(LGP_PRICE_KEY, LGP_PRICE));
        editTextBiofuelCost.setText(preferences.getString(BIO_FUEL_PRICE_KEY, BIO_FUEL_PRICE));

        // The positive listener is null here and set after show, because getButton returns the
        // buttons only once the dialog is shown, and a listener set that way keeps the dialog open
        // when a field is empty.
        builder.setView(view).setCancelable(false).setNegativeButton(R.string.button_cancel,
                (dialog, id) -> dialog.dismiss()).setPositiveButton(R.string.button_ok, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button buttonPos = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNeg = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        buttonPos.setTypeface(TypeFaceSetter.getPrimaryFont(this));
        buttonNeg.setTypeface(TypeFaceSetter.getPrimaryFont(this));

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String enteredEssenceCost = editTextEssenceCost.getText().toString();
            String enteredDieselCost = editTextDieselCost.getText().toString();
            String enteredLgpCost = editTextLpgCost.getText().toString();
            String enteredBiofuelCost = editTextBiofuelCost.getText().toString();

            // Fields are checked in order, and only the first empty one gets the error and focus;
            // only emptiness is checked, so text that is not a number later prices at the default.
            if (TextUtils.isEmpty(enteredEssenceCost)) {
                editTextEssenceCost.setError(this.getString(R.string.error_empty_field));
                editTextEssenceCost.requestFocus();
            } else if (TextUtils.isEmpty(enteredDieselCost)) {
                editTextDieselCost.setError(this.getString(R.string.error_empty_field));
                editTextDieselCost.requestFocus();
            } else if (TextUtils.isEmpty(enteredLgpCost)) {
                editTextLpgCost.setError(this.getString(R.string.error_empty_field));
                editTextLpgCost.requestFocus();
            } else if (TextUtils.isEmpty(enteredBiofuelCost)) {
                editTextBiofuelCost.setError(this.getString(R.string.error_empty_field));
                editTextBiofuelCost.requestFocus();
            } else {
                // Stores the prices, rebuilds with them, then closes.
                storeCosts(enteredEssenceCost, enteredDieselCost, enteredLgpCost, enteredBiofuelCost);
                setMonthValueList();
                alertDialog.dismiss();
            }
        });

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            // With no preferences object, cancelling leaves the screen instead of only closing the
            // dialog.
            if (preferences == null) {
                onBackPressed();
            } else {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Saves all four prices as text in one edit; commit writes synchronously, so the rebuild that
     * follows reads the new values.
     */
    private void storeCosts(String essencePrice, String dieselPrice, String lgpPrice, String bioFuelPrice) {
        Map<String, String> mapCosts = new HashMap<>();
        mapCosts.put(OIL_PRICE_KEY, essencePrice);
        mapCosts.put(DIESEL_PRICE_KEY, dieselPrice);
        mapCosts.put(LGP_PRICE_KEY, lgpPrice);
        mapCosts.put(BIO_FUEL_PRICE_KEY, bioFuelPrice);

        SharedPreferences.Editor editor = preferences.edit();
        for (String key : mapCosts.keySet()) {
            editor.putString(key, mapCosts.get(key));
        }
        editor.commit();
    }

    /**
     * Registered through setFinancialReportFragment; while it is null, rebuilds notify no one.
     */
    private CostsChangingListener financialReportFragment;

    /**
     * datasReload is called after each rebuild of the month list, including the one after saving
     * prices.
     */
    public interface CostsChangingListener {
        void datasReload();
    }

    public CostsChangingListener getFinancialReportFragment() {
        return financialReportFragment;
    }

    public void setFinancialReportFragment(CostsChangingListener financialReportFragment) {
        this.financialReportFragment = financialReportFragment;
    }

    private void refreshListener() {
        if (financialReportFragment != null) {
            financialReportFragment.datasReload();
        }
    }
}

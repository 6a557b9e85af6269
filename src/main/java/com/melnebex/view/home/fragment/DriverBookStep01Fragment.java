/*
 * Collects the first step of a manual trip: departure and arrival addresses, start date and time,
 * duration and distance, then checks them and passes them to the host ManualTripActivity.
 * onCreateView binds the views, prefills them from the base trip and creates the date and time
 * listeners. handleClick opens a picker, dialog or geocoding screen for the tapped field, and each
 * result is stored in this fragment's fields. Geocoding results come back through onActivityResult
 * into fillAddress. handleNextButton copies the fields into a TripInformationData, requires every
 * value and a plausible mean speed, then either advances the flow or updates the trip.
 */
package com.melnebex.view.home.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripInformationData;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.common.activity.ForwardGeocodingActivity;
import com.melnebex.view.common.view.EditTextManualTrip;
import com.melnebex.view.trip.activity.ManualTripActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DriverBookStep01Fragment extends DriverBookStepBaseFragment {

    /**
     * Writes the picked day into mDateCalendar. It is assigned in onCreateView, so the date dialog
     * must not open before the view is created.
     */
    private DatePickerDialog.OnDateSetListener mDate;
    /**
     * Writes the picked hour and minute into both mTimeCalendar and mDateCalendar.
     */
    private TimePickerDialog.OnTimeSetListener mTime;
    private EditTextManualTrip mEditTextDate;
    private EditTextManualTrip mEditTextTime;
    private EditTextManualTrip mEditTextDuration;
    private EditTextManualTrip mEditTextDistance;
    private EditTextManualTrip mEditTextDeparture;
    private EditTextManualTrip mEditTextArrival;
    private Context mContext;
    /**
     * Trip duration in whole minutes. It is shown as "N min" and saved multiplied by 60, so the
     * trip data holds seconds.
     */
    private int mDurationMinutes;
    /**
     * Trip distance in metres. The user types whole kilometres, and the value is multiplied by
     * 1000.
     */
    private int mDistanceInMeters;
    /**
     * Kept as a field, but a new dialog is built on each tap.
     */
    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;
    private Date mStartDate;
    /**
     * Holds the full start timestamp. The date listener sets the day and the time listener sets
     * the clock fields, and saveValues reads the result.
     */
    private final Calendar mDateCalendar = Calendar.getInstance();
    /**
     * Built from mDateCalendar on each time pick, and used only to format the time label.
     */
    private final Calendar mTimeCalendar = Calendar.getInstance();
    private final Calendar mDurationCalendar = Calendar.getInstance();
    private Button mValidationButton;
    private ImageView mEditButton;
    /**
     * Full address and city of each end, plus coordinates, filled by initDefaultValues or
     * fillAddress. The coordinates start at 0.0 until one of those runs.
     */
    private String mDepartureFullAddress = null;
    private String mDepartureCityAddress = null;
    private double mDepartureLatitude = 0.0;
    private double mDepartureLongitude = 0.0;
    private String mArrivalFullAddress = null;
    private String mArrivalCityAddress = null;
    private double mArrivalLatitude = 0.0;
    private double mArrivalLongitude = 0.0;
    /**
     * Recreated on each onCreateView and filled only by saveValues just before validation.
     */
    private TripInformationData mTripInformationData;

    public DriverBookStep01Fragment(){}

    /**
     * Delegates with a null itinerary string.
     */
    public DriverBookStep01Fragment newInstance(int tripType, DriverBookStepBaseFragment.ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    /**
     * Builds a new fragment whose arguments store the trip index as 0, along with the state type's
     * int value, the trip type and the itinerary string. The receiver instance is not changed.
     */
    public DriverBookStep01Fragment newInstance(int tripType, String tripItin, DriverBookStepBaseFragment.ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        args.putInt("tripIndexExtra", 0);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", tripItin);
        DriverBookStep01Fragment fragment = new DriverBookStep01Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views are looked up before initDefaultValues runs, because it writes titles into
        // them.
        View view = inflater.inflate(R.layout.fragment_manual_trip_step_01, container, false);
        mContext = this.getContext();

        mEditTextDeparture = view.findViewById(R.id.edit_text_manual_trip_departure);
        mEditTextArrival = view.findViewById(R.id.edit_text_manual_trip_arrival);
        mEditTextDate = view.findViewById(R.id.edit_text_manual_trip_date);
        mEditTextTime = view.findViewById(R.id.edit_text_manual_trip_time);
        mEditTextDuration = view.findViewById(R.id.edit_text_manual_trip_duration);
        mEditTextDistance = view.findViewById(R.id.edit_text_manual_trip_distance);
        mValidationButton = view.findViewById(R.id.button_validate);
        mEditButton = view.findViewById(R.id.image_view_edit);

        // When the base class says not to prefill, mDateCalendar keeps the current time from its
        // creation.
        initDefaultValues();
        mTripInformationData = new TripInformationData();

        // DatePicker months are zero based, the same as Calendar.MONTH, so they are stored
        // unchanged. Only the date fields change, so any time already chosen is kept.
        mDate = (datePicker, year, month, day) -> {
            mDateCalendar.set(Calendar.YEAR, year);
            mDateCalendar.set(Calendar.MONTH, month);
            mDateCalendar.set(Calendar.DAY_OF_MONTH, day);
            mEditTextDate.setEditTextTitle(formatStartDate(mDateCalendar.getTime()));
        };

        mTime = (timePicker, hours, minutes) -> {
            // Copies the chosen date first so the time calendar formats with the same day. Seconds
            // and milliseconds are zeroed in both calendars: picking 08:30 gives exactly
            // 08:30:00.000 on the chosen day.
            mTimeCalendar.setTime(mDateCalendar.getTime());
            mTimeCalendar.set(Calendar.HOUR_OF_DAY, hours);
            mTimeCalendar.set(Calendar.MINUTE, minutes);
            mTimeCalendar.set(Calendar.SECOND, 0);
            mTimeCalendar.set(Calendar.MILLISECOND, 0);

            mDateCalendar.set(Calendar.HOUR_OF_DAY, hours);
            mDateCalendar.set(Calendar.MINUTE, minutes);
            mDateCalendar.set(Calendar.SECOND, 0);
            mDateCalendar.set(Calendar.MILLISECOND, 0);
            mEditTextTime.setEditTextTitle(formatStartHour(mTimeCalendar.getTime()));
        };

        initValidateButton(mValidationButton);

        initEditButton(mEditButton);

        return view;
    }

    /**
     * Every tap marks the host activity's data as changed before it is handled, even if the user
     * then cancels the dialog.
     */
    @Override
    public void handleClick(View view) {
        if(getActivity() instanceof ManualTripActivity){
            ((ManualTripActivity)getActivity()).setDataChanged(true);
        }
        // The tapped view must be an EditTextManualTrip, because it is cast before the switch.
        EditTextManualTrip editTextManualTrip = (EditTextManualTrip) view;
        Calendar cal = Calendar.getInstance();
        switch (view.getId()) {
            case R.id.edit_text_manual_trip_date:
                mDatePickerDialog = new DatePickerDialog(mContext, mDate, mDateCalendar.get(Calendar.YEAR), mDateCalendar.get(Calendar.MONTH), mDateCalendar.get(Calendar.DAY_OF_MONTH));
                // Limits the date picker to today or earlier.
                mDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                mDatePickerDialog.show();
                break;
            case R.id.edit_text_manual_trip_time:
                // The time picker opens at the current clock time rather than the stored start
                // time. It uses 12 or 24 hour mode to match the device setting.
                mTimePickerDialog = new TimePickerDialog(mContext, mTime, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                        android.text.format.DateFormat.is24HourFormat(mContext));
                mTimePickerDialog.show();
                break;
            case R.id.edit_text_manual_trip_duration:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View customView = View.inflate(mContext, R.layout.layout_alert_dialog_duration_picker, null);
                NumberPicker numberPickerHours = customView.findViewById(R.id.number_picker_hours);
                NumberPicker numberPickerMinutes = customView.findViewById(R.id.number_picker_minutes);
                numberPickerHours.setMinValue(0);
                // The range allows up to 23 h 59 min, which is 1439 minutes.
                numberPickerHours.setMaxValue(23);
                numberPickerMinutes.setMinValue(0);
                numberPickerMinutes.setMaxValue(59);
                // Splits the stored minutes for the pickers. For 135 minutes, hours is 2 and
                // minutes is 15.
                int hours = (mDurationMinutes / 60);
                int minutes = mDurationMinutes - (hours * 60);
                numberPickerHours.setValue(hours);
                numberPickerMinutes.setValue(minutes);
                // The dialog cannot be dismissed by tapping outside it, so only Validate or Cancel
                // closes it.
                builder.setView(customView)
                        .setCancelable(false)
                        .setPositiveButton(R.string.validate, (dialog, id) -> {
                            dialog.dismiss();
                            int pickerHours = numberPickerHours.getValue();
                            int pickerMinutes = numberPickerMinutes.getValue();
                            mDurationCalendar.set(Calendar.HOUR_OF_DAY, pickerHours);
                            mDurationCalendar.set(Calendar.MINUTE, pickerMinutes);
                            // For example, 1 h and 30 min are stored as 90 minutes and shown as
                            // "90 min".
                            mDurationMinutes = (pickerHours * 60) + pickerMinutes;
                            mEditTextDuration.setEditTextTitle(String.format(Locale.getDefault(), "%d min", mDurationMinutes));
                        })
                        .setNegativeButton(R.string.button_cancel, (dialog, id) -> dialog.dismiss());
                builder.create().show();
                break;
            case R.id.edit_text_manual_trip_distance:
                builder = new AlertDialog.Builder(mContext);
                customView = View.inflate(mContext, R.layout.layout_alert_dialog_edit_value, null);
                TextInputEditText editText = customView.findViewById(R.id.edit_text_field);
                // Number input allows only whole kilometres.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(getContext()), getString(R.string.distance_kilometer)));
                // This dialog has no negative button, but it can be cancelled. Cancelling leaves
                // the previous distance unchanged.
                builder.setView(customView)
                        .setCancelable(true)
                        .setPositiveButton(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(getContext()), getString(R.string.validate)), (dialog, id) -> {
                            dialog.dismiss();
                            try {
                                // For example, entering 12 stores 12000 metres, and the label
                                // shows the typed text.
                                int distance = Integer.valueOf(editText.getEditableText().toString());
                                mDistanceInMeters = (distance * 1000);
                                ((EditTextManualTrip) view).setEditTextTitle(formatDistanceValue(editText.getEditableText().toString()));
                            } catch (Exception e) {
                                // Text that cannot be parsed, such as an empty field, resets the
                                // distance to 0. The completeness check then rejects it.
                                mDistanceInMeters = 0;
                                ((EditTextManualTrip) view).setEditTextTitle(formatDistanceValue(String.valueOf(mDistanceInMeters)));
                            }
                        });
                builder.create().show();
                break;
            case R.id.edit_text_manual_trip_departure:
                startForwardGeocoding(true);
                break;
            case R.id.edit_text_manual_trip_arrival:
                startForwardGeocoding(false);
                break;
            default:
                break;
        }
    }

    private void startForwardGeocoding(boolean isDeparture) {
        Intent forwardGeocodingIntent = new Intent(mContext, ForwardGeocodingActivity.class);
        // request code 0 for departure, 1 for arrival
        int requestCode = isDeparture ? ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE : ForwardGeocodingActivity.REQUEST_CODE_ARRIVAL;
        forwardGeocodingIntent.putExtra("requestCodeExtra", requestCode);
        // The activity is launched from the host activity, so its result reaches the activity's
        // onActivityResult rather than the fragment's directly.
        getActivity().startActivityForResult(forwardGeocodingIntent, requestCode);
    }


    /**
     * Stores one end's geocoded address and shows the full address as that field's title. It also
     * clears the base class flag shouldExecuteOnResume.
     */
    public void fillAddress(boolean isDeparture, String address, String city, double latitude, double longitude) {
        this.shouldExecuteOnResume = false;
        if (isDeparture) {
            this.mDepartureFullAddress = address;
            this.mDepartureCityAddress = city;
            this.mDepartureLatitude = latitude;
            this.mDepartureLongitude = longitude;
            mEditTextDeparture.setEditTextTitle(address);
        } else {
            this.mArrivalFullAddress = address;
            this.mArrivalCityAddress = city;
            this.mArrivalLatitude = latitude;
            this.mArrivalLongitude = longitude;
            mEditTextArrival.setEditTextTitle(address);
        }
    }

    @Override
    public void initDefaultValues() {
        // Prefills the form from mBaseTrip only when the base class allows it.
        if (shouldInitDefaultValues()) {
            mDepartureFullAddress = mBaseTrip.getDepartureAddress();
            mDepartureCityAddress = mBaseTrip.getDepartureCity();
            mDepartureLongitude = mBaseTrip.getDepartureLongitude();
            mDepartureLatitude = mBaseTrip.getDepartureLatitude();
            mArrivalFullAddress = mBaseTrip.getArrivalAddress();
            mArrivalCityAddress = mBaseTrip.getArrivalCity();
            mArrivalLongitude = mBaseTrip.getArrivalLongitude();
            mArrivalLatitude = mBaseTrip.getArrivalLatitude();
            // The start date is derived by DateConverter from the base trip and also seeds
            // mDateCalendar, so later date or time picks adjust it.
            mStartDate = DateConverter.calculateStartDate(mBaseTrip);
            mDateCalendar.setTime(mStartDate);
            // The cast applies before the division, so seconds are truncated to whole minutes:
            // 5430 becomes 90.
            mDurationMinutes = (int) mBaseTrip.getDuration() / 60;
            mDistanceInMeters = (int) mBaseTrip.getDistance();
            // An address that is null or "N/A" falls back to the city name for display only. The
            // stored address field is left as it was.
            if (mDepartureFullAddress != null && !mDepartureFullAddress.equals("N/A")) {
                mEditTextDeparture.setEditTextTitle(mDepartureFullAddress);
            } else {
                mEditTextDeparture.setEditTextTitle(mDepartureCityAddress);
            }
            if (mArrivalFullAddress != null && !mArrivalFullAddress.equals("N/A")) {
                mEditTextArrival.setEditTextTitle(mArrivalFullAddress);
            } else {
                mEditTextArrival.setEditTextTitle(mArrivalCityAddress);
            }
            mEditTextDate.setEditTextTitle(formatStartDate(mStartDate));
            mEditTextTime.setEditTextTitle(formatStartHour(mStartDate));
            mEditTextDuration.setEditTextTitle(formatDurationByMinutes(mDurationMinutes));
            // Metres are shown as decimal kilometres, so 12500 is formatted from "12.5".
            mEditTextDistance.setEditTextTitle(formatDistanceValue(String.valueOf((mDistanceInMeters / 1000.0))));
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }

    @Override
    public void handleNextButton() {

        // A button that is not clickable has already been used for this submission, so repeated
        // taps are ignored.
        if (mValidationButton.isClickable()) {
            saveValues();
            if (isInformationsComplete()) {
                // mean speed in km/h must stay within plausible bounds
                float speed = getMeanTripSpeed();
                // A speed below 5 km/h or above 150 km/h blocks the step with a message.
                if (speed < 5.0f) {
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_low, Toast.LENGTH_LONG).show();
                } else if (speed > 150.0f) {
                    Toast.makeText(getContext(), R.string.distance_duration_threshold_high, Toast.LENGTH_LONG).show();
                } else {
                    // The button is disabled before the data goes to the activity, so a second tap
                    // cannot submit twice.
                    handleButtonClickableState(mValidationButton, false);
                    ((ManualTripActivity) getActivity()).updateInformationData(mTripInformationData);
                    // Adding a trip moves to the next step, while any other state updates the
                    // existing trip in place.
                    if (mManualTripStateType == ManualTripStateType.ADD) {
                        ((ManualTripActivity) getActivity()).goForward();
                    } else {
                        ((ManualTripActivity) getActivity()).updateInformationTrip();
                    }
                }
            } else {
                // Any missing field shows this message, and the button stays clickable.
                Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the form fields into mTripInformationData and shares mDateCalendar with the activity.
     * It stores the duration in seconds and the distance in metres.
     */
    private void saveValues() {
        mTripInformationData.setDepartureAddress(mDepartureFullAddress);
        mTripInformationData.setDepartureCity(mDepartureCityAddress);
        mTripInformationData.setDepartureLatitude(mDepartureLatitude);
        mTripInformationData.setDepartureLongitude(mDepartureLongitude);
        mTripInformationData.setArrivalAddress(mArrivalFullAddress);
        mTripInformationData.setArrivalCity(mArrivalCityAddress);
        mTripInformationData.setArrivalLatitude(mArrivalLatitude);
        mTripInformationData.setArrivalLongitude(mArrivalLongitude);
        mTripInformationData.setStartDate(mDateCalendar.getTime());
        ((ManualTripActivity) getActivity()).setStartDateCalendar(mDateCalendar);
        mTripInformationData.setDuration(mDurationMinutes * 60);
        mTripInformationData.setDistance(mDistanceInMeters);
    }

    /**
     * Each address and city must be non-empty, the start date must be present, and distance and
     * duration must be above zero. The zero check also keeps the speed calculation from dividing
     * by zero.
     */
    private boolean isInformationsComplete() {
        if (!TextUtils.isEmpty(mTripInformationData.getDepartureAddress()) &&
                !TextUtils.isEmpty(mTripInformationData.getDepartureCity()) &&
                !TextUtils.isEmpty(mTripInformationData.getArrivalAddress()) &&
                !TextUtils.isEmpty(mTripInformationData.getArrivalCity()) &&
                mTripInformationData.getStartDate() != null &&
                mTripInformationData.getDistance() > 0 &&
                mTripInformationData.getDuration() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private float getMeanTripSpeed() {
        // Metres are converted to kilometres and seconds to hours. For example, 12000 m and 1800 s
        // give 12 / 0.5, which is 24 km/h.
        float tripDistanceInKm = (float)mTripInformationData.getDistance()/1000;
        float tripDurationInMin = mTripInformationData.getDuration() / 3600f;
        return (tripDistanceInKm / tripDurationInMin);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only geocoding request codes with the success result code. Other results, and a
        // success that carries null data, leave the addresses unchanged.
        if ((requestCode == ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE || requestCode == ForwardGeocodingActivity.REQUEST_CODE_ARRIVAL)
                && resultCode == ForwardGeocodingActivity.REQUEST_CODE_SUCCESS) {
            if (data != null) {
                // The request code selects departure or arrival. Missing coordinate extras default
                // to 0.
                fillAddress(requestCode == ForwardGeocodingActivity.REQUEST_CODE_DEPARTURE,
                        data.getStringExtra("addressFullExtra"),
                        data.getStringExtra("addressCityExtra"),
                        data.getDoubleExtra("addressLatitudeExtra", 0),
                        data.getDoubleExtra("addressLongitudeExtra", 0));
            }
        }
    }
}

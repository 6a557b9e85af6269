/*
 * Fourth and last step of the manual trip form: collects a star rating and a free-text comment
 * into a TripEvaluationData and submits it through ManualTripActivity. Listeners on the rating bar
 * and the comment field keep the data object in step with the views while the user edits. In ADD
 * mode the final press sends the request; in other modes only the evaluation of an existing trip
 * is updated.
 */
package com.melnebex.view.home.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.melnebex.R;
import com.melnebex.tripmanager.model.itinerary.TripEvaluationData;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.trip.activity.ManualTripActivity;

public class DriverBookStep04Fragment extends DriverBookStepBaseFragment {

    private RatingBar mRatingBar;
    private EditText mEditTextComment;

    private TripEvaluationData mTripEvaluationData;

    private Button mValidationButton;
    private ImageView mEditButton;

    public DriverBookStep04Fragment newInstance(int tripType, ManualTripStateType manualTripStateType) {
        return newInstance(tripType, null, manualTripStateType);
    }

    public DriverBookStep04Fragment newInstance(int tripType, String tripItin, ManualTripStateType manualTripStateType) {
        Bundle args = new Bundle();
        // Same argument layout as the other steps, with step index 3.
        args.putInt("tripIndexExtra", 3);
        args.putInt("manualTripStateTypeExtra", manualTripStateType.value);
        args.putInt("tripTypeExtra", tripType);
        args.putString("tripItinExtra", tripItin);
        DriverBookStep04Fragment fragment = new DriverBookStep04Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_trip_step_04, container, false);

        mRatingBar = v.findViewById(R.id.rating_bar);
        // When fields cannot be edited the rating bar becomes an indicator only, so the user
        // cannot change it.
        mRatingBar.setIsIndicator(!canEditFields());
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only user changes reach handleClick. Values are saved for programmatic changes
                // too, including setRating in initDefaultValues.
                if (fromUser) {
                    DriverBookStep04Fragment.this.handleClick(null);
                }
                saveValues();
            }
        });

        mEditTextComment = v.findViewById(R.id.edit_text_comment);
        // Not focusable when editing is not allowed, so the field cannot take focus for typing.
        mEditTextComment.setFocusable(canEditFields());

        // getContext is null when the fragment is not attached; the font set by the layout is then
        // kept.
        if (getContext() != null) {
            mEditTextComment.setTypeface(TypeFaceSetter.getPrimaryFont(getContext()));
        }

        mValidationButton = v.findViewById(R.id.button_validate);
        mEditButton = v.findViewById(R.id.image_view_edit);

        mTripEvaluationData = new TripEvaluationData();

        initValidateButton(mValidationButton);
        initEditButton(mEditButton);

        initDefaultValues();
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Registered here rather than in onCreateView, after initDefaultValues has already called
        // setText, so loading the default comment does not count as a user edit.
        mEditTextComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editData) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                // A change that inserts as many characters as it removes, e.g. replacing one
                // letter with another, gives before equal to count and is ignored.
                if (before != count) {
                    DriverBookStep04Fragment.this.handleClick(null);
                    saveValues();
                }
            }
        });
    }

    @Override
    public void initDefaultValues() {
        if (shouldInitDefaultValues()) {
            TripEvaluationData defaultData =  mBaseTrip.getEvaluationData();

            if (defaultData == null) {
                defaultData = new TripEvaluationData();
            }

            mRatingBar.setRating(defaultData.getEvaluation());
            mEditTextComment.setText(defaultData.getComment());
        }
    }

    private void saveValues() {
        // The float rating is truncated, e.g. 3.5 stars is stored as 3.
        mTripEvaluationData.setEvaluation((int) mRatingBar.getRating());
        mTripEvaluationData.setComment(mEditTextComment.getText().toString());
    }

    @Override
    public void handleNextButton() {
        if (mValidationButton.isClickable()) {
            // The button is disabled and the values are saved again before submitting, so the data
            // sent matches the views at the moment of the press.
            handleButtonClickableState(mValidationButton, false);

            saveValues();

            ((ManualTripActivity) getActivity()).updateEvaluationData(mTripEvaluationData);

            // ADD mode sends the full request; any other mode calls updateEvaluationTrip instead.
            if (mManualTripStateType == ManualTripStateType.ADD) {
                ((ManualTripActivity) getActivity()).sendRequest();
            } else {
                ((ManualTripActivity) getActivity()).updateEvaluationTrip();
            }
        }
    }

    @Override
    public Button getValidateButton() {
        return mValidationButton;
    }
}

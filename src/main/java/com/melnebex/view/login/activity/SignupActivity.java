/*
 * Drives account creation: the screen binds the fixed name, mail and password inputs and inflates
 * one extra input for each entry of BuildConfig.SIGN_UP_ADITIONNAL_FIELDS, keeping those inputs in
 * two lists whose order matches that array. On submit, signupClicked validates each extra field by
 * its client data key, stopping at the first failure, then validates the fixed fields through
 * checkForm. A valid form becomes a Driver, and the terms of use must be accepted by switch or
 * dialog before signup runs. A successful signup is followed by a login with the same Driver.
 * After that login succeeds, the VIN and NEPH values are read back from the tagged inputs and
 * saved to preferences.
 */
package com.melnebex.view.login.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.Driver;
import com.melnebex.authentication.Login;
import com.melnebex.authentication.signup.Signup;
import com.melnebex.authentication.signup.SignupResponse;
import com.melnebex.config.LicensePlateRegion;
import com.melnebex.model.enums.AcceptPushDataType;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.utils.AddedSignupField;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignupActivity extends AuthenticationActivity implements View.OnKeyListener {

    // Preferences Utils
    private AppPreferencesUtils preferencesUtils;

    // Firstname elements
    private TextInputEditText mFirstnameField;
    private TextInputLayout mFirstnameWrapper;

    // Lastname elements
    private TextInputEditText mLastnameField;
    private TextInputLayout mLastnameWrapper;

    // Mail elements
    private TextInputEditText mMailField;
    private TextInputLayout mMailWrapper;

    // Password elements
    private TextInputEditText mPasswordField;
    private TextInputLayout mPasswordWrapper;

    // Birthday elements
    private TextInputEditText mBirthdayField;
    /**
     * Both birthday references stay null until signupClicked copies them from the added-field
     * lists for the "birthday" key, so checkBirthdayFormat may only run after that assignment.
     */
    private TextInputLayout mBirthdayWrapper;

    // Additional fields
    private final ArrayList<TextInputEditText> addedTextInputEditTexts = new ArrayList<>();
    /**
     * Index i of this list, of addedTextInputEditTexts and of
     * BuildConfig.SIGN_UP_ADITIONNAL_FIELDS all describe the same field, because onCreate appends
     * to both lists in array order; signupClicked reads all three by that shared index.
     */
    private final ArrayList<TextInputLayout> addedTextInputLayouts = new ArrayList<>();

    // Accept Push data elements
    private LinearLayout mAcceptPushDataLayout;
    private TextView mAcceptPushDataTextView;
    private Switch mAcceptPushDataSwitch;

    //Accept Advertising Push elements
    private LinearLayout mAcceptAdvertisingPushLayout;
    private Switch mAcceptAdvertisingPushSwitch;

    // CGU elements
    private Switch mCGUSwitch;
    private TextView mCGUTextView;

    // consent elements
    private TextView mConsentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the installation check fails, no layout is set and no views are bound, so every
        // view field stays null.
        if(!isValidInstallation){
            return;
        }

        setContentView(R.layout.activity_signup);
        this.preferencesUtils = AppPreferencesUtils.getInstance(getApplicationContext());
        setTitle(R.string.signin);
        setToolbarBackButtonVisible(true);
        trackScreenView("register-screen", this.getClass().getSimpleName());
        // bindComponent has to run before the password helper text is set further down, since that
        // call uses mPasswordWrapper.
        bindComponent();
        LinearLayout layoutInputField = findViewById(R.id.textInputLayoutContainer);
        LayoutInflater inflater = getLayoutInflater();
        // Each extra field is inflated with attachToRoot false and then added with addView, so the
        // new row is appended to the container after the views already declared in the layout.
        for (AddedSignupField addedSignupField : BuildConfig.SIGN_UP_ADITIONNAL_FIELDS) {
            View view = inflater.inflate(R.layout.sign_up_text_input_layout, layoutInputField, false);
            final TextInputLayout textInputLayout = view.findViewById(R.id.added_text_input_layout);
            final TextInputEditText textInputEditText = view.findViewById(R.id.added_text_input_edit);
            textInputLayout.setHint(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(addedSignupField.getHintId())));

            String helperText = addedSignupField.getHelperText(this);
            if (helperText != null) {
                textInputLayout.setHelperText(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), helperText));
            }
            // License plates are forced to upper case as typed; for the FRANCE region a watcher
            // also inserts hyphens so the text builds toward the AB-123-CD shape.
            if("license_plate".equals(addedSignupField.getClientDataKey())){
                textInputEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                if(BuildConfig.LICENSE_PLATE_REGION == LicensePlateRegion.FRANCE){
                    // Tracing the watcher: typing the second letter gives length 2 with growth, so
                    // "-" is appended ("AB-"). The append fires the watcher again at length 3,
                    // which adds nothing. The same happens at length 6 ("AB-123-"), and length 9
                    // hides the keyboard. Pressing backspace on "AB-" leaves "AB", and the flag
                    // then trims it to "A", so the hyphen and the character before it go together.
                    textInputEditText.addTextChangedListener(new TextWatcher() {
                        // formats the plate as AB-123-CD by inserting hyphens after the 2nd and 6th characters

                        // used to detect whether the text grew
                        int currentLength = 0;
                        int previousLength;

                        // used to remove a trailing hyphen
                        boolean shouldDeleteLastCharacter = false;

                            // after < count means characters are being removed. Because the cursor
                            // is always moved to the end, a removal from text that ends in "-" is
                            // taken as deleting that trailing hyphen. Appends and setText calls
                            // made by this watcher also pass through here, which resets the flag.
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                if((after < count) && (s.toString().endsWith("-"))){
                                    shouldDeleteLastCharacter = true;
                                } else {
                                    shouldDeleteLastCharacter = false;
                                }
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The lengths are recorded on every change, including the changes
                                // made by this watcher's own append and setText, so previousLength
                                // always holds the length from the prior callback.
                                previousLength = currentLength;
                                currentLength = s.length();

                                // Add hyphen
                                if(((textInputEditText.length() == 6) || (textInputEditText.length() == 2)) && (currentLength > previousLength)){
                                    textInputEditText.append("-");

                                } else  if(textInputEditText.length() == 9){
                                    // Hide keyboard
                                    hideKeyboard(getCurrentFocus());
                                }

                                // Remove hyphen
                                if(shouldDeleteLastCharacter){
                                    String previousString = textInputEditText.getText().toString();
                                    // When one character or none is left, the field is emptied
                                    // instead of calling substring with a negative end.
                                    String newString = previousString.length() > 1 ? previousString.substring(0, previousString.length()-1) : "";
                                    textInputEditText.setText(newString);
                                }

                                // Move cursor to last position
                                textInputEditText.setSelection(textInputEditText.getText().length());
                            }
                        });
                    }
                
                } else if ("contractNumber".equals(addedSignupField.getClientDataKey())){
                    // The 11-character cap matches the exact length that checkAprilCopilotContract
                    // requires, so the user cannot type a longer number.
                    textInputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

            }
            textInputEditText.setInputType(addedSignupField.getInputType());
            // The client data key is stored as the layout tag; storeVinValue and storeNephValue
            // find their inputs later by comparing against this tag.
            textInputLayout.setTag(addedSignupField.getClientDataKey());
            layoutInputField.addView(view);
            addedTextInputLayouts.add(textInputLayout);
            addedTextInputEditTexts.add(textInputEditText);
        }
        mPasswordWrapper.setHelperText(
                TypeFaceSetter.setTypeface(
                        TypeFaceSetter.getPrimaryFont(this), getString(R.string.password_strength_requirement)));

        //CGU
        mCGUSwitch = findViewById(R.id.cgu_switch);
        mCGUTextView = findViewById(R.id.cgu_text);
        mCGUTextView.setText(R.string.accept_cgu);
        mCGUTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mCGUTextView.setPaintFlags(mCGUTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the underlined terms text opens the terms through handleCgu, separately from the
        // accept switch.
        mCGUTextView.setOnClickListener(view -> handleCgu());

        //Related to consentement element
        initAcceptPushDataSwitch();

        //advertising notifications
        initAcceptAdvertisingPushSwitch();

        initConsentementSwitch();
    }

    private void onCguDialogConfirmed(AlertDialog dialog, View v){
        handleCgu();
        dialog.dismiss();
    }

    private void onPrivacyDialogConfirmed(AlertDialog dialog, View v){
        handlePrivacyPolicy();
        dialog.dismiss();
    }

    private void initConsentementSwitch(){
        mConsentText = findViewById(R.id.consent_text);
    }

    private void onConsentTextClicked(View v){
        handleCgu();
    }

    private void initAcceptPushDataSwitch(){
        mAcceptPushDataLayout = findViewById(R.id.accept_push_data_container);
        mAcceptPushDataTextView = findViewById(R.id.accept_push_data_text);
        mAcceptPushDataSwitch = findViewById(R.id.accept_push_data_switch);
    }

    private void onAcceptPushDataClicked(View v){
        handlePrivacyPolicy();
    }

    private void initAcceptAdvertisingPushSwitch(){
        this.mAcceptAdvertisingPushLayout = findViewById(R.id.accept_advertising_push);
        this.mAcceptAdvertisingPushSwitch = findViewById(R.id.accept_advertising_push_switch);
    }

    private void onAcceptAdvertisingPushClicked(View v){
        handlePrivacyPolicy();
    }

    /**
     * Binds the fixed inputs and assigns the inherited mCoordinatorLayout. The key listener on the
     * password field lets Enter submit the form through onKey.
     */
    private void bindComponent() {
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);

        mFirstnameWrapper = findViewById(R.id.firstname_wrapper);
        mLastnameWrapper = findViewById(R.id.lastname_wrapper);
        mMailWrapper = findViewById(R.id.mail_wrapper);
        mPasswordWrapper = findViewById(R.id.password_wrapper);

        mFirstnameField = findViewById(R.id.firstname_field);
        mLastnameField = findViewById(R.id.lastname_field);
        mMailField = findViewById(R.id.mail_field);
        mPasswordField = findViewById(R.id.password_field);

        mPasswordField.setOnKeyListener(this);
    }

    /**
     * Prefilling runs on every onStart, not only at creation, so the intent values are written
     * again each time the activity returns to the foreground, replacing any edits to those fields.
     */
    @Override
    protected void onStart() {
        super.onStart();
        preFillEditText();
    }

    private void preFillEditText(){
        // Without extras nothing is prefilled; each key is then applied only when its value is
        // non-empty.
        if(getIntent().getExtras() != null){

            String mail = getIntent().getExtras().getString("email");
            if(!TextUtils.isEmpty(mail)){
                mMailField.setText(mail);
                // A mail passed in the intent is also locked, so the account is created for
                // exactly that address.
                mMailField.setEnabled(false);
            }

            String firstname = getIntent().getExtras().getString("firstname");
            if(!TextUtils.isEmpty(firstname)){
                mFirstnameField.setText(firstname);
            }

            String lastname = getIntent().getExtras().getString("lastname");
            if(!TextUtils.isEmpty(lastname)){
                mLastnameField.setText(lastname);
            }

            // When both names arrive prefilled, only the password is still needed, so it takes
            // focus and the keyboard opens.
            if(!TextUtils.isEmpty(firstname) && !TextUtils.isEmpty(lastname)){
                mPasswordField.requestFocus();
                showKeyboard(mPasswordField);
            }
        }
    }

    /**
     * Names and mail are trimmed, but the password is kept exactly as typed, so spaces around it
     * count toward its strength check and become part of the credential.
     */
    public void signupClicked(View view) {
        String firstname = mFirstnameField.getText().toString().trim();
        String lastname = mLastnameField.getText().toString().trim();
        String mail = mMailField.getText().toString().trim();
        String password = mPasswordField.getText().toString();
        HashMap<String, String> clientData = new HashMap<>();
        AddedSignupField[] addedSignupFields = BuildConfig.SIGN_UP_ADITIONNAL_FIELDS;

        // This flag carries the result across iterations. The loop breaks at the first invalid
        // extra field, so later fields show no error and are not added to clientData.
        boolean areClientDataValid = true;

        if (addedSignupFields.length > 0) {
            for (int i = 0; i < addedSignupFields.length; i++) {
                String clientDataKey = addedSignupFields[i].getClientDataKey();
                String clientDataValue = addedTextInputEditTexts.get(i).getText().toString();

                if (areClientDataValid) {
                    if ("birthday".equals(clientDataKey)) {
                        mBirthdayWrapper = addedTextInputLayouts.get(i);
                        mBirthdayField = addedTextInputEditTexts.get(i);
                        // The && short-circuits, so the format check runs only after the non-empty
                        // check passes. For example, "" shows the empty-birthday error, while
                        // "1/2/2000" passes the first check and then fails the format check.
                        areClientDataValid = checkEditTextRequirement(clientDataValue, true, null, R.string.empty_birthday_error, mBirthdayWrapper, mBirthdayField, areClientDataValid)
                                && checkBirthdayFormat(clientDataValue);

                    } else if ("policeNumber".equals(clientDataKey)) {
                        // no format check for this field
                    } else if ("vin".equals(clientDataKey)) {
                        areClientDataValid = checkVinFormat(clientDataValue, addedTextInputLayouts.get(i));
                    } else if ("neph".equals(clientDataKey)){
                        areClientDataValid = checkNephFormat(clientDataValue, addedTextInputLayouts.get(i));
                    } else if ("zip_code".equals(clientDataKey)){
                        areClientDataValid = checkZipCodeFormat(clientDataValue, addedTextInputLayouts.get(i));
                    } else if ("license_plate".equals(clientDataKey)){
                        areClientDataValid = checkLicensePlateFormat(clientDataValue, BuildConfig.LICENSE_PLATE_REGION, addedTextInputLayouts.get(i));
                    } else if ("contractNumber".equals(clientDataKey)){
                        areClientDataValid = checkAprilCopilotContract(clientDataValue, addedTextInputLayouts.get(i));
                    } else {
                        areClientDataValid = checkEditTextRequirement(clientDataValue, true, null, R.string.error_empty_field, addedTextInputLayouts.get(i), addedTextInputEditTexts.get(i), areClientDataValid);
                    }

                    if (areClientDataValid) {
                        // Only two keys are normalized before storage: a license plate is trimmed
                        // and upper-cased (for example " ab-123-cd" becomes "AB-123-CD"), an
                        // identity number is only trimmed, and every other value is kept raw.
                        clientDataValue = clientDataKey.equals("license_plate")
                                ?   clientDataValue.trim().toUpperCase()
                                : clientDataKey.equals("identityNumber") ?
                                        clientDataValue.trim()
                                        : clientDataValue;
                        clientData.put(clientDataKey, clientDataValue);
                    }
                }
                if (!areClientDataValid) {
                    break;
                }
            }
        }
        Driver driver;

        // check that user filled fields correctly
        if (checkForm(firstname, lastname, mail, password) && areClientDataValid) {
            hideKeyboard(view);
            driver = new Driver(mail, password);
            driver.setFirstname(firstname);
            driver.setLastname(lastname);
            // The push-data consent is always sent as UNKNOWN; neither push switch on this screen
            // is read here.
            driver.setAcceptPushData(AcceptPushDataType.UNKNOWN.name());
            // Client data is attached only when at least one extra value was collected; otherwise
            // the Driver is sent without it.
            if (clientData.size() > 0) {
                driver.setClientData(clientData);
            }

            // check if user accept cgu
            if (mCGUSwitch.isChecked()) {
                showProgressDialog(getString(R.string.loading_connection));
                // The password is masked again before submission, in case it had been switched to
                // visible.
                mPasswordField.setTransformationMethod(new PasswordTransformationMethod());
                signup(driver);
            } else {
                // use have to accept cgu to signup
                showAcceptTOS(driver);
            }
        }
    }

    /**
     * Shown when the terms switch is off. Accept ticks the switch and proceeds straight to signup,
     * Back closes the dialog without signing up, and the neutral button opens the terms, also
     * without signing up.
     */
    private void showAcceptTOS(Driver driver){
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .title(getString(R.string.app_name))
                .message(getString(R.string.cgu_info))
                .positiveButton(getString(R.string.accept), (dialog, which) -> {
                        hideAlertDialog();
                        showProgressDialog(getString(R.string.loading_connection));
                        mCGUSwitch.setChecked(true);
                        signup(driver);
                    })
                .negativeButton(getString(R.string.back), (dialog, which) -> {
                            hideAlertDialog();
                            hideProgressDialog();
                        })
                .neutralButton(getString(R.string.cgu_short), (dialog, which) -> {
                    hideAlertDialog();
                    handleCgu();
                })
                .show();
    }

    /**
     * Sign up user with MelneBex API
     * @param driver
     */
    private void signup(final Driver driver){
        // Signup and login are chained: only after signupSucceed does a login run with the same
        // Driver, and only that login's success stores the extra values and hands the session data
        // to loginSucceeded.
        new Signup().melnebexSignup(driver, new Signup.SignupListener() {
            @Override
            public void signupSucceed() {
                final Login.LoginListener loginListener = new Login.LoginListener() {
                    @Override
                    public void loginSuccess(String apikey, String url_api, String login, String token_melnebex, String accept_cgu, String accept_push_data, boolean updatePassword, HashMap<String, String> rights) {
                        // The VIN and NEPH values are saved before loginSucceeded runs, while they
                        // are still read from this screen's inputs.
                        storeVinValue();
                        storeNephValue();
                        loginSucceeded(login, driver.getUsername(), apikey, url_api, token_melnebex, accept_cgu, accept_push_data, updatePassword, rights);
                    }

                    @Override
                    public void loginFailed() {
                        SignupActivity.super.loginFailed();
                    }

                    @Override
                    public void loginError(int code, ErrorResponse errorResponse) {

                        // Code 1 is routed to networkUnavailable; every other code goes to the
                        // inherited loginError with the server's ErrorResponse.
                        if(code == 1){
                            networkUnavailable();
                        } else {
                            SignupActivity.super.loginError(errorResponse);
                        }
                    }

                };

                Login login = new Login();
                login.melnebexLogin(driver, loginListener, getApplication());

            }

            @Override
            public void signupFailed(SignupResponse response) {
                SignupActivity.super.signupFailed(response);
            }

            @Override
            public void signupError(int code) {
                // Signup errors are split three ways: code 1 goes to networkUnavailable, 401 goes
                // to invalidContractNumber, and any other code falls back to loginError with no
                // ErrorResponse.
                if(code == 1){
                    networkUnavailable();
                }
                else if(code == 401){
                    invalidContractNumber();
                }
                else {
                    SignupActivity.this.loginError(null);
                }
            }
        }, getApplication());
    }

    /**
     * Check form in order to display right error message
     *
     * @param firstname
     * @param lastname
     * @param mail
     * @param password
     *
     * @return true if from is filled correctly, false otherwise
     */
    private boolean checkForm(String firstname, String lastname, String mail, String password) {
        // All four checks always run, so every invalid field shows its error, but the flag passed
        // along means only the first failing field takes focus. For example, with an empty first
        // name and a bad mail, both show errors and focus goes to the first name.
        boolean isFormValid = true;

        isFormValid = checkEditTextRequirement(firstname, true, null, R.string.empty_firstname_error, mFirstnameWrapper, mFirstnameField, isFormValid);
        isFormValid = checkEditTextRequirement(lastname, true, null, R.string.empty_lastname_error, mLastnameWrapper, mLastnameField, isFormValid);
        // An empty mail gets the empty-mail message; a non-empty one that does not match
        // Patterns.EMAIL_ADDRESS gets the invalid-email message.
        isFormValid = checkEditTextRequirement(mail, Patterns.EMAIL_ADDRESS.matcher(mail).matches(), R.string.invalid_email, R.string.empty_mail_error,  mMailWrapper, mMailField, isFormValid);
        isFormValid = checkEditTextRequirement(password, PasswordUtils.checkPasswordRequirement(password),  R.string.password_strength_requirement,  R.string.empty_password_error,  mPasswordWrapper,  mPasswordField, isFormValid);

        return isFormValid;
    }

    /**
     * Check is text meet the expected requirement and handle UI according to the result
     *
     * @param text : the text to check
     * @param isTextRequirementFilled : the condition for text
     * @param requirementErrorId : the id of string to display if expected condition doesn't match
     * @param emptyTextErrorId : the id of string to display if text is empty
     * @param textInputLayoutWrapper : the wrapper to setError
     * @param textInputEditText : the expected focus element in case of error
     * @param isFormValid : a bool which allows you to know if previous check were false already
     *
     * @return a bool saying if form is still false (if input one to false) or by checking the given condition and set error if required
     */
    private boolean checkEditTextRequirement(String text, boolean isTextRequirementFilled, Integer requirementErrorId, int emptyTextErrorId, TextInputLayout textInputLayoutWrapper, TextInputEditText textInputEditText, boolean isFormValid) {
        // Emptiness is checked first, so an empty value always shows the empty message, even when
        // the requirement also fails. A null requirementErrorId turns off the requirement check.
        if (TextUtils.isEmpty(text)) {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(emptyTextErrorId)));
            if (isFormValid) {
                textInputEditText.requestFocus();
            }
            // Once false, the result never becomes true again: a valid field only clears its own
            // error and returns the incoming flag, so chained calls act as a logical AND.
            isFormValid = false;
        } else if (!isTextRequirementFilled && requirementErrorId != null) {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(requirementErrorId)));
            if (isFormValid) {
                textInputEditText.requestFocus();
            }
            isFormValid = false;
        } else {
            textInputLayoutWrapper.setErrorEnabled(false);
        }
        return isFormValid;

    }

    /**
     * Check if zipcode matches the expected format. If not set error text on textInputlayout wrapper
     *
     * @param zipCode
     * @param textInputLayoutWrapper
     *
     * @return a boolean allowing to know if zip code format is valid
     */
    private boolean checkZipCodeFormat(String zipCode, TextInputLayout textInputLayoutWrapper) {

        // The value must be exactly five characters: a digit, then a digit or A or B, then three
        // digits. The reluctant {3}? still requires all three. For example, "75001" and "2A004"
        // pass, while "7500" and the empty string fail.
        if(zipCode.matches("^\\d{1}[0-9AB]{1}\\d{3}?$")){
            textInputLayoutWrapper.setErrorEnabled(false);
            return true;
        } else {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_zip_code)));
            // Focus is requested on the layout wrapper here, whereas checkEditTextRequirement
            // focuses the edit text itself.
            textInputLayoutWrapper.requestFocus();
            return false;
        }
    }

    /**
     * Check if license_plate matches the expected format. If not set error text on textInputlayout wrapper
     *
     * @param license_plate
     * @param region
     * @param textInputLayoutWrapper
     *
     * @return a boolean allowing to know if license plate format is valid
     */
    private boolean checkLicensePlateFormat(String license_plate, LicensePlateRegion region, TextInputLayout textInputLayoutWrapper) {
        // The value is upper-cased but not trimmed, so surrounding spaces make the anchored FRANCE
        // pattern fail.
        license_plate = license_plate.toUpperCase();

        boolean isLicensePlateRegexRespected = false;
        if(region == LicensePlateRegion.FRANCE){
            isLicensePlateRegexRespected = license_plate.matches("^[A-Z]{2}-\\d{3}-[A-Z]{2}$");
        } else if (region == LicensePlateRegion.TUNISIA){
            // TUNISIA accepts any value at once, without clearing an error that was shown earlier
            // on this field.
            return true;
        }

        if(isLicensePlateRegexRespected){
            textInputLayoutWrapper.setErrorEnabled(false);
            return true;
        } else {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_license_plate)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }
    }

    /**
     * Check if april copilot contrat number matches the expected format. If not set error text on textInputlayout wrapper
     *
     * @param clientDataValue
     * @param textInputLayoutWrapper
     *
     * @return a boolean allowing to know if contract number format is valid
     */
    private boolean checkAprilCopilotContract(String clientDataValue, TextInputLayout textInputLayoutWrapper) {
        // The value must be exactly eleven digits. TextUtils.isDigitsOnly returns true for an
        // empty string, so the length test is what rejects empty input.
        if((clientDataValue.length() == 11 ) && (TextUtils.isDigitsOnly(clientDataValue))){
            textInputLayoutWrapper.setErrorEnabled(false);
            return true;
        } else {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_contrat_number_format)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }
    }

    /**
     * Check if neph matches the expécted length. If not set error text on textInputlayout wrapper
     *
     * @param neph
     * @param textInputLayoutWrapper
     *
     * @return a boolean allowing to know if neph format is valid
     */
    private boolean checkNephFormat(String neph, TextInputLayout textInputLayoutWrapper) {

        // Length is tested before content, so "12345678901A" (twelve characters) gets the numeric
        // error while "123" gets the length error.
        if(neph.length() != 12) {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_neph_length)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }

        if(!TextUtils.isDigitsOnly(neph)){
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_numeric)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }

        // no other condition to check
        textInputLayoutWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Check if vin matches the expected format. If not set error text on textInputlayout wrapper
     *
     * @param vin
     * @param textInputLayoutWrapper
     *
     * @return a boolean allowing to know if vin format is valid
     */
    private boolean checkVinFormat(String vin, TextInputLayout textInputLayoutWrapper) {

        // find() is true as soon as the value contains any character outside ASCII letters and
        // digits; the length test below still takes priority over this result.
        Pattern compare = Pattern.compile("[^a-zA-Z0-9]");
        Matcher matcher = compare.matcher(vin);
        boolean alphanumeric = matcher.find();

        if(vin.length() != 17) {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_vin)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }

        if(alphanumeric) {
            textInputLayoutWrapper.setErrorEnabled(true);
            textInputLayoutWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.error_alphanumeric)));
            textInputLayoutWrapper.requestFocus();
            return false;
        }

        // no other condition to check
        textInputLayoutWrapper.setErrorEnabled(false);

        return true;
    }

    /**
     * Check if birthday matches the expected format. If not set error text on textInputlayout wrapper
     *
     * @param birthday
     *
     * @return a boolean allowing to know if birthday format is valid
     */
    private boolean checkBirthdayFormat(String birthday) {
        // Only the dd/dd/dddd shape is checked, not the calendar, so "31/02/2020" passes. On
        // success the error is not cleared here, because the preceding checkEditTextRequirement
        // call already cleared it for non-empty text.
        if(birthday.matches("\\d{2}/\\d{2}/\\d{4}")){
            return true;
        } else {
            mBirthdayWrapper.setErrorEnabled(true);
            mBirthdayWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.wrong_birthday_date_format)));
            mBirthdayField.requestFocus();
            return false;
        }
    }

    // Store vin value at MelneBex api response
    private void storeVinValue(){
        AppPreferencesUtils preferencesUtils;
            // Every layout tagged "vin" is saved in list order, so if the key is configured twice,
            // the last one wins; the value is trimmed and upper-cased before saving.
            for(TextInputLayout textInputLayout : addedTextInputLayouts){
                if ("vin".equals(textInputLayout.getTag())) {
                    if(textInputLayout.getEditText() != null){
                        String vin = textInputLayout.getEditText().getText().toString().trim().toUpperCase();
                        preferencesUtils = AppPreferencesUtils.getInstance(this);
                        preferencesUtils.saveVin(vin);
                    }
                }
            }
        }

    // Store neph value at MelneBex api response
    private void storeNephValue(){
        AppPreferencesUtils preferencesUtils;
        // Works like storeVinValue for layouts tagged "neph", trimming and upper-casing the value
        // before saving it.
        for(TextInputLayout textInputLayout : addedTextInputLayouts){
            if ("neph".equals(textInputLayout.getTag())) {
                if(textInputLayout.getEditText() != null){
                    String neph = textInputLayout.getEditText().getText().toString().trim().toUpperCase();
                    preferencesUtils = AppPreferencesUtils.getInstance(this);
                    preferencesUtils.saveNeph(neph);
                }
            }
        }
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Both the down and the up events of Enter are consumed, but signupClicked runs only on
        // ACTION_UP, so one key press submits the form once. Other keys return false and are
        // handled by the field as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                signupClicked(v);
            }
            return true;
        }

        return false;
    }
}

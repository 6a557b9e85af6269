/*
 * Account settings screen that builds one row per configured account field, shows the current
 * values and lets editable rows be changed through dialogs. initContent creates the rows from
 * BuildConfig.ACCOUNT_FIELDS and stores each field type's int value as the row tag;
 * refreshFieldsValues, handleClick and getEditTextSettingsByTag all map back from that tag. Edits
 * go through a text dialog (email, names, pseudo) or a password dialog. Successful text edits
 * close the dialog and re-read every row, while password changes report their result in alert
 * dialogs.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.melnebex.BuildConfig;
import com.melnebex.R;
import com.melnebex.authentication.ChangeMail;
import com.melnebex.authentication.ChangePassword;
import com.melnebex.authentication.ChangePasswordRequest;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.utils.AccountField;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.DateConverter;
import com.melnebex.utils.ErrorMessageUtils;
import com.melnebex.utils.PasswordUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.common.view.TextInputEditTextFont;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class AccountSettingsActivity extends BaseActivity {

    /**
     * Rows in BuildConfig.ACCOUNT_FIELDS order, filled once by initContent and re-read by
     * refreshFieldsValues.
     */
    private final ArrayList<EditTextSettings> mEditTextFields = new ArrayList<>();
    private AppPreferencesUtils preferences;
    /**
     * Shown in the password row instead of a real password, masked by the password input type.
     */
    private static final String PASSWORD_PLACEHOLDER = "PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isValidInstallation) {
            return;
        }
        setContentView(R.layout.activity_account_settings);
        setTitle(getString(R.string.activity_title_settings_account));
        setToolbarBackButtonVisible(true);
        trackScreenView("settings-account", getClass().getSimpleName());

        // preferences must be set before initContent, because initContent ends by calling
        // refreshFieldsValues, which reads it.
        preferences = AppPreferencesUtils.getInstance(this);

        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Values are re-read on each resume; together with the call in initContent, the first
        // display fills the rows twice.
        refreshFieldsValues();
    }

    private void initContent() {

        LinearLayout linearLayoutContainer = findViewById(R.id.textInputLayoutContainer);

        AccountField[] fields = BuildConfig.ACCOUNT_FIELDS;
        for (AccountField field : fields) {

            AccountField.AccountFieldType accountFieldType = field.getAccountFieldType();
            EditTextSettings editTextSettings = new EditTextSettings(this);
            editTextSettings.setKeepUnderline(true);
            editTextSettings.setIsEditable(field.getIsEditable(), true);

            if (field.getIsEditable()) {
                editTextSettings.displayEditIcon();
                // Only editable rows react to taps; the row is captured so handleClick can read
                // its tag.
                editTextSettings.getEditText().setOnClickListener(v -> handleClick(editTextSettings));
            } else {
                editTextSettings.hideEditIcon();
            }
            editTextSettings.setInputType(field.getAccountFieldType().getInputType());
            editTextSettings.setLabel(getString(accountFieldType.getIdStringResTitle()));
            // The tag holds the field type's int value, which later code casts back with (int) and
            // turns into the type through getEnum.
            editTextSettings.setTag(accountFieldType.getValue());
            linearLayoutContainer.addView(editTextSettings);
            mEditTextFields.add(editTextSettings);
        }
        refreshFieldsValues();
    }

    private void openDeleteAccount(View view) {
        DeleteAccountActivity.Companion.launchActivity(this);
    }


    private void refreshFieldsValues() {
        String value;
        for (EditTextSettings editTextSettings : mEditTextFields) {
            AccountField.AccountFieldType type =
                    AccountField.AccountFieldType.getEnum((int)editTextSettings.getTag());
            switch (type) {
                case EMAIL:
                    value = preferences.getEmail();
                    break;
                case PASSWORD:
                    // The password row gets the text-password input type here, replacing the type
                    // set in initContent, so the placeholder shows masked.
                    value = PASSWORD_PLACEHOLDER;
                    editTextSettings.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case FIRSTNAME:
                    value = UserInfoManager.getFirstname();
                    break;
                case LASTNAME:
                    value = UserInfoManager.getLastname();
                    break;
                case PSEUDO:
                    value = UserInfoManager.getPseudo();
                    break;
                case TEAM:
                    value = preferences.getTeamName();
                    break;
                case CONTRACT_NUMBER:
                    value = preferences.getContractNumber();
                    break;
                case LICENSE_PLATE:
                    value = preferences.getLicensePlate();
                    break;
                // A stored date is reformatted to day-month-year; an empty or missing date leaves
                // the row blank.
                case START_EFFECTIVE_DATE:
                    String date = AppPreferencesUtils.getInstance(this).getStartEffectiveDate();

                    if(!TextUtils.isEmpty(date)) {
                        value = DateConverter.formattedDateDayMonthYear(date);
                    } else {
                        value = "";
                    }
                    break;
                // Types without a case here show an empty row.
                default:
                    value = "";
                    break;
            }
            editTextSettings.getEditText().setText(value);
        }
    }

    /**
     * Linear search over the rows by tag; returns null when no row has that type.
     */
    private EditTextSettings getEditTextSettingsByTag(int tag){
        for (EditTextSettings editTextSettings : mEditTextFields) {
            if(tag == (int)editTextSettings.getTag()){
                return editTextSettings;
            }
        }
        return null;
    }

    private void handleClick(EditTextSettings editTextSettings) {
        AccountField.AccountFieldType type =
                AccountField.AccountFieldType.getEnum((int)editTextSettings.getTag());
        // Password edits need the old and new values, so they use their own dialog; every other
        // editable type shares the single-field text dialog.
        if (type == AccountField.AccountFieldType.PASSWORD) {
            showAlertDialogPassword();
        } else {
            showAlertDialogText(type);
        }
    }

    private void showAlertDialogText(AccountField.AccountFieldType type) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_alert_dialog_change_field, null);
        TextInputEditText editTextValue = dialogView.findViewById(R.id.edit_text_value);

        // The dialog opens pre-filled with the row's current text; the row exists because this
        // dialog is reached only from a row built in initContent.
        EditTextSettings editTextSettings = getEditTextSettingsByTag(type.getValue());
        editTextValue.setText(editTextSettings.getText());
        editTextValue.setSingleLine();
        editTextValue.requestFocus();

        SpannableString title = TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(type.getIdStringResAlertDialogTitle()));
        SpannableString message = TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(type.getIdStringResAlertDialogDesc()));

        // The positive button gets no listener here; its real listener is set after show, when
        // getButton can return it, so tapping OK does not close the dialog by default and it stays
        // open until a change succeeds.
        alertDialog
                .setView(dialogView)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.button_cancel, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.button_ok, null);

        AlertDialog alert = alertDialog.create();
        alert.show();

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String text = editTextValue.getText().toString();

            // Names are always sent as a pair: the edited half comes from the dialog and the other
            // half from UserInfoManager's current value. Types without a case here make OK do
            // nothing.
            switch (type) {
                case EMAIL:
                    changeMail(alert, view, text);
                    break;
                case FIRSTNAME:
                    changeNames(alert, view, text, UserInfoManager.getLastname());
                    break;
                case LASTNAME:
                    changeNames(alert, view, UserInfoManager.getFirstname(), text);
                    break;
                case PSEUDO:
                    changePseudo(alert, view, text);
                    break;

            }
        });
    }

    /**
     * On success the dialog closes and every row is re-read; on failure a snackbar appears on the
     * tapped button and the dialog stays open for another try.
     */
    private void changePseudo(AlertDialog alert, View view, String text) {
        UserInfoManager.updatePseudo(text, success -> {
            hideProgressDialog();
            if (success) {
                alert.dismiss();
                refreshFieldsValues();
            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On error ErrorMessageUtils maps the code to a message and the dialog stays open; on success
     * every row is re-read and the dialog closes.
     */
    private void changeMail(AlertDialog alert, View view, String text) {
        ChangeMail changeMail = new ChangeMail(new ChangeMail.Listener() {
            @Override
            public void success() {
                refreshFieldsValues();
                alert.dismiss();
            }

            @Override
            public void error(int errorCode) {
                showError(view, errorCode);
            }
        });

        changeMail.changeMail(this, text);
    }

    private void changeNames(AlertDialog alert, View view, String firstname, String lastname) {
        UserInfoManager.updateNames(firstname, lastname, success -> {
            if (success) {
                alert.dismiss();
                refreshFieldsValues();
            } else {
                Snackbar.make(view, R.string.error_signin_challange, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * OK validates before any request: both fields must be non-empty and the new password must
     * pass PasswordUtils.checkPasswordRequirement. Only then does the dialog close and
     * changePassword run; otherwise error texts are set on the input layouts and focus moves to
     * the field to fix.
     */
    private void showAlertDialogPassword() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_alert_dialog_view_password, null);

        TextInputEditTextFont editTextPasswordOld = dialogView.findViewById(R.id.edit_text_password_old);
        TextInputEditTextFont editTextPasswordNew = dialogView.findViewById(R.id.edit_text_password_new);
        TextInputLayout inputLayoutPasswordOld = dialogView.findViewById(R.id.password_wrapper_old);
        TextInputLayout inputLayoutPasswordNew = dialogView.findViewById(R.id.password_wrapper_new);
        inputLayoutPasswordNew.setHelperText(getString(R.string.password_strength_requirement));
        inputLayoutPasswordNew.setTypeface(TypeFaceSetter.getPrimaryFont(this));

        alertDialog
                .setView(dialogView)
                .setCancelable(false)
                .setNegativeButton(R.string.button_cancel, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.button_ok, null);


        AlertDialog alert = alertDialog.create();
        alert.show();

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(TypeFaceSetter.getPrimaryFont(this));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String newPwdTxt = editTextPasswordNew.getText().toString();
            String oldPwdTxt = editTextPasswordOld.getText().toString();

            // Example: old empty and new filled but too weak gives the strength message on new,
            // the empty-field message on old, and focus on old.
            if (TextUtils.isEmpty(newPwdTxt) && TextUtils.isEmpty(oldPwdTxt)) {
                inputLayoutPasswordNew.setErrorEnabled(true);
                inputLayoutPasswordNew.setError(getString(R.string.error_empty_field));
                inputLayoutPasswordNew.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                inputLayoutPasswordOld.setErrorEnabled(true);
                inputLayoutPasswordOld.setError(getString(R.string.error_empty_field));
                inputLayoutPasswordOld.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                inputLayoutPasswordOld.requestFocus();
            } else if (TextUtils.isEmpty(oldPwdTxt)) {
                if (!TextUtils.isEmpty(newPwdTxt) && PasswordUtils.checkPasswordRequirement(newPwdTxt)) {
                    inputLayoutPasswordNew.setErrorEnabled(false);
                } else {
                    inputLayoutPasswordNew.setErrorEnabled(true);
                    inputLayoutPasswordNew.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                    inputLayoutPasswordNew.setError(getString(R.string.password_strength_requirement));
                }
                inputLayoutPasswordOld.setErrorEnabled(true);
                inputLayoutPasswordOld.setError(getString(R.string.error_empty_field));
                inputLayoutPasswordOld.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                inputLayoutPasswordOld.requestFocus();
            } else if (TextUtils.isEmpty(newPwdTxt)) {
                if (!TextUtils.isEmpty(oldPwdTxt)) {
                    inputLayoutPasswordOld.setErrorEnabled(false);
                }
                inputLayoutPasswordNew.setErrorEnabled(true);
                inputLayoutPasswordNew.setError(getString(R.string.error_empty_field));
                inputLayoutPasswordNew.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                inputLayoutPasswordNew.requestFocus();
            } else {
                // Both fields are filled here, so only the strength rule is checked; the old
                // password is judged only by the ChangePasswordRequest result.
                if (PasswordUtils.checkPasswordRequirement(newPwdTxt)) {
                    alert.dismiss();
                    changePassword(editTextPasswordOld.getText().toString(),
                            editTextPasswordNew.getText().toString());
                } else {
                    inputLayoutPasswordNew.setErrorEnabled(true);
                    inputLayoutPasswordNew.setError(getString(R.string.password_strength_requirement));
                    inputLayoutPasswordNew.setTypeface(TypeFaceSetter.getPrimaryFont(this));
                    inputLayoutPasswordNew.requestFocus();
                    inputLayoutPasswordOld.setErrorEnabled(false);
                }
            }

        });
    }

    /**
     * A progress dialog stays up until the request answers. Error codes 1 and 999 show the
     * wrong-password message, 2 shows the failed-change message, and any other error code only
     * closes the progress dialog.
     */
    private void changePassword(String oldPassword, String newPassword) {
        showProgressDialog(getString(R.string.save_pasword));
        ChangePassword pass = new ChangePassword();
        pass.setOldPassword(oldPassword);
        pass.setPassword(newPassword);

        ChangePasswordRequest request = new ChangePasswordRequest((success, errorCode) -> {
            if (success) {
                hideProgressDialog();
                showAlertDialog(getString(R.string.app_name), getString(R.string.success_pwd_change));
            } else {
                hideProgressDialog();
                switch (errorCode) {
                    case 1:
                    case 999:
                        showAlertDialog(getString(R.string.app_name), getString(R.string.wrong_pwd_change));
                        break;
                    case 2:
                        showAlertDialog(getString(R.string.app_name), getString(R.string.failed_pwd_change));
                        break;
                }
            }
        });
        request.changePassword(pass, this);
    }

    /**
     * The snackbar is anchored on the tapped view, with its text chosen from the error code.
     */
    private void showError(View view, int errorCode) {
        Snackbar.make(view, ErrorMessageUtils.getMessageResIdByErrorCode(errorCode), Snackbar.LENGTH_SHORT).show();
    }
}

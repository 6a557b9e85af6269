package com.melnebex.view.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melnebex.R;
import com.melnebex.authentication.CustomerValidation;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Asks for a team name and checks it with the server before continuing to the connection flow.
 */
public class TeamChooserActivity extends BaseActivity implements View.OnKeyListener {

    private AppPreferencesUtils preferencesUtils;

    // UI Components
    private TextInputEditText mTeamNameField;
    private TextInputLayout mTeamNameWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so no views are bound on an invalid installation.
        if(!isValidInstallation){
            return;
        }
        setContentView(R.layout.activity_team_chooser);
        setTitle(R.string.my_team);
        setToolbarBackButtonVisible(false);
        trackScreenView("login-team-chooser", this.getClass().getSimpleName());

        mTeamNameWrapper = findViewById(R.id.team_name_wrapper);
        mTeamNameField = findViewById(R.id.team_name_field);

        mTeamNameField.setOnKeyListener(this);
        preferencesUtils = AppPreferencesUtils.getInstance(this);
    }

    /**
     * Validates the entered team name and checks it with the server
     *
     * @param view
     */
    public void validateClicked(View view) {
        // Trimmed, so a name made only of spaces counts as empty and is never sent to the server.
        final String teamName = mTeamNameField.getText().toString().trim();
        // check if user has set a team name
        if(TextUtils.isEmpty(teamName)){
            mTeamNameWrapper.setErrorEnabled(true);
            mTeamNameWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this),getString(R.string.set_your_team)));
            mTeamNameField.requestFocus();
        } else {
            mTeamNameWrapper.setErrorEnabled(false);
            showProgressDialog(getString(R.string.check_in_progress));

            // MelneBex API request to check if team name exists in MelneBex DB
            CustomerValidation customerValidation = new CustomerValidation();
            customerValidation.isCustomerValid(teamName, this, new CustomerValidation.CustomerValidationListener() {
                @Override
                public void isCustomerValid(boolean isValid) {
                    // save team name in preferences

                    if (isValid) {
                        // The name is saved only after the server accepts it, before moving to the
                        // connection screen.
                        preferencesUtils.setTeamName(teamName);
                        hideProgressDialog();
                        dispatchToConnection(TeamChooserActivity.this);
                    } else {
                        // team name not found
                        mTeamNameWrapper.setErrorEnabled(true);
                        // A rejected name shows the error but keeps the current focus.
                        mTeamNameWrapper.setError(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(TeamChooserActivity.this),getString(R.string.invalid_team_name)));
                        hideProgressDialog();
                    }
                }

                @Override
                public void error(int errorCode) {
                    // Every error code, whatever its cause, is shown as a network-unavailable
                    // message.
                    hideProgressDialog();
                    new AlertDialogUtils.AlertBuilder()
                            .init(TeamChooserActivity.this)
                            .title(getString(R.string.app_name))
                            .iconResId(R.mipmap.ic_launcher)
                            .message(getString(R.string.network_unavailable), false, null)
                            .cancelable(true)
                            .show();
                }
            });
        }
    }

    /**
     * TextInputEditText in order to detect when user has push "enter" keyboard button
     *
     * @param v a View
     * @param keyCode
     * @param event a KeyEvent
     *
     * @return a bool allowing Android system to be aware about which event type has occured
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter triggers the same validation as the button, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                validateClicked(v);
            }
            return true;
        }
        return false;
    }
}

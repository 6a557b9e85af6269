/*
 * Collects an activation code split across four input cells and keeps the login button's clickable
 * state and look in step with whether every cell is filled. It then sends the joined code to
 * CodeValidation to look up a team name. Text watchers move focus forward as characters arrive,
 * and key listeners handle Enter, delete and overwrite; both paths feed handleButton and
 * allEntriesFilled. A non-empty team name leads to dispatchToConnection and closes this screen,
 * while a null response, an empty name or a network error shows a blocking error dialog.
 * lostCodeClicked opens a help mail instead.
 */
package com.melnebex.view.login.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.melnebex.R;
import com.melnebex.authentication.CodeValidation;
import com.melnebex.authentication.CodeValidationRetrieveTeamNameResponse;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.ContactMailUtils;
import com.melnebex.view.BaseActivity;

public class ActivationCodeActivity extends BaseActivity {

    /**
     * The code is read from these four cells in order, left to right; each cell gets a text
     * watcher and a key listener during onCreate.
     */
    private AppCompatEditText mCellCodeFirst;
    private AppCompatEditText mCellCodeSecond;
    private AppCompatEditText mCellCodeThird;
    private AppCompatEditText mCellCodeFourth;
    /**
     * Its clickable state and background follow allEntriesFilled through handleButton.
     */
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When BaseActivity reports an invalid installation the method stops here, so no layout is
        // set and none of the view fields are bound; the cell and button methods below rely on
        // those fields.
        if (!isValidInstallation) {
            return;
        }

        setContentView(R.layout.activity_activation_code);
        setTitle(R.string.activation_code_title);
        setToolbarBackButtonVisible(false);

        trackScreenView("login-code", getClass().getSimpleName());

        bindComponent();
        initEditTextListeners();
        initKeyListeners();
        // Run once at start so the button state matches the cells before any text watcher has
        // fired.
        handleButton();
    }

    private void bindComponent() {
        mCellCodeFirst = findViewById(R.id.activation_code_cell_1);
        mCellCodeSecond = findViewById(R.id.activation_code_cell_2);
        mCellCodeThird = findViewById(R.id.activation_code_cell_3);
        mCellCodeFourth = findViewById(R.id.activation_code_cell_4);
        mButton = findViewById(R.id.button_login);
    }

    private void initEditTextListeners() {
        mCellCodeFirst.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                // count is the number of characters just inserted, so typing moves focus to the
                // next cell, while a deletion has count 0 and leaves focus here.
                if (count != 0) {
                    mCellCodeSecond.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-checked on every edit, including a clear, so the button turns off as soon as
                // any cell empties.
                handleButton();
            }
        });
        mCellCodeSecond.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                if (count != 0) {
                    mCellCodeThird.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
        mCellCodeThird.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
                if (count != 0) {
                    mCellCodeFourth.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
        mCellCodeFourth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The last cell has no next cell, so input here changes no focus.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                handleButton();
            }
        });
    }

    private void initKeyListeners() {
        // The first cell passes itself as the previous cell, so delete there clears it and focus
        // stays in place.
        mCellCodeFirst.setOnKeyListener((view, keyCode, event) ->
                handleCellCode(event, keyCode, mCellCodeFirst, mCellCodeFirst)
        );
        mCellCodeSecond.setOnKeyListener((view, keyCode, event) ->
                handleCellCode(event, keyCode, mCellCodeSecond, mCellCodeFirst)
        );
        mCellCodeThird.setOnKeyListener((view, keyCode, event) ->
                handleCellCode(event, keyCode, mCellCodeThird, mCellCodeSecond)
        );
        mCellCodeFourth.setOnKeyListener((view, keyCode, event) ->
                handleCellCode(event, keyCode, mCellCodeFourth, mCellCodeThird)
        );
    }

    // Enter validates a complete code, delete clears the cell and moves back, any other key replaces a filled cell.
    private boolean handleCellCode(KeyEvent event, int keyCode, AppCompatEditText cellCodeCurrent, AppCompatEditText cellCodePrevious) {
        // Only key-up is acted on and consumed; key-down returns false, so the EditText still
        // handles it the usual way.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (allEntriesFilled()) {
                    // Enter on an incomplete code is consumed but does nothing; getCurrentFocus()
                    // supplies the view used to hide the keyboard.
                    validateCodeClicked(getCurrentFocus());
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // Clearing fires the cell's text watcher, which switches the button off; focus
                // then moves one cell back.
                cellCodeCurrent.setText(null);
                cellCodePrevious.requestFocus();
            } else {
                // On a filled cell the key's character replaces the content instead of being
                // appended, e.g. a cell holding "3" followed by key 7 leaves "7".
                if (!cellCodeCurrent.getText().toString().isEmpty()) {
                    cellCodeCurrent.setText(String.valueOf(event.getNumber()));
                }
            }
            return true;
        }
        return false;
    }

    private void handleButton() {
        if (allEntriesFilled()) {
            // Only clickability and background change here; setEnabled is not used.
            mButton.setClickable(true);
            mButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_button_bgd));
        } else {
            mButton.setClickable(false);
            mButton.setBackground(ContextCompat.getDrawable(this, R.drawable.login_button_bgd_disable));
        }
    }

    private boolean allEntriesFilled() {
        // True only when none of the four cells is empty; a cell holding more than one character
        // is not checked for.
        return !mCellCodeFirst.getText().toString().isEmpty()
                && !mCellCodeSecond.getText().toString().isEmpty()
                && !mCellCodeThird.getText().toString().isEmpty()
                && !mCellCodeFourth.getText().toString().isEmpty();
    }

    private String buildActivationCode() {
        // Joins the cells in order, e.g. "A", "B", "1", "2" gives "AB12".
        return mCellCodeFirst.getText().toString()
                + mCellCodeSecond.getText().toString()
                + mCellCodeThird.getText().toString()
                + mCellCodeFourth.getText().toString();
    }

    public void lostCodeClicked(View view) {
        final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        // The help address, subject and body come from ContactMailUtils and string resources and
        // are packed into a mailto URI for an ACTION_VIEW intent.
        emailIntent.setData(Uri.parse("mailto:" + ContactMailUtils.getHelpMail(this) + "?subject=" + getString(R.string.app_name) + "&body=" + getString(R.string.activation_code_lost_mail)));

        String cc = getString(R.string.bcc_email);
        // A BCC address is added only when the bcc_email resource is non-empty.
        if (!TextUtils.isEmpty(cc)) {
            emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{cc});
        }
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivationCodeActivity.this, getString(R.string.dk_common_send_mail_error), Toast.LENGTH_LONG).show();
        }
    }

    public void validateCodeClicked(View currentView) {
        hideKeyboard(currentView);
        // The progress dialog stays up until a callback reaches displayError or
        // redirectAfterSuccess, and each of those hides it.
        showProgressDialog(getString(R.string.work_in_progress));
        CodeValidation codeValidation = new CodeValidation();
        codeValidation.retrieveTeamName(getApplication(), buildActivationCode(), "altima", new CodeValidation.RetrieveTeamNameListener() {
            @Override
            public void retrieveTeamName(CodeValidationRetrieveTeamNameResponse response) {
                // Success needs a non-null response with a non-empty team name; anything else is
                // treated the same as a request error.
                if (response != null && !TextUtils.isEmpty(response.getTeamName())) {
                    redirectAfterSuccess();
                } else {
                    displayError();
                }
            }

            @Override
            public void error(VolleyError error) {
                displayError();
            }
        });
    }

    private void displayError() {
        hideProgressDialog();
        // Not cancelable, so only the OK button closes it; the cells keep their text for another
        // try.
        new AlertDialogUtils.AlertBuilder()
                .init(this)
                .iconResId(R.mipmap.ic_launcher)
                .cancelable(false)
                .positiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .title(getString(R.string.app_name))
                .message(getString(R.string.activation_code_lost_error))
                .show();
    }

    private void redirectAfterSuccess() {
        hideProgressDialog();
        // finish() after dispatching removes this screen, so back does not return to code entry.
        dispatchToConnection(this);
        finish();
    }
}

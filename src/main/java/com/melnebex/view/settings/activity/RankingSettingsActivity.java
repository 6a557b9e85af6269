/*
 * Lets the user toggle whether they appear in the ranking and edit their pseudo. The switch starts
 * from the stored ranking preference. Each change is sent to RankingManager, and the preference is
 * saved only when the request succeeds. On failure the switch listener is replaced by a no-op, and
 * an alert is shown; dismissing it flips the switch back and reattaches the real listener. A
 * changed pseudo is offered for saving when the user presses back.
 */
package com.melnebex.view.settings.activity;

import android.os.Bundle;

import com.melnebex.R;
import com.melnebex.drivekit.driverdata.utils.names.UserInfoManager;
import com.melnebex.tripmanager.ranking.RankingManager;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.common.view.EditTextSettings;
import com.melnebex.view.common.view.SwitchSettings;

public class RankingSettingsActivity extends BaseActivity {

    private SwitchSettings switchSettingsRanking;
    private EditTextSettings editTextSettingsNickname;
    private String currentPseudo;
    /**
     * Set once the save prompt has been shown, so the later onBackPressed calls made from the
     * dialog callbacks leave the screen instead of prompting again.
     */
    private boolean pseudoSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isValidInstallation){ return;}
        setContentView(R.layout.activity_ranking_settings);
        setToolbarBackButtonVisible(true);
        setTitle(getString(R.string.my_ranking));
        trackScreenView("settings-ranking", getClass().getSimpleName());
        rankingAppear();
        String pseudo = UserInfoManager.getPseudo();
        // Kept as the baseline that onBackPressed compares the edit field against.
        currentPseudo = pseudo;
        editTextSettingsNickname = findViewById(R.id.edit_text_nickname);
        if (pseudo != null) {
            editTextSettingsNickname.setSettingsText(pseudo);
        }

    }

    private void rankingAppear(){
        switchSettingsRanking = findViewById(R.id.switch_settings_ranking);
        switchSettingsRanking.setChecked(AppPreferencesUtils.getInstance(this).getRanking());
        switchSettingsRanking.setOnCheckedChangeListener((compoundButton, b) -> updateStatusRanking(b));
    }

    private void updateStatusRanking(Boolean isChecked){
        new RankingManager(success -> {
            if (success) {
                AppPreferencesUtils.getInstance(RankingSettingsActivity.this).setRanking(isChecked);
            } else {
                // The no-op listener stops the switch revert in errorUpdateRankingStatus from
                // sending another request.
                switchSettingsRanking.setOnCheckedChangeListener((compoundButton, b) -> {});
                errorUpdateRankingStatus();
            }
        }).updateStatusRanking(isChecked, this);
    }

    private void errorUpdateRankingStatus(){
        showAlertDialog(getString(R.string.app_name), getString(R.string.ranking_status_change_failed), false, getString(R.string.ok), (dialogInterface, i) -> {
            // Reverts the failed change: if the user turned ranking on and the request failed,
            // pressing OK turns the switch off again.
            switchSettingsRanking.setChecked(!switchSettingsRanking.isChecked());
            switchSettingsRanking.invalidate();
            switchSettingsRanking.setOnCheckedChangeListener((compoundButton, b) -> updateStatusRanking(b));
            hideAlertDialog();
        });
    }

    @Override
    public void onBackPressed() {
        // a missing pseudo counts as an empty one
        if (!(currentPseudo == null ? "" : currentPseudo).equals(editTextSettingsNickname.getText()) && !pseudoSaved) {
            // Set before the dialog opens, so every path out of it (yes, no, or a failed save)
            // ends in super.onBackPressed on the next call.
            pseudoSaved = true;
            showAlertDialog(getString(R.string.app_name), getString(R.string.change_pseudo), getString(R.string.yes), (dialogInterface, i) -> {
                hideAlertDialog();
                showProgressDialog(getString(R.string.save_pseudo));
                // On success the recursive onBackPressed exits the screen, because pseudoSaved is
                // now true.
                UserInfoManager.updatePseudo(editTextSettingsNickname.getText(), success -> {
                    hideProgressDialog();
                    if (success) {
                        onBackPressed();
                    } else {
                        errorChangingPseudo();
                    }
                });
            }, getString(R.string.no), (dialogInterface, i) -> {
                hideAlertDialog();
                // Choosing no drops the edit and leaves the screen.
                onBackPressed();
            });
        } else {
            super.onBackPressed();
        }
    }

    private void errorChangingPseudo() {
        // Even after a failed save, pressing OK here leaves the screen, and the edited pseudo is
        // not kept.
        showAlertDialog(getString(R.string.app_name), getString(R.string.error_change_pseudo), false, getString(R.string.ok), (dialogInterface, i) -> {
            hideAlertDialog();
            this.onBackPressed();
        });
    }
}

/*
 * Shows one coaching message in a fragment, under a toolbar tinted for the message's coaching
 * type. The message id and type arrive as intent extras. The message is looked up through the
 * CoachingController singleton to set the title, and both extras are copied into the fragment's
 * arguments. Without an id or a matching message, the screen backs out at once. When opened from a
 * notification, back goes to a fresh HomeActivity task instead of the previous screen.
 */
package com.melnebex.view.coaching.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.melnebex.R;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.tripmanager.model.DKCoachingExtensionsKt;
import com.melnebex.utils.CoachingUtils;
import com.melnebex.utils.ColorUtils;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.coaching.fragment.CoachingMessageDetailFragment;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.controller.CoachingController;

public class CoachingMessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isValidInstallation) return;
        Intent intent = getIntent();
        // A missing extra defaults to -1, and a resolved type whose value is -1 is treated as no
        // type chosen, which throws before any layout is set.
        int type = intent.getIntExtra(CoachingMessageListActivity.INTENT_COACHING_TYPE, -1);
        DKCoachingType coachingType = DKCoachingType.Companion.getEnum(type);
        if(coachingType.getType() == -1){
            throw new IllegalArgumentException("You need to select a coachingType to start the CoachingMessageListActivity");
        }

        setContentView(R.layout.activity_coaching_message_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        int toolbarColor = ContextCompat.getColor(this, DKCoachingExtensionsKt.getColorResId(coachingType));
        toolbar.setBackgroundColor(toolbarColor);
        // The status bar uses the toolbar color passed through ColorUtils.getDarkerColor with a
        // factor of 0.75.
        this.getWindow().setStatusBarColor(ColorUtils.getDarkerColor(toolbarColor, 0.75f));
        setSupportActionBar(toolbar);
        trackScreenView(getClass().getSimpleName(), getClass().getSimpleName());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle arguments = new Bundle();
        intent = getIntent();

        int coachingTypeInt = intent.getIntExtra(CoachingMessageListActivity.INTENT_COACHING_TYPE, -1);
        String itemId = intent.getStringExtra("item_id");
        CoachingMessage currentMessage = null;

        if(itemId != null){
            currentMessage = CoachingController.getInstance().findMessageById(itemId);
        }

        // A missing id or unknown message backs out through onBackPressed, so the notification
        // case below still routes home. The return skips building the fragment.
        if(currentMessage == null){
            onBackPressed();
            return;
        } else {
            setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getSecondaryFont(this), CoachingUtils.computeCoachingMessageTitle(this, currentMessage)));
        }



        arguments.putString("item_id", itemId);
        arguments.putInt(CoachingMessageListActivity.INTENT_COACHING_TYPE, coachingTypeInt);

        // After recreation the fragment manager restores the existing fragment, so adding one only
        // on a fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            CoachingMessageDetailFragment fragment = new CoachingMessageDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.coachingmessage_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The two flags make the new HomeActivity the root of a fresh task, and finish then closes
        // this screen.
        if (getIntent().getBooleanExtra("from_notification", false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else{
            super.onBackPressed();
        }
    }
}

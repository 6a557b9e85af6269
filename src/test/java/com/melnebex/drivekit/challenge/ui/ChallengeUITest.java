/*
 * Tests the challenge screens with JANE connected and the challenge module reset before each test.
 * The first test hosts the list fragment in a bare AppCompatActivity, waits for the rows to fill
 * once the sync answers, checks the section headers and titles in order, and clicks a row to check
 * the intent it starts. The second test syncs challenges, opens the participation screen from the
 * intent that ChallengeUI fires, taps join, and waits until the database shows the challenge as
 * registered.
 */
package com.melnebex.drivekit.challenge.ui;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.R;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.challenge.DriveKitChallenge;
import com.melnebex.drivekit.challenge.ui.joinchallenge.activity.ChallengeParticipationActivity;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChallengeUITest {
    @Before
    public void connect() {
        StandInSdk.connect(JANE);
        DriveKitChallenge.INSTANCE.reset();
    }

    /**
     * A row is either a bare TextView, as a section header such as "En cours" is, or a layout
     * whose title sits in android.R.id.text1.
     */
    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child instanceof TextView ? (TextView) child : child.findViewById(android.R.id.text1);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void theListShowsTheSyncedChallengesByStatusAndARowOpensItsParticipationScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its challenge_list view can be found on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ChallengeUI.INSTANCE.createChallengeListFragment()).commitNow();
        ViewGroup list = activity.findViewById(R.id.challenge_list);
        // The list stays empty until the sync answers, so the test waits for the first row.
        waitFor(() -> list.getChildCount() > 0);

        assertEquals(List.of("En cours", "Safe fortnight", "À venir", "Eco month", "Terminés", "Eyes on the road"), titles(list));
        // Index 3 counts the headers too: "En cours", "Safe fortnight", "À venir", then the "Eco
        // month" row.
        list.getChildAt(3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeParticipationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("eco-month", started.getStringExtra("challenge-id-extra"));
    }

    @Test
    public void joiningFromTheParticipationScreenRegistersTheChallenge() {
        List<Boolean> synced = new ArrayList<>();
        // The sync runs first, so the local database holds eco-month when the participation screen
        // opens.
        DriveKitChallenge.INSTANCE.getChallenges((status, challenges) -> synced.add(true));
        waitFor(() -> !synced.isEmpty());
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChallengeUI.INSTANCE.startChallengeParticipationActivity(home, "eco-month");
        // Robolectric does not launch the activity itself, so it is built from the intent that
        // startChallengeParticipationActivity fired from home.
        AppCompatActivity activity = Robolectric.buildActivity(ChallengeParticipationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Button join = activity.findViewById(R.id.challenge_participation_join);
        TextView state = activity.findViewById(R.id.challenge_participation_state);
        assertEquals("Eco month", activity.getTitle().toString());
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals("I join the challenge", join.getText().toString());

        join.performClick();
        // Registration is checked in the database. The button and state text are read only after
        // that.
        waitFor(() -> DbChallengeAccess.INSTANCE.findChallengeById("eco-month").isRegistered());
        assertEquals(View.GONE, join.getVisibility());
        // The state text is passed as the failure message, so a mismatch shows the full text.
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("Le défi commence dans 2 j"));
    }
}

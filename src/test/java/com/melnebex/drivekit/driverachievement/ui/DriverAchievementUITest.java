/*
 * Renders DriverAchievementUI fragments in a Robolectric AppCompatActivity and reads the visible
 * list rows. Before each test the SDK is connected, the achievement module is reset and the UI
 * module is initialized; each test configures themes, types or selectors before creating its
 * fragment. show attaches the fragment synchronously, and rows waits until the list holds exactly
 * the expected number of children before reading each row's two text views.
 */
package com.melnebex.drivekit.driverachievement.ui;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.databaseutils.entity.RankingType;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;
import com.melnebex.drivekit.driverachievement.DriveKitDriverAchievement;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriverAchievementUITest {

    @Before
    public void connect() {
        StandInSdk.connect(JANE);
        DriveKitDriverAchievement.INSTANCE.reset();
        DriverAchievementUI.INSTANCE.initialize();
    }

    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so its views can be looked up
        // immediately.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static List<String> rows(AppCompatActivity activity, int count) {
        ViewGroup list = activity.findViewById(R.id.achievement_list);
        // Rows appear only after an asynchronous sync, so reading before the count matches would
        // index children that do not exist yet.
        waitFor(() -> list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | " + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    @Test
    public void streaksOfTheConfiguredThemesOpenFromTheNavigationController() {
        DriverAchievementUI.INSTANCE.configureStreakThemes(List.of(StreakTheme.BRAKE, StreakTheme.CALL));
        // The fragment is obtained through the navigation controller's entry point rather than
        // from DriverAchievementUI directly.
        Fragment streaks = DriveKitNavigationController.INSTANCE.getDriverAchievementUIEntryPoint().createStreakListFragment();
        // Only the two configured themes are listed; their counts match the streak data, with
        // brake at 5 current and 5 best, and call at 2 current and 3 best.
        assertEquals(List.of("Sans freinage brusque | Série en cours : 5 trajets (96 km) · Record : 5 trajets",
                "Sans appel | Série en cours : 2 trajets (37 km) · Record : 3 trajets"), rows(show(streaks), 2));
    }

    @Test
    public void rankingFollowsThePeriodSelector() {
        DriverAchievementUI.INSTANCE.configureRankingTypes(List.of(RankingType.SAFETY));
        // A period selector with two periods puts two buttons in the period bar, and index 1 is
        // ALL_TIME.
        DriverAchievementUI.INSTANCE.configureRankingSelector(new RankingSelectorType.PERIOD(List.of(RankingPeriod.WEEKLY, RankingPeriod.ALL_TIME)));
        AppCompatActivity activity = show(DriverAchievementUI.INSTANCE.createRankingFragment());
        TextView position = activity.findViewById(R.id.achievement_ranking_position);
        waitFor(() -> position.getText().length() > 0);
        ViewGroup periods = activity.findViewById(R.id.achievement_ranking_periods);
        ViewGroup types = activity.findViewById(R.id.achievement_ranking_types);
        // With a single ranking type configured, the type bar has no children.
        assertEquals(0, types.getChildCount());
        // Choosing the second period loads that ranking, and the rows are then read as rank,
        // pseudo, score and distance.
        periods.getChildAt(1).performClick();
        waitFor(() -> position.getText().length() > 0);
        assertEquals(List.of("1. jroe | 9.42 · 100 km", "2. janed | 8.73 · 119 km"), rows(activity, 2));
    }
}

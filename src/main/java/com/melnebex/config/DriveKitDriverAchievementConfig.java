/*
 * Singleton that configures the driver achievement UI from BuildConfig: streak themes, ranking
 * types derived from the score types, and a ranking selector that depends on whether ranking
 * periods are defined.
 */
package com.melnebex.config;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI;
import com.melnebex.drivekit.driverachievement.ui.rankings.viewmodel.RankingSelectorType;
import com.melnebex.utils.ScoreType;
import com.melnebex.utils.ScoreTypeKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveKitDriverAchievementConfig {

    private static DriveKitDriverAchievementConfig driveKitDriverAchievementConfig;

    public static DriveKitDriverAchievementConfig getInstance() {
        if (driveKitDriverAchievementConfig == null) {
            driveKitDriverAchievementConfig = new DriveKitDriverAchievementConfig();
        }
        return driveKitDriverAchievementConfig;
    }

    public void configure() {
        DriverAchievementUI.INSTANCE.initialize();

        DriverAchievementUI.INSTANCE.configureStreakThemes(Arrays.asList(BuildConfig.STREAK_THEMES));

        // One ranking type per BuildConfig score type, kept in the same order.
        List rankingTypes = new ArrayList<>();
        for (ScoreType scoreType : BuildConfig.SCORE_TYPE) {
            rankingTypes.add(ScoreTypeKt.toRankingType(scoreType));
        }
        RankingSelectorType rankingSelectorType;
        // With at least one period the selector is PERIOD over those periods; an empty
        // RANKING_PERIODS array gives NONE.
        if (BuildConfig.RANKING_PERIODS.length > 0) {
            rankingSelectorType = new RankingSelectorType.PERIOD(Arrays.asList(BuildConfig.RANKING_PERIODS));
        } else {
            rankingSelectorType = RankingSelectorType.NONE.INSTANCE;
        }
        // Types and selector are applied only after both are built, types first.
        DriverAchievementUI.INSTANCE.configureRankingTypes(rankingTypes);
        DriverAchievementUI.INSTANCE.configureRankingSelector(rankingSelectorType);
    }
}

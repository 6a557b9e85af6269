/*
 * Builds the ordered list of synthesis cards shown on the dashboard from the build-time theme
 * list. Last-week trips are fetched once and shared by the four score-based cards. Each
 * score-based card is added only when the driver's access covers its feature. The pricing,
 * driver-book and annual cards are created whenever their theme is listed. Themes that yield no
 * card are dropped, so the result can be shorter than the configured list, or empty.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.BuildConfig;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.databaseutils.entity.Trip;
import com.melnebex.drivekit.driverdata.model.synthesiscard.AnnualDistractionSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.AnnualSafetySynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentMonthTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.CurrentWeekTripsSynthesisCard;
import com.melnebex.drivekit.driverdata.model.synthesiscard.DriverBookSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.DKSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.LastTripsSynthesisCard;
import com.melnebex.drivekit.ui.synthesiscards.SynthesisCardsUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardThemeUtils {

    /**
     * Card order follows the order of BuildConfig.DASHBOARD_THEME, so SAFETY then WEEKLY_PRICING
     * without safety access returns only the weekly card. The context is passed only to the two
     * annual cards.
     */
    public static List<DKSynthesisCard> getDKSynthesisCards(Context context){
        // Fetched once before the loop so every trip-based card is built from the same list
        // instead of querying once per theme.
        List<Trip> lastTrips = SynthesisCardsUtils.INSTANCE.getLastWeekTrips();
        List<DKSynthesisCard> synthesisCards = new ArrayList<>();
        for (DashboardTheme theme : BuildConfig.DASHBOARD_THEME){

            // Stays null when access is denied or the theme has no case below, and the null check
            // after the switch relies on that.
            DKSynthesisCard synthesisCard = null;

            switch (theme){
                case SAFETY:
                    if(DriveKitAccess.INSTANCE.hasAccess(AccessType.SAFETY)){
                        synthesisCard = LastTripsSynthesisCard.SAFETY.getDKSynthesisCard(lastTrips);
                    }
                    break;

                case EFFICIENCY:
                    if(DriveKitAccess.INSTANCE.hasAccess(AccessType.ECODRIVING)){
                        synthesisCard = LastTripsSynthesisCard.ECO_DRIVING.getDKSynthesisCard(lastTrips);
                    }
                    break;

                case PHONE_DISTRACTION:
                    if(DriveKitAccess.INSTANCE.hasAccess(AccessType.PHONE_DISTRACTION)){
                        synthesisCard = LastTripsSynthesisCard.DISTRACTION.getDKSynthesisCard(lastTrips);
                    }
                    break;

                case SPEEDING:
                    if(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING)){
                        synthesisCard = LastTripsSynthesisCard.SPEEDING.getDKSynthesisCard(lastTrips);
                    }
                    break;

                case WEEKLY_PRICING:
                    synthesisCard = new CurrentWeekTripsSynthesisCard();
                    break;

                case MONTHLY_PRICING:
                    synthesisCard = new CurrentMonthTripsSynthesisCard();
                    break;

                case YOUNG_DRIVER:
                    synthesisCard = new DriverBookSynthesisCard();
                    break;
                case APRIL_ANNUAL_SAFETY:
                    synthesisCard = new AnnualSafetySynthesisCard(context);
                    break;
                case APRIL_ANNUAL_PHONE_DISTRACTION:
                    synthesisCard = new AnnualDistractionSynthesisCard(context);
                    break;
            }

            // Skips themes that produced no card, so the returned list holds no nulls.
            if(synthesisCard != null){
                synthesisCards.add(synthesisCard);
            }

        }

        return synthesisCards;

    }

}

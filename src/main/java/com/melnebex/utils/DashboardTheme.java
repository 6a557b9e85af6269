/*
 * Nine values naming the themes a dashboard can show.
 */
package com.melnebex.utils;

public enum DashboardTheme {
    SAFETY, EFFICIENCY, WEEKLY_PRICING, MONTHLY_PRICING, YOUNG_DRIVER, PHONE_DISTRACTION, SPEEDING,
    APRIL_ANNUAL_SAFETY, APRIL_ANNUAL_PHONE_DISTRACTION
}

/*
 * Lists the kinds of information banner. Each constant bundles a numeric id with a background
 * color, an icon, a description string resource and an arrow visibility. getEnum turns a stored id
 * back into its constant and falls back to DEFAULT for any id that matches none of them.
 */
package com.melnebex.model.enums;

import android.view.View;

import com.melnebex.R;

public enum InfoBannerType {
  /**
   * DEFAULT uses 0 as its description resource, which is not a valid resource id, so it carries no
   * text of its own.
   */
  DEFAULT(-1, R.color.info_banner_background_working_hours, R.drawable.dk_common_info, 0, View.GONE),
  BANNER_TYPE_WORKING_HOURS(0, R.color.info_banner_background_working_hours, R.drawable.ic_future_clock, R.string.dk_working_hours_title, 0),
  BANNER_TYPE_BEACON_REQUIRED(1, R.color.info_banner_background_beacon_required, R.drawable.ic_warning_white_full,  R.string.beacon_alert_banner, 0),
  BANNER_TYPE_BEFORE_START_EFFECTIVE_DATE(2, R.color.info_banner_background_before_start_effective_date, R.drawable.dk_common_info,  R.string.start_date_alert_banner, View.GONE),
  BANNER_TYPE_AUTO_MODE(3, R.color.info_banner_background_auto_mode, R.drawable.dk_auto_start, R.string.auto_mode_disabled_alert_banner, 0),
  BANNER_TYPE_DIAGNOSTIC_SETTINGS(4, R.color.info_banner_background_diagnostic_settings, R.drawable.dk_app_diagnosis, R.string.wrong_phone_settings_alert_banner, 0),
  /**
   * The maintenance-book banner reuses the diagnostic-settings background color.
   */
  BANNER_TYPE_MAINTENANCE_BOOK(5, R.color.info_banner_background_diagnostic_settings, R.drawable.dk_menu_odometer, R.string.maintenance_book_alert_banner, 0),
  BANNER_TYPE_BLUETOOTH_REQUIRED(6, R.color.info_banner_background_bluetooth_required, R.drawable.ic_warning_white_full,  R.string.bluetooth_alert_banner, 0),
  BANNER_TYPE_CHALLENGE(7, R.color.info_banner_background_challenge, R.drawable.dk_menu_challenges,  R.string.dk_challenge_active, 0);

  /**
   * Ids are unique, so getEnum's first match is the only match; DEFAULT uses -1 and the other
   * constants use 0 to 7.
   */
  public final int bannerTypeId;
  public final int backgroundColorResId;
  public final int iconResId;
  public final int descriptionResId;
  /**
   * Holds an android View visibility constant: 0 equals View.VISIBLE, and View.GONE hides the
   * arrow and removes it from the layout.
   */
  public final int arrowVisibility;

  InfoBannerType(int bannerTypeId, int backgroundColorResId, int iconResId, int descriptionResId, int arrowVisibility) {
    this.bannerTypeId = bannerTypeId;
    this.backgroundColorResId = backgroundColorResId;
    this.iconResId = iconResId;
    this.descriptionResId = descriptionResId;
    this.arrowVisibility = arrowVisibility;
  }

  /**
   * Does a linear scan over values(): getEnum(3) gives BANNER_TYPE_AUTO_MODE, while an unknown id
   * such as 42 gives DEFAULT.
   */
  public static InfoBannerType getEnum(int bannerTypeId) {
    InfoBannerType[] values = values();
    for (InfoBannerType value : values) {
      if (value.bannerTypeId == bannerTypeId) {
        return value;
      }
    }
    return DEFAULT;
  }
}

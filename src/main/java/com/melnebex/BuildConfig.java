package com.melnebex;

import com.melnebex.config.LicensePlateRegion;
import com.melnebex.config.TripRecordingButtonLocation;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.StreakTheme;
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod;
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton.DKTripRecordingUserMode;
import com.melnebex.drivekit.ui.tripdetail.viewmodel.MapItem;
import com.melnebex.drivekit.vehicle.enums.VehicleBrand;
import com.melnebex.drivekit.vehicle.enums.VehicleType;
import com.melnebex.drivekit.vehicle.ui.picker.viewmodel.CategoryConfigType;
import com.melnebex.utils.AccountField;
import com.melnebex.utils.AddedSignupField;
import com.melnebex.utils.DashboardCardTextViewOrder;
import com.melnebex.utils.DashboardShortcut;
import com.melnebex.utils.DashboardTheme;
import com.melnebex.utils.ScoreType;
import com.melnebex.utils.Theme;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.melnebex.altima";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "altimaProd";

  public static final String FLAVOR_templateApp = "altima";

  public static final String FLAVOR_environment = "prod";

  public static final int VERSION_CODE = 671;

  public static final String VERSION_NAME = "4.51.2";

  /**
   * DriverData Account config
   */
  public static final String PRIVACY_POLICY_URL = "https://www.insurer.example/politique-confidentialite-application-usage";

  public static final AccountField[] ACCOUNT_FIELDS = new AccountField[] {new AccountField(AccountField.AccountFieldType.EMAIL,false),new AccountField(AccountField.AccountFieldType.LASTNAME,false),new AccountField(AccountField.AccountFieldType.FIRSTNAME,false),new AccountField(AccountField.AccountFieldType.CONTRACT_NUMBER,false),new AccountField(AccountField.AccountFieldType.START_EFFECTIVE_DATE,false)};

  public static final boolean OPENID_CONNECT = false;

  public static final boolean SIGNUP_ALLOWED = false;

  public static final boolean HAS_ACCEPT_PUSH_DATA_OPTION = false;

  public static final boolean HAS_ACCEPT_ADVERTISING_PUSH_OPTION = false;

  public static final boolean CONTACT_INFO_VIA_URL = false;

  public static final boolean CONTACT_HELP_VIA_URL = false;

  /**
   * DriverData Vehicle config
   */
  public static final int MAX_VEHICLE_NUMBER = -1;

  public static final DetectionMode[] VEHICLE_DETECTION_MODES = new DetectionMode[] {DetectionMode.BEACON};

  public static final boolean ADD_VEHICLE = false;

  public static final VehicleType[] VEHICLE_TYPES = new VehicleType[] {VehicleType.CAR};

  public static final boolean VEHICLES_CONFIG_TAKEOVER = true;

  public static final VehicleBrand[] BRANDS = new VehicleBrand[] {};

  public static final boolean VEHICLES_BRANDS_WITH_ICONS = true;

  public static final CategoryConfigType CATEGORY_CONFIG_TYPE = CategoryConfigType.BOTH_CONFIG;

  /**
   * DriverAchievement config
   */
  public static final StreakTheme[] STREAK_THEMES = new StreakTheme[] {StreakTheme.PHONE_DISTRACTION,StreakTheme.SAFETY,StreakTheme.ACCELERATION,StreakTheme.BRAKE,StreakTheme.ADHERENCE,StreakTheme.SPEEDING,StreakTheme.CALL};

  public static final RankingPeriod[] RANKING_PERIODS = new RankingPeriod[] {RankingPeriod.WEEKLY,RankingPeriod.MONTHLY,RankingPeriod.ALL_TIME};

  /**
   * Global config
   */
  public static final boolean SHOW_TUTORIAL = true;

  public static final boolean DEFAULT_TRIP_CANCELLED_NOTIFICATION = true;

  public static final boolean DEFAULT_TRIP_FINISHED_NOTIFICATION = true;

  public static final boolean UNLINK_BEACON_ALLOWED = false;

  public static final String TECHNICAL_NAME = "altima";

  public static final boolean LAUNCH_PERSONAL_AREA_IN_WEBVIEW = false;

  public static final boolean DISPLAY_USER_IDENTITY = false;

  public static final int ALTERNATIVE_TRIPS_DAY_LIMIT = -1;

  public static final boolean DELETE_ACCOUNT_ENABLED = false;

  public static final boolean DELETE_TRIP_ALLOWED = false;

  /**
   * DriveKit config
   */
  public static final boolean ENABLE_SANDBOX = false;

  public static final boolean ENABLE_SHARE_POS = false;

  /**
   * Trip Analysis
   */
  public static final boolean ENABLE_CRASH_DETECTION = false;

  public static final boolean ENABLE_CRASH_FEEDBACK = false;

  public static final boolean ENABLE_MANUAL_STOP_TIMEOUT = false;

  public static final boolean BEACON_REQUIRED = false;

  public static final int STOP_TIMEOUT_SECONDS = 240;

  /**
   * UI Config
   */
  public static final Theme THEME = Theme.PRICING;

  public static final boolean HAS_MANUAL_TRIP = false;

  public static final boolean HAS_WORKING_HOURS = false;

  public static final boolean HAS_VEHICLE_FILTER = false;

  public static final boolean HAS_ALTERNATIVE_TRIPS = false;

  public static final DashboardCardTextViewOrder[] DASHBOARD_CARD_TEXT_VIEW_ORDER = new DashboardCardTextViewOrder[] {DashboardCardTextViewOrder.TIME,DashboardCardTextViewOrder.DISTANCE,DashboardCardTextViewOrder.ACTIVE_DAYS};

  public static final DashboardShortcut[] DASHBOARD_SHORTCUT = new DashboardShortcut[] {};

  public static final DashboardTheme[] DASHBOARD_THEME = new DashboardTheme[] {DashboardTheme.WEEKLY_PRICING,DashboardTheme.MONTHLY_PRICING};

  public static final LicensePlateRegion LICENSE_PLATE_REGION = LicensePlateRegion.FRANCE;

  public static final DKTripRecordingUserMode TRIP_RECORDING_USER_MODE = DKTripRecordingUserMode.START_ONLY;

  public static final TripRecordingButtonLocation TRIP_RECORDING_BUTTON_LOCATION = TripRecordingButtonLocation.MODE_AUTO_SETTINGS;

  public static final ScoreType[] SCORE_TYPE = new ScoreType[] {ScoreType.SAFETY,ScoreType.ECO_DRIVING,ScoreType.DISTRACTION,ScoreType.SPEEDING};

  public static final boolean HAS_ACTIVATION_CODE = false;

  public static final AddedSignupField[] SIGN_UP_ADITIONNAL_FIELDS = {};

  public static final boolean HAS_TEAM_CHOOSER = false;

  public static final MapItem[] MAP_THEME = new MapItem[] {};

  public static final boolean HAS_DISTANT_CGU = false;

  public static final boolean HAS_EXTERNAL_CGU_URL = false;

  public static final boolean HAS_CONSENT_TEXT = false;

  public static final boolean HAS_MODULE_MAINTENANCE_BOOK = false;

  public static final boolean HAS_ADVICE_FEEDBACK_ENABLED = false;
}

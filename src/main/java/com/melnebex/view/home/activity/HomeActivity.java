/*
 * Hosts the app's home screen: a navigation drawer and a single fragment container that starts on
 * the dashboard and swaps in other screens or launches other activities. onCreate clears any
 * restored fragments, adds the dashboard, then applies intent extras that may open a challenge, a
 * trip detail, a named fragment or an external URL. onPostCreate wires the drawer and its menu. A
 * drawer tap is stored in clickedItemNav and acted on in manageNavigationItemSelected once the
 * drawer has closed, except for tutorial and settings, which run at once. onResume refreshes the
 * counters and warning icons on menu items, which needs mNavigationView; Android runs onPostCreate
 * before onResume, so it is set by then.
 */
package com.melnebex.view.home.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melnebex.BuildConfig;
import com.melnebex.MelneBexApplication;
import com.melnebex.R;
import com.melnebex.config.DKModule;
import com.melnebex.config.SyncModuleManager;
import com.melnebex.config.SyncStatus;
import com.melnebex.drivekit.challenge.ui.ChallengeUI;
import com.melnebex.drivekit.challenge.ui.challengelist.fragment.ChallengeFragment;
import com.melnebex.drivekit.challenge.ui.joinchallenge.fragment.ChallengeParticipationFragment;
import com.melnebex.drivekit.common.ui.component.triplist.TripData;
import com.melnebex.drivekit.common.ui.navigation.DriveKitNavigationController;
import com.melnebex.drivekit.common.ui.navigation.DriverAchievementUIEntryPoint;
import com.melnebex.drivekit.core.access.AccessRightListener;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;
import com.melnebex.drivekit.driverachievement.ui.DriverAchievementUI;
import com.melnebex.drivekit.driverachievement.ui.badges.fragment.BadgesListFragment;
import com.melnebex.drivekit.permissionsutils.PermissionsUtilsUI;
import com.melnebex.drivekit.permissionsutils.permissions.receiver.SensorsReceiver;
import com.melnebex.drivekit.timeline.ui.DriveKitDriverDataTimelineUI;
import com.melnebex.drivekit.ui.DriverDataUI;
import com.melnebex.drivekit.ui.tripdetail.fragments.TripDetailFragment;
import com.melnebex.drivekit.ui.trips.viewmodel.TripListConfigurationType;
import com.melnebex.drivekit.vehicle.ui.DriveKitVehicleUI;
import com.melnebex.drivekit.vehicle.ui.vehicles.fragment.VehiclesListFragment;
import com.melnebex.model.enums.LogbookViewType;
import com.melnebex.model.enums.NotificationType;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.itinerary.BaseTripAdvice;
import com.melnebex.tripmanager.vehicle.VehicleManager;
import com.melnebex.utils.AlertDialogUtils;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.utils.AppReviewManager;
import com.melnebex.utils.AutoModeUtils;
import com.melnebex.utils.ChallengeUtils;
import com.melnebex.utils.DateUtils;
import com.melnebex.utils.DeepLinkAnalyser;
import com.melnebex.utils.NotificationUtils;
import com.melnebex.utils.PricingType;
import com.melnebex.utils.Theme;
import com.melnebex.utils.TypeFaceSetter;
import com.melnebex.utils.UpdateAppManager;
import com.melnebex.utils.Utils;
import com.melnebex.view.BaseActivity;
import com.melnebex.view.coaching.activity.CoachingMessageListActivity;
import com.melnebex.view.common.view.InfoBannerView;
import com.melnebex.view.home.activity.logbook.FinancialReportActivity;
import com.melnebex.view.home.controller.CoachingController;
import com.melnebex.view.home.fragment.CoachingFragment;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.home.fragment.HomeBaseFragment;
import com.melnebex.view.home.fragment.LogbookFragment;
import com.melnebex.view.home.fragment.advices.AdvicesListFragment;
import com.melnebex.view.home.fragment.advices.AdvicesPagerFragment;
import com.melnebex.view.settings.activity.AboutHelpSettingsActivity;
import com.melnebex.view.settings.activity.ContactSettingsActivity;
import com.melnebex.view.settings.activity.SettingsActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        CoachingController.MessagingListener, AdvicesListFragment.OnListFragmentInteractionListener,
        InfoBannerView.OnItemClickedListener, AccessRightListener {

    /**
     * Intent extra keys. onCreate passes a non-empty REDIRECTION_URL_EXTRA value to
     * launchExternalUrl.
     */
    public static final String REDIRECTION_URL_EXTRA = "redirect_url_extra";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String FROM_TRIP_NOTIFICATION = "from_trip_notification";

    /**
     * Extra holding a fragment's fully qualified class name. dispatchToFragment matches it against
     * three fragment classes, and initChallenges puts the challenge list's name in the
     * notification intent it builds.
     */
    public static final String FRAGMENT_CLASSNAME = "fragment_classname";

    /**
     * These fragments are created on first use and kept, so returning to a screen reuses the same
     * instance. replaceFragment skips any that is already visible.
     */
    private ChallengeFragment mChallengeFragment;
    private CoachingFragment mCoachingFragment;
    private AdvicesPagerFragment mMyAdvicesFragment;
    /**
     * Separate from mLogbookFragment: this instance uses the synthesis view type, the other the
     * default logbook type.
     */
    private LogbookFragment mMileageTrackingFragment;
    private FragmentManager mFragmentManager;
    private NavigationView mNavigationView;

    private LogbookFragment mLogbookFragment;
    private DashboardFragment mDashboardFragment;

    /**
     * Id of the drawer item waiting to be handled when the drawer closes. 0 means nothing is
     * pending, and manageNavigationItemSelected resets it to 0 after each dispatch.
     */
    private int clickedItemNav = 0;

    private AppPreferencesUtils preferencesUtils;
    private UpdateAppManager updateAppManager;
    /**
     * Set in onCreate from the settings layout. setWarningForSettingsItem reads it to decide
     * whether vehicle errors also raise the settings warning.
     */
    private boolean hasVehicleMenuInSettings = false;
    /**
     * Null until the first configureMenu, which stores the driver profile item's visibility as it
     * was at that moment. Later access-right changes only toggle an item that was visible then.
     */
    private Boolean isDriverProfileActive = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped entirely when the installation is not valid. onDestroy checks the same
        // flag, because updateAppManager and the receiver are never created on this path.
        if(!isValidInstallation){
            return;
        }

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        setContentView(R.layout.activity_home);
        mFragmentManager = getSupportFragmentManager();
        mDashboardFragment = new DashboardFragment();
        // Removes every fragment restored by the fragment manager after recreation, in the same
        // transaction that adds the dashboard. Without this, a restored fragment would stay in the
        // container alongside the new dashboard.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        List<Fragment> fragments = mFragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // With the pricing theme, trip lists show distance for per-kilometer or per-day pricing
        // and duration for any other type. For example, PricingType DAY sets TripData.DISTANCE.
        if (BuildConfig.THEME == Theme.PRICING) {
            TripData tripData = TripData.DURATION;
            PricingType pricingType = PricingType.getPricingType(this);
            switch (pricingType) {
                case KILOMETER:
                case DAY:
                    tripData = TripData.DISTANCE;
                    break;
                default:
                    break;

            }
            DriverDataUI.INSTANCE.configureTripData(tripData);
        }
        // The commit is asynchronous. The displayFragment calls further down queue replace
        // transactions after it, so the last screen chosen from the extras ends up in the
        // container.
        transaction.add(R.id.fragment_layout, mDashboardFragment);
        transaction.commit();
        updateToolbar(R.string.dashboard);
        trackScreenView("dashboard", getClass().getSimpleName());


        // Must be assigned before dispatchToFragment runs, because the badges branch writes
        // through preferencesUtils.
        preferencesUtils = AppPreferencesUtils.getInstance(this);
        updateAppManager = new UpdateAppManager(this);

        checkGooglePlayServices();

        checkHasVehicleMenuInSettings();

        Intent arrivedIntent = getIntent();
        String fragmentClassname = arrivedIntent.getStringExtra(FRAGMENT_CLASSNAME);
        String deepLink = arrivedIntent.getStringExtra(REDIRECTION_URL_EXTRA);
        String challengeId = arrivedIntent.getStringExtra("challenge-id-extra");
        // A challenge id opens its participation screen only when the challenge is found in the
        // local database. An unknown id leaves the dashboard in place.
        if (challengeId != null) {
            Challenge challenge = DbChallengeAccess.INSTANCE.findChallengeById(challengeId);
            if (challenge != null) {
                displayFragment(challenge.getTitle(), ChallengeParticipationFragment.Companion.newInstance(challengeId));
            }
        }

        TripListConfigurationType configurationType = (TripListConfigurationType) arrivedIntent.getSerializableExtra("tripListConfiguration-extra");
        String itinId = arrivedIntent.getStringExtra("itinId-extra");
        boolean openAdvice = arrivedIntent.getBooleanExtra("openAdvice-extra", false);
        // A trip list configuration extra opens the trip detail for the given itinerary.
        // openAdvice defaults to false when the extra is absent.
        if (configurationType != null) {
            displayFragment(R.string.dk_driverdata_alternative_trips,  TripDetailFragment.Companion.newInstance(itinId, openAdvice, configurationType));
        }

        // Applied after the challenge and trip extras. If several are present, this fragment and
        // its title replace the earlier ones, because each displayFragment call replaces the
        // container.
        if (!TextUtils.isEmpty(fragmentClassname)) {
            dispatchToFragment(fragmentClassname);

        }
        if (!TextUtils.isEmpty(deepLink)) {
            launchExternalUrl(deepLink);
        }
        // Makes onAccessRightsUpdated reach this activity. onDestroy removes the listener.
        DriveKitAccess.INSTANCE.addAccessRightListener(this);
    }

    /**
     * Inflates the settings layout without a parent, only to read whether its vehicle button
     * exists and is visible by default. The result is true only when both hold.
     */
    private void checkHasVehicleMenuInSettings() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_settings, null);
        View btMyVehicle = view.findViewById(R.id.button_my_vehicle);
        hasVehicleMenuInSettings = (btMyVehicle != null && btMyVehicle.getVisibility() == View.VISIBLE);
    }

    /**
     * Names that match none of the three classes are ignored. The badges branch clears the stored
     * count. The drawer badge is not ready yet; it is redrawn from the stored count when the badge
     * sync in onResume calls back.
     */
    private void dispatchToFragment(String fragmentClassname) {
        if (fragmentClassname.equals(ChallengeFragment.class.getName())) {
            showChallenges();
        } else if (fragmentClassname.equals(BadgesListFragment.class.getName())){
            displayFragment(R.string.menu_mybadges, new BadgesListFragment());
            preferencesUtils.setBadgesAcquiredCount(0);
        } else if (fragmentClassname.equals(VehiclesListFragment.class.getName())){
            displayVehiclesList();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer, and syncState draws the
        // icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = findViewById(R.id.nav_view);

        // Drawer width is 85% of the screen. For example, a 1080 px wide display gives 918 px.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        ViewGroup.LayoutParams lp = mNavigationView.getLayoutParams();
        lp.width = width;
        mNavigationView.setLayoutParams(lp);

        mNavigationView.setNavigationItemSelectedListener(this);
        // Marks the dashboard as checked, matching the fragment added in onCreate.
        mNavigationView.setCheckedItem(R.id.nav_dashboard);
        setNavigationItemFont();

        // Challenge counters and the conditions-filled notification update only after a successful
        // sync. On any other status they keep their previous state.
        SyncModuleManager.INSTANCE.syncModule(DKModule.CHALLENGE, syncStatus -> {
            if (syncStatus == SyncStatus.SUCCESS) {
                initChallenges();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.dashboard));
        }

        // Opening the drawer logs a "menu" screen view. Closing it runs the pending drawer action,
        // so screen changes wait until the drawer has finished closing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
                trackScreenView("menu", HomeActivity.this.getClass().getSimpleName());
            }

            @Override
            public void onDrawerClosed(@NonNull View view) {
                manageNavigationItemSelected();
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
    }


    /**
     * Shows the Play services error dialog only for errors the user can resolve. Other failures
     * and success show nothing.
     */
    private void checkGooglePlayServices(){
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, status,
                        9000);
                dialog.show();
            }
        }
    }
    /**
     * Decodes the Base64 logo stored in preferences into a bitmap. When none is stored, the image
     * view keeps whatever it showed.
     */
    private void loadHeaderLogo(ImageView imageView) {
        String encodedImg = AppPreferencesUtils.getInstance(this).getEncodedLogo();
        if (encodedImg != null) {
            Bitmap bitmap = Utils.decodeBase64(encodedImg);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes an in-app update flow that may have been interrupted while the activity was in
        // the background.
        updateAppManager.continueUpdateIfNeeded(this);
        // Registers the sensor receiver at most once. The null check stops repeated onResume calls
        // from registering it again.
        registerReceiver();
        // Attaches this activity to CoachingController. onPause detaches it.
        CoachingController.getInstance().setHome(this);
        SyncModuleManager.INSTANCE.syncModule(DKModule.COACHING);
        // The callback runs whatever the sync status is. It redraws the badges counter from the
        // count stored in preferences.
        SyncModuleManager.INSTANCE.syncModule(DKModule.BADGE, syncStatus -> {
            setBadgesNotificationCount(preferencesUtils.getBadgesAcquiredCount());
        });
        // Refreshes the coaching counter from the controller's current unread total.
        messagesReload();

        // init logbook notification bubble if it's <> 0
        TripManager tripManager = new TripManager();
        refreshFirstname();


        // The logbook counter shows how many unsorted itineraries there are, once the asynchronous
        // lookup completes.
        tripManager.getUnsortedItinerariesAsync(itineraries -> setLogbookNotificationCount(itineraries.size()));
        configureMenu();

        if (AppReviewManager.INSTANCE.shouldAskForReview(this)) {
            AppReviewManager.INSTANCE.requestReview(this);
        }

        // check updates
        updateAppManager.checkAppVersions(this);


        // Diagnostic states are recomputed first, because the two warning icons are set right
        // after them.
        refreshDiagnosticStates();
        setWarningForSettingsItem();
        setWarningForMyVehiclesItem();
    }

    private void refreshFirstname() {
    }

    /**
     * Any exception here is swallowed, leaving the menu as it was. The whole method is skipped
     * until onPostCreate has set mNavigationView.
     */
    private void configureMenu() {
        try {
            if (mNavigationView != null) {
                Menu menu = mNavigationView.getMenu();
                MenuItem driverProfileMenuItem = menu.findItem(R.id.nav_driverProfile);
                if (driverProfileMenuItem != null) {
                    if (isDriverProfileActive == null) {
                        isDriverProfileActive = driverProfileMenuItem.isVisible();
                    }
                    // Only a driver profile item that was visible at the first call is shown or
                    // hidden by the DRIVER_PROFILE access right. An item hidden from the start
                    // stays hidden.
                    if (Boolean.TRUE.equals(isDriverProfileActive)) {
                        driverProfileMenuItem.setVisible(DriveKitAccess.INSTANCE.hasAccess(AccessType.DRIVER_PROFILE));
                    }
                }
                MenuItem vehicleMenuItem = menu.findItem(R.id.nav_vehicle);
                // With zero or one vehicle the item reads as a single vehicle. With two or more it
                // uses the vehicle list title, styled in the primary font.
                if (VehicleManager.getVehiclesUnsorted().size() <= 1) {
                    vehicleMenuItem.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.my_vehicle)));
                }
                else {
                    vehicleMenuItem.setTitle(TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), getString(R.string.title_activity_vehicle_list)));
                }
            }
        }catch (Exception ignore){}
    }

    /**
     * Called after a successful challenge sync. Sets the challenges counter to the number of
     * unjoined challenges, then looks at the first stored challenge.
     */
    private void initChallenges() {
        setChallengesNotificationCount(ChallengeUtils.getUnJoinedChallengeIds(this, false).size());

        if (DbChallengeAccess.INSTANCE.findAllChallenges().size() > 0) {
            Challenge lastChallenge = DbChallengeAccess.INSTANCE.findAllChallenges().get(0);
            // The pending intent reopens this activity on the challenge list through
            // dispatchToFragment. Its random request code, from 0 to Integer.MAX_VALUE - 1, varies
            // between calls.
            Intent fragmentIntent = new Intent(HomeActivity.this, HomeActivity.class);
            fragmentIntent.putExtra(FRAGMENT_CLASSNAME, ChallengeFragment.class.getName());
            PendingIntent pendingIntent = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(fragmentIntent)
                    .getPendingIntent(new Random().nextInt(Integer.MAX_VALUE), PendingIntent.FLAG_IMMUTABLE);
            // Notifies at most once per challenge. The notification goes out only when that
            // challenge is pending, has its conditions filled and is not the one last recorded.
            // Its id is then stored so the next sync does not repeat it.
            if(!AppPreferencesUtils.getInstance(HomeActivity.this).getIdOfLastChallengeConditionsFilled().equals(lastChallenge.getChallengeId()) &&
                    lastChallenge.getConditionsFilled() && lastChallenge.getStatus() == ChallengeStatus.PENDING){
                NotificationUtils.sendNotification(HomeActivity.this, NotificationType.NOTIFICATION_CHALLENGE_CONDITIONS_FILLED, pendingIntent, null, lastChallenge.getTitle(), null);
                AppPreferencesUtils.getInstance(HomeActivity.this).setIdOfLastChallengeConditionsFilled(lastChallenge.getChallengeId());
            }
            // Refreshes the info banners of the fragment now in the container when it is a
            // HomeBaseFragment, so they reflect the synced challenges.
            Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_layout);
            if (currentFragment instanceof HomeBaseFragment) {
                ((HomeBaseFragment)currentFragment).updateInfoBanners(this);
            }
        }
    }

    private void registerReceiver() {
        // A single receiver listens for location provider, Bluetooth state and connectivity
        // changes. Its callbacks store each state on the activity, and any broadcast recomputes
        // the diagnostics and the settings warning.
        if (sensorsReceiver == null) {
            sensorsReceiver = new SensorsReceiver() {
                @Override
                public void getGpsState(boolean gpsState) {
                    HomeActivity.this.gpsState = gpsState;
                }

                @Override
                public void getConnectivityState(boolean connectivityState) {
                    HomeActivity.this.networkState = connectivityState;
                }

                @Override
                public void getBluetoothState(boolean bluetoothState) {
                    HomeActivity.this.bluetoothState = bluetoothState;
                }

                @Override
                public void onSensorBroadcastReceived() {
                    HomeActivity.this.refreshDiagnosticStates();
                    HomeActivity.this.setWarningForSettingsItem();
                }
            };
            registerReceiver(sensorsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            registerReceiver(sensorsReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registerReceiver(sensorsReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Unregisters the receiver when one exists. It is called from onDestroy.
     */
    private void unregisterReceiver() {
        if (sensorsReceiver != null) {
            unregisterReceiver(sensorsReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches this activity from CoachingController. onResume attaches it again.
        CoachingController.getInstance().setHome(null);
    }

    private void processDeepLink(String url) {
        // Hands the URL to DeepLinkAnalyser with this activity as context.
        DeepLinkAnalyser.parseDeepLink(url, this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, then returns any other screen to the dashboard. On the
        // dashboard it moves the task to the background instead of finishing the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!mDashboardFragment.isVisible()) {
            displayFragment(R.string.dashboard, mDashboardFragment);
        } else {
            moveTaskToBack(true);
        }
    }

    //MY ADVICES
    private void showMyAdvices() {
        // The progress dialog only wraps the first creation of the advices pager. Later calls
        // reuse the cached instance.
        showProgressDialog(getString(R.string.loading));
        if (mMyAdvicesFragment == null) {
            mMyAdvicesFragment = new AdvicesPagerFragment();
        }
        hideProgressDialog();
        displayFragment(R.string.advices_list_menu, mMyAdvicesFragment);
    }

    private void showMaintenanceBook(){
        // With no vehicle, a dialog explains that one is needed. Otherwise the odometer activity
        // starts, with null passed as its second argument.
        if (VehicleManager.getVehiclesUnsorted().isEmpty()){
            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.my_vehicle))
                    .message(getString(R.string.no_vehicle_description))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                    .cancelable(true)
                    .show();
        } else {
            DriveKitVehicleUI.INSTANCE.startOdometerUIActivity(this, null);
        }

    }
                                                                 
    public void showMyTrips() {
        DriverDataUI.INSTANCE.startTripListActivity(this);
    }

    //MILEAGE TRACKING
    private void showMileageTracking() {
        // Created on first use with the synthesis view type and kept for later visits.
        if (mMileageTrackingFragment == null) {
            mMileageTrackingFragment = LogbookFragment.newInstance(LogbookViewType.LOGBOOK_SYNTHESIS_TYPE);
        }
        displayFragment(R.string.menu_mileage_traking, mMileageTrackingFragment);
    }

    //FINANCIAL REPORT
    private void showFinancialReport(LogbookViewType type) {
        // A pricing synthesis whose effective start date is still in the future shows an
        // explanation and falls back to the dashboard. Every other type opens the report activity
        // directly.
        if (DateUtils.isStartEffectiveDateInFuture(this) && type == LogbookViewType.LOGBOOK_SYNTHESIS_PRICING_TYPE) {
            new AlertDialogUtils.AlertBuilder()
                    .init(this)
                    .title(getString(R.string.start_date_label_title))
                    .message(getString(R.string.generic_menu_consumption_demo_mode_desc))
                    .iconResId(R.mipmap.ic_launcher)
                    .positiveButton(getString(R.string.close), (dialog, which) -> dialog.dismiss())
                    .cancelable(true)
                    .show();
            showDashboard();
        } else {
            FinancialReportActivity.start(this, type);
        }
    }

    //LOGBOOK
    private void showLogbook() {
        // Default logbook instance. refreshLogbookFragment refreshes this one, not the mileage
        // tracking instance.
        if (mLogbookFragment == null) {
            mLogbookFragment = LogbookFragment.newInstance(LogbookViewType.LOGBOOK_DEFAULT_TYPE);
        }
        displayFragment(R.string.menu_logbook, mLogbookFragment);
    }

    //CHALLENGES
    public void showChallenges() {
        if (mChallengeFragment == null) {
            mChallengeFragment = ChallengeUI.INSTANCE.createChallengeListFragment();
        }
        displayFragment(R.string.dk_challenge_menu, mChallengeFragment);
    }

    //RANKINGS
    public void showMyRanking() {
        // A non-empty main group label gives a ranking for that group. A null or empty label gives
        // the default ranking.
        String mainGroupLabel = AppPreferencesUtils.getInstance(this).getMainGroupLabel();
        Fragment rankingFragment;
        if (!TextUtils.isEmpty(mainGroupLabel)) {
            rankingFragment = DriverAchievementUI.INSTANCE.createRankingFragment(mainGroupLabel);
        } else {
            rankingFragment = DriverAchievementUI.INSTANCE.createRankingFragment();
        }
        displayFragment(R.string.dk_achievements_ranking_menu_ranking, rankingFragment);
    }

    //COACHING
    public void showCoaching() {
        if (mCoachingFragment == null) {
            mCoachingFragment = new CoachingFragment();
        }
        displayFragment(R.string.coaching, mCoachingFragment);
    }

    //TIMELINE
    public void showTimeline() {
        DriveKitDriverDataTimelineUI.INSTANCE.startTimelineActivity(this);
    }

    //DASHBOARD
    private void showDashboard() {
        displayFragment(R.string.dashboard, mDashboardFragment);
    }

    //MY SYNTHESIS
    public void showMySynthesis() {
        DriverDataUI.INSTANCE.startMySynthesisActivity(this);
    }

    //PROFILE
    void showDriverProfile() {
        DriverDataUI.INSTANCE.startDriverProfileActivity(this);
    }

    //BADGES
    public void showMyBadges() {
        // A new badges fragment is built on each call. Opening it clears both the stored acquired
        // count and the drawer counter.
        displayFragment(R.string.menu_mybadges, new BadgesListFragment());
        preferencesUtils.setBadgesAcquiredCount(0);
        setBadgesNotificationCount(0);
    }

    //STREAK
    private void showMyStreaks() {
        DriverAchievementUIEntryPoint entryPoint = DriveKitNavigationController.INSTANCE.getDriverAchievementUIEntryPoint();
        // When no achievement UI entry point is registered, nothing is shown and the title stays
        // unchanged.
        if (entryPoint != null) {
            Fragment streakListFragment = entryPoint.createStreakListFragment();
            displayFragment(R.string.menu_streaks, streakListFragment);
        }
    }

    private void closeDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Runs on drawer close, and directly for tutorial and settings. Example: tapping Logbook
     * stores its id, the drawer closes, onDrawerClosed calls showLogbook, and the id goes back to
     * 0. Closing the drawer later without a tap therefore does nothing.
     */
    private void manageNavigationItemSelected() {
        switch (clickedItemNav) {
            case R.id.nav_sign_out:
                confirmLogout();
                break;
            case R.id.nav_my_personal_area:
                launchPersonalArea();
                break;
            case R.id.nav_dashboard:
                showDashboard();
                break;
            case R.id.nav_advices:
                showMyAdvices();
                break;
            case R.id.nav_maintenance:
                showMaintenanceBook();
                break;
            case R.id.nav_trips:
                showMyTrips();
                break;
            case R.id.nav_vehicle:
                displayVehiclesList();
                break;
            case R.id.nav_timeline:
                showTimeline();
                break;
            case R.id.nav_mysynthesis:
                showMySynthesis();
                break;
            case R.id.nav_driverProfile:
                showDriverProfile();
                break;
            case R.id.nav_financial_report_duration:
                // The financial report item opens the pricing synthesis under the pricing theme
                // and the duration synthesis otherwise.
                if (BuildConfig.THEME == Theme.PRICING) {
                    showFinancialReport(LogbookViewType.LOGBOOK_SYNTHESIS_PRICING_TYPE);
                } else {
                    showFinancialReport(LogbookViewType.LOGBOOK_SYNTHESIS_DURATION_TYPE);
                }
                break;
            case R.id.nav_mileage_tracking:
                showMileageTracking();
                break;
            case R.id.nav_logbook:
                showLogbook();
                break;
            case R.id.nav_challenges:
                showChallenges();
                break;
            case R.id.nav_ranking:
                showMyRanking();
                break;
            case R.id.nav_coaching:
                showCoaching();
                break;
            case R.id.nav_badges:
                showMyBadges();
                break;
            case R.id.nav_streaks:
                showMyStreaks();
                break;
            case R.id.help_about:
                Intent helpActivity = new Intent(getApplicationContext(), AboutHelpSettingsActivity.class);
                startActivity(helpActivity);
                break;
            case R.id.contact:
                Intent settingsActivity = new Intent(getApplicationContext(), ContactSettingsActivity.class);
                startActivity(settingsActivity);
                break;
            case R.id.nav_call_us:
                launchCallUs();
                break;
            case R.id.nav_tutorial:
                startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
                break;
            case R.id.nav_parameters:
                startSettings();
                break;
            default:
                break;
        }

        // Clears the pending action so the next drawer close does not repeat it.
        clickedItemNav = 0;
    }

    private void startSettings() {
        startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
    }


    private void applyFontToMenuItem(MenuItem item) {
        // Rebuilds the item's current title with the primary font applied.
        CharSequence styledTitle = TypeFaceSetter.setTypeface(TypeFaceSetter.getPrimaryFont(this), item.getTitle());
        item.setTitle(styledTitle);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        clickedItemNav = item.getItemId();
        // Tutorial and settings open at once, the others once the drawer is closed
        if(Arrays.asList(R.id.nav_tutorial, R.id.nav_parameters).contains(clickedItemNav)){
            manageNavigationItemSelected();
        } else {
            closeDrawer();
        }
        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }

    /**
     * The title is set before the fragment is replaced, so the title changes even when the
     * fragment is already visible and the replace is skipped.
     */
    private void displayFragment(int titleResId, Fragment fragment){
        updateToolbar(titleResId);
        replaceFragment(fragment);
    }

    private void displayFragment(String title, Fragment fragment){
        updateToolbar(title);
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment){
        FragmentTransaction transaction;
        transaction = mFragmentManager.beginTransaction();
        // Skips a fragment that is already visible, so choosing the current screen again does not
        // rebuild it. Nothing goes on the back stack, so onBackPressed decides where Back leads.
        if (!fragment.isVisible()) {
            transaction.replace(R.id.fragment_layout, fragment);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

    private void updateToolbar(int titleResId) {
        setTitle(getString(titleResId));
    }

    private void updateToolbar(String title) {
        setTitle(title);
    }

    /**
     * Lets callers keep the checked drawer item in step with the title. It needs mNavigationView,
     * which is set in onPostCreate.
     */
    public void updateToolbar(int titleResId, int itemNavResId) {
        mNavigationView.setCheckedItem(itemNavResId);
        updateToolbar(titleResId);
    }


    @Override
    public void onClickAdvice(BaseTripAdvice advice, int position) {
        // Shows the tapped trip advice through displayTripAdvice.
        displayTripAdvice(advice);
    }

    private void setCoachingNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_coaching, count);

        // The dashboard's coaching card gets the same count, but only while the dashboard is
        // visible.
        if (mDashboardFragment != null && mDashboardFragment.isVisible()) {
            mDashboardFragment.setCoachingNotificationCount(count);
        }
    }

    private void setLogbookNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_logbook, count);
    }

    private void setChallengesNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_challenges, count);
    }

    private void setBadgesNotificationCount(int count) {
        setNotificationCountForMenuItem(R.id.nav_badges, count);
    }

    /**
     * Writes the count into the item's notification text view. The item must exist, be visible and
     * have an action view. Zero hides the view with INVISIBLE, which keeps its space: 3 shows "3",
     * while 0 sets "0" and hides it.
     */
    private void setNotificationCountForMenuItem(int navItemId, int count) {
        Menu menu = mNavigationView.getMenu();
        MenuItem navItem = menu.findItem(navItemId);
        if (navItem != null) {
            if (navItem.getActionView() != null && navItem.isVisible()) {
                View view = navItem.getActionView();
                TextView textView = view.findViewById(R.id.text_view_notification);
                textView.setText(String.valueOf(count));
                if (count != 0) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Manages the visual aspect of navigation menu items and submenus
     *
     * It looks through the entire navigation menu by accessing the list of
     * first-level menu items.
     * It refreshes the titles of these items and the titles of the items they contain.
     */
    private void setNavigationItemFont() {
        Menu menu = mNavigationView.getMenu();
        for (int menuItemIndex = 0; menuItemIndex < menu.size(); menuItemIndex++) {
            MenuItem parentMenuItem = menu.getItem(menuItemIndex);

            //for applying a font to subMenu ...
            SubMenu subMenu = parentMenuItem.getSubMenu();
            // Only one level of submenus is restyled. The size check skips empty submenus.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            //the menu item is refreshed after its sub menu items
            applyFontToMenuItem(parentMenuItem);
        }
    }

    private void setWarningForSettingsItem() {
        Menu menu = mNavigationView.getMenu();

        MenuItem parentMenuItem = menu.findItem(R.id.nav_parameters);
        if (parentMenuItem != null && parentMenuItem.isVisible() && parentMenuItem.getActionView() != null) {
            ImageView warningImageView = parentMenuItem.getActionView().findViewById(R.id.image_view_warning);
            if(warningImageView != null) {
                // The settings warning shows for a permission error or a disabled auto mode. It
                // also shows for a vehicle error, but only when the drawer's vehicle item has no
                // warning icon of its own and settings has a vehicle button. Example: no vehicles
                // while the drawer's vehicle item shows its warning, so settings stays without
                // one.
                if (PermissionsUtilsUI.INSTANCE.hasError(this) ||
                        !AutoModeUtils.isAutoModeEnabled(getApplicationContext()) ||
                        (hasErrorWithVehicles() && getVehicleMenuWarningImage() == null && hasVehicleMenuInSettings)) {
                    warningImageView.setVisibility(View.VISIBLE);
                } else {
                    warningImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The vehicle item's warning follows hasErrorWithVehicles. When the item has no warning image,
     * nothing changes.
     */
    private void setWarningForMyVehiclesItem() {
        ImageView warningImageView = getVehicleMenuWarningImage();
        if (warningImageView != null ) {
            if (hasErrorWithVehicles()) {
                warningImageView.setVisibility(View.VISIBLE);
            } else {
                warningImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the vehicle item is missing, hidden or has no action view.
     * setWarningForSettingsItem reads that null as the drawer having no vehicle warning.
     */
    private ImageView getVehicleMenuWarningImage() {
        Menu menu = mNavigationView.getMenu();
        MenuItem parentMenuItem = menu.findItem(R.id.nav_vehicle);
        if (parentMenuItem != null && parentMenuItem.isVisible() && parentMenuItem.getActionView() != null) {
            return parentMenuItem.getActionView().findViewById(R.id.image_view_warning);
        }
        return null;
    }

    private boolean hasErrorWithVehicles() {
        // A vehicle error means no vehicles, or either the beacon or the Bluetooth info banner is
        // due.
        return VehicleManager.getVehiclesUnsorted().isEmpty() || VehicleManager.shouldDisplayBeaconInfoBanner() || VehicleManager.shouldDisplayBluetoothInfoBanner();
    }

    private void confirmLogout() {
        // "Yes" logs out through the application with true passed. "No" or cancelling just closes
        // the dialog.
        new AlertDialogUtils
                .AlertBuilder()
                .init(this)
                .title(getString(R.string.app_name))
                .message(getString(R.string.sign_out_confirmation))
                .iconResId(R.mipmap.ic_launcher)
                .positiveButton(getString(R.string.yes), (dialog, which) -> ((MelneBexApplication) getApplicationContext()).logout(true))
                .negativeButton(getString(R.string.no), (dialog, which) -> dialog.dismiss())
                .cancelable(true)
                .show();
    }

    public void onClickCoachingCard(DKCoachingType dkCoachingType) {
        // Opens the coaching message list filtered by the card's coaching type.
        CoachingMessageListActivity.start(this, dkCoachingType.getType());
    }

    @Override
    public void messagesReload() {
        setCoachingNotificationCount(CoachingController.getInstance().getTotalUnreadMessages());
    }

    public void refreshLogbookFragment() {
        // Refreshes the default logbook list only while it is visible. A hidden instance is left
        // as it is.
        if (mLogbookFragment != null) {
            if (mLogbookFragment.isVisible()) {
                mLogbookFragment.refreshList();
            }
        }
    }

    @Override
    public void onChallengeItemClicked(boolean isFirstJoin) {
        // On a first join with exactly one unjoined challenge, its participation screen opens
        // directly. With none or several, the challenge list is shown instead.
        Set<String> unJoinedChallengeIds = ChallengeUtils.getUnJoinedChallengeIds(this, true);
        if (isFirstJoin) {
            if (unJoinedChallengeIds.size() == 1) {
                ChallengeUI.INSTANCE.startChallengeParticipationActivity(this, unJoinedChallengeIds.toArray()[0].toString());
            } else {
                showChallenges();
            }
        }
        // The current fragment's info banners are refreshed whether or not it was a first join.
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fragment_layout);
        if (currentFragment instanceof HomeBaseFragment) {
            ((HomeBaseFragment)currentFragment).updateInfoBanners(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early return in onCreate: on an invalid installation the receiver, update
        // manager and access listener were never set up.
        if(!isValidInstallation){
            return;
        }
        unregisterReceiver();
        updateAppManager.unregisterListener();
        DriveKitAccess.INSTANCE.removeAccessRightListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result of the in-app update flow
        if (requestCode == UpdateAppManager.UPDATE_APP_REQUEST_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_CRITICAL);
                    NotificationUtils.cancelNotification(this, NotificationType.NOTIFICATION_GENERIC_APP_UPDATE_NEW_VERSION);
                    break;
                case RESULT_CANCELED:
                case 1: // in-app update failed
                    updateAppManager.checkAppVersions(this);
                    break;
            }
        }
    }

    /**
     * Re-applies access rights to the menu. Because isDriverProfileActive keeps its first value, a
     * driver profile item that was visible at the start can be hidden and later shown again.
     */
    @Override
    public void onAccessRightsUpdated() {
        configureMenu();
    }
}

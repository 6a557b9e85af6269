package com.melnebex.view.login;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;
import com.melnebex.R;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.driverdata.DriveKitDriverData;
import com.melnebex.stubs.DriverTrips;
import com.melnebex.stubs.StandInServer;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.cgu.CguActivity;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.login.activity.ActivationCodeActivity;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.login.activity.LoginChooserActivity;
import com.melnebex.view.login.activity.SignupActivity;
import com.melnebex.view.login.activity.TeamChooserActivity;
import com.melnebex.view.openidconnect.activity.OpenIdConnectActivity;
import com.melnebex.view.settings.activity.AboutHelpSettingsActivity;
import com.melnebex.view.settings.activity.FaqActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.view.tutorial.activity.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The account screens from the launcher (or as their callers start them) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The current test's application, set again in each setUp and used to read string resources
     * and build shadows.
     */
    private Application app;
    /**
     * Preferences singleton from which the assertions read the stored mail, tokens, ranking flag
     * and team name.
     */
    private AppPreferencesUtils prefs;

    @Before
    public void setUp() {
        // The server is started and then reset, so drivers, sessions or trips added by an earlier
        // test are not visible to this one.
        StandInServer.start();
        StandInServer.state().reset();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferencesUtils.getInstance(app);
        // The app's and the SDK's singletons outlive each test's application: a fresh install has neither session.
        prefs.clear();
        DriveKitConfig.getInstance().resetSDK();
        // Granted on the shadow application up front, so any permission check made by the screens
        // under test succeeds without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The SDK's requests answered, so that none is left pending for the next test. */
    @After
    public void tearDown() {
        waitFor(() -> NetworkingTaskManagerTest.savedQueue().isEmpty());
    }

    @Test
    public void loginStoresTheSessionSyncsAndShowsTheTutorialThenHome() {
        // Seeds one trip for JANE: itinerary "jane-commute" with a 900-second duration and 12.5
        // distance, plus a second object holding two latitude/longitude points. The sync after
        // login has to bring it into the SDK cache.
        StandInServer.state().driver(JANE).area(DriverTrips.class, DriverTrips::new).add(JsonParser.parseString(
                "{\"itinId\":\"jane-commute\",\"vehicleId\":\"v1\",\"comments\":[],\"itineraryStatistics\":{\"tripDuration\":900,"
                        + "\"distance\":12.5,\"transportationMode\":1,\"day\":true},\"itineraryData\":{\"startDate\":\"2024-05-02T08:00:00.000+0000\","
                        + "\"endDate\":\"2024-05-02T08:15:00.000+0000\",\"departureCity\":\"Lyon\",\"arrivalCity\":\"Vienne\"}}").getAsJsonObject(),
                JsonParser.parseString("{\"latitude\":[45.76,45.52],\"longitude\":[4.83,4.87]}").getAsJsonObject());
        // Reached through the splash screen, which, with the preferences cleared, starts
        // LoginActivity.
        LoginActivity login = loginScreen();
        submit(login, JANE, "Altima-2024");

        // Waiting for the tutorial first means the session assertions below run only after login
        // has finished storing it.
        Intent tutorial = nextStarted(login, TutorialActivity.class);
        assertEquals(JANE, prefs.getEmail());
        assertFalse(prefs.getToken().isEmpty());
        assertFalse(prefs.getRefreshToken().isEmpty());
        assertTrue(prefs.getRanking());
        assertEquals(JANE, DriveKit.INSTANCE.getConfig().getUserId());
        List<String> trips = new ArrayList<>();
        // CACHE reads only what the login sync already stored, without a new request. The
        // assertion right after relies on the callback running before the call returns, and the
        // single id shows that the seeded trip was synced.
        DriveKitDriverData.INSTANCE.getTripsOrderByDateDesc((status, list) -> list.forEach(trip -> trips.add(trip.getItinId())),
                SynchronizationType.CACHE);
        assertEquals(List.of("jane-commute"), trips);

        // The first-connection tutorial carries firstCoExtra set to true; the one opened from the
        // help page does not.
        assertTrue(tutorial.getBooleanExtra(TutorialActivity.firstCoExtra, false));
        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // On the first-connection tutorial, Back asks through a dialog whether to leave. Its
        // positive button leads to Home and records that the tutorial was seen.
        tutorialActivity.onBackPressed();
        assertEquals(app.getString(R.string.leave_tutorial), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        nextStarted(tutorialActivity, HomeActivity.class);
        assertTrue(prefs.isTutorialAlreadySeenAtLogin());
    }

    @Test
    public void aMalformedMailAnEmptyPasswordOrAWrongPasswordKeepTheUserOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        // "jane.doe@" fails the local mail check, so the error is set at once, with no waiting.
        submit(login, "jane.doe@", "Altima-2024");
        assertEquals(app.getString(R.string.invalid_email), error(login, R.id.mail_wrapper));
        // A valid mail clears the earlier mail error, and only the password field reports the
        // empty password.
        submit(login, JANE, "");
        assertNull(((TextInputLayout) login.findViewById(R.id.mail_wrapper)).getError());
        assertEquals(app.getString(R.string.empty_password_error), error(login, R.id.password_wrapper));

        // This pair reaches the server, so the test polls until the refusal text appears anywhere
        // in the window, a snackbar included.
        submit(login, JANE, "Altima-1999");
        waitFor(() -> shows(login, app.getString(R.string.invalid_connection)));
        // After a refusal, nothing is started, the screen stays open and no token is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(prefs.getToken().isEmpty());
    }

    @Test
    public void lostPasswordSendsTheMailAndFillsTheLoginForm() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.lost_password).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText mail = form.findViewById(R.id.mail_field);
        // "jane.doe" fails the local mail check, which keeps the dialog open with an error on the
        // field instead of sending a request.
        mail.setText("jane.doe");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.invalid_email), mail.getError().toString());
        assertTrue(form.isShowing());

        mail.setText("nobody@example.com");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unknown mail is refused by the server, and the refusal is shown as the message of a
        // new dialog.
        waitFor(() -> app.getString(R.string.lost_password_unknown_id).equals(dialogMessage()));

        // The form is opened again and fetched anew, because the latest dialog is now the message
        // dialog about the unknown mail.
        login.findViewById(R.id.lost_password).performClick();
        form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.mail_field)).setText(JANE);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.getString(R.string.lost_password_success).equals(dialogMessage()));
        // On success, the login form's mail field is filled with the mail just used in the dialog.
        assertEquals(JANE, ((EditText) login.findViewById(R.id.mail_field)).getText().toString());
    }

    @Test
    public void signupCreatesTheDriverThenLogsIn() {
        LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        chooser.signupClicked(null);
        // The signup screen is built from the intent the chooser started, so it receives whatever
        // extras the chooser puts in it.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, nextStarted(chooser, SignupActivity.class)).setup().get();
        fillSignup(signup, "sam.poe@example.com", "Altima-2026");
        ((Switch) signup.findViewById(R.id.cgu_switch)).setChecked(true);
        signup.signupClicked(signup.findViewById(R.id.password_field));

        nextStarted(signup, TutorialActivity.class);
        // The server now holds the new driver, and both the preferences and the SDK user id carry
        // the new mail.
        assertNotNull(StandInServer.state().driver("sam.poe@example.com"));
        assertEquals("sam.poe@example.com", prefs.getEmail());
        assertEquals("sam.poe@example.com", DriveKit.INSTANCE.getConfig().getUserId());
    }

    @Test
    public void signupChecksThePasswordRuleTheTermsAndAKnownMail() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // "altima" fails the strength rule locally: the field shows the error and no dialog has
        // been shown.
        fillSignup(signup, "sam.poe@example.com", "altima");
        signup.signupClicked(signup.findViewById(R.id.password_field));
        assertEquals(app.getString(R.string.password_strength_requirement), error(signup, R.id.password_wrapper));
        assertNull(ShadowDialog.getLatestDialog());

        fillSignup(signup, JANE, "Altima-2026");
        signup.signupClicked(signup.findViewById(R.id.password_field));
        assertEquals(app.getString(R.string.cgu_info), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        Intent terms = nextStarted(signup, CguActivity.class);
        CguActivity cgu = Robolectric.buildActivity(CguActivity.class, terms).setup().get();
        // The terms screen loads its asset file into the web view looked up by loadedUrl.
        assertEquals("file:///android_asset/" + app.getString(R.string.cgu_file), loadedUrl(cgu));

        // Submitting again and pressing the positive button accepts the terms and sends the
        // request, which the server refuses because the mail is known.
        signup.signupClicked(signup.findViewById(R.id.password_field));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shows(signup, app.getString(R.string.mail_already_exist)));
        assertTrue(prefs.getToken().isEmpty());
    }

    @Test
    public void theTeamChooserKeepsAKnownTeamAndGoesOnToTheLogin() {
        TeamChooserActivity team = Robolectric.buildActivity(TeamChooserActivity.class).setup().get();
        EditText name = team.findViewById(R.id.team_name_field);
        // A name of only spaces is refused at once, with no server round trip, so no waitFor is
        // needed.
        name.setText("  ");
        team.validateClicked(name);
        assertEquals(app.getString(R.string.set_your_team), error(team, R.id.team_name_wrapper));

        // An unknown team is refused by the server, and nothing is stored as the team name.
        name.setText("Nowhere");
        team.validateClicked(name);
        waitFor(() -> app.getString(R.string.invalid_team_name).equals(error(team, R.id.team_name_wrapper)));
        assertTrue(prefs.getTeamName().isEmpty());

        // A known team name is stored and leads to the login screen.
        name.setText("Altima");
        team.validateClicked(name);
        nextStarted(team, LoginActivity.class);
        assertEquals("Altima", prefs.getTeamName());
    }

    @Test
    public void theActivationCodeOfATeamLeadsToTheLogin() {
        ActivationCodeActivity code = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();
        View button = code.findViewById(R.id.button_login);
        // "000" fills three cells and leaves the fourth empty, so the button is not clickable.
        enterCode(code, "000");
        assertFalse(button.isClickable());
        enterCode(code, "0000");
        assertTrue(button.isClickable());
        // "0000" satisfies the form, but the server answers with the lost-code dialog and nothing
        // is started.
        button.performClick();
        waitFor(() -> app.getString(R.string.activation_code_lost_error).equals(dialogMessage()));
        assertNull(shadowOf(code).getNextStartedActivity());

        // "4821" is accepted: the login screen is started and this screen finishes.
        enterCode(code, "4821");
        button.performClick();
        nextStarted(code, LoginActivity.class);
        assertTrue(code.isFinishing());
    }

    @Test
    public void theOpenIdTokenRedirectSignsTheDriverIn() {
        // A redirect whose URI has no path starts nothing.
        OpenIdConnectActivity noPath = Robolectric.buildActivity(OpenIdConnectActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.melnebex.altima://login"))).setup().get();
        assertNull(shadowOf(noPath).getNextStartedActivity());
        // A session is opened directly on the server to obtain a token, which the redirect then
        // carries in its value parameter.
        String token = StandInServer.state().openSession(StandInServer.state().driver(JANE)).token();
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("com.melnebex.altima://login/token?value=" + token));
        OpenIdConnectActivity openId = Robolectric.buildActivity(OpenIdConnectActivity.class, redirect).setup().get();

        nextStarted(openId, TutorialActivity.class);
        // The stored refresh token must be the one the server paired with that token, which shows
        // the app exchanged it.
        assertEquals(StandInServer.state().refreshTokenOf(token), prefs.getRefreshToken());
        assertEquals(JANE, prefs.getEmail());
        assertEquals(JANE, DriveKit.INSTANCE.getConfig().getUserId());
    }

    @Test
    public void theHelpPageOpensTheTermsTheFaqAndTheTutorial() {
        // Each button is clicked in turn, and the started intent is taken from the queue before
        // the next click.
        AboutHelpSettingsActivity help = Robolectric.buildActivity(AboutHelpSettingsActivity.class).setup().get();
        help.findViewById(R.id.button_term_of_use).performClick();
        CguActivity cgu = Robolectric.buildActivity(CguActivity.class, nextStarted(help, CguActivity.class)).setup().get();
        assertEquals("file:///android_asset/" + app.getString(R.string.cgu_file), loadedUrl(cgu));

        help.findViewById(R.id.button_faq).performClick();
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, nextStarted(help, FaqActivity.class)).setup().get();
        // The FAQ screen uses the same web view id as the terms screen, which is why one loadedUrl
        // helper serves both.
        assertEquals("file:///android_asset/" + app.getString(R.string.faq_file), loadedUrl(faq));

        help.findViewById(R.id.button_tutorial).performClick();
        Intent tutorial = nextStarted(help, TutorialActivity.class);
        assertFalse(tutorial.getBooleanExtra(TutorialActivity.firstCoExtra, false));
        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        // Without firstCoExtra, Back simply finishes the tutorial instead of asking through a
        // dialog.
        tutorialActivity.onBackPressed();
        assertTrue(tutorialActivity.isFinishing());
    }

    /**
     * Returns the login screen the way the launcher reaches it on a fresh install: splash screen
     * first, then the intent it starts.
     */
    private LoginActivity loginScreen() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return Robolectric.buildActivity(LoginActivity.class, nextStarted(splash, LoginActivity.class)).setup().get();
    }

    /**
     * Fills both fields and calls the click handler directly, passing the password field as the
     * clicked view.
     */
    private static void submit(LoginActivity login, String mail, String password) {
        ((EditText) login.findViewById(R.id.mail_field)).setText(mail);
        ((EditText) login.findViewById(R.id.password_field)).setText(password);
        login.loginClicked(login.findViewById(R.id.password_field));
    }

    /**
     * First and last names are fixed, so only the mail and password vary between the signup cases.
     */
    private static void fillSignup(SignupActivity signup, String mail, String password) {
        ((EditText) signup.findViewById(R.id.firstname_field)).setText("Sam");
        ((EditText) signup.findViewById(R.id.lastname_field)).setText("Poe");
        ((EditText) signup.findViewById(R.id.mail_field)).setText(mail);
        ((EditText) signup.findViewById(R.id.password_field)).setText(password);
    }

    /**
     * Writes one character per cell and clears the rest: "000" gives "0", "0", "0" and "".
     */
    private static void enterCode(Activity code, String digits) {
        int[] cells = {R.id.activation_code_cell_1, R.id.activation_code_cell_2, R.id.activation_code_cell_3, R.id.activation_code_cell_4};
        for (int i = 0; i < cells.length; i++) {
            ((EditText) code.findViewById(cells[i])).setText(i < digits.length() ? digits.substring(i, i + 1) : "");
        }
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so the lambda keeps it in a
     * one-slot array. The array is needed because a lambda may not assign a local. The class name
     * is then compared with the expected activity.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Returns null when the wrapper has no error, so assertNull and string comparison both work.
     */
    private static String error(Activity activity, int wrapper) {
        CharSequence error = ((TextInputLayout) activity.findViewById(wrapper)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Both the terms and FAQ screens hold their web view under faq_weview.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.faq_weview)).getLastLoadedUrl();
    }

    /**
     * Returns null when no dialog has been shown or the latest dialog has no standard message
     * view, so the polled equals calls fail quietly instead of throwing.
     */
    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Whether a view of the screen (a snackbar included) shows the text. */
    private static boolean shows(Activity activity, String text) {
        // Breadth-first walk from the decor view, using the list as a queue. contentEquals
        // compares the text whatever CharSequence type it is.
        List<View> views = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return true;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return false;
    }
}

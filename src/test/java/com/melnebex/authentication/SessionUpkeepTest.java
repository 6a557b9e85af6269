/*
 * Checks how the app keeps its backend session alive when a trip starts and the token has expired,
 * and how an older install that stored a password moves to a refresh token. Each test runs against
 * StandInServer after setUp resets the server, clears the app preferences and resets the SDK, so
 * every test starts as a fresh install. signIn stores the tokens as a login would and connects the
 * SDK. No email is stored at that point, so a stored email later shows that the identity call went
 * through. tearDown waits until the SDK's saved request queue is empty, so no request is still
 * pending when the next test starts.
 */
package com.melnebex.authentication;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melnebex.MelneBexApplication;
import com.melnebex.config.SDKConfig;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.tripanalysis.service.recorder.StartMode;
import com.melnebex.networking.ErrorResponse;
import com.melnebex.stubs.StandInServer;
import com.melnebex.stubs.StandInState;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The app backend's session kept up, the identity call of a trip start refreshing the token, and the upgrade path. */
@RunWith(RobolectricTestRunner.class)
public class SessionUpkeepTest {

    private MelneBexApplication app;
    private AppPreferencesUtils prefs;
    /**
     * JANE's record on the server; tests compare it by identity with the driver that the stored
     * token resolves to.
     */
    private StandInState.Driver jane;

    @Before
    public void setUp() {
        StandInServer.start();
        // The server is reset after starting, so tokens issued or expired in an earlier test don't
        // carry over.
        StandInServer.state().reset();
        app = (MelneBexApplication) RuntimeEnvironment.getApplication();
        prefs = AppPreferencesUtils.getInstance(app);
        // The app's and the SDK's singletons outlive each test's application: a fresh install has neither session.
        prefs.clear();
        DriveKit.INSTANCE.reset();
        // Fetched after the reset, so it is the same object that driverForToken returns during
        // this test.
        jane = StandInServer.state().driver(JANE);
    }

    /** The SDK's requests answered, so that none is left pending for the next test. */
    @After
    public void tearDown() {
        // waitFor idles the main looper until the queue is empty, and throws after about 15 s if
        // it never empties.
        waitFor(() -> NetworkingTaskManagerTest.savedQueue().isEmpty());
    }

    @Test
    public void aTripStartRefreshesAnExpiredTokenOnceAndRetriesTheIdentityCall() {
        signIn();
        // All of JANE's tokens are now expired, so the first call made for the trip start gets a
        // 401.
        StandInServer.state().expireTokens(jane);

        app.tripStarted(StartMode.GPS);
        // signIn never sets the email, so this condition only holds once the call retried after
        // the refresh has succeeded.
        waitFor(() -> JANE.equals(prefs.getEmail()));
        // The token now stored must be a new one that the server maps back to JANE.
        assertSame(jane, StandInServer.state().driverForToken(prefs.getToken()));
        assertFalse(prefs.getRefreshToken().isEmpty());
        // No activity was started, so the driver was not sent back to the splash screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedRefreshOrASecond401LogsOut() throws ReflectiveOperationException {
        signIn();
        // Overwrites the refresh token that signIn stored, so the refresh attempt after the 401 is
        // expected to be refused.
        prefs.setRefreshToken("revoked");
        StandInServer.state().expireTokens(jane);
        app.tripStarted(StartMode.GPS);
        assertLoggedOut();

        // The logout above cleared the session, so the second case needs a new sign-in.
        signIn();
        StandInServer.state().expireTokens(jane);
        // AppPreferencesUtils offers no hook for changes, so the private preferences field is read
        // by reflection to register a listener on it.
        Field stored = AppPreferencesUtils.class.getDeclaredField("encryptedSharedPreferences");
        stored.setAccessible(true);
        // Each time a refreshed token is written under "authenticationToken", it is expired again.
        // The flow is then 401, refresh, new token stored, token expired, retry, second 401, and
        // the test expects a logout.
        SharedPreferences.OnSharedPreferenceChangeListener tokenLifetimeEnds = (preferences, key) -> {
            if ("authenticationToken".equals(key)) {
                StandInServer.state().expireTokens(jane);
            }
        };
        ((SharedPreferences) stored.get(prefs)).registerOnSharedPreferenceChangeListener(tokenLifetimeEnds);
        app.tripStarted(StartMode.GPS);
        assertLoggedOut();
    }

    @Test
    public void anUpgradedInstallTradesItsStoredPasswordForARefreshToken() {
        SharedPreferences legacy = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, so the old-style userId and password are in the default
        // preferences before onCreate reads them.
        legacy.edit().putString("userId", JANE).putString("password", "Altima-2024").commit();

        // Calling onCreate again simulates the first launch after the upgrade.
        app.onCreate();
        waitFor(() -> !prefs.getRefreshToken().isEmpty());
        assertSame(jane, StandInServer.state().driverForToken(prefs.getToken()));
        // After the exchange, the plain password must be gone from the old preferences.
        assertFalse(legacy.contains("password"));
    }

    /** The session as LoginActivity stores it from the app's login call, and the SDK joined as it joins it (the mail left to the identity call). */
    private void signIn() {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda can
        // read.
        boolean[] signedIn = {false};
        // Only a successful login sets the flag. The two failure callbacks are empty, so a failed
        // login makes the waitFor below time out.
        new Login().melnebexLogin(new Driver(JANE, "Altima-2024"), new Login.LoginListener() {
            @Override
            public void loginSuccess(String token, String refreshToken, String acceptPushData, String firstname, String lastname,
                                     String pseudo, boolean isNotRanked, HashMap<String, String> clientData) {
                prefs.setToken(token);
                prefs.setRefreshToken(refreshToken);
                signedIn[0] = true;
            }

            @Override
            public void loginFailed() {
            }

            @Override
            public void loginError(int error, ErrorResponse errorResponse) {
            }
        }, app);
        waitFor(() -> signedIn[0]);
        // The SDK is given the user id before SDKConfig initialises it, and the test then waits
        // until the SDK reports a connected user.
        DriveKit.INSTANCE.setUserId(JANE);
        SDKConfig.getInstance().initialize(app);
        waitFor(DriveKit.INSTANCE::isUserConnected);
    }

    private void assertLoggedOut() {
        Intent[] next = new Intent[1];
        // The lambda keeps the started intent in the array while it polls, so the assertion below
        // can read it.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SplashScreenActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(prefs.getToken().isEmpty());
        assertTrue(prefs.getEmail().isEmpty());
    }
}

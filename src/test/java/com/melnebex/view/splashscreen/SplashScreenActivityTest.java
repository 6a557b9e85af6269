/*
 * Robolectric tests of where the launcher goes. With no stored session the splash starts the login
 * screen and finishes. With a session that StandInServer opened and that was then written into the
 * preferences, the splash starts Home, which shows the dashboard fragment. setUp restarts and
 * resets the server, then clears the preferences and resets the SDK, all before any activity is
 * built.
 */
package com.melnebex.view.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.melnebex.R;
import com.melnebex.config.DriveKitConfig;
import com.melnebex.utils.AppPreferencesUtils;
import com.melnebex.view.home.activity.HomeActivity;
import com.melnebex.view.home.fragment.DashboardFragment;
import com.melnebex.view.login.activity.LoginActivity;
import com.melnebex.view.splashscreen.activity.SplashScreenActivity;
import com.melnebex.stubs.StandInServer;
import com.melnebex.stubs.StandInState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        StandInServer.start();
        StandInServer.state().reset();
        // The app's and the SDK's singletons outlive each test's application: a fresh install has neither session.
        AppPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
        DriveKitConfig.getInstance().resetSDK();
    }

    @Test
    public void signedOutTheSplashLeadsToTheLoginScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing confirms that the splash ended itself after starting the login screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void signedInTheSplashLeadsHomeToTheDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The token and refresh token come from a session the server opened for Jane's driver
        // record, so the values stored in the preferences match the server's own.
        StandInState.Session session = StandInServer.state().openSession(StandInServer.state().driver("jane.doe@example.com"));
        AppPreferencesUtils preferences = AppPreferencesUtils.getInstance(app);
        preferences.setToken(session.token());
        preferences.setRefreshToken(session.refreshToken());
        preferences.setEmail("jane.doe@example.com");
        preferences.setHasLoggedIn(true);
        preferences.setTutorialAlreadySeenAtLogin(true);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The main looper is idled so the fragment transaction posted while Home was set up has
        // run before the fragment is looked up and checked for visibility.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(shown instanceof DashboardFragment);
        assertTrue(shown.isVisible());
    }
}

/*
 * Tests the core SDK session against StandInServer. It covers login with an API key and user id,
 * whether the session survives a new initialize, refreshing an expired token, updating and
 * persisting access rights, updating and reading user info, changing the user id, and the events
 * sent for an unknown key and for a session the server no longer knows. Each test starts from
 * StandInSdk.start or connect. StandInSdk.Events records listener events as strings, and tests
 * wait on them.
 */
package com.melnebex.drivekit.core;

import static com.melnebex.drivekit.StandInSdk.JANE;
import static com.melnebex.drivekit.StandInSdk.JOHN;
import static com.melnebex.drivekit.StandInSdk.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.core.driver.DriveKitUserInfo;
import com.melnebex.drivekit.core.driver.UserInfo;
import com.melnebex.drivekit.core.driver.UserInfoGetStatus;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.stubs.StandInServer;
import com.melnebex.stubs.StandInState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    private static final DriveKit DRIVEKIT = DriveKit.INSTANCE;

    private static StandInState.Driver serverDriver(String userId) {
        return StandInServer.state().driver(userId);
    }

    @Test
    public void loginWithTheApiKeyAndUserIdStoresTheTokensAndConnectsUntilTheNextLaunch() {
        StandInSdk.Events events = StandInSdk.start();
        DRIVEKIT.setApiKey(StandInSdk.API_KEY);
        DRIVEKIT.setUserId(JANE);
        // Waits for the listener's event instead of polling isUserConnected, so the test also
        // shows that onConnected is sent.
        waitFor(() -> events.received.contains("onConnected"));

        assertTrue(DRIVEKIT.isUserConnected());
        assertEquals(serverDriver(JANE), StandInServer.state().driverForToken(DRIVEKIT.getToken()));
        // The key and user id are cleared in memory only. The initialize call below is expected to
        // read them back from what the SDK saved.
        DRIVEKIT.getConfig().setApiKey(null);
        DRIVEKIT.getConfig().setUserId(null);
        DRIVEKIT.initialize(RuntimeEnvironment.getApplication());
        assertEquals(JANE, DRIVEKIT.getConfig().getUserId());
        assertTrue(DRIVEKIT.isUserConnected());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
        StandInSdk.connect(JANE);
        String expired = DRIVEKIT.getToken();
        // Expiring the server-side token makes the next request get a 401.
        StandInServer.state().expireTokens(serverDriver(JANE));

        DRIVEKIT.getUserInfo((status, info) -> { }, SynchronizationType.DEFAULT);
        // Success is seen through the local user info that the answer of the retried request fills
        // in.
        waitFor(() -> DriveKitUserInfo.INSTANCE.getLocalUserInfo() != null);

        assertEquals("Jane", DriveKitUserInfo.INSTANCE.getLocalUserInfo().getFirstname());
        // A refreshed token was stored in place of the expired one.
        assertNotEquals(expired, DRIVEKIT.getToken());
        assertEquals(serverDriver(JANE), StandInServer.state().driverForToken(DRIVEKIT.getToken()));
    }

    @Test
    public void accessRightsUpdateReachesTheListenersAnEmptyListChangesNothingAndTheyStayForTheNextLaunch() {
        StandInSdk.connect(JANE);
        // Rights are set on the server for the company behind the test API key.
        StandInServer.state().company(StandInSdk.API_KEY).authorizedAccess = List.of("SAFETY", "ECODRIVING");
        int[] updates = {0};
        // Counts listener calls, so the test can tell whether an update reached the listeners.
        DriveKitAccess.INSTANCE.addAccessRightListener(() -> updates[0]++);

        DriveKitAccess.INSTANCE.updateAccessRights();
        waitFor(() -> updates[0] == 1);

        assertTrue(DriveKitAccess.INSTANCE.hasAccess(AccessType.ECODRIVING));
        assertFalse(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING));

        // An empty list from the server must not replace the rights already held. No listener call
        // follows, so the test waits for the queue to drain instead, and the count stays at 1.
        StandInServer.state().company(StandInSdk.API_KEY).authorizedAccess = List.of();
        DriveKitAccess.INSTANCE.updateAccessRights();
        waitFor(() -> NetworkingTaskManagerTest.savedQueue().isEmpty());
        assertEquals(1, updates[0]);
        // After a new initialize, the rights stored earlier are still in place.
        DRIVEKIT.initialize(RuntimeEnvironment.getApplication());
        assertTrue(DriveKitAccess.INSTANCE.hasAccess(AccessType.ECODRIVING));
        assertFalse(DriveKitAccess.INSTANCE.hasAccess(AccessType.SPEEDING));
    }

    @Test
    public void userInfoIsUpdatedThenReadBackFromTheServer() {
        StandInSdk.connect(JANE);
        List<Boolean> updated = new ArrayList<>();
        // The last name is passed as null. The read-back below still shows "Doe", so a null field
        // leaves the stored value unchanged.
        DRIVEKIT.updateUserInfo("Janet", null, "jd", updated::add);
        waitFor(() -> !updated.isEmpty());
        assertEquals(List.of(true), updated);
        // Clearing the local copy makes getUserInfo fetch from the server, not return what
        // updateUserInfo cached.
        DriveKitUserInfo.INSTANCE.reset();

        List<UserInfoGetStatus> statuses = new ArrayList<>();
        DRIVEKIT.getUserInfo((status, info) -> statuses.add(status), SynchronizationType.DEFAULT);
        waitFor(() -> !statuses.isEmpty());

        assertEquals(UserInfoGetStatus.SUCCESS, statuses.get(0));
        assertEquals(new UserInfo("Janet", "Doe", "jd"), DriveKitUserInfo.INSTANCE.getLocalUserInfo());
    }

    @Test
    public void updateUserIdRefusesAnIdInUseAndSavesANewOne() {
        StandInSdk.Events events = StandInSdk.connect(JANE);

        // JOHN's id is taken, so the status is ALREADY_USED with a null id and the stored user id
        // stays JANE.
        DRIVEKIT.updateUserId(JOHN);
        waitFor(() -> events.received.contains("userIdUpdateStatus ALREADY_USED null"));
        assertEquals(JANE, DRIVEKIT.getConfig().getUserId());

        DRIVEKIT.updateUserId("jane.doe@example.org");
        waitFor(() -> events.received.contains("userIdUpdateStatus UPDATED jane.doe@example.org"));
        assertEquals("jane.doe@example.org", DRIVEKIT.getConfig().getUserId());
        // After the change, the current token resolves on the server to the driver under the new
        // id.
        assertEquals(serverDriver("jane.doe@example.org"), StandInServer.state().driverForToken(DRIVEKIT.getToken()));
    }

    @Test
    public void anUnknownApiKeyIsAnAuthenticationErrorAndALostSessionDisconnects() {
        StandInSdk.Events events = StandInSdk.start();
        DRIVEKIT.setApiKey("unknown-key");
        DRIVEKIT.setUserId(JANE);
        // An unknown key gives an authentication error instead of a connection.
        waitFor(() -> events.received.contains("onAuthenticationError UNAUTHENTICATED"));
        assertFalse(DRIVEKIT.isUserConnected());

        // Setting the right key is enough to connect, because the user id set earlier is kept.
        DRIVEKIT.setApiKey(StandInSdk.API_KEY);
        waitFor(DRIVEKIT::isUserConnected);
        // After the server reset, the test expects the token the SDK holds to be unknown, so the
        // next request ends the session.
        StandInServer.state().reset();
        DriveKitAccess.INSTANCE.updateAccessRights();
        waitFor(() -> events.received.contains("onDisconnected"));

        assertFalse(DRIVEKIT.isUserConnected());
        // A lost session also clears the token the SDK held.
        assertNull(DRIVEKIT.getToken());
    }
}

package com.melnebex.drivekit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.melnebex.drivekit.core.access.AccessType;
import com.melnebex.drivekit.core.access.DriveKitAccess;
import com.melnebex.drivekit.core.networking.NetworkTask;
import com.melnebex.drivekit.core.networking.NetworkingTaskManager;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DriveKitTest {

    public static void connect() {
        DriveKit.INSTANCE.setApiKey("altima-standin-key");
        DriveKit.INSTANCE.setUserId("driver-1");
        NetworkingTaskManager.INSTANCE.onResponse("drivekit-auth",
                "{\"token\":\"t1\",\"refreshToken\":\"r1\",\"authorizedAccess\":[\"SAFETY\",\"SPEEDING\"]}");
    }

    @Before
    public void setUp() {
        NetworkingTaskManagerTest.resetDriveKit();
    }

    @Test
    public void apiKeyAndUserIdSendALoginWhoseReplyConnectsTheDriverUntilTheNextLaunch() {
        DriveKit driveKit = DriveKit.INSTANCE;
        driveKit.setApiKey("altima-standin-key");
        assertFalse(driveKit.isConfigured());
        driveKit.setUserId("driver-1");
        assertTrue(driveKit.isConfigured());
        assertFalse(driveKit.isUserConnected());

        NetworkTask login = NetworkingTaskManagerTest.savedQueue().get(0);
        assertEquals("drivekit-auth", login.getIdentifier());
        assertEquals("https://service.melnebex.com/v2/drivekit/auth/login?accessVersion=2", login.getUrl());
        assertEquals(Base64.encodeToString("altima-standin-key:driver-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                login.getHeaders().get("Authorization"));
        assertTrue(login.getBody(), login.getBody().startsWith("{\"smartphoneData\":{\"phoneModel\""));

        connect();
        assertTrue(driveKit.isUserConnected());
        assertEquals("t1", driveKit.getToken());

        driveKit.getConfig().setApiKey(null);
        driveKit.getConfig().setUserId(null);
        driveKit.initialize(RuntimeEnvironment.getApplication());
        assertEquals("altima-standin-key", driveKit.getApiKey());
        assertEquals("driver-1", driveKit.getConfig().getUserId());
        assertTrue(driveKit.isUserConnected());
    }

    @Test
    public void accessRightsAreAllGrantedUntilTheServerListsThemAndAnEmptyListChangesNothing() {
        DriveKitAccess access = DriveKitAccess.INSTANCE;
        for (AccessType type : AccessType.values()) assertTrue(access.hasAccess(type));
        int[] updates = {0};
        access.addAccessRightListener(() -> updates[0]++);

        connect();
        assertTrue(access.hasAccess(AccessType.SAFETY));
        assertFalse(access.hasAccess(AccessType.ECODRIVING));

        access.updateAccessRights();
        assertTrue(NetworkingTaskManagerTest.savedQueueUrls().contains("https://service.melnebex.com/v2/drivekit/driver/access?version=2"));
        NetworkingTaskManager.INSTANCE.onResponse("drivekit-access", "{\"authorizedAccess\":[\"ECODRIVING\"],\"deviceIds\":[]}");
        NetworkingTaskManager.INSTANCE.onResponse("drivekit-access", "{\"authorizedAccess\":[]}");
        assertTrue(access.hasAccess(AccessType.ECODRIVING));
        assertFalse(access.hasAccess(AccessType.SAFETY));
        assertEquals(2, updates[0]);

        DriveKit.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        assertTrue(access.hasAccess(AccessType.ECODRIVING));
        assertFalse(access.hasAccess(AccessType.SPEEDING));
    }
}

/*
 * Walks the permission screens end to end under Robolectric. showPermissionViews starts
 * PermissionsActivity, and the test builds that activity from the captured intent, clicks the
 * first page's button, grants the permissions and delivers the request result. It then checks that
 * the completion callback runs exactly once and only after the answer arrives. A second call, with
 * everything already granted, calls back at once and starts no activity.
 */
package com.melnebex.drivekit.permissionsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnebex.drivekit.permissionsutils.permissions.activity.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsUITest {

    @Test
    public void theLoginFlowGoesOnOnceTheMissingPermissionsWereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda count calls, because a plain local int captured by a
        // lambda cannot be changed.
        int[] finished = {0};
        PermissionsUtilsUI.INSTANCE.showPermissionViews(app, () -> finished[0]++);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());

        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, next).setup().get();
        // The activity's page is the first child of the content view; the test reads the title
        // from child 0 and clicks child 2 to trigger the permission request.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Localisation", ((TextView) page.getChildAt(0)).getText().toString());
        page.getChildAt(2).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The callback must not fire while the request is still unanswered.
        assertEquals(0, finished[0]);

        // The permissions are granted in the shadow application before the result is delivered, so
        // any check the activity runs afterwards sees them as held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // new int[asked.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertTrue(activity.isFinishing());
        assertEquals(1, finished[0]);

        // Clears the queue so that the null check below only sees an activity started by the
        // second call.
        shadowOf(app).clearNextStartedActivities();
        PermissionsUtilsUI.INSTANCE.showPermissionViews(app, () -> finished[0]++);
        assertEquals(2, finished[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Tests the SDK's request queue as it is saved in SDK preferences under "drivekit-network-tasks".
 * It checks priority order, that a repeated identifier is dropped, query encoding, the JSON body
 * and timeout, and that an answer removes the task it belongs to. The public helpers let other
 * tests read the saved queue, for example to wait until it has drained. They also let other tests
 * reset the SDK the same way setUp does here.
 */
package com.melnebex.drivekit.core.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.reflect.TypeToken;
import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkingTaskManagerTest {

    /**
     * The Gson TypeToken supplies the generic list type needed to read the saved JSON back as
     * NetworkTask objects.
     */
    public static List<NetworkTask> savedQueue() {
        return DriveKitSharedPreferencesUtils.INSTANCE.getSerializableList("drivekit-network-tasks",
                new TypeToken<List<NetworkTask>>() {}.getType());
    }

    public static List<String> savedQueueUrls() {
        List<String> urls = new ArrayList<>();
        for (NetworkTask task : savedQueue()) urls.add(task.getUrl());
        return urls;
    }

    public static void resetDriveKit() {
        Application application = RuntimeEnvironment.getApplication();
        // The test WorkManager is set up before initialize, which the SDK needs. reset then clears
        // state left by other tests.
        WorkManagerTestInitHelper.initializeTestWorkManager(application);
        DriveKit.INSTANCE.initialize(application);
        DriveKit.INSTANCE.reset();
    }

    @Before
    public void setUp() {
        resetDriveKit();
    }

    private static void add(Method method, String path, String identifier, Map<String, String> parameters,
                            HashMap<String, Object> data, Priority priority) {
        // Every task gets the same base URL and a 30000 ms timeout, so the assertions only depend
        // on the path, identifier, parameters, body and priority.
        NetworkingTaskManager.INSTANCE.addRequest(method, "https://service.melnebex.com" + path, identifier, null,
                parameters, data, true, priority, 30000);
    }

    @Test
    public void tasksAreEncodedOrderedWithoutDuplicateIdentifiersAndSavedForTheNextLaunch() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("q", "a b&c");
        parameters.put("name", "é");
        HashMap<String, Object> data = new HashMap<>();
        data.put("date", new Date(0));
        add(Method.PUT, "/v2/x", "task-a", parameters, data, Priority.LOW);
        // Reuses "task-a". The saved queue shows that this second request is dropped, not that it
        // replaces the first: entry 1 is still PUT /v2/x.
        add(Method.GET, "/v2/other", "task-a", null, null, Priority.HIGH);
        add(Method.GET, "/v2/y", "task-b", null, null, Priority.LOW);
        // HIGH tasks go before LOW ones, and LOW tasks keep their order, giving task-c, task-a,
        // task-b.
        add(Method.DELETE, "/v2/z", "task-c", null, null, Priority.HIGH);

        List<NetworkTask> saved = savedQueue();
        List<String> identifiers = new ArrayList<>();
        for (NetworkTask task : saved) identifiers.add(task.getIdentifier());
        assertEquals(Arrays.asList("task-c", "task-a", "task-b"), identifiers);
        NetworkTask task = saved.get(1);
        assertEquals(Method.PUT, task.getMethod());
        // Parameters keep LinkedHashMap order. The space becomes %20, "&" becomes %26, and "é"
        // becomes its UTF-8 bytes %C3%A9.
        assertEquals("https://service.melnebex.com/v2/x?q=a%20b%26c&name=%C3%A9", task.getUrl());
        assertEquals("application/json", task.getHeaders().get("Content-Type"));
        // Date(0) is written in the local time zone, so the year may be 1969 or 1970. Minutes vary
        // with zones such as +0530, but the seconds are always 00.
        assertTrue(task.getBody(), task.getBody().matches("\\{\"date\":\"19(69|70)-\\d\\d-\\d\\dT\\d\\d:\\d\\d:00\\.000[+-]\\d{4}\"}"));
        assertEquals(30000, task.getTimeoutMs());
    }

    @Test
    public void anAnswerRemovesTheTaskThatWasSentNotAHighPriorityOneQueuedMeanwhile() {
        add(Method.GET, "/v2/sent", "task-sent", null, null, Priority.LOW);
        // The HIGH login task is queued after the LOW task was added, so it comes first in the
        // queue.
        add(Method.POST, "/v2/login", "task-login", null, null, Priority.HIGH);

        // The answer names task-sent, so that task is removed by its identifier, not whichever
        // task is at the head of the queue.
        NetworkingTaskManager.INSTANCE.onResponse("task-sent", "{}");

        assertEquals(Arrays.asList("https://service.melnebex.com/v2/login"), savedQueueUrls());
    }
}

/*
 * Exercises DriveKitDatabase under Robolectric, with a fresh instance built from the application
 * context in each test. Every read goes through one builder chain: an entity query, then a where
 * step or noFilter, an optional orderBy, then query with an optional limit and execute, or
 * queryOne and executeOne. The tests cover filtering and ordering of coaching messages, a round
 * trip of a challenge detail with nested objects, and opening a file written by hand at schema
 * version 1 so that the upgrade path runs.
 */
package com.melnebex.drivekit.databaseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverRanked;
import com.melnebex.drivekit.databaseutils.entity.ChallengeDriverStats;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStats;
import com.melnebex.drivekit.databaseutils.entity.CoachingMessage;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingTheme;
import com.melnebex.drivekit.databaseutils.entity.DKCoachingType;
import com.melnebex.drivekit.databaseutils.entity.DKReportType;
import com.melnebex.drivekit.databaseutils.entity.Route;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveKitDatabaseTest {

    /**
     * Only "m1" gets a report type and the others get null, so the single-row read further down
     * can check that an enum field survives storage.
     */
    private static CoachingMessage message(String id, DKCoachingType type, long emissionDate, boolean read) {
        return new CoachingMessage(id, null, "text " + id, new Date(emissionDate), null, null, read,
                "Ann", "Lee", type, DKCoachingTheme.SAFETY, id.equals("m1") ? DKReportType.SAFETY : null);
    }

    /**
     * Reducing results to their ids lets order and membership be compared as plain string lists.
     */
    private static List<String> ids(List<CoachingMessage> messages) {
        List<String> ids = new ArrayList<>();
        for (CoachingMessage message : messages) ids.add(message.getMessageId());
        return ids;
    }

    @Test
    public void whereReferenceFiltersOrdersAndLimits() {
        DriveKitDatabase db = new DriveKitDatabase(RuntimeEnvironment.getApplication());
        // Emission dates 1000, 2000, 3000 and 4000 ms give a strict order, and the id containing
        // an apostrophe checks that a quote inside a value does not break the query that is built.
        db.insertCoachingMessages(Arrays.asList(
                message("m1", DKCoachingType.TIPS, 1000L, false),
                message("m2", DKCoachingType.MESSAGING, 2000L, true),
                message("m3", DKCoachingType.TIPS, 3000L, false),
                message("it's", DKCoachingType.TIPS, 4000L, false)));

        // Only the three TIPS messages match, and newest first gives 4000 "it's", 3000 "m3", 1000
        // "m1"; "m2" is MESSAGING.
        assertEquals(Arrays.asList("it's", "m3", "m1"), ids(db.coachingMessageQuery()
                .whereEqualTo("type", DKCoachingType.TIPS.getType())
                .orderBy("emissionDate", Query.Direction.DESCENDING).query().execute()));
        // The lower bound is strict and the upper bound inclusive, so 1000 is dropped and 3000
        // kept, which leaves 2000 "m2" and 3000 "m3".
        assertEquals(Arrays.asList("m2", "m3"), ids(db.coachingMessageQuery()
                .whereGreaterThan("emissionDate", new Date(1000L)).and()
                .whereLessThanOrEqual("emissionDate", new Date(3000L))
                .orderBy("emissionDate", Query.Direction.ASCENDING).query().execute()));
        // An id in the list with no row simply matches nothing, and read = false keeps both listed
        // ids because both are unread, giving 1000 then 4000.
        assertEquals(Arrays.asList("m1", "it's"), ids(db.coachingMessageQuery()
                .whereIn("messageId", Arrays.asList("it's", "m1", "none")).and().whereEqualTo("read", false)
                .orderBy("emissionDate", Query.Direction.ASCENDING).query().execute()));
        // The limit applies after ascending ordering, so it keeps the two earliest: 1000 and 2000.
        assertEquals(Arrays.asList("m1", "m2"), ids(db.coachingMessageQuery().noFilter()
                .orderBy("emissionDate", Query.Direction.ASCENDING).query().limit(2).execute()));

        CoachingMessage m1 = db.coachingMessageQuery().whereEqualTo("messageId", "m1").queryOne().executeOne();
        assertEquals(DKReportType.SAFETY, m1.getReportType());
        assertEquals(new Date(1000L), m1.getEmissionDate());
        // A value shaped like SQL text must be compared literally, so no row matches and
        // executeOne yields null instead of some row.
        assertNull(db.coachingMessageQuery().whereEqualTo("messageId", "x' OR '1'='1").queryOne().executeOne());

        db.deleteAllCoachingMessages();
        // After deleting everything, execute returns an empty list, so size is 0.
        assertEquals(0, db.coachingMessageQuery().noFilter().query().execute().size());
    }

    @Test
    public void challengeDetailRoundTripsThroughTheCheckedInDao() {
        DriveKitDatabase db = new DriveKitDatabase(RuntimeEnvironment.getApplication());
        // Whole-object equality after reading back needs the nested stats, the ranked drivers (one
        // of them with a null last field) and the string list all to survive in order.
        ChallengeDetail detail = new ChallengeDetail("c1",
                new ChallengeDriverStats(2.0, 5, 120.5, 3600.0, 7.5),
                new ChallengeStats(40, 300, 9000.0, 36000.0, 6.5, 1.0, 9.8),
                Arrays.asList(new ChallengeDriverRanked("Ann", 1, 9.8, 2, 300.0, "u1"),
                        new ChallengeDriverRanked("Bob", 2, 7.5, 1, 120.5, null)),
                1, 40, Arrays.asList("t1", "t2"));
        db.insert(detail);

        assertEquals(detail, db.challengeDetailQuery().whereEqualTo("challengeId", "c1").queryOne().executeOne());

        db.delete(detail);
        assertNull(db.challengeDetailQuery().whereEqualTo("challengeId", "c1").queryOne().executeOne());
    }

    @Test
    public void migratesAVersion1DatabaseTo14AndKeepsItsRoutesAndVehicles() {
        Context context = RuntimeEnvironment.getApplication();
        // Creates the file under the name DriveKitDatabase opens before any DriveKitDatabase
        // exists, so later opening it upgrades this schema instead of creating a new one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("drivekit-database"), null);
        old.execSQL("CREATE TABLE Trip (itinId TEXT PRIMARY KEY NOT NULL)");
        old.execSQL("CREATE TABLE Route (itinId TEXT PRIMARY KEY NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL, "
                + "screenLockedIndex TEXT, screenLockedTime TEXT, screenStatus TEXT)");
        // List columns are stored as bracketed text, which the migrated Route must parse into
        // lists.
        old.execSQL("INSERT INTO Route (itinId, latitude, longitude, screenStatus) VALUES ('t1', '[48.5,48.6]', '[2.1,2.2]', '[1,0]')");
        // One column string is shared by CREATE and INSERT, so the 30 columns line up with the 30
        // values below.
        String vehicleColumns = "vehicleId, name, brand, model, version, year, typeIndex, engineIndex, power, mass, consumption, "
                + "autoGearboxNumber, engineDisplacement, gearboxIndex, dqIndex, frontTireSize, rearTireSize, length, width, height, "
                + "engineCylinderNb, driveWheels, detectionMode, liteConfig, Beacon_code, Beacon_major, Beacon_minor, "
                + "Beacon_proximityUuid, Bluetooth_macAddress, Bluetooth_name";
        old.execSQL("CREATE TABLE Vehicle (" + vehicleColumns + ")");
        old.execSQL("INSERT INTO Vehicle (" + vehicleColumns + ") VALUES ('v1', 'Car', null, null, null, null, 1, 1, 90, 1200, 5.5, "
                + "5, 1.2, 1, null, null, null, null, null, null, 4, 0, 1, 0, null, null, null, null, null, null)");
        // Marking the file as version 1 and closing it makes the next open run the upgrade steps
        // over these rows.
        old.setVersion(1);
        old.close();

        DriveKitDatabase db = new DriveKitDatabase(context);
        Route route = db.routeQuery().whereEqualTo("itinId", "t1").queryOne().executeOne();

        // The text "[48.5,48.6]" comes back as a list of doubles, and "[1,0]" comes back as
        // integers.
        assertEquals(Arrays.asList(48.5, 48.6), route.getLatitude());
        assertEquals(Arrays.asList(1, 0), route.getScreenStatus());
        // The version 1 table had no call index column, so the migrated row has null there.
        assertNull(route.getCallIndex());
        assertEquals("Car", db.vehicleQuery().noFilter().query().execute().get(0).getName());
    }
}

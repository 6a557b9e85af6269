/*
 * Tests DriveKitVehicle and DriveKitVehiclePicker against the StandInServer: catalogue lookups,
 * creating, renaming and deleting a vehicle, syncing, odometer history, the single-GPS-vehicle
 * rule and beacon handover. Each SDK callback passes its arguments to reply, which stores them in
 * the answer field. answer() polls until a value appears and then clears it, so each request must
 * be followed by exactly one answer() before the next one is made. stored reads a vehicle back
 * from the local database to check what was persisted.
 */
package com.melnebex.drivekit.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnebex.drivekit.core.DriveKit;
import com.melnebex.drivekit.core.SynchronizationType;
import com.melnebex.drivekit.core.networking.NetworkingTaskManagerTest;
import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer;
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess;
import com.melnebex.drivekit.vehicle.enums.VehicleBrand;
import com.melnebex.drivekit.vehicle.enums.VehicleEngineIndex;
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.manager.VehicleSyncStatus;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus;
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus;
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.stubs.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DriveKitVehicleTest {

    private DriveKitVehicle vehicles;
    /**
     * Set from the SDK callbacks and read by the test thread; getAndSet lets one read both take
     * and clear the value.
     */
    private final AtomicReference<Object[]> answer = new AtomicReference<>();

    @Before
    public void setUp() {
        StandInServer.start();
        // The server state and DriveKit are reset before the user is set, so each test starts with
        // no vehicles.
        StandInServer.state().reset();
        NetworkingTaskManagerTest.resetDriveKit();
        vehicles = DriveKitVehicle.INSTANCE;
        vehicles.reset();
        DriveKit.INSTANCE.setApiKey("altima-standin-key");
        DriveKit.INSTANCE.setUserId("jane.doe@example.com");
        // await treats null as "not yet", so false becomes null.
        await(() -> DriveKit.INSTANCE.isUserConnected() ? true : null);
    }

    /**
     * Returns the first non-null value, idling the main looper and sleeping 5 ms between tries,
     * and fails once 15 s have passed.
     */
    private static <T> T await(Supplier<T> result) {
        long end = System.currentTimeMillis() + 15000;
        T value;
        while ((value = result.get()) == null) {
            assertTrue("no answer from the stand-in server", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return value;
    }

    private void reply(Object... values) {
        answer.set(values);
    }

    private Object[] answer() {
        // Clearing the value on read makes the next answer() wait for a new callback instead of
        // reusing this one.
        return await(() -> answer.getAndSet(null));
    }

    private CarCharacteristics car(String dqIndex) {
        // The version is built from an empty label and the catalogue index; element 1 of the reply
        // is the characteristics.
        DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(new VehicleVersion("", dqIndex), (status, car) -> reply(status, car));
        return (CarCharacteristics) answer()[1];
    }

    private Vehicle create(String dqIndex, String name, DetectionMode mode) {
        // Fails the test unless creation returns SUCCESS, so callers get a vehicle that was
        // actually created.
        vehicles.createCarVehicle(car(dqIndex), name, mode, (status, vehicle) -> reply(status, vehicle), false);
        Object[] created = answer();
        assertEquals(VehicleManagerStatus.SUCCESS, created[0]);
        return (Vehicle) created[1];
    }

    private static Vehicle stored(Vehicle vehicle) {
        // Returns null once the vehicle is gone from the local database.
        return DbVehicleAccess.INSTANCE.findVehicle(vehicle.getVehicleId()).executeOne();
    }

    @Test
    public void aCarPickedFromTheCatalogueIsCreatedRenamedAndDeleted() {
        DriveKitVehiclePicker picker = DriveKitVehiclePicker.INSTANCE;
        picker.getCarModels(VehicleBrand.PEUGEOT, VehicleEngineIndex.GASOLINE, (status, models) -> reply(status, models));
        assertEquals(Arrays.asList("208", "308"), answer()[1]);
        picker.getCarYears(VehicleBrand.PEUGEOT, VehicleEngineIndex.GASOLINE, "208", (status, years) -> reply(status, years));
        assertEquals(Arrays.asList("2021", "2023"), answer()[1]);
        picker.getCarVersions(VehicleBrand.PEUGEOT, VehicleEngineIndex.GASOLINE, "208", "2023", (status, versions) -> reply(status, versions));
        // The 208 in 2023 has a single version, whose index CAR-0002 is used to create the car
        // below.
        assertEquals(Collections.singletonList(new VehicleVersion("1.2 PureTech 130 EAT8", "CAR-0002")), answer()[1]);
        picker.getCarModels(VehicleBrand.TOYOTA, VehicleEngineIndex.DIESEL, (status, models) -> reply(status, models));
        assertEquals(VehiclePickerStatus.NO_RESULT, answer()[0]);

        Vehicle car = stored(create("CAR-0002", "Daily", DetectionMode.GPS));
        assertEquals("Daily", car.getName());
        // Power 96.0 and 8 automatic gears come from the catalogue entry CAR-0002.
        assertEquals(96.0, car.getPower(), 0);
        assertEquals(8, car.getAutoGearboxNumber());
        assertEquals(DetectionMode.GPS, car.getDetectionMode());

        vehicles.renameVehicle("Weekend", car, status -> reply(status));
        assertEquals(VehicleManagerStatus.SUCCESS, answer()[0]);
        assertEquals("Weekend", stored(car).getName());

        vehicles.deleteVehicle(car, status -> reply(status));
        assertEquals(VehicleManagerStatus.SUCCESS, answer()[0]);
        assertNull(stored(car));
        // After deletion the vehicle is unknown, so renaming it fails with UNKNOWN_VEHICLE.
        vehicles.renameVehicle("Again", car, status -> reply(status));
        assertEquals(VehicleManagerStatus.UNKNOWN_VEHICLE, answer()[0]);
    }

    @Test
    public void syncedVehiclesAreStoredWithTheirOdometerAndReadOrderedByName() {
        Vehicle zoe = create("CAR-0004", "Zoe", DetectionMode.DISABLED);
        create("CAR-0003", "Berline", DetectionMode.GPS);
        vehicles.addOdometerHistory(zoe.getVehicleId(), 15000, (status, odometer, histories) -> reply(status));
        // The odometer reply is taken but not checked, so it cannot be mistaken for the sync reply
        // below.
        answer();
        int[] updates = {0};
        // The listener is added after the creations, so the single expected call comes from the
        // sync.
        vehicles.addListener(() -> updates[0]++);
        // reset empties the local database, so the DEFAULT read below has to rebuild it from the
        // server.
        vehicles.reset();
        assertTrue(DbVehicleAccess.INSTANCE.findVehicles().execute().isEmpty());

        vehicles.getVehiclesOrderByNameAsc((status, list) -> reply(status, list), SynchronizationType.DEFAULT);
        Object[] synced = answer();
        assertEquals(VehicleSyncStatus.NO_ERROR, synced[0]);
        List<String> names = new ArrayList<>();
        for (Object vehicle : (List<?>) synced[1]) names.add(((Vehicle) vehicle).getName());
        assertEquals(Arrays.asList("Berline", "Zoe"), names);
        assertEquals(1, updates[0]);
        assertEquals("Renault", stored(zoe).getBrand());
        // Berline sorts first and was created with GPS, so its detection mode survives the round
        // trip.
        assertEquals(DetectionMode.GPS, ((Vehicle) ((List<?>) synced[1]).get(0)).getDetectionMode());
        VehicleOdometer odometer = DbVehicleAccess.INSTANCE.findVehicleOdometer(zoe.getVehicleId()).executeOne();
        assertEquals(15000, odometer.getDistance(), 0);

        vehicles.getVehiclesOrderByNameAsc((status, list) -> reply(status, list), SynchronizationType.CACHE);
        // answer.get() is read without waiting, so the test relies on the CACHE callback running
        // before the call returns.
        assertEquals(VehicleSyncStatus.CACHE_DATA_ONLY, answer.get()[0]);
        assertEquals(2, ((List<?>) answer.get()[1]).size());
    }

    @Test
    public void onlyOneVehicleHasGpsDetectionUnlessTheOldOneIsDisabledWithIt() {
        Vehicle first = create("CAR-0001", "First", DetectionMode.GPS);
        Vehicle second = create("CAR-0003", "Second", DetectionMode.DISABLED);

        // With false as the last argument, the existing GPS vehicle blocks the change; creating a
        // third GPS car is refused in the same way.
        vehicles.updateDetectionMode(second, DetectionMode.GPS, status -> reply(status), false);
        assertEquals(DetectionModeStatus.GPS_MODE_ALREADY_EXISTS, answer()[0]);
        vehicles.createCarVehicle(car("CAR-0004"), "Third", DetectionMode.GPS, (status, vehicle) -> reply(status, vehicle), false);
        assertEquals(VehicleManagerStatus.ONLY_ONE_GPS_VEHICLE_ALLOWED, answer()[0]);

        // With true, the change goes through and the first vehicle is switched to DISABLED.
        vehicles.updateDetectionMode(second, DetectionMode.GPS, status -> reply(status), true);
        assertEquals(DetectionModeStatus.SUCCESS, answer()[0]);
        assertEquals(DetectionMode.GPS, stored(second).getDetectionMode());
        assertEquals(DetectionMode.DISABLED, stored(first).getDetectionMode());
    }

    @Test
    public void anOdometerReadingBelowTheLastOneIsABadDistance() {
        String id = create("CAR-0001", "Daily", DetectionMode.DISABLED).getVehicleId();
        vehicles.addOdometerHistory(id, 12000, (status, odometer, histories) -> reply(status, odometer, histories));
        Object[] added = answer();
        assertEquals(OdometerAddHistoryStatus.SUCCESS, added[0]);
        assertEquals(1, ((List<?>) added[2]).size());

        // 11000 is below the stored 12000, so it is refused and the returned odometer still reads
        // 12000.
        vehicles.addOdometerHistory(id, 11000, (status, odometer, histories) -> reply(status, odometer, histories));
        Object[] refused = answer();
        assertEquals(OdometerAddHistoryStatus.BAD_DISTANCE, refused[0]);
        assertEquals(12000, ((VehicleOdometer) refused[1]).getDistance(), 0);

        // No history entry with id 999 exists, so the update reports HISTORY_NOT_FOUND.
        vehicles.updateOdometerHistory(id, 999, 13000, (status, odometer, histories) -> reply(status));
        assertEquals(OdometerUpdateHistoryStatus.HISTORY_NOT_FOUND, answer()[0]);
    }

    @Test
    public void aBeaconUsedByAnotherVehicleIsUnavailableUntilItIsChangedOver() {
        Vehicle first = create("CAR-0001", "First", DetectionMode.BEACON);
        Vehicle second = create("CAR-0003", "Second", DetectionMode.BEACON);
        Beacon beacon = new Beacon("0a1b2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d", 1, 1, "BCN-0001");

        vehicles.addBeaconToVehicle(beacon, first, status -> reply(status));
        assertEquals(VehicleBeaconStatus.SUCCESS, answer()[0]);
        // The beacon is already on the first vehicle, so the second is refused and stays without
        // one.
        vehicles.addBeaconToVehicle(beacon, second, status -> reply(status));
        assertEquals(VehicleBeaconStatus.UNAVAILABLE_BEACON, answer()[0]);
        assertNull(stored(second).getBeacon());

        // Changing the beacon over moves it: the first vehicle loses it and the second gets code
        // BCN-0001.
        vehicles.changeBeaconToVehicle(beacon, second, status -> reply(status));
        assertEquals(VehicleBeaconStatus.SUCCESS, answer()[0]);
        assertNull(stored(first).getBeacon());
        assertEquals("BCN-0001", stored(second).getBeacon().getCode());
    }
}

/*
 * Checks with Robolectric that the vehicles list screen shows the driver's vehicles sorted by
 * name, each followed by its detection-mode label. The test connects the JANE driver through
 * StandInSdk and resets the vehicle module. It then creates two cars through the picker and the
 * vehicle API, builds VehiclesListActivity, and polls its view tree until the cars' names show.
 * Creation passes results through the shared answer field: each callback fills it and each waiter
 * empties it, so the calls must run one after another.
 */
package com.melnebex.drivekit.vehicle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.databaseutils.entity.DetectionMode;
import com.melnebex.drivekit.vehicle.DriveKitVehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;
import com.melnebex.drivekit.vehicle.DriveKitVehiclePicker;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;
import com.melnebex.drivekit.vehicle.ui.vehicles.activity.VehiclesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VehiclesListFragmentTest {

    /**
     * Hand-off slot between an asynchronous callback and the polling test thread. It first holds a
     * car's characteristics, then a creation status. After each read, getAndSet(null) empties it,
     * so the next wait only ends on its own callback's answer.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Test
    public void theListShowsTheDriversVehiclesOrderedByNameWithTheirDetectionMode() {
        StandInSdk.connect(StandInSdk.JANE);
        // Resets the vehicle module's state before the cars are created.
        DriveKitVehicle.INSTANCE.reset();
        // Zoe is created before Berline, so a list kept in creation order would fail the ordering
        // check below.
        create("CAR-0004", "Zoe", DetectionMode.DISABLED);
        create("CAR-0003", "Berline", DetectionMode.GPS);

        VehiclesListActivity activity = Robolectric.buildActivity(VehiclesListActivity.class).setup().get();
        List<String> lines = new ArrayList<>();
        // The whole text snapshot is rebuilt on every poll because the list fills in
        // asynchronously. The wait ends once Zoe's name is among the collected texts.
        StandInSdk.waitFor(() -> {
            lines.clear();
            texts(activity.findViewById(android.R.id.content), lines);
            return lines.contains("Zoe");
        });
        int berline = lines.indexOf("Berline");
        int zoe = lines.indexOf("Zoe");
        // Berline must come first: alphabetical order reverses the creation order.
        assertTrue(berline >= 0 && berline < zoe);
        // In tree order, each row's name TextView is followed by its detection-mode TextView, so
        // index + 1 is that row's label: GPS for Berline and DISABLED for Zoe.
        assertEquals("Mode de détection : GPS", lines.get(berline + 1));
        assertEquals("Mode de détection : Désactivé", lines.get(zoe + 1));
    }

    private void create(String dqIndex, String name, DetectionMode mode) {
        // Asks the picker for the characteristics of the version keyed by dqIndex. The callback
        // stores the car in answer and ignores the status.
        DriveKitVehiclePicker.INSTANCE.getCarCharacteristics(new VehicleVersion("", dqIndex), (status, car) -> answer.set(car));
        StandInSdk.waitFor(() -> answer.get() != null);
        // Takes the car out of answer and clears it, so the next wait ends only when
        // createCarVehicle's callback stores its status.
        DriveKitVehicle.INSTANCE.createCarVehicle((com.melnebex.drivekit.vehicle.picker.CarCharacteristics) answer.getAndSet(null),
            name, mode, (status, vehicle) -> answer.set(status), false);
        StandInSdk.waitFor(() -> answer.get() != null);
        // A failed creation stops the test here rather than in the list assertions.
        assertEquals(VehicleManagerStatus.SUCCESS, answer.getAndSet(null));
    }

    /**
     * Depth-first, pre-order walk that appends each TextView's text in child order. A TextView is
     * never descended into, and views that are neither TextView nor ViewGroup add nothing.
     */
    private static void texts(View view, List<String> lines) {
        if (view instanceof TextView) {
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}

package com.melnebex.drivekit.tripanalysis.triprecordingwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnebex.R;
import com.melnebex.drivekit.StandInSdk;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis;
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysisUI;
import com.melnebex.drivekit.tripanalysis.entity.TripNotification;
import com.melnebex.drivekit.tripanalysis.service.recorder.RecorderService;
import com.melnebex.drivekit.tripanalysis.service.recorder.State;
import com.melnebex.drivekit.tripanalysis.triprecordingwidget.recordingbutton.DKTripRecordingButton;
import com.melnebex.stubs.StandInServer;
import com.melnebex.stubs.StandInState;
import com.melnebex.utils.AppPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DKTripRecordingButtonTest {

    @Test
    public void theButtonStartsATripThenEndsItFromTheStopChoice() {
        Application app = RuntimeEnvironment.getApplication();
        StandInSdk.connect(StandInSdk.JANE);
        // signed in to the app too: its trip listener fetches the driver's identity, which a signed-out app answers by logging out
        StandInState.Session session = StandInServer.state().openSession(StandInServer.state().driver(StandInSdk.JANE));
        AppPreferencesUtils.getInstance(app).setToken(session.token());
        AppPreferencesUtils.getInstance(app).setRefreshToken(session.refreshToken());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
        DriveKitTripAnalysis.INSTANCE.initialize(new TripNotification("Trip", "Recording", android.R.drawable.ic_dialog_info), null);
        DriveKitTripAnalysisUI.INSTANCE.initialize();

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        DKTripRecordingButton fragment = new DKTripRecordingButton();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Button button = (Button) fragment.requireView();
        assertEquals("Démarrer un trajet", button.getText().toString());

        button.performClick();
        Robolectric.buildService(RecorderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        StandInSdk.waitFor(() -> DriveKitTripAnalysis.INSTANCE.getRecorderState() == State.RUNNING);
        assertEquals("Trajet en cours", button.getText().toString());

        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView stop = dialog.findViewById(com.drivekit.tripanalysis.ui.R.id.buttonTitle);
        assertEquals("Terminer le trajet", stop.getText().toString());
        ((android.view.View) stop.getParent()).performClick();
        StandInSdk.waitFor(() -> DriveKitTripAnalysis.INSTANCE.getRecorderState() == State.INACTIVE);
        assertEquals("Démarrer un trajet", button.getText().toString());
    }
}

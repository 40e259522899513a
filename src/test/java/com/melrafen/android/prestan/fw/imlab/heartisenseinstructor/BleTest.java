/*
 * Robolectric tests that drive MainActivity against simulated kits, using helpers from TestData.
 * Each test links kits through connectBleDevice, then calls settle so queued work runs, then
 * checks three things: the slot data published to BleDeviceViewModel, the values the simulated kit
 * stored, and the broadcasts carrying sensor samples. The tests cover filling slots, writes and
 * notifications, and dropped versus requested disconnects with slot reuse.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ViewFlipper;

import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.UnivModelCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.Performance;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.SimulatedKit;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    private MainActivity activity;
    /**
     * By the model number format, "AN-AC-2" is an Anne for adults and children with compression
     * and ventilation.
     */
    private final SimulatedKit anne = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 0, 2);
    /**
     * "UN-A-2-U" is a universal kit whose manikin model is not yet set, so it decodes to
     * HSManikin.Unknown.
     */
    private final SimulatedKit universal = new SimulatedKit("00:11:22:33:44:02", "Kit 2", "UN-A-2-U", 2, 3);

    @Before
    public void setUp() {
        // The simulated BLE services are set up before the activity is started.
        hostBleServices();
        activity = StartTest.start();
    }

    private BleDeviceInfoModel slot(int deviceId) {
        // The slot's current published model, or null if none was published.
        return ViewModelProviders.of(activity).get(BleDeviceViewModel.class).getDeviceLiveData(deviceId).getValue();
    }

    private void link(SimulatedKit kit) {
        activity.connectBleDevice(kit.getDevice());
        // settle runs the queued connection work so the assertions see its results.
        settle();
    }

    @Test
    public void twoKitsFillSlotsAAndBWithTheirInformation() {
        link(anne);
        // Anne has no breath module (see the assertion below), so linking it raises this dialog;
        // it is dismissed so later dialog checks see only newer dialogs.
        assertEquals("No breath module", latestDialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        link(universal);
        // The second kit takes slot B; because it is universal, the view flipper moves to its
        // model setup fragment.
        assertEquals(2, activity.getConnectionCount());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_calibration_fragment_layout) instanceof UnivModelCalibrationFragment);

        BleDeviceInfoModel a = slot(0);
        assertTrue(a.connectionState);
        assertEquals(HSManikin.Anne, a.hsModelIdentifier.hsManikin);
        assertTrue(a.hsModelIdentifier.hsCompatibility.supportVent());
        assertEquals("IMLAB", a.manufacturer);
        // The simulated kit's serial number is "SN-" followed by its address without colons.
        assertEquals("SN-001122334401", a.serialNumber);
        assertEquals("1.4.2", a.firmware);
        assertEquals(87, a.battery);
        assertEquals("Kit 1", a.nickName);
        assertEquals(2, a.color);
        assertFalse(a.breathSensorConnection);
        BleDeviceInfoModel b = slot(1);
        assertEquals(1, b.deviceId);
        assertEquals(HSManikin.Unknown, b.hsModelIdentifier.hsManikin);
        assertTrue(b.breathSensorCalibrationState);
        assertEquals(500, b.breathCalibrationValue);
    }

    @Test
    public void writesReachTheKitAndNotificationsCarryItsSamples() {
        link(universal);
        // The only linked kit sits in slot A.
        BleDeviceInfoModel model = slot(0);
        model.studentName = "Kim";
        activity.editStudentName(model);
        model.nickName = "Front row";
        activity.editDeviceName(model);
        model.color = 5;
        model.number = 4;
        activity.setColorIdvalue(model);
        activity.setUnivModel(model, 13);
        activity.setBuzzerSound(model);
        activity.setLedFeedbackControl(0, 0);
        model.breathCalibrationValue = 612;
        activity.setBreathCalibration(model);
        model.piezoCalibrationValue = 300;
        activity.iCompressionCalibrationFragment(SYSTEM_ENUMS.BABY_COMP_CALIBRATION_OK, model);
        settle();
        // The name characteristic holds nickname and student name joined by a newline.
        assertEquals("Front row\nKim", universal.textValue(MainActivity.UUID02_01_DeviceName));
        // Colour and number are written as two bytes, colour first.
        assertArrayEquals(new byte[]{5, 4}, universal.value(MainActivity.UUID02_07_ColorNumber));
        // setUnivModel replaced the universal kit's model number with an Anne one.
        assertTrue(universal.textValue(MainActivity.UUID02_03_DeviceModelNumber).startsWith("AN-"));
        // The buzzer call causes exactly one write to the alert characteristic.
        assertEquals(1, universal.writesTo(MainActivity.UUID04_01_ALERT_UUID).size());
        assertArrayEquals(new byte[]{0}, universal.value(MainActivity.UUID01_01_LedFeedBackControl));
        // The last two bytes are 612 low byte first: 100 + 2 × 256.
        assertArrayEquals(new byte[]{2, 100, 2}, universal.value(MainActivity.UUID02_02_Calibration));
        // 300 is written low byte first: 44 + 1 × 256.
        assertArrayEquals(new byte[]{44, 1}, universal.value(MainActivity.UUID02_10_PizeoUserCalibration));
        assertEquals("Front row", slot(0).nickName);

        final List<Intent> received = new ArrayList<>();
        // Registered before notifications start, so no sample broadcast for slot A is missed.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(MainActivity.ACTION_DATA_NOTIFY_A));
        activity.startSensorNotify();
        settle();
        assertTrue(universal.notificationsOn());
        // Depth 55 and volume 500 are the peaks the checks below expect to find in the broadcasts.
        Performance performance = new Performance().compressions(1, 55, 0, 100).breaths(1, 500);
        int sent = universal.play(performance);
        settle();
        // Each notification the kit sent arrives as one broadcast.
        assertEquals(sent, received.size());
        int maxDepth = 0, maxVolume = 0, samples = 0;
        for (Intent intent : received) {
            assertEquals(Performance.TIME_STEP_MS, intent.getIntExtra(MainActivity.TIME_STEP, 0));
            for (int depth : intent.getIntArrayExtra(MainActivity.COMPRESS_ARRAY_DATA)) maxDepth = Math.max(maxDepth, depth);
            for (int volume : intent.getIntArrayExtra(MainActivity.BREATH_ARRAY_DATA)) maxVolume = Math.max(maxVolume, volume);
            // Summing the compression array lengths over all broadcasts must give the
            // performance's sample count, so no sample is lost or repeated.
            samples += intent.getIntArrayExtra(MainActivity.COMPRESS_ARRAY_DATA).length;
        }
        assertEquals(performance.size(), samples);
        assertEquals(55, maxDepth);
        assertEquals(500, maxVolume);

        activity.stopSensorNotify();
        settle();
        assertFalse(universal.notificationsOn());
        // With notifications off, the kit sends nothing for the same performance.
        assertEquals(0, universal.play(performance));
    }

    @Test
    public void aDroppedKitWarnsARequestedDisconnectDoesNotAndTheSlotIsReused() {
        link(universal);
        // dropOut ends the link without a request, which warns the user and frees the slot.
        universal.dropOut();
        settle();
        assertEquals("Connection failed", latestDialogTitle());
        assertEquals(0, activity.getConnectionCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        link(universal);
        assertEquals(1, activity.getConnectionCount());
        // A requested disconnect must raise no new dialog.
        activity.disconnectDevice(slot(0));
        settle();
        assertNull(latestDialogTitle());
        assertEquals(0, activity.getConnectionCount());
        // The slot freed by the disconnect is taken again: Anne lands in slot A.
        link(anne);
        assertEquals(1, activity.getConnectionCount());
        assertEquals("Kit 1", slot(0).nickName);
    }
}

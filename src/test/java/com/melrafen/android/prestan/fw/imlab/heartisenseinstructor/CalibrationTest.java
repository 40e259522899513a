/*
 * Drives the main activity under Robolectric with simulated BLE kits and checks the calibration
 * and colour-ID flows that a linked kit opens. Each test links a SimulatedKit through link(), then
 * acts through click() or kit.play(). It then reads back two things: the UI state, meaning which
 * ViewFlipper child shows and which fragment fills the calibration layout, and the bytes the app
 * wrote to the kit's characteristics. Every action is followed by settle() before anything is
 * asserted. The last test checks the calibration arithmetic directly on the static helpers.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.BreathCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.CompressionCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid.ColorIdAssignedFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid.ColorIdSelectingFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.Performance;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.SimulatedKit;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {
    /**
     * Recreated in setUp for every test, after hostBleServices(), so each test starts from a fresh
     * activity.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        hostBleServices();
        activity = StartTest.start();
    }

    /**
     * Hands the kit's device to the activity as a chosen kit; settle() lets the resulting screen
     * appear before the caller asserts on it.
     */
    private void link(SimulatedKit kit) {
        activity.connectBleDevice(kit.getDevice());
        settle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_calibration_fragment_layout);
    }

    private Fragment colorIdScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_color_id_main);
    }

    private int flipperChild() {
        return ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild();
    }

    /**
     * Reads the current value of the shared BleDeviceViewModel slot for deviceId; the first kit
     * linked in these tests lands in slot 0.
     */
    private BleDeviceInfoModel slot(int deviceId) {
        return ViewModelProviders.of(activity).get(BleDeviceViewModel.class).getDeviceLiveData(deviceId).getValue();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    @Test
    public void aNewKitsBreathModuleIsCalibratedFromItsBreathsAndCancelUnlinksIt() {
        SimulatedKit kit = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 1, 2);
        link(kit);
        // Child 1 of the flipper holds the calibration overlay; linking this kit opens breath
        // calibration there at once, with notifications on and Save disabled until breaths arrive.
        assertEquals(1, flipperChild());
        assertTrue(screen() instanceof BreathCalibrationFragment);
        assertTrue(kit.notificationsOn());
        assertFalse(activity.findViewById(R.id.fragment_calibration_save_button).isEnabled());
        kit.play(new Performance().breaths(3, 450));
        settle();
        click(R.id.fragment_calibration_save_button);
        // The written bytes carry the breath value 450 as low byte 194 and high byte 1 (194 + 1 ×
        // 256 = 450), after a leading 2.
        assertArrayEquals(new byte[]{2, (byte) 194, 1}, kit.value(MainActivity.UUID02_02_Calibration));
        assertTrue(slot(0).breathSensorCalibrationState);
        assertEquals(450, slot(0).breathCalibrationValue);
        // Saving closes the overlay back to child 0 and turns the kit's notifications off again.
        assertEquals(0, flipperChild());
        assertFalse(kit.notificationsOn());

        SimulatedKit other = new SimulatedKit("00:11:22:33:44:02", "Kit 2", "AN-AC-2", 1, 3);
        link(other);
        assertEquals(2, activity.getConnectionCount());
        // With two kits linked, Cancel on the screen opened for the second kit unlinks only that
        // kit, dropping the count from 2 to 1, and no dialog appears.
        click(R.id.fragment_calibration_cancel_button);
        assertEquals(0, flipperChild());
        assertEquals(1, activity.getConnectionCount());
        assertEquals(null, latestDialogTitle());
    }

    @Test
    public void compressionCalibrationSavesTheScaledValueOrResetsIt() {
        SimulatedKit kit = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 2, 2);
        link(kit);
        // Opens compression calibration for slot 0 through the activity's device-info entry point
        // rather than through a fresh link.
        activity.iLinkDeviceInfoFragment(SYSTEM_ENUMS.LINK_MAIN_BABY_COMP_CALIBRATION, slot(0));
        settle();
        assertTrue(screen() instanceof CompressionCalibrationFragment);
        kit.play(new Performance().compressions(6, 45, 0, 100));
        settle();
        click(R.id.fragment_calibration_save_button);
        // The saved 111 fits in the low byte, so the high byte is 0.
        assertArrayEquals(new byte[]{111, 0}, kit.value(MainActivity.UUID02_10_PizeoUserCalibration));
        assertEquals(0, flipperChild());

        activity.iLinkDeviceInfoFragment(SYSTEM_ENUMS.LINK_MAIN_BABY_COMP_CALIBRATION, slot(0));
        settle();
        // Reset writes 100, the same value piezoValue returns when it has no samples.
        click(R.id.fragment_calibration_reset_button);
        assertArrayEquals(new byte[]{100, 0}, kit.value(MainActivity.UUID02_10_PizeoUserCalibration));
    }

    @Test
    public void aKitWithoutColourRunsTheColourIdFlowAndSkipLeavesItUnset() {
        SimulatedKit kit = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 2, 0);
        // This kit also opens the overlay on link, but with the colour-ID entry screen instead of
        // calibration.
        link(kit);
        assertEquals(1, flipperChild());
        click(R.id.fragment_color_id_entry_next_button);
        assertTrue(colorIdScreen() instanceof ColorIdSelectingFragment);
        // Colour 4 and number 7 picked here come back as the bytes {4, 7} on the colour
        // characteristic, and assigning also writes to the alert characteristic.
        click(R.id.fragment_color_id_selecting_color_4);
        ((NumberPicker) activity.findViewById(R.id.fragment_color_id_selecting_number_picker)).setValue(7);
        click(R.id.fragment_color_id_selecting_assign_button);
        assertTrue(colorIdScreen() instanceof ColorIdAssignedFragment);
        assertArrayEquals(new byte[]{4, 7}, kit.value(MainActivity.UUID02_07_ColorNumber));
        assertFalse(kit.writesTo(MainActivity.UUID04_01_ALERT_UUID).isEmpty());
        click(R.id.fragment_color_id_assigned_done_button);
        assertEquals(0, flipperChild());

        SimulatedKit other = new SimulatedKit("00:11:22:33:44:02", "Kit 2", "AN-AC-2", 2, 0);
        link(other);
        click(R.id.fragment_color_id_entry_next_button);
        // Skipping closes the overlay and leaves the second kit's colour characteristic at {0, 0}.
        click(R.id.fragment_color_id_selecting_skip_textview);
        assertEquals(0, flipperChild());
        assertArrayEquals(new byte[]{0, 0}, other.value(MainActivity.UUID02_07_ColorNumber));
    }

    @Test
    public void calibrationArithmetic() {
        // Samples 440, 461 and 450 give 450.
        assertEquals(450, BreathCalibrationFragment.calibrationValue(Arrays.asList(440, 461, 450)));
        // piezoValue scales the base 100 against the samples: an average of 45 (225 / 5) gives
        // 111, an average of 55 gives 91, and an empty list returns the base unchanged.
        assertEquals(111, CompressionCalibrationFragment.piezoValue(100, Arrays.asList(45, 45, 44, 46, 45)));
        assertEquals(91, CompressionCalibrationFragment.piezoValue(100, Arrays.asList(55, 55)));
        assertEquals(100, CompressionCalibrationFragment.piezoValue(100, Collections.<Integer>emptyList()));
    }
}

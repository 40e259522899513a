/*
 * Exercises the link tab with two simulated kits that advertise before the activity starts,
 * covering scanning, linking each kit into a slot, the per-kit device-info screen and unlinking.
 * scanAndLink() taps the scan button and then the found entry whose text ends with the kit's
 * address, and slotText() reads a slot row's name and state. The device-info test changes the
 * names and the LED switch, then checks the text or bytes each change wrote to the kit. It also
 * checks that the calibration, colour and model buttons each open their screen on flipper child 1.
 * Every UI action is followed by settle() before state is read.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.BreathCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.CompressionCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.calibration.UnivModelCalibrationFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.colorid.ColorIdMainFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link.LinkDeviceInfoFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.link.LinkFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.SimulatedKit;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private MainActivity activity;
    /**
     * The two kits differ in address, name and model string, and their addresses tell them apart
     * in the scan list.
     */
    private final SimulatedKit anne = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 2, 1);
    private final SimulatedKit universal = new SimulatedKit("00:11:22:33:44:02", "Kit 2", "AN-A-2-U", 2, 2);

    @Before
    public void setUp() {
        // The BLE services are hosted and both kits advertise before the activity starts, so a
        // scan finds both.
        hostBleServices();
        anne.advertise();
        universal.advertise();
        activity = StartTest.start();
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_button_1);
        settle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout);
    }

    /**
     * Slot rows are children of the slot list in deviceId order; the result joins the row's name
     * text and state text with a space.
     */
    private String slotText(int deviceId) {
        View row = ((ViewGroup) activity.findViewById(R.id.fragment_link_slot_list)).getChildAt(deviceId);
        return ((TextView) row.findViewById(R.id.link_slot_row_name_textview)).getText() + " "
                + ((TextView) row.findViewById(R.id.link_slot_row_state_textview)).getText();
    }

    /** Scans (both kits advertise) and taps the given kit among those found. */
    private void scanAndLink(SimulatedKit kit) {
        activity.findViewById(R.id.fragment_link_scan_button).performClick();
        settle();
        ListView found = activity.findViewById(R.id.fragment_link_found_listview);
        // Both advertising kits are listed on each scan, even after one of them is linked.
        assertEquals(2, found.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Only the entry whose text ends with this kit's address is tapped.
            if (found.getAdapter().getItem(i).toString().endsWith(kit.address)) found.performItemClick(null, i, 0);
        }
        settle();
    }

    private int flipperChild() {
        return ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild();
    }

    @Test
    public void linkTabScansAndLinksTwoKitsAndBackStopsAScan() {
        scanAndLink(anne);
        scanAndLink(universal);
        assertEquals(2, activity.getConnectionCount());
        // The first kit linked takes slot A and the second takes slot B; slot C stays empty.
        assertEquals("A   Kit 1 Linked", slotText(0));
        assertEquals("B   Kit 2 Linked", slotText(1));
        assertEquals("C   No kit Not linked", slotText(2));

        // Another tap starts a scan; the first Back stops it and leaves the slot list visible, and
        // the second Back leaves the link tab for the training main screen.
        activity.findViewById(R.id.fragment_link_scan_button).performClick();
        assertTrue(((LinkFragment) content()).getDeviceScanState());
        activity.onBackPressed();
        assertFalse(((LinkFragment) content()).getDeviceScanState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_link_slot_layout).getVisibility());
        activity.onBackPressed();
        settle();
        assertTrue(content() instanceof TrainingMainFragment);
    }

    /**
     * Opens the rename dialog with button, types name into its text field and confirms it.
     */
    private void rename(int button, String name) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * After the check, the flipper is put back on child 0 directly so the next device-info button
     * can be tapped.
     */
    private void assertOpensOnChildOne(int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        settle();
        assertEquals(1, flipperChild());
        assertTrue(screen.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_calibration_fragment_layout)));
        ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).setDisplayedChild(0);
    }

    @Test
    public void deviceInfoShowsTheKitAndItsControlsReachIt() {
        scanAndLink(anne);
        scanAndLink(universal);
        ((ViewGroup) activity.findViewById(R.id.fragment_link_slot_list)).getChildAt(1).performClick();
        settle();
        assertTrue(content() instanceof LinkDeviceInfoFragment);
        assertEquals("Kit 2", ((TextView) activity.findViewById(R.id.fragment_link_device_info_nick_name_textview)).getText().toString());
        assertEquals("Anne", ((TextView) activity.findViewById(R.id.fragment_link_device_info_manikin_textview)).getText().toString());
        assertEquals("87%", ((TextView) activity.findViewById(R.id.fragment_link_device_info_battery_textview)).getText().toString());
        // The serial is SN- followed by the kit's address with its colons removed:
        // 00:11:22:33:44:02 becomes 001122334402.
        assertEquals("SN-001122334402", ((TextView) activity.findViewById(R.id.fragment_link_device_info_serial_textview)).getText().toString());

        rename(R.id.fragment_link_device_info_student_name_button, "Kim");
        rename(R.id.fragment_link_device_info_nick_name_button, "Back row");
        // The device-name characteristic holds the nickname and the student name separated by a
        // newline, so both renames end up in one value.
        assertEquals("Back row\nKim", universal.textValue(MainActivity.UUID02_01_DeviceName));
        assertEquals("Kim", ((TextView) activity.findViewById(R.id.fragment_link_device_info_student_name_textview)).getText().toString());
        // The switch writes 1 when turned on and 0 when turned off to the LED feedback
        // characteristic.
        activity.findViewById(R.id.fragment_link_device_info_led_switch).performClick();
        settle();
        assertArrayEquals(new byte[]{1}, universal.value(MainActivity.UUID01_01_LedFeedBackControl));
        activity.findViewById(R.id.fragment_link_device_info_led_switch).performClick();
        settle();
        assertArrayEquals(new byte[]{0}, universal.value(MainActivity.UUID01_01_LedFeedBackControl));

        assertOpensOnChildOne(R.id.fragment_link_device_info_breath_calibration_button, BreathCalibrationFragment.class);
        assertOpensOnChildOne(R.id.fragment_link_device_info_compression_calibration_button, CompressionCalibrationFragment.class);
        assertOpensOnChildOne(R.id.fragment_link_device_info_color_button, ColorIdMainFragment.class);
        assertOpensOnChildOne(R.id.fragment_link_device_info_model_button, UnivModelCalibrationFragment.class);

        // Disconnect drops the connection count from 2 to 1 without a dialog, returns to the link
        // list and leaves slot B empty.
        activity.findViewById(R.id.fragment_link_device_info_disconnect_button).performClick();
        settle();
        assertEquals(1, activity.getConnectionCount());
        assertNull(latestDialogTitle());
        assertTrue(content() instanceof LinkFragment);
        assertEquals("B   No kit Not linked", slotText(1));
    }
}

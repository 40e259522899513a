/*
 * Drives the Settings tab of a started MainActivity and checks that choices made there are stored
 * through AokSenseLib and show up on other screens. Before each test, setUp resets the result
 * store, starts the activity and selects the fourth bottom tab. The helpers then click rows, pick
 * dialog entries and read texts by id. Each UI step is followed by settle() or waitFor(), so
 * posted fragment transactions and loads finish before an assertion reads the screen. Results are
 * seeded with TestData's mainRow, cycle and storeResult rather than by running a training session.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.AppVersionFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.PatientMultipleTypesFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.ScoreCalculatoinFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.settings.SettingsFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.SimulatedKit;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Rebuilt in setUp for each test; the navigation view is kept so tests can switch tabs by item
     * id.
     */
    private MainActivity activity;
    private BottomNavigationView bottomNavigationView;

    @Before
    public void setUp() throws Exception {
        // Must run before start(), so the activity does not reach a store left by an earlier test.
        resetStore();
        activity = StartTest.start();
        bottomNavigationView = activity.findViewById(R.id.activity_main_bottom_navigation);
        // navigation_button_3 is the tab whose menu item 3 the tests expect to be titled
        // "Settings".
        bottomNavigationView.setSelectedItemId(R.id.navigation_button_3);
        settle();
    }

    /**
     * The fragment currently hosted in the main content container, used to check which screen a
     * click opened.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a settings row that is expected to open a list AlertDialog, then clicks every item
     * whose text equals label; if none matches, no item is clicked. If no dialog has been shown,
     * dialog is null and the loop throws.
     */
    private void choose(int row, String label) {
        activity.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        settle();
    }

    @Test
    public void theChosenGuidelineIsSavedAndShownWithResults() throws Exception {
        // Choosing "ERC 2015" is expected to store the guideline value 10 and to update the row's
        // label at once.
        choose(R.id.fragment_settings_guideline_layout, "ERC 2015");
        assertEquals(10, new AokSenseLib().getGuideLine(context()));
        assertEquals("ERC 2015", text(R.id.fragment_settings_guideline_textview));
        StudentMainDbHelper row = mainRow("Kim", 91, 9, 5);
        int key = storeResult(row, cycle(0, 55, 500, 5));
        // The results screen is opened directly with one prepared entry keyed to the stored row,
        // without a training session; "Adult" is passed as the entry's third argument.
        ArrayList<CprTrainingFeedResultFragmentDataModel> results = new ArrayList<>();
        results.add(new CprTrainingFeedResultFragmentDataModel(key, row, "Adult"));
        bottomNavigationView.setSelectedItemId(R.id.navigation_button_0);
        activity.iStartCprTrainingFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT, results);
        settle();
        assertEquals("ERC 2015", text(R.id.fragment_cpr_training_feed_result_gudeline_textview));
    }

    @Test
    public void usEnglishShowsDepthsInInchesAndKeepsTheTabTitles() throws Exception {
        // A first start stores "en-rUS" (see StartTest), so saving plain "en" first makes the
        // dialog choice a real change of language rather than a repeat of the current one.
        new AokSenseLib().saveLanguageInfo(context(), "en");
        choose(R.id.fragment_settings_language_layout, "English (United States)");
        assertEquals("en-rUS", new AokSenseLib().getLanguageInfo(context()));
        // The tab titles must stay in English after the locale change that the choice applies.
        assertEquals("Settings", bottomNavigationView.getMenu().getItem(3).getTitle().toString());
        StudentMainDbHelper row = mainRow("Kim", 91, 9, 5);
        int key = storeResult(row, cycle(0, 55, 500, 5));
        activity.iDataFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_FRAGMENT_MAIN, key, row);
        // Waits, for up to waitFor's 10 s, until the result fragment is in place and its average
        // depth text is no longer empty.
        waitFor(() -> content() instanceof DataResultFragment && text(R.id.fragment_data_result_result_summary_compress_depth_avg_textview).length() > 0);
        // The stored depth of 55 mm must be shown in inches under the en-rUS setting.
        assertEquals("2.1in", text(R.id.fragment_data_result_result_summary_compress_depth_avg_textview));
    }

    @Test
    public void aSingleKitInSlotBIsNamedOnTheSettingsTab() {
        // Bluetooth state, permissions and bound services must be in place before connectBleDevice
        // can link a simulated kit.
        hostBleServices();
        // Both kits share a model string and differ in address, name and the last constructor
        // argument.
        activity.connectBleDevice(new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 2, 1).getDevice());
        settle();
        activity.connectBleDevice(new SimulatedKit("00:11:22:33:44:02", "Kit 2", "AN-AC-2", 2, 2).getDevice());
        settle();
        // Disconnects the device described by BleDeviceInfoModel(0); one of the two kits is then
        // expected to remain.
        activity.disconnectDevice(new BleDeviceInfoModel(0));
        settle();
        // Leaving the Settings tab and selecting it again shows a SettingsFragment whose kit text
        // is read after the disconnect.
        bottomNavigationView.setSelectedItemId(R.id.navigation_button_2);
        settle();
        bottomNavigationView.setSelectedItemId(R.id.navigation_button_3);
        settle();
        assertTrue(content() instanceof SettingsFragment);
        assertEquals("Linked kits: 1 (Anne)", text(R.id.fragment_settings_kits_textview));
    }

    @Test
    public void subScreensOpenAndReturn() {
        // Each sub-screen must replace the content fragment, and going back must restore
        // SettingsFragment. Three ways back are covered: the patient page's own back button, the
        // system back press, and the shared page back button.
        activity.findViewById(R.id.fragment_settings_patient_types_textview).performClick();
        settle();
        assertTrue(content() instanceof PatientMultipleTypesFragment);
        CheckBox adult = activity.findViewById(R.id.fragment_patient_multiple_types_adult_checkbox);
        assertEquals("Adult", adult.getText().toString());
        // After toggling adult, infant and child in this order, the stored patient types are
        // expected to be "C".
        adult.performClick();
        ((CheckBox) activity.findViewById(R.id.fragment_patient_multiple_types_infant_checkbox)).performClick();
        ((CheckBox) activity.findViewById(R.id.fragment_patient_multiple_types_child_checkbox)).performClick();
        assertEquals("C", new AokSenseLib().getPatientTypes(context()));
        activity.findViewById(R.id.fragment_patient_multiple_types_back_button).performClick();
        settle();
        assertTrue(content() instanceof SettingsFragment);

        activity.findViewById(R.id.fragment_settings_score_textview).performClick();
        settle();
        assertTrue(content() instanceof ScoreCalculatoinFragment);
        assertTrue(text(R.id.fragment_settings_page_textview).startsWith("Main score: compressions 50%, breaths 30%"));
        // The score page is left with the system back press, which must pop it back to Settings.
        activity.onBackPressed();
        settle();
        assertTrue(content() instanceof SettingsFragment);

        activity.findViewById(R.id.fragment_settings_app_version_textview).performClick();
        settle();
        assertTrue(content() instanceof AppVersionFragment);
        // The app version page uses the same text view id as the score page, with its own content.
        assertEquals("Version 1.0", text(R.id.fragment_settings_page_textview));
        activity.findViewById(R.id.fragment_settings_page_back_button).performClick();
        settle();
        assertTrue(content() instanceof SettingsFragment);

        // The tutorial shows flipper child 3, the onboarding that StartTest walks through; it is
        // checked without settling, so the switch happens during the click.
        activity.findViewById(R.id.fragment_settings_tutorial_textview).performClick();
        assertEquals(3, ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild());
    }
}

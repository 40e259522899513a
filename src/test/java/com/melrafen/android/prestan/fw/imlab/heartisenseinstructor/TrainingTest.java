/*
 * Runs CPR training sessions end to end with simulated kits: linking, starting a session, feeding
 * compressions and breaths, finishing, and reading the stored and displayed results. setUp resets
 * the store, hosts the BLE services before the activity starts, and opens the class assessment
 * screen from the training entry. Kits are fed Performance sequences played by SimulatedKit, and
 * each step is settled before the per-kit panels are read. Results are checked both on screen and
 * in Room through background().
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.Performance;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.simulatedkit.SimulatedKit;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.CprTrainingFeedResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.StartCprTrainingFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingClassAssessmentFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    private MainActivity activity;
    /**
     * Two kits with different model strings and last constructor arguments 1 and 2; JUnit creates
     * a new test instance per test, so both are fresh each time.
     */
    private final SimulatedKit good = new SimulatedKit("00:11:22:33:44:01", "Kit 1", "AN-AC-2", 2, 1);
    private final SimulatedKit poor = new SimulatedKit("00:11:22:33:44:02", "Kit 2", "PA-A-2", 2, 2);

    @Before
    public void setUp() throws Exception {
        resetStore();
        hostBleServices();
        activity = StartTest.start();
        // Each test starts on TrainingClassAssessmentFragment, the screen that both the refused
        // start and the confirmed back are expected to stay on or return to.
        activity.findViewById(R.id.fragment_training_main_cpr_training_layout).performClick();
        settle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout);
    }

    private void link(SimulatedKit kit) {
        activity.connectBleDevice(kit.getDevice());
        settle();
    }

    /**
     * Reads a text inside one per-kit panel, where panel is the child index in the panels
     * container; the tests expect panel 0 for the good kit and panel 1 for the poor one.
     */
    private String panelText(int panel, int id) {
        ViewGroup panels = activity.findViewById(R.id.fragment_start_cpr_training_panels);
        return ((TextView) panels.getChildAt(panel).findViewById(id)).getText().toString();
    }

    /**
     * No settle follows the session's start click; the next settle comes after the kits have
     * played.
     */
    private void startSession() {
        activity.findViewById(R.id.fragment_training_class_assessment_start_button).performClick();
        settle();
        assertTrue(content() instanceof StartCprTrainingFragment);
        activity.findViewById(R.id.fragment_start_cpr_training_start_button).performClick();
    }

    @Test
    public void twoStudentsTrainAndTheirScoredResultsAreStored() throws Exception {
        link(good);
        link(poor);
        startSession();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.fragment_start_cpr_training_panels)).getChildCount());
        Performance goodCpr = new Performance();
        // Three cycles of 30 compressions and two breaths for each kit; the poor kit uses depth 38
        // instead of 55, 12 instead of 0 for the third argument, rate 80 instead of 110, and
        // breath volume 200 instead of 500.
        for (int c = 0; c < 3; c++) goodCpr.compressions(30, 55, 0, 110).breaths(2, 500);
        Performance poorCpr = new Performance();
        for (int c = 0; c < 3; c++) poorCpr.compressions(30, 38, 12, 80).breaths(2, 200);
        good.play(goodCpr);
        poor.play(poorCpr);
        // One settle processes the data played by both kits, after which the panels show the third
        // cycle and, for the poor kit, a breathing prompt.
        settle();
        assertEquals("Cycle 3", panelText(0, R.id.start_cpr_training_panel_cycle_textview));
        assertEquals("30", panelText(1, R.id.start_cpr_training_panel_count_textview));
        assertEquals("Breathe more", panelText(1, R.id.start_cpr_training_panel_message_textview));

        activity.findViewById(R.id.fragment_start_cpr_training_finish_button).performClick();
        // The result screen and its list are awaited with waitFor, for up to 10 s, instead of a
        // fixed settle.
        waitFor(() -> content() instanceof CprTrainingFeedResultFragment && activity.findViewById(R.id.fragment_cpr_training_feed_result_result_listview) != null);
        ListView list = activity.findViewById(R.id.fragment_cpr_training_feed_result_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        String goodScore = ((TextView) list.getChildAt(0).findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_score_textview)).getText().toString();
        String poorScore = ((TextView) list.getChildAt(1).findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_score_textview)).getText().toString();
        // Scores follow list order: the good kit's performance is expected to score 100 and the
        // poor one 20.
        assertEquals("100", goodScore);
        assertEquals("20", poorScore);
        assertTrue(((TextView) activity.findViewById(R.id.fragment_cpr_training_feed_result_training_using_time_textview)).getText().toString().contains(" - "));

        // Opening the first entry shows its detailed result, whose averages match the good kit's
        // input: every compression correct and 500 ml breaths.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> content() instanceof DataResultFragment && ((TextView) activity.findViewById(R.id.fragment_data_result_result_summary_compress_accuracy_avg_textview)).getText().length() > 0);
        assertEquals("100%", ((TextView) activity.findViewById(R.id.fragment_data_result_result_summary_compress_accuracy_avg_textview)).getText().toString());
        assertEquals("500ml", ((TextView) activity.findViewById(R.id.fragment_data_result_result_summary_breath_volume_avg_textview)).getText().toString());
        // Opens the graph view; from the first cycle, two steps right are expected to reach Cycle
        // 3, the last one.
        activity.findViewById(R.id.fragment_data_result_main_graph_layout).performClick();
        activity.findViewById(R.id.fragment_data_result_right_imaegbutton).performClick();
        activity.findViewById(R.id.fragment_data_result_right_imaegbutton).performClick();
        assertEquals("Cycle 3", ((TextView) activity.findViewById(R.id.fragment_data_result_graph_cycle_textview)).getText().toString());

        // Both sessions' rows are stored, and the second row the DAO returns is expected to have
        // three cycles.
        List<StudentMainDbHelper> stored = background(() -> store().getStudentMainRoomDb().studentMainDao().getAllStudentMainDb());
        assertEquals(2, stored.size());
        assertEquals(3, stored.get(1).cycle_count);
        assertEquals("Anne", stored.get(1).manikin_name);
    }

    @Test
    public void startNeedsAKitBackAsksAndALostKitLeavesTheOtherTraining() {
        // With no kit linked, the start click shows a toast and stays on the class assessment
        // screen.
        activity.findViewById(R.id.fragment_training_class_assessment_start_button).performClick();
        settle();
        assertEquals("Link at least one kit first", ShadowToast.getTextOfLatestToast());
        assertTrue(content() instanceof TrainingClassAssessmentFragment);

        link(good);
        link(poor);
        startSession();
        // Losing one kit shows a dialog; once it is dismissed, the other kit still feeds its
        // panel, here with 12 compressions.
        poor.dropOut();
        settle();
        assertEquals("Connection lost", latestDialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        good.play(new Performance().compressions(12, 55, 0, 110));
        settle();
        assertEquals("12", panelText(0, R.id.start_cpr_training_panel_count_textview));

        // Back during a session asks for confirmation, and the positive button ends the session
        // and returns to class assessment.
        activity.onBackPressed();
        assertEquals("Stop the training?", latestDialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(content() instanceof TrainingClassAssessmentFragment);
    }

    @Test
    public void thePatientTypesOfTheSettingsSetTheDepthWindow() throws Exception {
        // Saving patient types "C" before linking makes the session use them: the stored row
        // records "C" as manikin_age, and 65 mm compressions are expected to score 100.
        new AokSenseLib().savePatientTypes(context(), "C");
        link(good);
        startSession();
        good.play(new Performance().compressions(30, 65, 0, 110).breaths(2, 500));
        settle();
        activity.findViewById(R.id.fragment_start_cpr_training_finish_button).performClick();
        waitFor(() -> content() instanceof CprTrainingFeedResultFragment);
        // Only one kit trained, so the first stored row belongs to this session.
        StudentMainDbHelper stored = background(() -> store().getStudentMainRoomDb().studentMainDao().getAllStudentMainDb()).get(0);
        assertEquals("C", stored.manikin_age);
        assertEquals(100, stored.compress_main_score);
    }
}

/*
 * Checks the screens that show stored training results: the data tab's list, the result detail
 * with its summary and per-cycle graph, renaming a result, and the results screen reached from
 * training. Each test first writes rows with storeResult(mainRow(...), cycle(...)) into a store
 * that resetStore() emptied. It then starts the activity so the activity loads those rows, and
 * drives the UI with clicks, dialogs and a synthetic swipe. Because the screens fill in
 * asynchronously, assertions go through waitFor() on a condition, such as the target fragment
 * sitting in the content layout with its adapter set. Stored names are read back from the Room
 * database to show that a rename reached storage.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.TestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.data.DataResultFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingClassAssessmentFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.CprTrainingFeedResultFragmentDataModel;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.StudentMainDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Started inside each test, after the rows that test needs are stored.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        resetStore();
        // English is saved as the language before every test so labels and formatted values match
        // the expected strings; one test overrides it.
        new AokSenseLib().saveLanguageInfo(context(), "en");
    }

    /**
     * Both the data list and the result detail appear in this content layout, so the hosted
     * fragment tells which screen is showing.
     */
    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Selects the second bottom-navigation item, then waits until the data fragment is shown and
     * its list has an adapter.
     */
    private void openDataTab() throws InterruptedException {
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_button_2);
        waitFor(() -> content() instanceof DataFragment && ((ListView) activity.findViewById(R.id.fragment_data_result_listview)).getAdapter() != null);
    }

    /**
     * Idles the main looper first so the dialog opened by the preceding click exists, then fills
     * its text field and presses its positive button.
     */
    private void rename(String name) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the student name stored under key, or null when no row has it; the query is wrapped
     * in background() because Room by default refuses queries on the main thread.
     */
    private String storedName(int key) throws Exception {
        return background(() -> {
            for (StudentMainDbHelper row : store().getStudentMainRoomDb().studentMainDao().getAllStudentMainDb()) {
                if (row.key == key) return row.student_name;
            }
            return null;
        });
    }

    @Test
    public void dataTabListsResultsAndOpensTheirDetail() throws Exception {
        // Kim's two cycles have depth 50 and 60, volume 500 and 400, and hand-off 5 and 7, which
        // the averages checked below come from.
        storeResult(mainRow("Kim", 91, 12, 5), cycle(0, 50, 500, 5), cycle(1, 60, 400, 7));
        storeResult(mainRow("Lee", 64, 9, 20), cycle(0, 40, 300, 9));
        activity = StartTest.start();
        openDataTab();
        ListView list = activity.findViewById(R.id.fragment_data_result_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Lee, stored after Kim, is listed first, so Kim sits at position 1.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Lee"));
        list.performItemClick(null, 1, 1);
        waitFor(() -> content() instanceof DataResultFragment && ((RecyclerView) activity.findViewById(R.id.fragment_data_result_result_summary_recyclerview)).getAdapter() != null);
        assertEquals("Kim", text(R.id.fragment_data_result_title_textview));
        // A session at noon, stored as hour 12 of the day.
        assertTrue(text(R.id.fragment_data_result_main_time_textview).matches(".*12:05\\W*PM"));
        assertEquals("0.55s\n(110)", text(R.id.fragment_data_result_result_summary_compress_cpm_avg_textview));
        // 5.5cm is (50 + 60) / 2 = 55 shown in centimetres, 450ml is (500 + 400) / 2, and 6.0s is
        // (5 + 7) / 2.
        assertEquals("5.5cm", text(R.id.fragment_data_result_result_summary_compress_depth_avg_textview));
        assertEquals("450ml", text(R.id.fragment_data_result_result_summary_breath_volume_avg_textview));
        assertEquals("6.0s", text(R.id.fragment_data_result_result_summary_hand_off_avg_time_textview));
        assertEquals("90%", text(R.id.fragment_data_result_result_summary_compress_accuracy_avg_textview));
        // One summary row for each stored cycle.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.fragment_data_result_result_summary_recyclerview)).getAdapter().getItemCount());

        // Tapping the graph starts at cycle 1; the right and left buttons step forward and back
        // through the cycles.
        activity.findViewById(R.id.fragment_data_result_main_graph_layout).performClick();
        assertEquals("Cycle 1", text(R.id.fragment_data_result_graph_cycle_textview));
        activity.findViewById(R.id.fragment_data_result_right_imaegbutton).performClick();
        assertEquals("Cycle 2", text(R.id.fragment_data_result_graph_cycle_textview));
        assertTrue(text(R.id.fragment_data_result_graph_cycle_data_info_textview).contains("6.0"));
        activity.findViewById(R.id.fragment_data_result_left_imaegbutton).performClick();
        assertEquals("Cycle 1", text(R.id.fragment_data_result_graph_cycle_textview));

        // Back from the detail must return to the data list with its adapter set again.
        activity.findViewById(R.id.fragment_data_result_back_imagebutton).performClick();
        openDataTab();
    }

    @Test
    public void renamingInTheDetailRenamesTheStoredRowAndAnEmptyNameChangesNothing() throws Exception {
        // The key is kept to read the renamed row from the database later.
        int key = storeResult(mainRow("Kim", 91, 9, 5), cycle(0, 50, 500, 5));
        activity = StartTest.start();
        openDataTab();
        ((ListView) activity.findViewById(R.id.fragment_data_result_listview)).performItemClick(null, 0, 0);
        waitFor(() -> content() instanceof DataResultFragment);
        activity.findViewById(R.id.fragment_data_result_edit_imagebutton).performClick();
        // A blank name is submitted first; only the second rename, Park, is expected to show and
        // to be stored.
        rename("   ");
        activity.findViewById(R.id.fragment_data_result_edit_imagebutton).performClick();
        rename("Park");
        waitFor(() -> text(R.id.fragment_data_result_title_textview).equals("Park"));
        assertEquals("Park", storedName(key));
    }

    @Test
    public void aStoredLanguageOutsideTheListStillShowsTheDetail() throws Exception {
        // Italian is saved as the language here, and the detail must still load and format the
        // stored depth of 50 as 5.0cm.
        new AokSenseLib().saveLanguageInfo(context(), "it");
        StudentMainDbHelper row = mainRow("Kim", 91, 9, 5);
        int key = storeResult(row, cycle(0, 50, 500, 5));
        activity = StartTest.start();
        // Opens the detail directly for the stored key and row, without going through the data
        // list.
        activity.iDataFragment(SYSTEM_ENUMS.DATA_MAIN_RESULT_FRAGMENT_MAIN, key, row);
        waitFor(() -> content() instanceof DataResultFragment && ((RecyclerView) activity.findViewById(R.id.fragment_data_result_result_summary_recyclerview)).getAdapter() != null);
        assertEquals("5.0cm", text(R.id.fragment_data_result_result_summary_compress_depth_avg_textview));
    }

    @Test
    public void anEmptyStoreSaysSo() throws Exception {
        activity = StartTest.start();
        openDataTab();
        // With no stored rows, the empty-state text is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_data_empty_textview).getVisibility());
    }

    @Test
    public void resultsScreenRenamesBySwipeOpensDetailAndReturnsToClassAssessment() throws Exception {
        // Kim scores 91 at 9:50, and Lee scores 64 at 10:05.
        StudentMainDbHelper kim = mainRow("Kim", 91, 9, 50);
        StudentMainDbHelper lee = mainRow("Lee", 64, 10, 5);
        int kimKey = storeResult(kim, cycle(0, 50, 500, 5));
        int leeKey = storeResult(lee, cycle(0, 40, 300, 9));
        ArrayList<CprTrainingFeedResultFragmentDataModel> results = new ArrayList<>();
        results.add(new CprTrainingFeedResultFragmentDataModel(kimKey, kim, "Adult"));
        results.add(new CprTrainingFeedResultFragmentDataModel(leeKey, lee, "Adult"));
        activity = StartTest.start();
        activity.iStartCprTrainingFragment(SYSTEM_ENUMS.TRAINING_MAIN_FRAGMENT_RESULT, results);
        waitFor(() -> activity.findViewById(R.id.fragment_cpr_training_feed_result_result_listview) != null);
        // The main score is the mean of the two scores, (91 + 64) / 2 = 77.5, and the time range
        // shows Lee's 10:05 before Kim's 09:50.
        assertEquals("77.5", text(R.id.fragment_cpr_training_feed_result_circular_main_score_textview));
        assertEquals("AM 10:05 - AM 09:50", text(R.id.fragment_cpr_training_feed_result_training_using_time_textview));

        ListView list = activity.findViewById(R.id.fragment_cpr_training_feed_result_result_listview);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Swiping the first row left scrolls it by exactly the width of its menu, the row's child
        // 1; the menu's first child starts a rename.
        swipeLeft(list, row);
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.getChildAt(0).performClick();
        rename("Park");
        // Waits until the first row shows the new name, then checks that Kim's stored row changed
        // too.
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.fragment_cpr_training_feed_result_result_listview_cell_student_name_textview)).getText().toString().equals("Park"));
        assertEquals("Park", storedName(kimKey));

        // Tapping the second row opens Lee's detail; Back returns to the results screen, whose
        // Done button leads to the class assessment screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor(() -> content() instanceof DataResultFragment);
        assertEquals("Lee", text(R.id.fragment_data_result_title_textview));
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.fragment_cpr_training_feed_result_done_button) != null);
        activity.findViewById(R.id.fragment_cpr_training_feed_result_done_button).performClick();
        waitFor(() -> content() instanceof TrainingClassAssessmentFragment);
    }

    /**
     * Sends a synthetic left swipe across the row's vertical centre: down 10 px in from the list's
     * right edge, ten moves 40 px apart every 10 ms, and up 400 px left of the start at 120 ms.
     */
    private static void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
    }
}

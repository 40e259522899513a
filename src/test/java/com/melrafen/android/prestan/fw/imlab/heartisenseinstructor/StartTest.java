/*
 * Checks what MainActivity does on a first start: the default screen and tabs, the language taken
 * from the device locale, the stored guideline, recreation from saved state, and the onboarding
 * pager. start() is shared with the other test classes, which call it after preparing storage or
 * Bluetooth. Settings are stored through AokSenseLib in the application context, so each test
 * reads them back after the activity has started.
 */
package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.algorithm.AokSenseLib;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.CPR_GUIDELINE;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.SYSTEM_ENUMS;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.training.TrainingClassAssessmentFragment;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel.BleDeviceInfoModel;
import com.rd.PageIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The same application context that MainActivity and AokSenseLib use, so values saved here
     * before start() are seen by the activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AokSenseLib aokSenseLib = new AokSenseLib();

    /**
     * setup() takes the activity through create, start and resume until it is visible; the extra
     * idle then runs work it posted to the main looper, such as fragment transactions, so callers
     * see the finished first screen.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startShowsTrainingEntryAboveFourTitledTabs() {
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.fragment_training_main_cpr_training_layout));
        // Child 0 of the flipper is the main screen; the onboarding is not shown on a first start.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild());
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation)).getMenu();
        assertEquals(4, menu.size());
        assertEquals("Training", menu.getItem(0).getTitle().toString());
        assertEquals("Settings", menu.getItem(3).getTitle().toString());
        // With Robolectric's default en-US device locale, the first start stores "en-rUS" and
        // applies Locale.US, the region split that RulesTest checks in LocalHelper.
        assertEquals("en-rUS", aokSenseLib.getLanguageInfo(context));
        assertEquals(Locale.US, activity.getResources().getConfiguration().locale);
        assertEquals(CPR_GUIDELINE.AHA_2019.getRawValue(), aokSenseLib.getGuideLine(context));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void firstRunTakesALanguageOfTheList() {
        // A device locale of fr-FR is stored as the language-only code "fr".
        start();
        assertEquals("fr", aokSenseLib.getLanguageInfo(context));
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void firstRunFallsBackToEnglishAndKeepsANewerGuideline() {
        // A guideline saved before the first start must not be replaced by the AHA 2019 default
        // that the first test sees.
        aokSenseLib.saveGuideLine(context, CPR_GUIDELINE.ERC_2015.getRawValue());
        start();
        // Italian has no postfix in the language list (see RulesTest), so the stored language
        // falls back to "en".
        assertEquals("en", aokSenseLib.getLanguageInfo(context));
        assertEquals(CPR_GUIDELINE.ERC_2015.getRawValue(), aokSenseLib.getGuideLine(context));
    }

    @Test
    public void aRecreatedActivityStartsAgainOnTrainingWithAWorkingEntry() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Leaves the activity on a link screen before recreation, so the assertions show that
        // recreation returns to the training start.
        controller.get().iLinkDeviceInfoFragment(SYSTEM_ENUMS.LINK_MAIN_REQUEST_COLOR_CHANGE, new BleDeviceInfoModel(1));
        ShadowLooper.idleMainLooper();
        // A change of the system's settings, or a return after the process was stopped, recreates
        // the activity from its saved state.
        MainActivity activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        // After recreation the flipper is back on child 0, and the training entry, clicked in the
        // new instance, still opens TrainingClassAssessmentFragment.
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.activity_main_view_flipper)).getDisplayedChild());
        activity.findViewById(R.id.fragment_training_main_cpr_training_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_content_layout) instanceof TrainingClassAssessmentFragment);
    }

    @Test
    public void onboardingRunsThroughItsSevenPages() {
        MainActivity activity = start();
        ViewFlipper flipper = activity.findViewById(R.id.activity_main_view_flipper);
        ViewPager pager = activity.findViewById(R.id.activity_main_on_boarding_viewpager);
        Button next = activity.findViewById(R.id.activity_main_on_boarding_next_button);
        Button skip = activity.findViewById(R.id.activity_main_on_boarding_skip_button);
        View layout = activity.findViewById(R.id.activity_main_on_boarding_main_layout);
        PageIndicatorView indicator = activity.findViewById(R.id.pageIndicatorView);
        // showOnBoardView must switch the flipper to child 3, and the pager must offer seven
        // pages.
        activity.showOnBoardView();
        assertEquals(3, flipper.getDisplayedChild());
        assertEquals(7, pager.getAdapter().getCount());
        // Users swipe from page to page; the pager's current item is what a swipe sets.
        for (int page = 1; page <= 6; page++) {
            pager.setCurrentItem(page);
            // Idling after every page runs the pager's page-change handling for each page in turn,
            // not only for the last one.
            ShadowLooper.idleMainLooper();
        }
        // On the last page, index 6, only the next button is shown, labelled "Get Started", and
        // the indicator uses the expected selected color.
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals("Get Started", next.getText().toString());
        assertEquals(0xFFC84637, indicator.getSelectedColor());
        // Finishing from the last page returns the flipper to the main screen, child 0.
        next.performClick();
        assertEquals(0, flipper.getDisplayedChild());

        // Showing the onboarding again must restart at page 0 with the hs_90 background, skip
        // visible and next hidden, the reverse of the last page.
        activity.showOnBoardView();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.hs_90), ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        // Skip also works from a middle page and likewise returns to child 0.
        skip.performClick();
        assertEquals(0, flipper.getDisplayedChild());
    }
}

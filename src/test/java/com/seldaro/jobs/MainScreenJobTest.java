/*
 * Starts the application's main screen against the replacement server and checks that its pager
 * has four pages and that each bottom tab moves the pager to its own page.
 */
package com.seldaro.jobs;

import android.support.v4.view.ViewPager;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.WBApplication;
import com.seldaro.yxgllib.ui.BottomMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the application starts and the main screen switches between its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void setUp() throws Exception {
        JobSupport.startServer();
    }

    @Test
    public void startShowsTheFourTabsAndEachTapSwitchesThePage() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WBApplication);
        BottomMainActivity activity = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        // Gives the first page's requests half a second on the main looper before the pager is
        // read.
        JobSupport.settle(500);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.rel_guanzhu, R.id.rel_xingbuluo, R.id.rel_mine, R.id.rel_home};
        // Tab i must show page pages[i]; home comes last, so each tap moves the pager off the page
        // the previous tap chose, and home proves a return to 0.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            JobSupport.settle(100);
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }

}

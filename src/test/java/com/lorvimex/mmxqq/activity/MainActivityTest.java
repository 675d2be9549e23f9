/*
 * Robolectric test of the home screen's tabs. It opens MainActivity with an intent asking for page
 * 2, switches with the course tab button, then with a new intent for page 0, and after each step
 * checks which fragment is shown under the tag "tab" plus its page number, which fragments are
 * hidden, the course button's selected state and the action bar title.
 */
package com.lorvimex.mmxqq.activity;

import android.support.v4.app.Fragment;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.mvp.courseList.CourseListFragment;
import com.lorvimex.mmxqq.mvp.main.MainFragment;
import com.lorvimex.mmxqq.mvp.personal.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tab fragments are found by the tag "tab" + page, so the course list is "tab1".
     */
    private static Fragment tab(MainActivity main, int page) {
        return main.getSupportFragmentManager().findFragmentByTag("tab" + page);
    }

    @Test
    public void theHomeShowsTheAskedTabAndSwitchesByTheBarAndNewIntents() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).setup();
        MainActivity main = controller.get();
        assertTrue(tab(main, 2) instanceof PersonalFragment);
        assertTrue(tab(main, 2).isVisible());

        main.findViewById(R.id.tab_course).performClick();
        assertTrue(tab(main, 1) instanceof CourseListFragment);
        assertTrue(tab(main, 1).isVisible());
        assertTrue(tab(main, 2).isHidden());
        assertTrue(main.findViewById(R.id.tab_course).isSelected());
        assertEquals(main.getString(R.string.tab_course), main.getSupportActionBar().getTitle());

        // newIntent hands the intent to the running activity, so the same MainActivity instance
        // has to switch tabs.
        controller.newIntent(MainActivity.newIntent(main, 0));
        assertTrue(tab(main, 0) instanceof MainFragment);
        assertTrue(tab(main, 0).isVisible());
        assertTrue(tab(main, 1).isHidden());
        assertFalse(main.findViewById(R.id.tab_course).isSelected());
        // each tab keeps its own title: the home's is not the course list's
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        // Returning to the course tab brings its title back, so the title follows the visible tab
        // in both directions.
        main.findViewById(R.id.tab_course).performClick();
        assertEquals(main.getString(R.string.tab_course), main.getSupportActionBar().getTitle());
    }
}

/*
 * Robolectric test of the unfinished-task reminder and the task counts in the home header, built
 * on PlanFixture's couple. The mother gets one finished plan and one pending plan. Home is then
 * opened twice: the first opening must show exactly one ReminderDialog and record its time, and
 * the second, well inside 48 hours, must show no new one. The header rows are also checked for
 * their counts and for the screens they open.
 */
package com.lorvimex.mmxqq.mvp.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.dialog.ReminderDialog;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.accompanyPlan.AccompanyPlanActivity;
import com.lorvimex.mmxqq.mvp.accompanyRecordList.AccompanyRecordListActivity;
import com.lorvimex.mmxqq.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_BOTH;
import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.complete;
import static com.lorvimex.mmxqq.mvp.PlanFixture.couple;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TaskReminderAndStatisticTest {

    static long reminders() {
        // Counts every ReminderDialog shown so far in the test, including dismissed ones. That
        // lets the last assertion prove the second opening added none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ReminderDialog).count();
    }

    /**
     * Home shows the reminder of unfinished tasks at most once in 48 hours, and its header counts
     * the tasks of the mother and her partner and opens her plans and records.
     */
    @Test
    public void homeRemindsOfPendingTasksAndCountsThem() throws Exception {
        PlanFixture.start();
        // Index 1 of the couple is the mother, whose header rows are the self rows.
        OAuthTokenResult mother = couple()[1];
        // The completed FOR_MOTHER plan gives "1 done". The FOR_BOTH plan left pending gives "1 to
        // do" and the single unfinished task in the reminder text.
        complete(mother, createPlan(mother, 0, 0, FOR_MOTHER), "");
        createPlan(mother, 0, 0, FOR_BOTH);
        // the home pop-up ad of the catalogue was seen before
        SharedPreferencesUtils.setPreferenceInt("last_pop_up_id", 2);

        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        TestSupport.waitFor(() -> reminders() == 1);
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("You have 1 unfinished accompany task.", ((TextView) reminder.findViewById(R.id.text)).getText().toString());
        // The stored show time is what the 48-hour rule compares against on the next opening.
        assertTrue(SharedPreferencesUtils.getPreferenceLong("last_reminder_show_time", 0) > 0);

        TextView todo = home.findViewById(R.id.self_pending_layout).findViewById(R.id.todo);
        TestSupport.waitFor(() -> "1 to do".equals(todo.getText().toString()));
        assertEquals("1 done", ((TextView) home.findViewById(R.id.self_finished_layout).findViewById(R.id.time)).getText().toString());
        assertEquals("0 to do", ((TextView) home.findViewById(R.id.mate_pending_layout).findViewById(R.id.todo)).getText().toString());
        home.findViewById(R.id.self_pending_layout).performClick();
        Intent plans = Screens.next();
        assertEquals(AccompanyPlanActivity.class.getName(), plans.getComponent().getClassName());
        // The plan screen receives the mother's user id under "id". The -1 default makes a missing
        // extra fail the check.
        assertEquals(userId(mother), plans.getIntExtra("id", -1));
        home.findViewById(R.id.self_finished_layout).performClick();
        assertEquals(AccompanyRecordListActivity.class.getName(), Screens.next().getComponent().getClassName());

        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        TextView todoAgain = again.findViewById(R.id.self_pending_layout).findViewById(R.id.todo);
        // Waits for the counts so that the load which could show a reminder has finished.
        TestSupport.waitFor(() -> "1 to do".equals(todoAgain.getText().toString()));
        // Each round moves the main looper clock 50 ms and gives background replies 20 ms of real
        // time. Over 25 rounds that is 1250 ms of looper time, which is room for a late reminder
        // to appear before the count is checked.
        for (int i = 0; i < 25; i++) {
            Screens.idleFor(50);
            Thread.sleep(20);
        }
        assertEquals(1, reminders());
    }
}

/*
 * Tests the accompany record list and its detail screen. A couple is linked, and plans are created
 * and finished through PlanFixture. One record also gets an expert reply. The list screen is then
 * opened for user 0, its rows are checked, and it is paged on. A row tap yields an intent from
 * Screens.next that opens the detail activity, whose filled and empty states are both checked. A
 * separate test checks that an unknown record id makes the detail screen finish.
 */
package com.lorvimex.mmxqq.mvp.accompanyRecordList;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.accompanyRecordDetail.AccompanyRecordDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_BOTH;
import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.complete;
import static com.lorvimex.mmxqq.mvp.PlanFixture.completeTask;
import static com.lorvimex.mmxqq.mvp.PlanFixture.currentTask;
import static com.lorvimex.mmxqq.mvp.PlanFixture.couple;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccompanyRecordTest {
    /**
     * Each test gets a fresh server and media info.
     */
    @Before
    public void setUp() {
        PlanFixture.start();
    }

    /**
     * Scrolling first lets the RecyclerView bind the row; the wait then returns its item view.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Activity detail(Intent intent) {
        return Robolectric.buildActivity(AccompanyRecordDetailActivity.class, intent).setup().get();
    }

    /**
     * The mother's records: nine fillers, one of hers with text, photos and an expert reply, and
     * one of hers the father did with nothing written. Eleven records make two pages.
     */
    @Test
    public void listsRecordsPageByPageAndShowsTheirDetail() {
        OAuthTokenResult[] couple = couple();
        OAuthTokenResult father = couple[0], mother = couple[1];
        // Nine filler records, each from a one-course plan finished at once with no text.
        for (int i = 0; i < 9; i++) {
            complete(mother, createPlan(mother, 0, 0, FOR_MOTHER), "");
        }
        // The current task id is kept so that both the completion and the expert reply target that
        // task.
        int sang = currentTask(mother, createPlan(mother, 0, 0, FOR_BOTH));
        completeTask(mother, sang, "We sang songs before bed", "a.png", "b.png");
        TestSupport.expertReply(sang, "Lovely: keep singing the same song each night.");
        // The father finishes the mother's last plan, which makes the newest record, row 0.
        completeTask(father, currentTask(mother, createPlan(mother, 0, 0, FOR_MOTHER)), "");

        RecyclerView list = Robolectric.buildActivity(AccompanyRecordListActivity.class,
                AccompanyRecordListActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get()
                .findViewById(R.id.recycler_view);
        // Eleven records exist; page one shows ten.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        View byFather = row(list, 0), replied = row(list, 1);
        assertEquals(View.VISIBLE, byFather.findViewById(R.id.date).getVisibility());
        assertEquals("Done by dad", ((TextView) byFather.findViewById(R.id.completed_by)).getText().toString());
        assertEquals(View.GONE, byFather.findViewById(R.id.status).getVisibility());
        assertEquals(View.GONE, replied.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, replied.findViewById(R.id.completed_by).getVisibility());
        assertEquals(View.VISIBLE, replied.findViewById(R.id.status).getVisibility());
        // Binding row 9 loads page two.
        row(list, 9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);

        row(list, 1).performClick();
        Activity withText = detail(Screens.next());
        TestSupport.waitFor(() -> withText.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals("We sang songs before bed", ((TextView) withText.findViewById(R.id.text)).getText().toString());
        // One image view for each uploaded key, two here.
        assertEquals(2, ((ViewGroup) withText.findViewById(R.id.img_layout)).getChildCount());
        assertEquals(View.GONE, withText.findViewById(R.id.empty_view).getVisibility());
        assertTrue(((TextView) withText.findViewById(R.id.replied_text)).getText().length() > 0);

        // The father's record has no text or images, so the empty view shows and the reply section
        // does not.
        row(list, 0).performClick();
        Activity empty = detail(Screens.next());
        TestSupport.waitFor(() -> empty.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.replied_layout).getVisibility());
    }

    @Test
    public void detailOfAnUnknownRecordCloses() {
        TestSupport.login(TestSupport.newPhone());
        // No record has this id, and the screen must finish on its own after its load.
        Activity unknown = detail(AccompanyRecordDetailActivity.newIntent(RuntimeEnvironment.getApplication(), 999999));
        TestSupport.waitFor(unknown::isFinishing);
    }
}

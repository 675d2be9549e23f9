package com.lorvimex.mmxqq.mvp.systemMessage;

import android.support.v7.widget.LinearLayoutManager;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.model.SystemMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @Test
    public void messagesArePagedByTheLastIdAndTheBadgeIsCleared() throws Exception {
        Screens.reset();
        String phone = TestSupport.newPhone();
        OAuthTokenResult from = TestSupport.loginWithProfile(TestSupport.newPhone(), true);
        for (int i = 0; i < 11; i++) {
            TestSupport.api("POST", "matching_request/create", from, "mobile_phone=" + phone);
        }
        OAuthTokenResult me = Screens.user(phone, true, false);
        XqqContext.context().setSystemMessageCount(12);

        SystemMessageActivity screen = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        TestSupport.waitFor(() -> screen.mAdapter.getItemCount() == 10);
        assertEquals(0, XqqContext.context().getSystemMessageCount());
        // scrolling to the end loads the next page, and the list stays where it was scrolled to
        screen.mRecyclerView.scrollToPosition(9);
        TestSupport.waitFor(() -> screen.mAdapter.getItemCount() == 12);
        Screens.idleFor(1000);
        assertTrue(((LinearLayoutManager) screen.mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        List<SystemMessageModel> all = screen.mAdapter.getAll();
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i).getId() < all.get(i - 1).getId());
        }
        assertTrue(TestSupport.api("GET", "v2/account/badge_count", me, null).contains("\"system_message_count\":0"));
    }
}

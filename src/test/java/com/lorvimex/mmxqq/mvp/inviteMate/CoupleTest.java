/*
 * Tests pairing two users as a couple through the UI and the server. One test sends an invitation
 * by mobile, the invitee accepts it from the message center, and then unlinks the couple. Another
 * rejects an invitation sent directly through the API. The switches between users rely on
 * Screens.user being called again before a screen is built, because each screen reads whoever is
 * signed in at that moment. openInvitation opens the message center, clicks row 0 and returns the
 * answer screen once its content shows.
 */
package com.lorvimex.mmxqq.mvp.inviteMate;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.handleMatchingRequest.HandleMatchingRequestActivity;
import com.lorvimex.mmxqq.mvp.inviteMateWithMobile.InviteMateWithMobileActivity;
import com.lorvimex.mmxqq.mvp.mateAccount.MateAccountActivity;
import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoupleTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /** The invitee's answer screen, opened from the invitation's row in the message center. */
    private static HandleMatchingRequestActivity openInvitation() {
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        TestSupport.waitFor(() -> ((RecyclerView) messages.findViewById(R.id.recycler_view)).getAdapter() != null);
        // The idle lets rows be bound. findViewHolderForAdapterPosition returns null for a row
        // that has no view holder yet.
        Screens.idleFor(1000);
        ((RecyclerView) messages.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        HandleMatchingRequestActivity answer = Screens.follow(HandleMatchingRequestActivity.class).get();
        TestSupport.waitFor(() -> answer.findViewById(R.id.content).isShown());
        return answer;
    }

    @Test
    public void invitingByMobileAndAcceptingMakesACoupleThatCanBeUnlinked() {
        String herPhone = TestSupport.newPhone();
        OAuthTokenResult him = Screens.user(TestSupport.newPhone(), true, true);
        InviteMateActivity invite = Robolectric.buildActivity(InviteMateActivity.class).setup().get();
        TestSupport.waitFor(() -> invite.findViewById(R.id.content).isShown());
        invite.findViewById(R.id.wechat).performClick();
        invite.findViewById(R.id.mobile).performClick();
        InviteMateWithMobileActivity byMobile = Screens.follow(InviteMateWithMobileActivity.class).get();
        ((EditText) byMobile.findViewById(R.id.mobile)).setText(herPhone);
        byMobile.findViewById(R.id.send).performClick();
        // Waits until the send view can no longer be found in the mobile screen, then checks that
        // the invite screen shows the pending status.
        TestSupport.waitFor(() -> byMobile.findViewById(R.id.send) == null);
        assertEquals(invite.getString(R.string.matching_pending),
                ((TextView) invite.findViewById(R.id.matching_sub_title)).getText().toString());

        // Signs her in, so the message center below lists her invitations.
        Screens.user(herPhone, true, false);
        HandleMatchingRequestActivity answer = openInvitation();
        // She sees the mother hint, and its text starts with the father label.
        assertEquals(answer.getString(R.string.matching_hint_mother), ((TextView) answer.findViewById(R.id.hint)).getText().toString());
        assertTrue(answer.getString(R.string.matching_hint_mother).startsWith(answer.getString(R.string.father)));
        answer.findViewById(R.id.accept).performClick();
        TestSupport.waitFor(answer::isFinishing);
        assertEquals(answer.getString(R.string.accept_success), Screens.toast());
        // His profile now holds her number, so the link exists on the server.
        assertTrue(TestSupport.api("GET", "account/user_info", him, null).contains("\"mobile_phone\":\"" + herPhone + "\""));

        // Signs her in again before building the couple account screen.
        Screens.user(herPhone, true, false);
        MateAccountActivity mate = Robolectric.buildActivity(MateAccountActivity.class).setup().get();
        mate.findViewById(R.id.divorce).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(mate::isFinishing);
        assertEquals(mate.getString(R.string.already_divorce), Screens.toast());
        // The local couple info is cleared, as well as the server's copy checked next.
        assertNull(XqqContext.context().getCoupleInfo());
        assertFalse(TestSupport.api("GET", "account/user_info", him, null).contains("\"couple_info\":{"));
        // the accepted invitation ended with the link: he can invite again
        assertFalse(TestSupport.api("GET", "matching_request/my_invite", him, null).contains("allowed"));
    }

    @Test
    public void aRejectedInvitationClosesAndIsDenied() {
        OAuthTokenResult from = Screens.user(TestSupport.newPhone(), true, false);
        String phone = TestSupport.newPhone();
        // The invitation is sent directly through the API, with no invite screens involved.
        TestSupport.api("POST", "matching_request/create", from, "mobile_phone=" + phone);
        // This invitee is made with true as the third argument and sees the father hint, while the
        // one above, made with false, saw the mother hint.
        Screens.user(phone, true, true);
        HandleMatchingRequestActivity answer = openInvitation();
        assertEquals(answer.getString(R.string.matching_hint_father), ((TextView) answer.findViewById(R.id.hint)).getText().toString());
        answer.findViewById(R.id.reject).performClick();
        TestSupport.waitFor(answer::isFinishing);
        // The inviter's view of the invitation reports it as denied.
        assertTrue(TestSupport.api("GET", "matching_request/my_invite", from, null).contains("denied"));
    }
}

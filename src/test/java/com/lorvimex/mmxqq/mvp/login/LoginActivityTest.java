/*
 * Robolectric tests of the login screen, covering phone-code login, the phone format check and the
 * send-code countdown, third-party login that first binds a phone, and a server reply that ends
 * the session. The signIn helper drives any screen that has phone, send, code and login views, in
 * that order, so both LoginActivity and BindPhoneNumberActivity reuse it. TestSupport supplies
 * fresh phone numbers and the code the server issued for each one. Every test starts after
 * Screens.reset().
 */
package com.lorvimex.mmxqq.mvp.login;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.WebViewActivity;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.mvp.bindPhone.BindPhoneNumberActivity;
import com.lorvimex.mmxqq.mvp.chooseInfo.ChooseIdentityActivity;
import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /** Types the phone, asks for an SMS code, types the code the server sent and logs in. */
    static void signIn(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        // The code exists on the server only after this request, so the wait below must come after
        // the click. Entering the code earlier would type null into the field.
        screen.findViewById(R.id.send).performClick();
        // Polls until the server has issued a code for this exact phone, because the request
        // finishes off the main thread.
        TestSupport.waitFor(() -> TestSupport.code(phone) != null);
        ((EditText) screen.findViewById(R.id.code)).setText(TestSupport.code(phone));
        screen.findViewById(R.id.login).performClick();
    }

    @Test
    public void phoneLoginStoresTheTokenAndOpensHomeForAFilledProfile() {
        String phone = TestSupport.newPhone();
        // Creates the account with a filled profile first, so this login meets an existing user
        // rather than a new one.
        TestSupport.loginWithProfile(phone, true);
        // Drops the local session that loginWithProfile left behind, so the screen starts signed
        // out while the server account still exists.
        XqqContext.clear();

        signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
        // A filled profile goes straight to MainActivity. Compare the new account in the
        // third-party test, which lands on ChooseIdentityActivity.
        Screens.follow(MainActivity.class);
        assertTrue(XqqContext.context().hasLogin());
        assertEquals(phone, XqqContext.context().getMobilePhone());
        assertNotNull(XqqContext.context().getAccessToken());
    }

    @Test
    public void thePhoneIsCheckedAndTheCodeButtonCountsDown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone);
        TextView send = login.findViewById(R.id.send);
        // Ten digits is too short, so send stays disabled.
        phone.setText("1380013800");
        assertFalse(send.isEnabled());
        // Eleven digits that the check still refuses, which shows that the rule is more than a
        // length test.
        phone.setText("23800138000");
        assertFalse(send.isEnabled());
        String number = TestSupport.newPhone();
        phone.setText(number);
        assertTrue(send.isEnabled());

        // The voice request alone starts the countdown on the send button and hides the voice
        // option.
        login.findViewById(R.id.voice).performClick();
        TestSupport.waitFor(() -> TestSupport.code(number) != null);
        assertEquals("30s", send.getText().toString());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.voice_view).getVisibility());
        // A different valid number typed during the countdown must not re-enable send.
        phone.setText(TestSupport.newPhone());
        assertFalse(send.isEnabled());
        // After 25 of the 30 seconds the label still shows a count. Another 5000 ms brings the
        // total to 30000, when the label and the voice option return.
        Screens.idleFor(25000);
        assertTrue(send.getText().toString().matches("\\d+s"));
        assertFalse(send.isEnabled());
        Screens.idleFor(5000);
        assertEquals(login.getString(R.string.send_verify_code), send.getText().toString());
        assertTrue(send.isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.voice_view).getVisibility());

        login.findViewById(R.id.contract).performClick();
        Intent agreement = Screens.next();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
    }

    @Test
    public void aNewThirdPartyAccountBindsAPhoneThenSignsInDirectly() {
        // A fresh phone in the id makes the third-party account unknown to the server, so it takes
        // the bind path.
        UMShareAPI.sAccountId = "wx" + TestSupport.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wechat).performClick();
        BindPhoneNumberActivity bind = Screens.follow(BindPhoneNumberActivity.class).get();
        // Enter in the empty code field, with binding still disabled, sends nothing
        bind.findViewById(R.id.code).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // No loading dialog means the Enter key started no request.
        assertFalse(bind.isLoadingDialogShowing());
        signIn(bind, TestSupport.newPhone());
        Screens.follow(ChooseIdentityActivity.class);
        assertTrue(XqqContext.context().hasLogin());

        // Signs out locally and logs in again with the same third-party id. The account now has a
        // phone, so no bind screen appears.
        XqqContext.clear();
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.wechat).performClick();
        Screens.follow(ChooseIdentityActivity.class);
        assertTrue(XqqContext.context().hasLogin());
    }

    @Test
    public void anAnswerWithCode100001ClearsTheSessionAndOpensLogin() {
        Screens.user(TestSupport.newPhone(), true, false);
        // A token the server will not accept, so the first request that SystemMessageActivity
        // makes gets an error reply.
        XqqContext.context().setAccessToken("revoked");
        Robolectric.buildActivity(SystemMessageActivity.class).setup();
        Intent intent = Screens.next();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TASK must be set so the screens of the ended session are removed from the back
        // stack.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(XqqContext.context().hasLogin());
    }
}

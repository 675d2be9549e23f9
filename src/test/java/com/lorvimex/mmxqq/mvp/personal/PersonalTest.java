/*
 * Robolectric tests of the me page in two forms: MainActivity opened on tab index 2, and the
 * standalone PersonalActivity. The first checks the shown name, the mate row's invite subtitle and
 * the screens started by the rows and the setting menu item. The second checks that the message
 * badge follows the system message count in XqqContext, and that a user-info update with a partner
 * clears the mate subtitle. The badge is read through reflection from CustomMenuItem's private
 * field.
 */
package com.lorvimex.mmxqq.mvp.personal;

import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.SettingActivity;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.mvp.inviteMate.InviteMateActivity;
import com.lorvimex.mmxqq.mvp.systemMessage.SystemMessageActivity;
import com.lorvimex.mmxqq.widget.CustomMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    @Before
    public void setUp() throws Exception {
        Screens.reset();
    }

    /**
     * Reads the private badgeNumber field by reflection. It throws if the field is renamed.
     */
    private static int badge(CustomMenuItem item) throws Exception {
        Field field = CustomMenuItem.class.getDeclaredField("badgeNumber");
        field.setAccessible(true);
        return field.getInt(item);
    }

    @Test
    public void theMeTabShowsTheUserAndOpensItsRows() {
        String phone = TestSupport.newPhone();
        Screens.user(phone, true, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        TestSupport.waitFor(() -> main.findViewById(R.id.name) != null);
        // The name is "Parent " plus the phone from index 7. For an 11-digit number that is its
        // last four digits, so 13800138000 gives "Parent 8000".
        assertEquals("Parent " + phone.substring(7), ((TextView) main.findViewById(R.id.name)).getText().toString());
        CustomMenuItem mate = main.findViewById(R.id.mate_account);
        // A user without a partner sees the invite subtitle on the mate row.
        assertEquals(main.getString(R.string.invite_mate_join), mate.getSubTitle());

        mate.performClick();
        assertEquals(InviteMateActivity.class.getName(), Screens.next().getComponent().getClassName());
        main.findViewById(R.id.message_center).performClick();
        assertEquals(SystemMessageActivity.class.getName(), Screens.next().getComponent().getClassName());
        // Setting is an options-menu item, not a view, so it is clicked through the shadow.
        assertTrue(shadowOf(main).clickMenuItem(R.id.setting));
        assertEquals(SettingActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void theEarlierMePageFollowsTheBadgeAndUserInfoEvents() throws Exception {
        Screens.user(TestSupport.newPhone(), true, false);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        CustomMenuItem messages = personal.findViewById(R.id.message_center);
        // The lambda cannot throw the checked reflection exceptions, so they are wrapped.
        TestSupport.waitFor(() -> {
            try {
                return badge(messages) == 1;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        XqqContext.context().setSystemMessageCount(3);
        // Checked with no wait, so the count change updates the badge at once.
        assertEquals(3, badge(messages));

        // A user-info update for the same id that now carries couple_info.
        XqqContext.updateContext(GsonConverterFactory.getGson().fromJson("{\"user_info\":{\"id\":"
                + XqqContext.context().getId() + ",\"couple_info\":{\"id\":7,\"name\":\"Sam\"}}}", UserInfoResult.class).getUserInfo());
        // With a partner present, the invite subtitle is cleared.
        assertNull(((CustomMenuItem) personal.findViewById(R.id.mate_account)).getSubTitle());
    }
}

/*
 * Tests that XqqContext tells listeners about changes and keeps session and profile values across
 * a rebuild of its static instance. reload clears the private sContext field by reflection, so the
 * next context() call must rebuild its values from what was stored rather than from the old
 * object. The single test feeds in a token and user info parsed by GsonConverterFactory and
 * changes a few fields. It checks the values after a reload, then clears the context and checks
 * that the cleared state is also what a reload sees.
 */
package com.lorvimex.mmxqq.common;

import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.utils.ConnectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XqqContextTest {

    /**
     * Drops the in-memory context, as a new process would.
     */
    static XqqContext reload() throws Exception {
        // With the static field set to null, context() has to make a new instance.
        Field field = XqqContext.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, null);
        return XqqContext.context();
    }

    @Test
    public void updatesFireTheirListenersAndPersistAcrossAReload() throws Exception {
        final List<String> events = new ArrayList<>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Each event is recorded as "property=newValue".
                events.add(evt.getPropertyName() + "=" + evt.getNewValue());
            }
        };
        XqqContext context = XqqContext.context();
        // The listener is registered for "name" only, yet the expected list below shows it also
        // receives the UserInfoUpdate event.
        context.registerListener("name", listener);

        XqqContext.updateContext(GsonConverterFactory.getModel("{\"token_type\":\"Bearer\","
                + "\"access_token\":\"a1\",\"refresh_token\":\"r1\",\"expires_in\":3600}", OAuthTokenResult.class));
        XqqContext.updateContext(GsonConverterFactory.getModel("{\"user_info\":{\"id\":41,\"name\":\"Ann\","
                + "\"gender\":\"female\",\"filled_up_profile\":true}}", UserInfoResult.class).getUserInfo());
        context.setName("Cat");
        context.setName("Cat");
        context.setSystemMessageCount(3);
        // Expected events: the user-info update fires once with the id 41. The first
        // setName("Cat") fires, the repeated identical one does not, and neither the token update
        // nor setSystemMessageCount adds an event.
        assertEquals("[UserInfoUpdate=41, name=Cat]", events.toString());

        XqqContext reloaded = reload();
        assertEquals("Bearer a1", ConnectUtils.getAuthorization());
        assertEquals(41, reloaded.getId());
        assertEquals("Cat", reloaded.getName());
        assertEquals(Gender.FEMALE, reloaded.getGender());
        assertTrue(reloaded.isFilledUpProfile());
        assertEquals(3, reloaded.getSystemMessageCount());
        // expires_in is kept as an absolute time in seconds: now/1000 + 3600, with five seconds of
        // slack for the run time.
        long expiresAt = System.currentTimeMillis() / 1000 + 3600;
        assertTrue(Math.abs(reloaded.getExpiresIn() - expiresAt) < 5);

        // clear must reach the stored values too, since the reloaded context has no login and no
        // token.
        XqqContext.clear();
        reloaded = reload();
        assertFalse(reloaded.hasLogin());
        assertEquals(null, reloaded.getAccessToken());
    }
}

/*
 * Walks a new user through the first-profile flow. The user chooses an identity (mother), then
 * baby info (has a baby, a prince, a birth date), and submits. After that the identity screen
 * receives the submit's intent and opens home. Along the way it checks button enabling and the
 * colours that mark a pick, then the resulting XqqContext fields and the server's
 * account/user_info. The two helpers read a view's current text colour and current background
 * colour, so a change in state shows as a change in number.
 */
package com.lorvimex.mmxqq.mvp.chooseInfo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.MainActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstProfileTest {

    @Test
    public void identityThenBabyInfoFillsTheProfileAndOpensHome() throws Exception {
        Screens.reset();
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), false, false);
        ActivityController<ChooseIdentityActivity> identity = Robolectric.buildActivity(ChooseIdentityActivity.class).setup();
        assertFalse(identity.get().findViewById(R.id.next).isEnabled());
        // Records the Next button's colour while it is disabled, to compare after a pick enables
        // it.
        int disabled = background(identity.get().findViewById(R.id.next));
        Screens.tap(identity.get().findViewById(R.id.mother));
        // the pick and the enabled button show
        assertNotEquals(textColor(identity.get().findViewById(R.id.father)), textColor(identity.get().findViewById(R.id.mother)));
        assertNotEquals(disabled, background(identity.get().findViewById(R.id.next)));
        identity.get().findViewById(R.id.next).performClick();

        ChooseBabyInfoActivity baby = Screens.follow(ChooseBabyInfoActivity.class).get();
        Screens.tap(baby.findViewById(R.id.has_baby));
        // Submit needs every answer. It stays off after the status alone and still after the
        // gender, and comes on only once a date is set.
        assertFalse(baby.findViewById(R.id.submit).isEnabled());
        baby.findViewById(R.id.prince).performClick();
        assertFalse(baby.findViewById(R.id.submit).isEnabled());
        assertNotEquals(textColor(baby.findViewById(R.id.princess)), textColor(baby.findViewById(R.id.prince)));
        assertNotEquals(textColor(baby.findViewById(R.id.waiting)), textColor(baby.findViewById(R.id.has_baby)));
        baby.findViewById(R.id.set_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 4 is May.
        picker.updateDate(2024, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date's effect reach the screen before Submit's state is checked.
        Screens.idleFor(1000);
        assertTrue(baby.findViewById(R.id.submit).isEnabled());
        baby.findViewById(R.id.submit).performClick();

        // The identity screen (singleTask) gets the new intent and moves on to home.
        identity.newIntent(Screens.next());
        Screens.follow(MainActivity.class);
        assertTrue(identity.get().isFinishing());
        XqqContext context = XqqContext.context();
        assertTrue(context.isFilledUpProfile());
        assertEquals(Gender.FEMALE, context.getGender());
        assertEquals(BabyStatus.HAS_CHILDREN, context.getBabyStatus());
        // Picking "prince" is stored as a MALE baby gender.
        assertEquals(Gender.MALE, context.getBabyGender());
        String info = TestSupport.api("GET", "account/user_info", token, null);
        assertTrue(info, info.contains("\"filled_up_profile\":true") && info.contains("\"gender\":\"female\""));
    }

    /**
     * Casts to TextView. getCurrentTextColor gives the colour for the view's present state, so
     * selected and unselected views differ.
     */
    private static int textColor(View view) {
        return ((TextView) view).getCurrentTextColor();
    }

    /**
     * getCurrent returns the drawable chosen for the current state. The cast expects a
     * ColorDrawable and throws ClassCastException for any other background.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }
}

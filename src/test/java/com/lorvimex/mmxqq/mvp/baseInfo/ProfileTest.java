/*
 * Tests the profile screen against the server: picking an avatar uploads it, renaming goes through
 * the edit-name screen, and baby info goes through the baby-info screen. Each test checks three
 * places: the profile's own rows, the shared XqqContext, and the raw account/user_info response.
 * setUp resets Screens, creates a fresh user with a new phone number and only then builds
 * BaseInfoActivity. The order matters because setup() runs the activity's lifecycle at once, so
 * the screen opens with that user already signed in.
 */
package com.lorvimex.mmxqq.mvp.baseInfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.ChoosePhotoActivity;
import com.lorvimex.mmxqq.activity.GalleryActivity;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.mvp.editName.EditNameActivity;
import com.lorvimex.mmxqq.mvp.setBabyInfo.SetBabyInfoActivity;
import com.lorvimex.mmxqq.widget.CustomMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Token of the user made in setUp. userInfo reads the server's copy of this user's profile
     * with it.
     */
    private OAuthTokenResult mToken;
    private BaseInfoActivity mProfile;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        mToken = Screens.user(TestSupport.newPhone(), true, false);
        // setup() drives the activity through its start-up lifecycle, so its views can be clicked
        // as soon as this returns.
        mProfile = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
    }

    /**
     * Returns the raw JSON text, so the checks below use contains on exact "key":"value" fragments
     * and depend on the server's spacing and quoting.
     */
    private String userInfo() {
        return TestSupport.api("GET", "account/user_info", mToken, null);
    }

    /** Clicks the toolbar's text item (save / submit). */
    private static void clickRightText(Activity screen) {
        // Lets pending main-thread work run first, so the options menu exists before its first
        // item is read. The code assumes the text item is item 0.
        Screens.idleFor(1000);
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().getItem(0));
    }

    @Test
    public void aPickedAvatarIsUploadedSavedAndCanBeViewed() throws Exception {
        // The avatar row starts ChoosePhotoActivity for a result, and the test delivers that
        // result by hand.
        mProfile.findViewById(R.id.avatar_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mProfile).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Writes a real 8x8 PNG into the app's files dir, so the Uri returned below points at a
        // readable image.
        File file = new File(mProfile.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered against the same intent that was started, which is how
        // Robolectric matches it to the pending request.
        shadowOf(mProfile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is asynchronous. The wait ends once the context holds an avatar value, and
        // the server check below compares against that same value.
        TestSupport.waitFor(() -> XqqContext.context().getAvatar() != null);
        assertEquals(mProfile.getString(R.string.upload_success), Screens.toast());
        assertTrue(userInfo().contains("\"avatar\":\"" + XqqContext.context().getAvatar() + "\""));

        // The menu handler is reached with a RoboMenuItem that carries only the check_avatar
        // title, so the title alone selects the view-avatar action.
        mProfile.onMenuItemClick(new RoboMenuItem(mProfile).setTitle(mProfile.getString(R.string.check_avatar)));
        assertEquals(GalleryActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void renameSavesTheNameAndTheProfileShowsIt() {
        mProfile.findViewById(R.id.name).performClick();
        // Builds the activity from the intent the name row just started.
        EditNameActivity edit = Screens.follow(EditNameActivity.class).get();
        EditText text = edit.findViewById(R.id.edit_text);
        // Done with the name unchanged, while Save is disabled, saves nothing
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(edit.isLoadingDialogShowing());
        // A changed name lets Done save. The name must differ from the current one for anything to
        // happen.
        text.setText("Robin");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Saving is asynchronous, so the test waits until the edit screen finishes itself.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.edit_success), Screens.toast());
        // The profile row shows the new name without the profile being reopened.
        assertEquals("Robin", ((CustomMenuItem) mProfile.findViewById(R.id.name)).getSubTitle());
        assertTrue(userInfo().contains("\"name\":\"Robin\""));
    }

    @Test
    public void babyInfoIsSavedAndTheProfileShowsTheNewText() {
        // Only the text before and after is compared, so the test does not depend on how the
        // subtitle is worded.
        String before = ((CustomMenuItem) mProfile.findViewById(R.id.baby_info)).getSubTitle();
        mProfile.findViewById(R.id.baby_info).performClick();
        SetBabyInfoActivity baby = Screens.follow(SetBabyInfoActivity.class).get();
        ((RadioButton) baby.findViewById(R.id.parenting)).setChecked(true);
        baby.findViewById(R.id.birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date three months ahead. After saving with it, the stored status is expected to be
        // EXPECTANT even though the parenting button is checked.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 3);
        // DatePicker months are zero-based, the same as Calendar.MONTH, so the values pass through
        // unchanged.
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saves through the toolbar's text item.
        clickRightText(baby);
        TestSupport.waitFor(baby::isFinishing);
        assertEquals(BabyStatus.EXPECTANT, XqqContext.context().getBabyStatus());
        String after = ((CustomMenuItem) mProfile.findViewById(R.id.baby_info)).getSubTitle();
        // The failure message shows both subtitles.
        assertTrue(before + " -> " + after, !before.equals(after));
        assertTrue(userInfo().contains("\"baby_status\":\"expectant\""));
    }
}

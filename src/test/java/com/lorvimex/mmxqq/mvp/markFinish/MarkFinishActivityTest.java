/*
 * Robolectric tests of the mark-finished screen, reached the way the app reaches it: from the
 * planned course's detail page. setUp gives each test a fresh fixture, a new user and one
 * FOR_MOTHER plan. open() builds the screen from the intent the detail page started, and addPhoto
 * answers the picker with a chosen file. waitShare waits for the share screen that a successful
 * submit starts. lastLog then reads back from the server what was stored, so each test checks the
 * screen, the share card and the saved log together.
 */
package com.lorvimex.mmxqq.mvp.markFinish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.activity.ShareMarkFinishActivity;
import com.lorvimex.mmxqq.adapter.ImageUploadAdapter;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.lorvimex.mmxqq.mvp.PlanFixture.FOR_MOTHER;
import static com.lorvimex.mmxqq.mvp.PlanFixture.clickRight;
import static com.lorvimex.mmxqq.mvp.PlanFixture.createPlan;
import static com.lorvimex.mmxqq.mvp.PlanFixture.json;
import static com.lorvimex.mmxqq.mvp.PlanFixture.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkFinishActivityTest {
    /**
     * Token of the user set up for each test. lastLog reads her log list with it.
     */
    private OAuthTokenResult mMe;

    @Before
    public void setUp() {
        PlanFixture.start();
        // The false flag leaves the profile unfilled, and the plan is added next, so each test
        // opens the same course.
        mMe = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        createPlan(mMe, 0, 0, FOR_MOTHER);
    }

    /** Opens the planned course and taps "mark finished", as the app does. */
    static MarkFinishActivity open() {
        // The 0 and FOR_MOTHER arguments match the plan made in setUp, so the detail page shows
        // the mark-finished action.
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class,
                CourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), FOR_MOTHER, 0)).setup();
        TestSupport.waitFor(() -> detail.get().findViewById(R.id.action).isShown());
        detail.get().findViewById(R.id.action).performClick();
        // The detail page is torn down before the next screen is built. Screens.next() then
        // returns the intent started by the tap.
        detail.pause().stop().destroy();
        return Robolectric.buildActivity(MarkFinishActivity.class, Screens.next()).setup().get();
    }

    /** Taps the add tile and answers it with the given file, as the photo picker does. */
    static void addPhoto(MarkFinishActivity mark, File file) {
        RecyclerView photos = mark.findViewById(R.id.recycler_view);
        // The add tile is the last adapter item. After one photo it sits at position 1, as the
        // last test relies on.
        int last = photos.getAdapter().getItemCount() - 1;
        TestSupport.waitFor(() -> photos.findViewHolderForAdapterPosition(last) != null);
        photos.findViewHolderForAdapterPosition(last).itemView.performClick();
        // The intent the tile started for a result is answered with RESULT_OK and the file URI, as
        // the photo picker would answer it.
        Intent pick = shadowOf(mark).getNextStartedActivityForResult().intent;
        shadowOf(mark).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static Intent waitShare() {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] share = new Intent[1];
        TestSupport.waitFor(() -> {
            // Drains started activities one at a time and skips any that are not the share screen,
            // so earlier starts do not end the wait.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ShareMarkFinishActivity.class.getName())) {
                share[0] = next;
            }
            return share[0] != null;
        });
        return share[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    JsonObject lastLog() {
        // Reads the first log of the first group on page 1 of the user's log list.
        return json(TestSupport.api("GET", "v2/task/log_list?page=1&page_size=10&user_id=0", mMe, null))
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("logs").get(0).getAsJsonObject();
    }

    /** Text and an uploaded photo are sent; the share card shows them and is shared as a picture. */
    @Test
    public void submitsTextAndPhotoThenSharesTheCard() throws Exception {
        MarkFinishActivity mark = open();
        ((EditText) mark.findViewById(R.id.detail_text)).setText("Played the naming game");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        addPhoto(mark, photo);
        clickRight(mark);
        Intent shareIntent = waitShare();
        // One stored image shows that the upload finished before the submit was sent.
        assertEquals(1, lastLog().getAsJsonArray("images").size());

        Activity share = Robolectric.buildActivity(ShareMarkFinishActivity.class, shareIntent).setup().get();
        assertEquals(1, ((LinearLayout) share.findViewById(R.id.img_layout)).getChildCount());
        assertEquals("Played the naming game", text(share, R.id.text));
        assertTrue(text(share, R.id.course_name).contains("Bath Time Talk"));
        assertNotNull(((ImageView) share.findViewById(R.id.qr_code)).getDrawable());
        // The card is drawn only after layout gives it a width, so sharing waits for that.
        TestSupport.waitFor(() -> share.findViewById(R.id.share_image).getWidth() > 0);
        share.findViewById(R.id.wechat_session).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.sLastPlatform);
        assertNotNull(ShareAction.sLastContent.mMedia);

        // The share screen's return makes the mark screen finish with RESULT_OK and "finished" set
        // to true.
        shadowOf(mark).receiveResult(shareIntent, Activity.RESULT_OK, null);
        assertTrue(mark.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        assertTrue(shadowOf(mark).getResultIntent().getBooleanExtra("finished", false));
    }

    /** Text is optional, but when written it must have 10 to 100 characters. */
    @Test
    public void refusesTextOutsideTenToHundredCharacters() {
        MarkFinishActivity mark = open();
        EditText text = mark.findViewById(R.id.detail_text);
        // Nine characters, one below the minimum.
        text.setText("123456789");
        clickRight(mark);
        waitToast(R.string.mark_finish_text_too_short);
        assertFalse(mark.isLoadingDialogShowing());
        // A 101-character string, made by replacing the NUL chars of a new char array, one over
        // the maximum.
        text.setText(new String(new char[101]).replace('\0', 'x'));
        clickRight(mark);
        waitToast(R.string.mark_finish_text_too_long);
        assertFalse(mark.isLoadingDialogShowing());
        // Neither refused submit started any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Exactly ten characters is accepted, so the lower bound is inclusive.
        text.setText("1234567890");
        clickRight(mark);
        waitShare();
        assertEquals("1234567890", lastLog().get("text").getAsString());
    }

    /** The picker allows today back to one year ago; the picked day is sent and shown on the card. */
    @Test
    public void sendsThePickedDateWithinTheLastYear() {
        MarkFinishActivity mark = open();
        mark.findViewById(R.id.date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        long now = System.currentTimeMillis();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        // A 60000 ms tolerance allows for the time between the picker being built and this check.
        assertTrue(Math.abs(picker.getMaxDate() - now) < 60000);
        assertTrue(Math.abs(picker.getMinDate() - yearAgo.getTimeInMillis()) < 60000);

        Calendar day = Calendar.getInstance();
        // Three days back, well inside the one-year range.
        day.add(Calendar.DAY_OF_MONTH, -3);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field shows yyyy-MM-dd, the share card shows yyyy.MM.dd, and the server stores
        // seconds.
        String picked = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        TestSupport.waitFor(() -> picked.equals(text(mark, R.id.date)));
        clickRight(mark);

        Activity share = Robolectric.buildActivity(ShareMarkFinishActivity.class, waitShare()).setup().get();
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(day.getTime()), text(share, R.id.date));
        // With no text written, the card shows the empty-text string.
        assertEquals(mark.getString(R.string.share_mark_finish_text_empty), text(share, R.id.text));
        Calendar midnight = (Calendar) day.clone();
        // set() leaves the milliseconds that clone() kept, but dividing by 1000 drops them. The
        // expected value is therefore the picked day's local midnight in seconds.
        midnight.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        assertEquals(midnight.getTimeInMillis() / 1000, lastLog().get("completion_date").getAsLong());
    }

    /** Submit tapped while a photo uploads goes on once the upload fails and the photo is dropped. */
    @Test
    public void aFailedUploadDropsThePhotoAndTheWaitingSubmitGoesOn() {
        MarkFinishActivity mark = open();
        // A file that does not exist makes the upload fail.
        addPhoto(mark, new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        clickRight(mark);
        // The submit waits behind the loading dialog while the upload is still running.
        assertTrue(mark.isLoadingDialogShowing());
        waitShare();
        assertFalse(mark.isLoadingDialogShowing());
        // The failed photo is left out of the stored log.
        assertEquals(0, lastLog().getAsJsonArray("images").size());
    }

    /** An upload that fails just as another photo is added drops its own photo. */
    @Test
    public void aFailedUploadDropsItsOwnPhotoWhenAnotherIsAdded() throws Exception {
        MarkFinishActivity mark = open();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The first photo is a missing file, so its upload will fail.
        addPhoto(mark, new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        String fail = mark.getString(R.string.upload_fail);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time, sleeping when idle, for at most 500 rounds. It
        // stops as soon as the failure toast appears, so the next photo is added just as the
        // failure is handled.
        for (int i = 0; i < 500 && !fail.equals(ShadowToast.getTextOfLatestToast()); i++) {
            if (main.isIdle()) Thread.sleep(20); else main.runOneTask();
        }
        RecyclerView photos = mark.findViewById(R.id.recycler_view);
        // Position 1 is the add tile behind the failing photo.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(mark).receiveResult(shadowOf(mark).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // Two items means the good photo plus the add tile. The check below confirms that the
        // failure removed its own photo and not the one just added.
        TestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(photo.getPath(), ((ImageUploadAdapter) photos.getAdapter()).getAll().get(0).getUri().getPath());
    }
}

/*
 * Robolectric tests of the suite page inside CourseDetailActivity, opened through CourseViews,
 * which closes every screen after each test. They cover the course list and its add and quit
 * actions, and the redirect when a suite id is a course. They also cover the voice and video
 * players. players() installs a MediaPlayer create listener that collects each new player and
 * makes wrong-state calls behave as on a device. Tests then take the last collected player as the
 * one the page just made. knowVoice registers the catalogue's 3 s clip so that ShadowMediaPlayer
 * can prepare it.
 */
package com.lorvimex.mmxqq.mvp.suiteCourse;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.activity.Screens;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.common.AppConfig;
import com.lorvimex.mmxqq.dialog.SuiteGuideDialog;
import com.lorvimex.mmxqq.mvp.CourseViews;
import com.lorvimex.mmxqq.mvp.PlanFixture;
import com.lorvimex.mmxqq.mvp.addMission.AddSuiteCourseMissionActivity;
import com.lorvimex.mmxqq.mvp.courseDetail.CourseDetailActivity;
import com.lorvimex.mmxqq.mvp.courseDetailFragment.CourseDetailImageFragment;
import com.lorvimex.mmxqq.view.SuiteCourseVoiceLayout;
import com.lorvimex.mmxqq.view.XqqVideoViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The suite page in the course page: tabs, the course list, add to plan, quitting the plan, the
 * redirect of a suite id that is a course, and its voice and video players.
 */
@RunWith(RobolectricTestRunner.class)
public class SuiteCourseFragmentTest {

    @After
    public void closeScreens() {
        CourseViews.closeAll();
    }

    private static Activity openSuite(int suiteId) {
        // The intent comes from SuiteCourseFragment.newIntent but targets CourseDetailActivity,
        // which hosts the suite page.
        return CourseViews.open(CourseDetailActivity.class, SuiteCourseFragment.newIntent(RuntimeEnvironment.getApplication(), suiteId));
    }

    /** The host's MediaPlayer plays only sources it is told about: the catalogue's 3 s voice clip. */
    private static void knowVoice() {
        // MediaInfo gives the clip's duration, 3000 ms, and its preparation delay, 0, so it
        // prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.getServerUrl() + "/img/seed_voice.wav"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Collects the media players made from now on; as on a device, one used in a wrong state breaks. */
    private static List<MediaPlayer> players() {
        List<MediaPlayer> players = new ArrayList<>();
        // Only players created after this call are seen. EMULATE makes an invalid-state call fail
        // as a device would, instead of passing silently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        return players;
    }

    /** A new user's suite page with its voice header's player, the last of players, prepared. */
    private static Activity openPreparedVoiceHeader(List<MediaPlayer> players) throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        knowVoice();
        Activity activity = openSuite(PlanFixture.SUITE);
        // "00:03" is the 3000 ms duration shown by the header, so the clip info has been loaded.
        CourseViews.waitShown(activity, "00:03");
        TestSupport.waitFor(() -> shadowOf(players.get(players.size() - 1)).isPrepared());
        return activity;
    }

    @Test
    public void suiteShowsCoursesAndAddsToPlan() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        // Suite 200 has two courses, as the heading below states.
        Activity activity = openSuite(200);
        CourseViews.waitShown(activity, "All courses (2)");
        assertTrue(CourseViews.shows(activity, "Move and Play"));
        // The suite guide dialog appears on the first opening.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuiteGuideDialog);

        CourseViews.clickRow(CourseViews.find(activity.getWindow().getDecorView(), "Week 2    Ball Roll"));
        Intent course = Screens.next();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // A row opens its course by course id 202, while the add button below passes the suite id
        // 200.
        assertEquals(202, course.getIntExtra("id", 0));

        CourseViews.find(activity.getWindow().getDecorView(), activity.getString(R.string.add_mission)).performClick();
        Intent add = Screens.next();
        assertEquals(AddSuiteCourseMissionActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(200, add.getIntExtra("id", 0));
    }

    @Test
    public void quittingThePlanReloadsTheSuite() throws Exception {
        Screens.reset();
        OAuthTokenResult token = Screens.user(TestSupport.newPhone(), true, false);
        // A plan on suite 200 with its courses 201 and 202, so the page opens with the
        // already-added button.
        PlanFixture.createPlan(token, 200, PlanFixture.userId(token), 201, 202);
        Activity activity = openSuite(200);
        CourseViews.waitShown(activity, activity.getString(R.string.already_add_mission)).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PlanFixture.waitToast(R.string.revoke_success);
        CourseViews.waitShown(activity, activity.getString(R.string.add_mission));
        // The quit is also checked on the server: no plans remain.
        assertEquals(0, PlanFixture.plans(token).size());
    }

    @Test
    public void suiteIdOfACourseOpensThatCourse() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        knowVoice();
        // 301 is a course id, so the suite page turns into that course's page.
        CourseDetailActivity activity = (CourseDetailActivity) openSuite(301);
        CourseViews.waitShown(activity, "Bath Time Talk");
        // a course without video shows its content items: title, text, image, voice, video
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CourseDetailImageFragment);
        assertTrue(CourseViews.shows(activity, "How to play"));
        assertTrue(CourseViews.shows(activity, "Listen: Bath Time Talk"));
    }

    @Test
    public void voiceRowPlaysAfterAnotherPlayerAReattachAndItsEnd() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        knowVoice();
        List<MediaPlayer> players = players();
        Activity activity = openSuite(301);
        // The title's parent is the whole voice row that takes the taps.
        View voice = (View) CourseViews.waitShown(activity, "Listen: Bath Time Talk").getParent();
        TestSupport.waitFor(() -> shadowOf(players.get(players.size() - 1)).isPrepared());
        // another player starts before this one has played: a tap still plays it
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("media_play").putExtra("media_play", "other"));
        // Lets the looper deliver the broadcast before the tap.
        Screens.idleFor(0);
        voice.performClick();
        TestSupport.waitFor(() -> shadowOf(players.get(players.size() - 1)).isReallyPlaying());

        // the list takes the row off and puts it back, as on scrolling: a tap plays it
        ViewGroup list = (ViewGroup) voice.getParent();
        // Reinserts the row at its old index, so only the detach and reattach change.
        int at = list.indexOfChild(voice);
        list.removeView(voice);
        list.addView(voice, at);
        voice.performClick();
        TestSupport.waitFor(() -> shadowOf(players.get(players.size() - 1)).isReallyPlaying());

        // played to its end, a tap plays it again
        Screens.idleFor(3500);
        voice.performClick();
        Screens.idleFor(0);
        assertTrue(shadowOf(players.get(players.size() - 1)).isReallyPlaying());
    }

    @Test
    public void voiceHeaderPlaysAndPausesForAnotherPlayer() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        knowVoice();
        Activity activity = openSuite(PlanFixture.SUITE);
        CourseViews.waitShown(activity, "00:03");
        View play = activity.findViewById(R.id.btn_play);
        activity.findViewById(R.id.snap_view).performClick();
        // A hidden play button shows that the header is playing.
        TestSupport.waitFor(() -> play.getVisibility() == View.GONE);

        // another player starting pauses this one
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("media_play").putExtra("media_play", "other"));
        TestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE);
    }

    @Test
    public void voiceHeaderPlaysAfterAnotherPlayerAndAgainFromTheStart() throws Exception {
        List<MediaPlayer> players = players();
        Activity activity = openPreparedVoiceHeader(players);
        MediaPlayer player = players.get(players.size() - 1);
        // another player starts before this one has played: a tap still plays it
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("media_play").putExtra("media_play", "other"));
        Screens.idleFor(0);
        View snap = activity.findViewById(R.id.snap_view);
        snap.performClick();
        TestSupport.waitFor(() -> shadowOf(player).isReallyPlaying());

        // paused at 1.5 s, resumed and played to its end: the next play starts from the beginning
        Screens.idleFor(1500);
        snap.performClick();
        snap.performClick();
        Screens.idleFor(2500);
        snap.performClick();
        Screens.idleFor(0);
        assertTrue(shadowOf(player).isReallyPlaying());
        assertTrue(player.getCurrentPosition() < 1000);
    }

    @Test
    public void voiceHeaderDraggedBeforeItsFirstPlayPlaysFromThere() throws Exception {
        List<MediaPlayer> players = players();
        Activity activity = openPreparedVoiceHeader(players);
        MediaPlayer player = players.get(players.size() - 1);
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        // setProgress calls no touch callbacks, so the test walks up to the voice layout and calls
        // onStopTrackingTouch as a finished drag would.
        bar.setProgress(1500);
        View voice = bar;
        while (!(voice instanceof SuiteCourseVoiceLayout)) {
            voice = (View) voice.getParent();
        }
        ((SuiteCourseVoiceLayout) voice).onStopTrackingTouch(bar);
        Screens.idleFor(0);
        assertTrue(shadowOf(player).isReallyPlaying());
        // Playback must start at the dragged 1500 ms or later, not at zero.
        assertTrue(player.getCurrentPosition() >= 1500);
    }

    @Test
    public void voiceHeaderThatCannotLoadEndsItsSpinner() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        // the clip does not get ready before its stream fails
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.getServerUrl() + "/img/seed_voice.wav"),
                new ShadowMediaPlayer.MediaInfo(3000, -1));
        List<MediaPlayer> players = players();
        Activity activity = openSuite(PlanFixture.SUITE);
        // This suite lists three courses.
        CourseViews.waitShown(activity, "All courses (3)");
        activity.findViewById(R.id.snap_view).performClick();
        View loading = activity.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The player's error listener is called directly, as a failed stream would call it.
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, loading.getVisibility());
        // The play button returns so the user can try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());
    }

    @Test
    public void videoHeaderAsksOnceOffWiFi() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openSuite(200);
        CourseViews.waitShown(activity, "Move and Play");
        View play = activity.findViewById(R.id.play);
        play.performClick();
        // Off Wi-Fi, the first tap asks before playing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> !ask.isShowing());
        assertEquals(View.VISIBLE, play.getVisibility());

        // declined once: the next tap plays without asking
        play.performClick();
        // The latest dialog is still the same one, so no new question was shown.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        // the server serves the video it plays
        String video = shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString();
        // Opens a real connection to the test server to show that the address in the video view is
        // served as mp4.
        HttpURLConnection c = (HttpURLConnection) new URL(video).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
    }

    @Test
    public void videoErrorEndsLoadingAndAVideoWithoutAddressLetsOthersPlay() throws Exception {
        Screens.reset();
        Screens.user(TestSupport.newPhone(), true, false);
        Activity activity = openSuite(200);
        CourseViews.waitShown(activity, "Move and Play");
        activity.findViewById(R.id.play).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleFor(0);
        View loading = activity.findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // the video fails before it is ready
        shadowOf((VideoView) activity.findViewById(R.id.video_view)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.GONE, loading.getVisibility());

        // a video that has no address yet is on screen when another player starts
        XqqVideoViewLayout noAddress = new XqqVideoViewLayout(activity);
        // A null address, so this layout has no video to play.
        noAddress.setInitData("seed_cover_200.png", null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(noAddress);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("media_play").putExtra("media_play", "other"));
        // The test passes if this broadcast reaches the layout without an exception.
        Screens.idleFor(0);
    }
}

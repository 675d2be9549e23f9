package com.lorvimex.mmxqq.mvp;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.apiResult.OAuthTokenResult;
import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.common.XqqContext;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * Server-side set-up for the plan and task tests: plans, completions and couples made through the
 * stand-in server's API, plus the toolbar's right text item.
 */
public final class PlanFixture {
    public static final int SUITE = 100;
    /** Single courses of the catalogue: 301 suits the mother, 302 both parents. */
    public static final int FOR_MOTHER = 301, FOR_BOTH = 302;

    private PlanFixture() {
    }

    /**
     * Starts the server; course pages play voice and video, so the media player gets their info.
     */
    public static void start() {
        TestSupport.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    public static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Creates a plan with one task per course of courseIds, all assigned to assignTo. */
    public static int createPlan(OAuthTokenResult token, int suiteId, int assignTo, int... courseIds) {
        JsonArray tasks = new JsonArray();
        for (int id : courseIds) {
            JsonObject t = new JsonObject();
            t.addProperty("course_id", id);
            t.addProperty("suite_course_id", suiteId);
            t.addProperty("assigned_to", assignTo);
            tasks.add(t);
        }
        JsonObject body = new JsonObject();
        body.add("tasks", tasks);
        JsonObject r = json(TestSupport.api("POST", "v2/task/create_plan", token, body.toString()));
        assertEquals(r.toString(), 0, r.get("code").getAsInt());
        return r.get("accompany_plan_id").getAsInt();
    }

    /** Page 1 of my plan list, newest first. */
    public static JsonArray plans(OAuthTokenResult token) {
        return json(TestSupport.api("GET", "v2/task/plan_list?user_id=0&page=1", token, null)).getAsJsonArray("data");
    }

    public static JsonObject plan(OAuthTokenResult token, int planId) {
        for (JsonElement p : plans(token)) {
            if (p.getAsJsonObject().get("id").getAsInt() == planId) return p.getAsJsonObject();
        }
        return null;
    }

    public static int currentTask(OAuthTokenResult token, int planId) {
        return plan(token, planId).getAsJsonObject("current_task").get("id").getAsInt();
    }

    /** Marks the plan's current task finished today with the given text and image keys. */
    public static JsonObject complete(OAuthTokenResult token, int planId, String text, String... images) {
        return completeTask(token, currentTask(token, planId), text, images);
    }

    public static JsonObject completeTask(OAuthTokenResult token, int taskId, String text, String... images) {
        StringBuilder form = new StringBuilder("accompany_task_id=" + taskId
                + "&completion_date=&text=" + URLEncoder.encode(text, StandardCharsets.UTF_8));
        for (String image : images) {
            form.append("&images%5B%5D=").append(image);
        }
        return json(TestSupport.api("POST", "v2/task/complete_task", token, form.toString()));
    }

    /** Logs in a father and a mother, links them, and leaves the mother in the app; returns {father, mother}. */
    public static OAuthTokenResult[] couple() {
        String fatherPhone = TestSupport.newPhone();
        OAuthTokenResult father = TestSupport.loginWithProfile(fatherPhone, true);
        OAuthTokenResult mother = TestSupport.loginWithProfile(TestSupport.newPhone(), false);
        int id = json(TestSupport.api("POST", "matching_request/create", mother, "mobile_phone=" + fatherPhone))
                .get("matching_request_id").getAsInt();
        assertEquals(0, json(TestSupport.api("POST", "matching_request/accept", father, "matching_request_id=" + id))
                .get("code").getAsInt());
        use(mother);
        return new OAuthTokenResult[]{father, mother};
    }

    /** Puts the user in the app, as after a login. */
    public static void use(OAuthTokenResult token) {
        XqqContext.updateContext(token);
        XqqContext.updateContext(GsonConverterFactory.getGson().fromJson(
                TestSupport.api("GET", "account/user_info", token, null), UserInfoResult.class).getUserInfo());
    }

    public static int userId(OAuthTokenResult token) {
        return json(TestSupport.api("GET", "account/user_info", token, null)).getAsJsonObject("user_info").get("id").getAsInt();
    }

    /** The toolbar's right text item, as the user sees it. */
    public static MenuItem rightItem(Activity activity) {
        TestSupport.waitFor(() -> ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().size() > 0);
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().getItem(0);
    }

    /** Taps the right text item; a disabled item does nothing, as on a device. */
    public static void clickRight(Activity activity) {
        MenuItem item = rightItem(activity);
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        menu.performIdentifierAction(item.getItemId(), 0);
    }

    public static void waitToast(int resId) {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

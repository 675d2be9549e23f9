/*
 * Tests the app's GsonConverterFactory in both directions. read asks the factory for a response
 * converter and feeds it a JSON body, the way Retrofit would. The first test checks how the
 * server's forms of booleans, enums, numbers and nested objects map onto UserInfo, including
 * values it does not know. The second test serializes a parsed result and reads it back, then
 * checks the JSON body the factory writes for a request model.
 */
package com.lorvimex.mmxqq.connect;

import com.lorvimex.mmxqq.apiResult.UserInfoResult;
import com.lorvimex.mmxqq.connect.serializer.GsonConverterFactory;
import com.lorvimex.mmxqq.dataType.BabyStatus;
import com.lorvimex.mmxqq.dataType.Gender;
import com.lorvimex.mmxqq.model.AddToTaskModel;
import com.lorvimex.mmxqq.model.TaskModel;
import com.lorvimex.mmxqq.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsonConverterFactoryTest {

    /**
     * A server answer as sent: filled_up_profile is the string "1", gender is lowercase while
     * baby_gender is uppercase, the birthday is in seconds, and couple_info is a nested user.
     */
    private static final String USER_INFO = "{\"code\":0,\"msg\":\"\",\"user_info\":{\"id\":7,\"name\":\"Ann\","
            + "\"mobile_phone\":\"13800000007\",\"filled_up_profile\":\"1\",\"gender\":\"female\","
            + "\"baby_status\":\"has_children\",\"baby_gender\":\"MALE\",\"baby_birthday\":1500000000,"
            + "\"couple_info\":{\"id\":8,\"name\":\"Bob\",\"mobile_phone\":\"13800000008\"}}}";

    @SuppressWarnings("unchecked")
    private static <T> T read(Class<T> type, String json) throws Exception {
        // The factory's response converter is built for the given type and cast to that type.
        Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) new GsonConverterFactory()
                .responseBodyConverter(type, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void readsEnumsBooleansAndNestedModelsAsTheServerSendsThem() throws Exception {
        UserInfoResult result = read(UserInfoResult.class, USER_INFO);
        UserInfo info = result.getUserInfo();
        assertEquals(7, info.getId());
        // The string "1" reads as true, and both "female" and "MALE" map to Gender values, so case
        // does not matter.
        assertTrue(info.isFilledUpProfile());
        assertEquals(Gender.FEMALE, info.getGender());
        assertEquals(BabyStatus.HAS_CHILDREN, info.getBabyStatus());
        assertEquals(Gender.MALE, info.getBabyGender());
        assertEquals(1500000000L, info.getBabyBirthday());
        assertEquals("13800000008", info.getCoupleInfo().getMobilePhone());
        // The body text is kept for callers that parse it again.
        assertEquals(USER_INFO, result.getJsonString());

        // "0" reads as false, while the unknown gender name and the empty baby_status both read as
        // null rather than failing.
        UserInfo other = read(UserInfoResult.class, "{\"user_info\":{\"filled_up_profile\":\"0\","
                + "\"gender\":\"unknown\",\"baby_status\":\"\"}}").getUserInfo();
        assertFalse(other.isFilledUpProfile());
        assertNull(other.getGender());
        assertNull(other.getBabyStatus());
    }

    @Test
    public void writesWhatItReadsAndJsonRequestBodies() throws Exception {
        UserInfoResult result = read(UserInfoResult.class, USER_INFO);
        // Written output uses the lowercase wire names again, and reading it back gives the same
        // values.
        String json = GsonConverterFactory.getGson().toJson(result);
        assertTrue(json, json.contains("\"gender\":\"female\"") && json.contains("\"baby_status\":\"has_children\""));
        UserInfo again = GsonConverterFactory.getModel(json, UserInfoResult.class).getUserInfo();
        assertEquals(Gender.MALE, again.getBabyGender());
        assertTrue(again.isFilledUpProfile());

        // A request body with one task and three ids set through camel-case setters.
        TaskModel task = new TaskModel();
        task.setCourseId(3);
        task.setSuiteCourseId(4);
        task.setAssignedTo(5);
        AddToTaskModel body = new AddToTaskModel();
        body.setTasks(Collections.singletonList(task));
        @SuppressWarnings("unchecked")
        Converter<AddToTaskModel, RequestBody> converter = (Converter<AddToTaskModel, RequestBody>)
                new GsonConverterFactory().requestBodyConverter(AddToTaskModel.class, new Annotation[0],
                        new Annotation[0], null);
        RequestBody requestBody = converter.convert(body);
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        assertEquals("application/json; charset=UTF-8", requestBody.contentType().toString());
        // The keys come out in snake_case, and the written JSON contains only these three keys.
        assertEquals("{\"tasks\":[{\"course_id\":3,\"suite_course_id\":4,\"assigned_to\":5}]}", buffer.readUtf8());
    }
}

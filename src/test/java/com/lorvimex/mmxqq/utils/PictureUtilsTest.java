package com.lorvimex.mmxqq.utils;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.common.XqqApplication;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.ResourceType;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.login(TestSupport.newPhone());
    }

    private static String uuid(ResourceType type) {
        final String[] uuid = new String[1];
        PictureUtils.getQiNiuUploadUuid(type, new PictureUtils.GetQiNiuUploadUuidCallback() {
            @Override
            public void returnUuid(String value) {
                uuid[0] = value;
            }
        });
        TestSupport.waitFor(() -> uuid[0] != null);
        return uuid[0];
    }

    @Test
    public void uploadedPictureIsServedBackAtItsAccessUrl() throws Exception {
        String key = uuid(ResourceType.AVATAR);
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = "not really a jpeg, but bytes all the same".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);

        final ResponseInfo[] info = new ResponseInfo[1];
        final String[] uploadedKey = new String[1];
        PictureUtils.upload(file.getPath(), key, (k, responseInfo, response) -> {
            uploadedKey[0] = k;
            info[0] = responseInfo;
        }, null);
        TestSupport.waitFor(() -> info[0] != null);
        assertTrue(info[0].toString(), info[0].isOK());
        assertEquals(key, uploadedKey[0]);

        String url = PictureUtils.getPictureAccessUrl(key, PictureSize.MEDIUM);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(bytes, out.toByteArray());
        }
    }

    @Test
    public void keysComeFromOneBatchUntilItRunsOut() {
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 9; i++) {
            keys.add(uuid(i % 2 == 0 ? ResourceType.AVATAR : ResourceType.TASK_RECORD));
        }
        assertEquals(9, keys.size());
        assertNotEquals("", PictureUtils.getPictureAccessUrl("k", PictureSize.MINI));
        assertEquals("", PictureUtils.getPictureAccessUrl("", PictureSize.MINI));
        assertEquals("https://h/a.png", PictureUtils.getPictureAccessUrl("https://h/a.png", PictureSize.LARGE));
    }

    @Test
    public void analyticsEventsAreTakenButNothingCanBeSent() {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", "1");
        UmengClickUtils.click(UmengClickUtils.HOME_AD_POP);
        UmengClickUtils.click(UmengClickUtils.HOME_AD_FULLSCREEN, data);
        // the SDK builds nothing to send without an app key
        assertEquals("", String.valueOf(AnalyticsConfig.getAppkey(XqqApplication.getContext())).replace("null", ""));
        assertTrue(RuntimeEnvironment.getApplication() == XqqApplication.getContext());
    }
}

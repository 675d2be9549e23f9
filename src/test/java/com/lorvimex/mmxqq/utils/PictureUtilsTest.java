package com.lorvimex.mmxqq.utils;

import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.dataType.PictureSize;
import com.lorvimex.mmxqq.dataType.ResourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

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

    /** True when the key came at once from the cached batch, without a request. */
    private static boolean fromCache(ResourceType type) {
        final String[] uuid = new String[1];
        PictureUtils.getQiNiuUploadUuid(type, value -> uuid[0] = value);
        boolean cached = uuid[0] != null;
        TestSupport.waitFor(() -> uuid[0] != null);
        return cached;
    }

    @Test
    public void keysComeFromOneBatchUntilItRunsOut() {
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < 9; i++) {
            keys.add(uuid(ResourceType.AVATAR));
        }
        assertEquals(9, keys.size());
        assertNotEquals("", PictureUtils.getPictureAccessUrl("k", PictureSize.MINI));
        assertEquals("", PictureUtils.getPictureAccessUrl("", PictureSize.MINI));
        assertEquals("https://h/a.png", PictureUtils.getPictureAccessUrl("https://h/a.png", PictureSize.LARGE));
    }

    @Test
    public void aKeyForAnotherResourceTypeIsNotTakenFromTheCachedBatch() {
        // ends on a fresh avatar batch, which leaves seven avatar keys cached
        while (fromCache(ResourceType.AVATAR)) {
        }
        assertFalse(fromCache(ResourceType.TASK_RECORD));
    }
}

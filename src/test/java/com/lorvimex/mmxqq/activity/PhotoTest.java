/*
 * Robolectric tests of taking or choosing a photo. ChoosePhotoActivity's grid has the camera cell
 * at position 0 and device pictures after it; the tests click cells, play the camera and the crop
 * screen by answering the started intents through receiveResult, and check that the chooser
 * finishes with the cropped file's address. Pictures fakes the media store for picking, and the
 * gallery test pinches one page and taps another through built MotionEvents.
 */
package com.lorvimex.mmxqq.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import com.lorvimex.mmxqq.R;
import com.lorvimex.mmxqq.TestSupport;
import com.lorvimex.mmxqq.model.GalleryItemModel;
import com.lorvimex.mmxqq.utils.GetPhotoUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** The device's picture store, holding one picture. */
    public static class Pictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its address or selection, answers with the one row; the
            // projection becomes the column list, so it has to name exactly one column for addRow
            // to accept one value.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/one.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // FileProvider keeps the roots of the first test's files dir; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Robolectric starts each test with a fresh application, so the grant is repeated before
        // each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Measures and lays the grid out at 1080x1920 so the holder for the given adapter position is
     * bound and can be looked up.
     */
    private static View cell(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takenPhotoIsCroppedAndReturnedAsAFile() throws Exception {
        // A camera app registered for ACTION_IMAGE_CAPTURE lets the capture intent resolve; the
        // picking test registers none.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        cell(activity, 0).performClick();
        // The camera cell starts the capture for a result; its EXTRA_OUTPUT is the address the
        // crop step later takes as input.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its photo to the file behind that address
        try (OutputStream out = new FileOutputStream(GetPhotoUtils.getInstance().getImgFile())) {
            // A small 60x40 PNG stands for the photo the camera took.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The camera answers RESULT_OK without a data intent.
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop output is a file: address inside the app's external "image" directory.
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals("file", cropped.getScheme());
        assertTrue(cropped.getPath().startsWith(activity.getExternalFilesDir("image").getPath()));

        // the crop screen loads the photo, and its crop action writes the square
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Menu menu = ((Toolbar) cropScreen.findViewById(com.yalantis.ucrop.R.id.toolbar)).getMenu();
        // Idles the main looper until the crop menu item becomes visible.
        TestSupport.waitFor(() -> menu.findItem(com.yalantis.ucrop.R.id.menu_crop).isVisible());
        View window = cropScreen.getWindow().getDecorView();
        // The window is laid out at 1080x1920 so the crop view has a real size before cropping.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        // After the crop action, waitFor idles the looper until the crop screen is finishing; it
        // must end with RESULT_OK and a non-empty file.
        menu.performIdentifierAction(com.yalantis.ucrop.R.id.menu_crop, 0);
        TestSupport.waitFor(cropScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertTrue(new File(cropped.getPath()).length() > 0);

        // The crop screen's own result goes back to the chooser, which must finish and return the
        // cropped address as its data.
        shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(cropped, shadow.getResultIntent().getData());
    }

    @Test
    public void pickedPictureGoesToCropAndNoCameraSaysSo() {
        // Pictures becomes the media store, so the grid lists its one picture at position 1, after
        // the camera cell.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ChoosePhotoActivity activity = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();

        cell(activity, 1).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The picked picture's path becomes a file: address for the crop input.
        assertEquals(Uri.parse("file:///sdcard/DCIM/one.jpg"), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        // With no camera app registered in this test, the camera cell only shows the
        // take_photo_permission_fail toast and starts nothing.
        cell(activity, 0).performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.take_photo_permission_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aPickedPictureTheStoreDoesNotListKeepsItsAddress() {
        // The resolver answers this content address with an empty cursor, so getRealPathFromUri
        // finds no path and hands back the address itself.
        Uri gone = Uri.parse("content://media/external/images/media/2");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(gone, new RoboCursor());
        assertEquals(gone, GetPhotoUtils.getInstance().getRealPathFromUri(RuntimeEnvironment.getApplication(), gone));
    }

    @Test
    public void galleryOpensAtTheGivenPageAndATapClosesIt() {
        ArrayList<GalleryItemModel> models = new ArrayList<>();
        for (String key : new String[]{"a", "/sdcard/b.jpg", "c", "d"}) {
            GalleryItemModel model = new GalleryItemModel();
            model.setThumbUrl(key);
            model.setPictureUrl(key);
            models.add(model);
        }
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                GalleryActivity.newIntent(RuntimeEnvironment.getApplication(), 1, models)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // picture 1 pinched to 1.6x; picture 4 reuses its view and opens at 1x
        View first = ReflectionHelpers.<View[]>getField(pager.getAdapter(), "mViews")[0];
        // The detector begins scaling at the move to 250 and takes that span as its base, so the
        // zoom reached is 400 / 250 = 1.6, not 4.
        pinch(first, 100, 250, 400);
        assertEquals(1.6F, ReflectionHelpers.<Float>getField(first, "mScale"), 0.01F);
        pager.setCurrentItem(3, false);
        assertEquals(1.0F, ReflectionHelpers.<Float>getField(first, "mScale"), 0.0F);

        View page = pager.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a single tap; idling 500 ms lets the
        // double-tap timeout pass, so the tap is confirmed and the gallery closes.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.idleFor(500);
        assertTrue(activity.isFinishing());
    }

    /** Two fingers on a line, spread from each span in turn to the next. */
    private static void pinch(View view, float... spans) {
        // The first finger goes down alone at 200 - spans[0] / 2; each step then places both
        // fingers symmetrically about x = 200, so the distance between them is spans[i].
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200 - spans[0] / 2, 200, 0));
        for (int i = 0; i < spans.length; i++) {
            // The first step adds pointer 1 with ACTION_POINTER_DOWN, its index shifted into the
            // action; later steps move both pointers.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int p = 0; p < 2; p++) {
                properties[p] = new MotionEvent.PointerProperties();
                properties[p].id = p;
                coords[p] = new MotionEvent.PointerCoords();
                coords[p].x = 200 + (p == 0 ? -spans[i] : spans[i]) / 2;
                coords[p].y = 200;
            }
            // Each event carries both pointers and is stamped 10 ms after the one before.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * (i + 1), action, 2, properties, coords,
                    0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}

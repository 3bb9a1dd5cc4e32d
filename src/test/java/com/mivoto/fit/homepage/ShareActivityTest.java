/*
 * Tests the share screen's head-photo and share flow. A local provider answers MediaStore inserts
 * and queries, and the shadow resolver catches the bytes written to the inserted row. The photo
 * popup, a private field reached by reflection, starts the camera with a FileProvider output URI.
 * A confirmed photo leads to a crop of that same URI, whose result is read back through a
 * registered input stream. @After empties FileProvider's static root cache, and the second test
 * checks that the photo URI outlives a recreate of the screen.
 */
package com.mivoto.fit.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.utils.TimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's picture store's rows; the picture's bytes go through the content resolver. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every insert returns id 1, the URI the test registers an output stream for, so whatever
         * the screen writes to its new row lands in that stream.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query, whatever its arguments, returns one row holding only the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/Pictures/1.jpg"});
            return cursor;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /** FileProvider keeps its roots per authority in a static cache: this test's folders must not reach the next test. */
    @After
    @SuppressWarnings("unchecked")
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map from authority to roots; clearing it makes the next
        // test's FileProvider resolve its roots afresh.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<String, ?>) cache.get(null)).clear();
    }

    /**
     * Reads the private popup by reflection so its buttons can be clicked.
     */
    private static PopupWindow popup(ShareActivity activity) throws Exception {
        Field field = ShareActivity.class.getDeclaredField("headPopup");
        field.setAccessible(true);
        return (PopupWindow) field.get(activity);
    }

    @Test
    public void theStepsCardGoesToTheChooserWithAHeadPhotoFromTheCameraCropped() throws Exception {
        MySharedPf.getInstance(app).setDeviceType(1); // a step band
        // Saves today's step record so the steps card has 6543 to show.
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 6543, 210, 4.5f, 600, 6543);
        // Registered under MediaStore.AUTHORITY, the provider takes the screen's MediaStore calls.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("6543", ((TextView) activity.findViewById(R.id.txtStepValue)).getText().toString());

        activity.findViewById(R.id.txtPhoto).performClick();
        popup(activity).getContentView().findViewById(R.id.takephoto).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given a content URI from the app's FileProvider authority to write into.
        assertEquals("com.mivoto.fit.fileProvider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // backing out of the camera starts no crop
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Nothing is started after a cancelled result.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop works on the same URI the camera wrote to.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        // the crop app's square, read back through the FileProvider
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 40 JPEG at quality 90 plays the crop result, served for the FileProvider URI of
        // PHOTO_FILE_NAME.jpg under the "external" root.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://com.mivoto.fit.fileProvider/external/"
                + "PHOTO_FILE_NAME.jpg"), new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // A non-null bitmap shows the crop result was decoded into the head view.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivHead)).getDrawable()).getBitmap());

        activity.findViewById(R.id.rlShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Non-empty output shows the card image was written into the MediaStore row before the
        // share started.
        assertTrue(picture.size() > 0);
    }

    /** The screen made again while the camera was open (a turn of the phone) crops the photo taken. */
    @Test
    public void aPhotoTakenWhileTheScreenWasMadeAgainIsCropped() throws Exception {
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class).setup();
        share.get().findViewById(R.id.txtPhoto).performClick();
        popup(share.get()).getContentView().findViewById(R.id.takephoto).performClick();
        Uri photo = shadowOf(share.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate() builds a new activity instance; the crop below must still get the URI the
        // first instance gave the camera.
        share.recreate();
        // Called directly because the new instance did not start the camera; request code 1 is the
        // one that leads to the crop here.
        share.get().onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(share.get()).getNextStartedActivity().getData());
        // Torn down here because @After only clears the FileProvider cache.
        share.pause().stop().destroy();
    }
}

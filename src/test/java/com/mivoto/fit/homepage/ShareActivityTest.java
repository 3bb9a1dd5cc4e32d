package com.mivoto.fit.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mivoto.fit.R;
import com.mivoto.fit.utils.MySharedPf;
import com.mivoto.fit.manager.StepStatisticManageTest;
import com.mivoto.fit.utils.TimeUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileNotFoundException;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's picture store, as far as the share needs it: a file per picture. */
    public static class MediaStoreProvider extends ContentProvider {
        File file;

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            file = new File(getContext().getCacheDir(), "shared.jpg");
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    static android.widget.PopupWindow popup(ShareActivity activity) throws Exception {
        java.lang.reflect.Field field = ShareActivity.class.getDeclaredField("headPopup");
        field.setAccessible(true);
        return (android.widget.PopupWindow) field.get(activity);
    }

    @Test
    public void theStepsCardGoesToTheChooserAndTheHeadPhotoToTheCamera() throws Exception {
        MySharedPf.getInstance(app).setDeviceType(1); // a step band
        StepStatisticManageTest.save(TimeUtil.getCurrentDate(), 0, 6543, 210, 4.5f, 600, 6543);
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("6543", ((TextView) activity.findViewById(R.id.txtStepValue)).getText().toString());

        activity.findViewById(R.id.rlShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(media.file.length() > 0);

        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.txtPhoto).performClick();
        popup(activity).getContentView().findViewById(R.id.takephoto).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.mivoto.fit.fileProvider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
    }
}

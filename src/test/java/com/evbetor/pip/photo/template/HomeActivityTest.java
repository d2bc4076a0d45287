/*
 * Robolectric tests of HomeActivity's gallery and camera paths into the editor.
 * MediaStoreProvider, registered under MediaStore.AUTHORITY, serves the one file in its static
 * photo field for every Uri. pickAndEdit clicks a button, checks the request, may recreate the
 * home activity, answers with a result and builds the editor from whatever Intent follows. The
 * tests check the gallery photo's size and colours, that a cancel opens nothing, and that a camera
 * photo tagged with EXIF orientation 6 arrives turned upright, with and without recreation.
 */
package com.evbetor.pip.photo.template;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * MediaStore's images: each Uri is the one photo, its file path in the DATA column. A file
     * that Android has it scan (as it does for a camera's file Uri) becomes that photo.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The one file behind every Uri; it is set by a test or by call.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with the photo's path, whatever the Uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever path arrives in arg becomes the photo, and id 8 only labels the Uri, since
            // query and openFile ignore the Uri.
            photo = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing: insert returns null and the others
            // report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    //click the button and answer the request that it sends, then start the editor that is asked for
    //(recreated meanwhile, as when Android turns the screen or ends the process while the camera is open)
    private EditorActivity pickAndEdit(int button, int result, Intent data, boolean writeCameraPhoto, boolean recreate) throws Exception {
        // The provider is registered before HomeActivity starts, so its requests reach this one.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(button).performClick();
        Intent request = shadowOf(home.get()).getNextStartedActivity();
        if (recreate) {
            // Recreating between the request and its result makes the camera path depend on the
            // file kept in the saved state.
            home.recreate();
        }
        // The shadow is taken after any recreation, so the result reaches the current instance.
        ShadowActivity shadow = shadowOf(home.get());

        if (writeCameraPhoto) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            // Writes a 400 x 300 test photo to the provider's file, then tags it with EXIF
            // orientation 6.
            File file = TestPhotos.photo(MediaStoreProvider.photo, 400, 300, false);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
            exif.saveAttributes();
        } else {
            assertEquals(Intent.ACTION_PICK, request.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        }

        shadow.receiveResult(request, result, data);
        Intent editor = shadow.getNextStartedActivity();
        // With no editor started, as after a cancel, the caller gets null.
        if (editor == null) {
            return null;
        }
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        return Robolectric.buildActivity(EditorActivity.class, editor).setup().get();
    }

    @Test
    public void galleryPickOpensTheEditorOnThePhoto() throws Exception {
        MediaStoreProvider.photo = TestPhotos.photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg"), 400, 300, false);

        // Any id serves, since the provider returns the same photo for every Uri.
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        Bitmap photo = pickAndEdit(R.id.btn_gallery, Activity.RESULT_OK, picked, false, false).originalImageBmp;

        assertEquals(400, photo.getWidth());
        assertEquals(300, photo.getHeight());
        assertTrue(TestPhotos.near(TestPhotos.RED, photo.getPixel(10, 150)));
        assertTrue(TestPhotos.near(TestPhotos.BLUE, photo.getPixel(390, 150)));
    }

    @Test
    public void cancelledPickStaysHome() throws Exception {
        // A cancelled pick carries no data, and nothing must start.
        assertNull(pickAndEdit(R.id.btn_gallery, Activity.RESULT_CANCELED, null, false, false));
    }

    @Test
    public void cameraPhotoOpensTheEditorTurnedUpright() throws Exception {
        for (boolean recreate : new boolean[]{false, true}) {
            Bitmap photo = pickAndEdit(R.id.btn_camera, Activity.RESULT_OK, null, true, recreate).originalImageBmp;

            //orientation 6: turned a quarter clockwise, the left half (red) on top
            assertEquals(300, photo.getWidth());
            assertEquals(400, photo.getHeight());
            // Red near the top centre and blue near the bottom centre show the turn went
            // clockwise.
            assertTrue(TestPhotos.near(TestPhotos.RED, photo.getPixel(150, 10)));
            assertTrue(TestPhotos.near(TestPhotos.BLUE, photo.getPixel(150, 390)));
        }
    }
}

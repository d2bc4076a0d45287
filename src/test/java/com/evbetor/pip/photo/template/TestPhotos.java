package com.evbetor.pip.photo.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test photos and the editor started on one, as HomeActivity starts it for a camera photo.
 */
public class TestPhotos {
    /**
     * Far apart in red and blue, so near's margin of 24 still tells them apart.
     */
    public static final int RED = Color.rgb(220, 40, 30), BLUE = Color.rgb(30, 60, 220);

    //a JPEG of red and blue squares 20 pixels wide, or of a red left half and a blue right half
    public static File photo(File file, int width, int height, boolean checkered) throws IOException {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A square is red when its column and row indices add up to even; (25, 5) gives 1
                // + 0, so blue. Halves: with width 400, x 0..199 is red.
                boolean red = checkered ? (x / 20 + y / 20) % 2 == 0 : x < width / 2;
                b.setPixel(x, y, red ? RED : BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 still changes colours a little, which is why near exists.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    //the editor's intent for a camera photo in this file
    public static Intent editorIntent(File photo) {
        // Same extras as HomeActivity's camera path; keep the keys in step with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("selectedImagePath", photo.getAbsolutePath());
        intent.putExtra("imageUri", Uri.fromFile(photo));
        intent.putExtra("requestCode", HomeActivity.REQUEST_CAMERA);
        return intent;
    }

    public static EditorActivity startEditor() throws IOException {
        // The same file on every start, written over each time.
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg"), 400, 300, true);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, editorIntent(photo)).setup().get();
        idle();
        return editor;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    //the colours are close, as JPEG leaves them
    public static boolean near(int expected, int actual) {
        // Every channel must be under 24 apart.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}

/*
 * Robolectric tests of EditorActivity, started on a test photo by TestPhotos. They cover an
 * unreadable photo, choosing a frame, the blur toggle, entering effects mode, where an effect is
 * applied, every filter on small images, saving and handing over to FinishActivity, back handling,
 * and the banner. Most tests use the editor built in @Before; tests that loop start a fresh editor
 * on each pass. The helpers reach into the editor's fields and read drawables through Robolectric
 * shadows.
 */
package com.evbetor.pip.photo.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.evbetor.pip.photo.template.gpuimage.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    EditorActivity editor;

    @Before
    public void startEditor() throws Exception {
        editor = TestPhotos.startEditor();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Each click is followed by TestPhotos.idle before any check reads the outcome.
        TestPhotos.idle();
    }

    //the item's view in the list that the editor shows now
    private ImageView item(int position) {
        // The frames list is visible in frame mode and the effects list in effects mode, so the
        // visible menu decides which list the position refers to.
        RecyclerView list = editor.menuPipHolder.getVisibility() == View.VISIBLE ? editor.pipRecycler : editor.effectRecycler;
        return (ImageView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shownResource(View view) {
        // The shadow gives the resource id the drawable was made from, so a button's on or off
        // state can be compared by id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void assertButtons(int both, int front, int back) {
        assertEquals(both, shownResource(editor.btnFilterBoth));
        assertEquals(front, shownResource(editor.btnFilterFront));
        assertEquals(back, shownResource(editor.btnFilterBack));
    }

    //the largest step of colour between neighbours along a row: high where sharp, low where blurred
    private static int sharpness(Bitmap b, int y) {
        int max = 0;
        for (int x = 1; x < b.getWidth(); x++) {
            // Only red is compared. For example, a row of red 0, 0, 255, 255 gives 255, and a blur
            // spreads that step over several pixels, so the largest step drops.
            max = Math.max(max, Math.abs(Color.red(b.getPixel(x, y)) - Color.red(b.getPixel(x - 1, y))));
        }
        return max;
    }

    private static int inverse(int color) {
        // Alpha is kept and each channel is flipped, so (255, 10, 200, 30) becomes (255, 245, 55,
        // 225).
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    @Test
    public void unreadablePhotoClosesTheEditor() throws Exception {
        // The first case is a file that does not exist; the second exists but holds text that no
        // image decoder reads.
        File missing = new File(editor.getFilesDir(), "missing.jpg"), text = new File(editor.getFilesDir(), "text.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a photo".getBytes());
        }
        for (File file : new File[]{missing, text}) {
            //Android goes no further than onCreate with an activity that finished there
            EditorActivity closed = Robolectric.buildActivity(EditorActivity.class, TestPhotos.editorIntent(file)).create().get();
            assertTrue(closed.isFinishing());
            // Both cases must end with the same message.
            assertEquals("The photo can't be read.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void choosingAFrameMovesTheHoleToItsSpot() {
        // Entry 3 of mask_space holds "x,y" for a 720 px wide layout. This is scaled to the
        // screen, so with a screenWidth of 1080 the scale is 1.5 and a spot of 100 becomes 150.
        String[] spot = editor.getResources().getStringArray(R.array.mask_space)[3].split(",");
        double scale = editor.screenWidth / 720.0;
        int x = (int) (Integer.parseInt(spot[0]) * scale), y = (int) (Integer.parseInt(spot[1]) * scale);

        //frame 0 has its hole elsewhere
        assertEquals(255, Color.alpha(TestPhotos.bitmapOf(editor.midImage).getPixel(x + 5, y + 5)));

        item(3).performClick();
        Bitmap back = TestPhotos.bitmapOf(editor.midImage);
        // The test treats the spot as the hole's top-left corner: 5 px inside turns transparent
        // and 5 px above and left stays opaque.
        assertEquals(0, Color.alpha(back.getPixel(x + 5, y + 5)));
        assertEquals(255, Color.alpha(back.getPixel(x - 5, y - 5)));
    }

    @Test
    public void blurButtonTurnsTheBackgroundBlurOffAndOn() {
        int row = 250, sharp = sharpness(editor.squareBitmap, row);
        // The blur starts on, so the background's row 250 must be under a third as sharp as the
        // square photo's.
        assertTrue(sharpness(TestPhotos.bitmapOf(editor.midImage), row) < sharp / 3);

        click(R.id.btn_blur);
        assertEquals(R.drawable.btn_blur_off, shownResource(editor.btnBlur));
        // With the blur off, the background's row must match the square photo's exactly, so both
        // must share size and position.
        assertEquals(sharp, sharpness(TestPhotos.bitmapOf(editor.midImage), row));

        click(R.id.btn_blur);
        assertEquals(R.drawable.btn_blur_on, shownResource(editor.btnBlur));
        assertTrue(sharpness(TestPhotos.bitmapOf(editor.midImage), row) < sharp / 3);
    }

    @Test
    public void nextOpensTheEffectsMode() {
        click(R.id.btn_next);

        // Effects mode hides the frames menu and the next button and shows the filters, the
        // options and save/share.
        assertEquals(View.GONE, editor.menuPipHolder.getVisibility());
        assertEquals(View.VISIBLE, editor.menuFilterHolder.getVisibility());
        assertEquals(View.VISIBLE, editor.rlOptionsHolder.getVisibility());
        assertEquals(View.VISIBLE, editor.rlSaveShareHolder.getVisibility());
        assertEquals(View.GONE, editor.rlNextHolder.getVisibility());

        //item 0 (colour balance) shows the photo as it is, item 2 inverted
        Bitmap plain = TestPhotos.bitmapOf(item(0)), inverted = TestPhotos.bitmapOf(item(2));
        assertEquals(150, plain.getWidth());
        // Both thumbnails are read at the same point, so item 2 must be item 0's pixel inverted.
        assertEquals(inverse(plain.getPixel(70, 80)), inverted.getPixel(70, 80));
    }

    @Test
    public void optionButtonsSwitchWhereAnEffectGoes() {
        click(R.id.btn_next);
        click(R.id.filter_btn_front);
        assertButtons(R.drawable.btn_filter_both_off, R.drawable.btn_filter_front_on, R.drawable.btn_filter_back_off);
        click(R.id.filter_btn_back);
        assertButtons(R.drawable.btn_filter_both_off, R.drawable.btn_filter_front_off, R.drawable.btn_filter_back_on);
        click(R.id.filter_btn_both);
        assertButtons(R.drawable.btn_filter_both_on, R.drawable.btn_filter_front_off, R.drawable.btn_filter_back_off);
    }

    @Test
    public void effectChangesOnlyItsPart() throws Exception {
        for (int option : new int[]{R.id.filter_btn_front, R.id.filter_btn_back, R.id.filter_btn_both}) {
            // A fresh editor on each pass keeps one pass's inversion from stacking on the next.
            editor = TestPhotos.startEditor();
            click(R.id.btn_next);
            click(option);
            // The front is read from backImage and the background from midImage, each before and
            // after the effect.
            Bitmap front = editor.backImage.getBitmap(), back = TestPhotos.bitmapOf(editor.midImage);

            item(2).performClick(); //colour invert
            Bitmap frontAfter = editor.backImage.getBitmap(), backAfter = TestPhotos.bitmapOf(editor.midImage);

            int frontPixel = front.getPixel(50, 50), backPixel = back.getPixel(200, 250);
            // Only the back option leaves the front alone, and only the front option leaves the
            // background alone; "both" inverts each.
            assertEquals(option == R.id.filter_btn_back ? frontPixel : inverse(frontPixel), frontAfter.getPixel(50, 50));
            assertEquals(option == R.id.filter_btn_front ? backPixel : inverse(backPixel), backAfter.getPixel(200, 250));
        }
    }

    @Test
    public void everyEffectTakesThinAndThumbnailImages() {
        assertEquals(39, editor.filters.size());
        // On a 1 px wide image, every left and right neighbour clamps onto the one column, which
        // tests the edge handling of the neighbour-reading filters.
        Bitmap thin = Bitmap.createBitmap(1, 40, Bitmap.Config.ARGB_8888);
        Bitmap thumbnail = Bitmap.createScaledBitmap(editor.squareBitmap, 150, 150, false);
        for (GPUImageFilter filter : editor.filters) {
            assertEquals(1, filter.apply(thin).getWidth());
            // Each filter must return an image of its input's size.
            assertEquals(150, filter.apply(thumbnail).getHeight());
        }
    }

    @Test
    public void finishSavesTheImageAndOpensFinishActivity() {
        click(R.id.btn_next);
        click(R.id.btn_finish);

        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("FINISHED_IMAGE_PATH"));
        // The saved image is a square as wide as the screen.
        assertEquals(editor.screenWidth, saved.getWidth());
        assertEquals(editor.screenWidth, saved.getHeight());

        //the frame, the blurred background and the photo through the hole are all in it
        double scale = editor.screenWidth / 720.0;
        // The design point (30, 100) of the 720 px layout, scaled, must be white frame.
        assertEquals(Color.WHITE, saved.getPixel((int) (30 * scale), (int) (100 * scale)));
        assertEquals(TestPhotos.bitmapOf(editor.midImage).getPixel(200, 250), saved.getPixel(200, 250));
        // Only alpha is compared for the front at this point.
        assertEquals(Color.alpha(editor.backImage.getBitmap().getPixel(70, 70)), Color.alpha(saved.getPixel(70, 70)));

        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        // setup runs FinishActivity through its start, and its share image must equal the saved
        // file pixel for pixel.
        assertTrue(saved.sameAs(TestPhotos.bitmapOf((ImageView) finish.findViewById(R.id.image_for_share))));
    }

    @Test
    public void backLeavesTheEffectsModeThenTheEditor() throws Exception {
        // The on-screen back button and the system back key, sent as a down and an up event, must
        // behave the same.
        for (boolean systemBack : new boolean[]{false, true}) {
            editor = TestPhotos.startEditor();
            click(R.id.btn_next);
            for (int press = 0; press < 2; press++) {
                // The first press returns to the frames menu and the second closes the editor;
                // checking before each press shows neither closed it early.
                assertFalse(editor.isFinishing());
                if (systemBack) {
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    click(R.id.btn_back);
                }
                assertEquals(View.VISIBLE, editor.menuPipHolder.getVisibility());
            }
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void bannerHolderHoldsTheBannerOnceResumed() {
        // After setup has resumed the editor, its banner holder has exactly one child.
        assertEquals(1, editor.BannerHolder.getChildCount());
    }
}

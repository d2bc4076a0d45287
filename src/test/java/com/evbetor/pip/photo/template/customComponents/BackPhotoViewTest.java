/*
 * Drives the editor's photo view and BackPhotoView1 with made-up touches and checks where each one
 * draws the photo. Every gesture goes through touch, which stamps each MotionEvent from one shared
 * clock that only grows. drag and doubleTap then leave a second before the next gesture, so two
 * gestures are never read as one. Positions are read after a draw, from the view's matrix, as x
 * and y translation and x scale. The first test runs the whole editor on the 400 x 300 test photo,
 * with the offsets and bounds the editor sets; the second sets those static fields itself.
 */
package com.evbetor.pip.photo.template.customComponents;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.pip.photo.template.EditorActivity;
import com.evbetor.pip.photo.template.R;
import com.evbetor.pip.photo.template.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BackPhotoViewTest {
    /**
     * Event time in milliseconds for every gesture; each event adds 100, so the down and up of one
     * tap are 100 apart.
     */
    private long time = 1000;

    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        time += 100;
    }

    private void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        time += 1000; //too late for a double tap
    }

    private void doubleTap(View view) {
        for (int tap = 0; tap < 2; tap++) {
            touch(view, MotionEvent.ACTION_DOWN, 100, 100);
            touch(view, MotionEvent.ACTION_UP, 100, 100);
        }
        time += 1000;
    }

    //translation and scale of the photo as the view draws it: x, y, scale
    private static float[] drawn(BackPhotoView view) {
        // The view is drawn first, so the matrix read next holds the values of that draw.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        float[] values = new float[9];
        view.matrix.getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], values[Matrix.MSCALE_X]};
    }

    private static void assertDrawn(BackPhotoView view, float x, float y, float scale) {
        float[] drawn = drawn(view);
        assertEquals(x, drawn[0], 0.01f);
        assertEquals(y, drawn[1], 0.01f);
        assertEquals(scale, drawn[2], 0.01f);
    }

    @Test
    public void dragStaysInTheHoleAndDoubleTapZooms() throws Exception {
        EditorActivity editor = TestPhotos.startEditor();
        BackPhotoView view = (BackPhotoView) ((ViewGroup) editor.findViewById(R.id.holder_for_images)).getChildAt(0);
        // At rest the photo is drawn at this offset, at scale 1.
        float x = EditorActivity.imgOffset.getX(), y = EditorActivity.imgOffset.getY();
        float bound = EditorActivity.bounds.getX();
        assertEquals(0, EditorActivity.bounds.getY(), 0); //the photo is wider than the hole

        drag(view, 100, 100, 105, 100);
        assertDrawn(view, x + 5, y, 1);

        //past the bounds: across, then down
        drag(view, 100, 100, 100 + bound, 100);
        // From x + 5, a drag of bound across would put the photo bound + 5 from the offset, so it
        // is refused; with a vertical bound of 0, the 10 pixel drag down is refused too.
        drag(view, 100, 100, 100, 110);
        assertDrawn(view, x + 5, y, 1);

        //double tap: 1.5x at the scaled offset, then back
        doubleTap(view);
        assertDrawn(view, EditorActivity.imgOffsetScaled.getX(), EditorActivity.imgOffsetScaled.getY(), 1.5f);
        // The second double tap goes back to the plain offset, so the 5 pixel drag made before
        // zooming is not kept.
        doubleTap(view);
        assertDrawn(view, x, y, 1);
    }

    @Test
    public void boundsHoldEachAxisAroundTheOffset() {
        // The view takes its offsets and bounds from these static fields, so the test sets its own
        // values.
        EditorActivity.imgOffset = new PointCoords(10, 20);
        EditorActivity.bounds = new PointCoords(30, 40);
        EditorActivity.imgOffsetScaled = new PointCoords(-5, 0);
        EditorActivity.boundsScaled = new PointCoords(50, 60);
        BackPhotoView view = new BackPhotoView(RuntimeEnvironment.getApplication(), null);
        view.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        //up to the bound itself; past it on one axis, the other still moves
        view.setOnDown(0, 0);
        // (-30, 40) puts the photo at (-20, 60), exactly 30 and 40 from the offset (10, 20), and
        // that is still allowed.
        view.setMove(-30, 40);
        assertDrawn(view, -20, 60, 1);
        // One step past the bound on both axes, so nothing moves.
        view.setMove(-31, 41);
        assertDrawn(view, -20, 60, 1);
        // This is a change of (-1, -1) from the last point: refused across, since x would reach
        // -21, but taken down, so y goes from 60 to 59.
        view.setMove(-32, 40);
        assertDrawn(view, -20, 59, 1);

        //zoomed: the scaled bounds around the scaled offset, the bound itself across is out
        view.scaleFactor = 1.5f;
        view.setOnDown(0, 0);
        // Moves add the change since the last point: from (-20, 59), the change (25, -59) lands on
        // (5, 0), which is 10 and 0 from the scaled offset (-5, 0).
        view.setMove(25, -59);
        assertDrawn(view, 5, 0, 1.5f);
        // The change (40, 1) would bring x to 45, exactly 50 from the scaled offset, so only y
        // moves.
        view.setMove(65, -58);
        assertDrawn(view, 5, 1, 1.5f);
    }

    //two fingers, the second one moving away from the first along y = 100
    private void pinch(View view, float... secondX) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = at[1].y = 100;
        long down = time;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        for (int step = 0; step < secondX.length; step++) {
            at[1].x = secondX[step];
            // The first step adds the second finger with ACTION_POINTER_DOWN for pointer index 1,
            // and later steps are moves; every event keeps the first down's time as its down time.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            time += 100;
        }
        time += 1000;
    }

    @Test
    public void dragMovesTheImageMatrixOfBackPhotoView1() {
        // Both constructors must give the same result.
        BackPhotoView1[] views = {new BackPhotoView1(RuntimeEnvironment.getApplication(), 0, 0, 50, 50), new BackPhotoView1(RuntimeEnvironment.getApplication())};
        for (BackPhotoView1 view : views) {
            view.changeBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            drag(view, 10, 10, 30, 25);
            drag(view, 0, 0, 5, 5);
            view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

            float[] values = new float[9];
            view.matrix.getValues(values);
            // The two drags add up: (20, 15) plus (5, 5) gives (25, 20).
            assertEquals(25, values[Matrix.MTRANS_X], 0);
            assertEquals(20, values[Matrix.MTRANS_Y], 0);
        }
    }

    @Test
    public void pinchZoomsBackPhotoView1UpToOneAndAHalfOnEveryDraw() {
        BackPhotoView1 view = new BackPhotoView1(RuntimeEnvironment.getApplication(), 0, 0, 50, 50);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        view.changeBitmap(photo);
        // The second finger moves 300, then 600, then 1300 pixels from the first, a spread that
        // grows far past 1.5 times.
        pinch(view, 400, 700, 1400);

        // Three draws check that the scale is not applied again on each draw: at 1.5 the 100 pixel
        // photo ends between pixels 148 and 152, red inside and clear outside.
        for (int draw = 0; draw < 3; draw++) {
            Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screen));
            assertEquals(Color.RED, screen.getPixel(148, 148));
            assertEquals(0, screen.getPixel(152, 152));
        }
    }
}

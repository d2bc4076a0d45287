/*
 * An ImageView subclass that draws its own bitmap field in onDraw, through a Matrix, inside a
 * canvas scaled by scaleFactor. A one-finger drag rebuilds the matrix from a snapshot taken on
 * ACTION_DOWN plus the finger's offset from the start point. A pinch multiplies scaleFactor and
 * keeps it within 1 to 1.5, and a double tap resets the matrix to identity. After every touch
 * event the same matrix is also applied to the ImageView's own image through setImageMatrix.
 */
package com.evbetor.pip.photo.template.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class BackPhotoView1 extends ImageView {
    int x, y;
    
    Bitmap bitmap;
    
    Paint paint;
    
    Matrix savedMatrix, matrix, startMatrix;
    
    /**
     * mode becomes DRAG when the first finger goes down and NONE when any finger lifts.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    
    int mode = NONE;
    
    float oldDist = 1f;
    PointF mid = new PointF();
    Point start = new Point();
    
    int imgOffsetX, imgOffsetY;
    int hBound, vBound;
    
    private float scaleFactor = 1.0f;
    private ScaleGestureDetector scaleDetector;
    GestureDetectorCompat gestureDetector;
    
    /**
     * Offsets and bounds are whole pixels; setBitmap can replace them later.
     */
    public BackPhotoView1(Context context, int imgOffsetX, int imgOffsetY, int hBound, int vBound) {
        super(context);
        
        savedMatrix = new Matrix();
        matrix = new Matrix();
        startMatrix = new Matrix();
        
        this.imgOffsetX = imgOffsetX;
        this.imgOffsetY = imgOffsetY;
        this.hBound = hBound;
        this.vBound = vBound;
        
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
    }
    
    public BackPhotoView1(Context context) {
        // Uses zero offsets and zero bounds.
        this(context, 0, 0, 0, 0);
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see the event before the switch, so isInProgress below already reflects
        // this event.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        
        // Masked actions let ACTION_POINTER_DOWN and ACTION_POINTER_UP match whichever pointer
        // index caused them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            // Lifting any finger, even the second one of a pinch, ends the drag, so the remaining
            // finger does not drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                Log.v("ON_TOUCH_TEST", "ACTION UP OR POINTER UP");
                mode = NONE;
                break;
            case MotionEvent.ACTION_DOWN:
                Log.v("ON_TOUCH_TEST", "ACTION DOWN");
                // Snapshotting the matrix and start point makes each move an absolute offset from
                // where the drag began rather than a sum of small steps.
                savedMatrix.set(matrix);
                mode = DRAG;
                start.set((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.v("ON_TOUCH_TEST", "ACTION POINTER DOWN ");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v("ON_TOUCH_TEST", "ACTION MOVE");
                // While a pinch is in progress, finger motion does not translate the image.
                if (mode == DRAG && !scaleDetector.isInProgress()) {
                    Log.v("SCALE_TEST", "ACTION MOVE");
                    Log.v("ON_TOUCH_TEST", "ACTION MOVE MODE == DRAG");

                    // Example: start (100, 100) and finger at (130, 90) give a translation of +30,
                    // -10 on top of the snapshot.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                
                break;
        }
        
        setImageMatrix(matrix);
        
        return true;
    }
    
    /**
     * Distance between the first two pointers; the event must hold at least two pointers for
     * getX(1) to be valid.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /**
     * Midpoint of the first two pointers, e.g. (0, 0) and (100, 50) give (50, 25).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Null is ignored. The matrix is not reset, so an earlier drag still applies to the new
     * bitmap.
     */
    public void setBitmap(Bitmap b, int imgOffsetX, int imgOffsetY, int hBound, int vBound) {
        if (b != null) {
            this.imgOffsetX = imgOffsetX;
            this.imgOffsetY = imgOffsetY;
            this.hBound = hBound;
            this.vBound = vBound;
            
            bitmap = b;
            
            x = imgOffsetX;
            y = imgOffsetY;
            
            invalidate();
        }
    }
    
    public void changeBitmap(Bitmap b) {
        if (b != null) {
            bitmap = b;
            
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.save();
        // Scaling about the canvas origin makes the image grow toward the right and bottom and
        // also scales the matrix's translation; restore keeps the scale out of later drawing.
        canvas.scale(scaleFactor, scaleFactor);
        
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
            Log.v("CANVAS_TEST", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        canvas.restore();
    }
    
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Log.v("SCALE_TEST", "onScale");
            
            scaleFactor *= detector.getScaleFactor();
            
            // Example: 1.2 times a pinch factor of 1.5 gives 1.8, clamped to 1.5, and 1.2 times
            // 0.7 gives 0.84, raised to 1.
            scaleFactor = Math.max(1, Math.min(scaleFactor, 1.5f));
            
            Log.v("SCALE_TEST", "onScale " + scaleFactor);
            
            invalidate();
            return true;
        }
    }
    
    
    
    
    
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            
            // Clears any drag translation but leaves scaleFactor unchanged, so the zoom level
            // survives the double tap.
            matrix.set(startMatrix);
            
            Log.v("DOUBLE_TAP_TEST", "is double tap!");
            return super.onDoubleTap(e);
        }
    }
}

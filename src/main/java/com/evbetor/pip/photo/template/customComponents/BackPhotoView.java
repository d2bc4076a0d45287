/*
 * A View that draws one bitmap through a Matrix rebuilt in every onDraw from scaleFactor and the
 * translation (x, y). ACTION_DOWN records the finger, and each ACTION_MOVE adds the finger's delta
 * to x and y, accepting each axis only while it stays inside offset plus or minus bound. Which
 * offset and bound pair applies depends on whether scaleFactor is exactly 1. Those PointCoords are
 * read from EditorActivity's static fields in the constructor and again in setBitmap, so the
 * activity must fill them first. Down, move and up events are also reported, with this view's id,
 * to the OnMoveInterface passed in.
 */
package com.evbetor.pip.photo.template.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evbetor.pip.photo.template.EditorActivity;

/**
 * Draws the background image. The image can be dragged only within the bounds
 * taken from EditorActivity, and a double tap toggles between normal size and 1.5x.
 *
 * @see BackPhotoView1
 */
public class BackPhotoView extends View {
    Bitmap bitmap;
    
    /**
     * Variables for scaling
     */
    Matrix matrix;
    /**
     * Top-left position of the drawn image in view pixels; setBitmap and double tap reset it to
     * the current offset.
     */
    private float x, y;
    /**
     * Finger position from the previous event, so each move applies only the step since that
     * event.
     */
    private float mLastTouchX, mLastTouchY;
    private OnMoveInterface mListener;
    /**
     * Callbacks carry the view id so one listener can serve several views.
     */
    public interface OnMoveInterface{
        public void onDown(int viewId, float x, float y);
        public void onMove(int viewId, float x, float y);
        public void onUp(int viewId);
    }
    /**
     * setMove picks the bound set by comparing exactly with 1f, so any other value uses the scaled
     * offsets and bounds.
     */
    float scaleFactor;
    
    /**
     * Gesture variables
     */
    GestureDetectorCompat gestureDetector;
    ScaleGestureDetector scaleDetector;
    
    /**
     * Variables for maintaining boundaries
     */
    PointCoords imgOffset, imgOffsetScaled;
    /**
     * Each bound is a half-range around its offset: x is allowed from offset.x minus bound.x up to
     * offset.x plus bound.x.
     */
    PointCoords bounds, boundsScaled;
    /**
     * Never modified in this class, so it stays the identity matrix it was constructed as.
     */
    Matrix startMatrix;
    Paint paint;
    
    public BackPhotoView(Context context, OnMoveInterface m) {
        super(context);
        
        mListener = m;
        
        paint = new Paint();
        
        // These are reference copies; if EditorActivity later assigns new objects to its static
        // fields, this view keeps the old ones until setBitmap reads them again.
        imgOffset = EditorActivity.imgOffset;
        imgOffsetScaled = EditorActivity.imgOffsetScaled;
        bounds = EditorActivity.bounds;
        boundsScaled = EditorActivity.boundsScaled;
        
        matrix = new Matrix();
        startMatrix = new Matrix();
        
        scaleFactor = 1f;
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }
    
    /**
     * Null is ignored. Otherwise the offsets and bounds are reloaded and the image jumps to the
     * unscaled offset, unlike changeBitmap, which keeps position and bounds.
     */
    public void setBitmap(Bitmap b) {
        if (b != null) {
            imgOffset = EditorActivity.imgOffset;
            imgOffsetScaled = EditorActivity.imgOffsetScaled;
            bounds = EditorActivity.bounds;
            boundsScaled = EditorActivity.boundsScaled;
            
            bitmap = b;
            Log.v("SCALE_TEST", "bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
            
            x = imgOffset.getX();
            y = imgOffset.getY();
            
            invalidate();
        }
    }
    
    /**
     * Swaps only the image; position, scale and bounds stay as they are.
     */
    public void changeBitmap(Bitmap b) {
        if (b != null) {
            bitmap = b;
            
            invalidate();
        }
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first so it can recognise double taps, and
        // returning true keeps MOVE and UP events coming after a DOWN.
        gestureDetector.onTouchEvent(event);
        
        // getAction is not masked, so extra-finger pointer down and up codes fall through every
        // case, while MOVE still applies with two fingers down.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Two-finger moves are not reported to the listener, but setMove below still moves
                // the image for them.
                if (mListener != null && event.getPointerCount() != 2) {
                    mListener.onMove(getId(), event.getX(), event.getY());
                }
                setMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onUp(getId());
                }
                
                break;
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown(getId(), event.getX(), event.getY());
                }
                
                setOnDown(event.getX(), event.getY());
                break;
        }
        
        return true;
    }
    
    public void setMove(float eX, float eY) {
        // Example: last touch x 100, finger now at 130, x 20, so hMove is 50.
        float hMove = eX - mLastTouchX + x;
        float vMove = eY - mLastTouchY + y;
        
        if (scaleFactor == 1f) {
            // Example: offset x -40 and bound 30 allow x in [-70, -10], so hMove 50 is rejected
            // and x stays put. Each axis is tested separately, so a diagonal drag can still slide
            // along an edge.
            if (hMove >= (bounds.getX() * -1) + imgOffset.getX() && hMove <= bounds.getX() + imgOffset.getX()) {
                x = hMove;
            }
            if (vMove >= (bounds.getY() * -1) + imgOffset.getY() && vMove <= bounds.getY() + imgOffset.getY()) {
                y = vMove;
            }
            Log.v("SCALE_TEST", "imgOffsetX: " + imgOffset.getX());
            Log.v("SCALE_TEST", "hBound: " + bounds.getX());
        } else {
            if (hMove > (boundsScaled.getX() * -1) + imgOffsetScaled.getX() && hMove < boundsScaled.getX() + imgOffsetScaled.getX()) {
                x = hMove;
            }
            if (vMove >= (boundsScaled.getY() * -1) + imgOffsetScaled.getY() && vMove <= boundsScaled.getY() + imgOffsetScaled.getY()) {
                y = vMove;
            }
            Log.v("SCALE_TEST", "imgOffsetX: " + imgOffsetScaled.getX());
            Log.v("SCALE_TEST", "hBound: " + boundsScaled.getX());
        }
        
        Log.v("SCALE_TEST", "x: " + x);
        
        // Updated even when a step was rejected, so the rejected distance is dropped instead of
        // being added to the next move.
        mLastTouchX = eX;
        mLastTouchY = eY;
        
        invalidate();
    }
    
    /**
     * Only sets the anchor for the next move; the image does not shift on touch down.
     */
    public void setOnDown(float eX, float eY) {
        mLastTouchX = eX;
        mLastTouchY = eY;
        
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // setScale replaces the whole matrix, so scaling about the origin and then translating
        // puts the scaled image's top-left at (x, y).
        matrix.setScale(scaleFactor, scaleFactor);
        matrix.postTranslate(x, y);
        
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        
        super.onDetachedFromWindow();
    }
    
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            
            Log.v("SCALE_FACTOR", "scaleFactor " + scaleFactor + ", " + detector.getScaleFactor());
            
            scaleFactor = Math.max(1, 2);
            
            invalidate();
            return true;
        }
    }
    
    
    
    
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            
            // Toggles between 1 and 1.5 and moves the image to the offset belonging to the new
            // scale, so setMove's bounds check starts from a valid position.
            if (scaleFactor > 1f) {
                scaleFactor = 1f;
                
                x = imgOffset.getX();
                y = imgOffset.getY();
            } else {
                scaleFactor = 1.5f;
                
                x = imgOffsetScaled.getX();
                y = imgOffsetScaled.getY();
            }
            
            Log.v("SCALE_TEST", "scaleFactor = " + scaleFactor);
            
            matrix.set(startMatrix);
            
            Log.v("DOUBLE_TAP_TEST", "is double tap!");
            
            return super.onDoubleTap(e);
        }
    }
}

package com.evbetor.pip.photo.template.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Applies a filter to an image. It keeps the filter and the image it is given; the effects are
 * computed on the CPU (see {@link GPUImageFilter}).
 */
public class GPUImage {
    private GPUImageFilter filter;
    private Bitmap image;
    
    public GPUImage(Context context) {
        filter = new GPUImageFilter();
    }
    
    //imageView: the view that the result is for
    public GPUImage(Context context, ImageView imageView) {
        this(context);
    }
    
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }
    
    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }
    
    //filter applied to the image given to setImage
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }
    
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}

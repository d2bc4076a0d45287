/*
 * Chains filters: each one's output bitmap becomes the next one's input, in list order.
 */
package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The filters of the list applied one after another.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private List<GPUImageFilter> filters;
    
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }
    
    @Override
    public Bitmap apply(Bitmap bitmap) {
        // With an empty list the input bitmap itself is returned, not a new one.
        Bitmap result = bitmap;
        for (GPUImageFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}

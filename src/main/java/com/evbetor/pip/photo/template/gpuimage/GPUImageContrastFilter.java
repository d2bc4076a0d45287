/*
 * Contrast effect: scales each channel's distance from mid grey 0.5 by the factor, 1.2 when none
 * is given.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = (c - 0.5) * contrast + 0.5
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;
    
    public GPUImageContrastFilter() {
        this(1.2f);
    }
    
    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        for (int i = 0; i < 3; i++) {
            // With 1.2, 0.8 becomes 0.86.
            c[i] = (c[i] - 0.5f) * contrast + 0.5f;
        }
    }
}

/*
 * Posterize effect: rounds each channel to the nearest of levels + 1 steps from 0 to 1.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = floor(c * levels + 0.5) / levels
 */
public class GPUImagePosterizeFilter extends GPUImageFilter {
    private int levels;
    
    public GPUImagePosterizeFilter(int levels) {
        this.levels = levels;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        for (int i = 0; i < 3; i++) {
            // With 4 levels, 0.3 becomes 0.25.
            c[i] = (float) Math.floor(c[i] * levels + 0.5f) / levels;
        }
    }
}

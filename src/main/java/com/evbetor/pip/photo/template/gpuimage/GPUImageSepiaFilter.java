/*
 * Sepia effect: each new channel is a weighted sum of the old red, green and blue.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * Sepia colour matrix.
 */
public class GPUImageSepiaFilter extends GPUImageFilter {
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        // Copied first, because every row reads the old values.
        float r = c[0], g = c[1], b = c[2];
        c[0] = 0.3588f * r + 0.7044f * g + 0.1368f * b;
        c[1] = 0.2990f * r + 0.5870f * g + 0.1140f * b;
        c[2] = 0.2392f * r + 0.4696f * g + 0.0912f * b;
    }
}

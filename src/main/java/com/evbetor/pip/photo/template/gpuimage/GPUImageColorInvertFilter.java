/*
 * Inverts each pixel's red, green and blue by subtracting them from 1; alpha stays.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = 1 - c
 */
public class GPUImageColorInvertFilter extends GPUImageFilter {
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        for (int i = 0; i < 3; i++) {
            c[i] = 1f - c[i];
        }
    }
}

/*
 * Brightness effect: adds the same offset to each pixel's red, green and blue.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = c + brightness
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;
    
    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        for (int i = 0; i < 3; i++) {
            // Sums are clamped to 0..1 when written, so 0.9 plus 0.3 gives 1.
            c[i] += brightness;
        }
    }
}

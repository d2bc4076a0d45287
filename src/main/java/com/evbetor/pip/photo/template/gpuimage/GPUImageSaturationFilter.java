/*
 * Saturation effect: moves each channel toward or away from the pixel's luminance by the factor.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = mix(luminance, c, saturation)
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;
    
    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float lum = luminance(c);
        for (int i = 0; i < 3; i++) {
            // 0 gives grey, 1 keeps the colour, and values above 1 boost it.
            c[i] = lum + (c[i] - lum) * saturation;
        }
    }
}

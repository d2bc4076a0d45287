/*
 * Exposure effect: multiplies each channel by 2 to the power of the exposure.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = c * 2^exposure
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;
    
    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        // Exposure 1 doubles each channel and -1 halves it.
        float factor = (float) Math.pow(2, exposure);
        for (int i = 0; i < 3; i++) {
            c[i] *= factor;
        }
    }
}

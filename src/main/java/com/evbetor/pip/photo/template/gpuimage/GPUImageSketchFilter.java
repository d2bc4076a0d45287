package com.evbetor.pip.photo.template.gpuimage;

/**
 * 1 - Sobel edge strength of the luminance: dark lines on white.
 */
public class GPUImageSketchFilter extends GPUImageFilter {
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float[] g = new float[2];
        sobel(x, y, g);
        c[0] = c[1] = c[2] = 1f - (float) Math.hypot(g[0], g[1]);
    }
}

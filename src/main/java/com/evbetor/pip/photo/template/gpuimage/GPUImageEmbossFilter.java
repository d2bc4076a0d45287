/*
 * Emboss effect: a 3x3 kernel built once from the intensity is convolved with each pixel's
 * neighbourhood.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * 3x3 convolution [-2i, -i, 0; -i, 1, i; 0, i, 2i] of each channel, i the intensity.
 */
public class GPUImageEmbossFilter extends GPUImageFilter {
    private float[] kernel;
    
    public GPUImageEmbossFilter(float intensity) {
        kernel = new float[]{
                -2 * intensity, -intensity, 0,
                -intensity, 1, intensity,
                0, intensity, 2 * intensity};
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float[] n = new float[3];
        c[0] = c[1] = c[2] = 0;
        for (int k = 0; k < 9; k++) {
            // k % 3 - 1 and k / 3 - 1 give column and row offsets from -1 to 1, and at clamps them
            // at the image edges.
            color(source[at(x + k % 3 - 1, y + k / 3 - 1)], n);
            for (int i = 0; i < 3; i++) {
                c[i] += kernel[k] * n[i];
            }
        }
    }
}

package com.evbetor.pip.photo.template.gpuimage;

/**
 * Each channel takes the luminance: 0.2125 r + 0.7154 g + 0.0721 b.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        c[0] = c[1] = c[2] = luminance(c);
    }
}

/*
 * Scales red, green and blue each by its own factor; results over 1 are clamped when the pixel is
 * written.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * Each channel times its factor.
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    private float red, green, blue;
    
    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        c[0] *= red;
        c[1] *= green;
        c[2] *= blue;
    }
}

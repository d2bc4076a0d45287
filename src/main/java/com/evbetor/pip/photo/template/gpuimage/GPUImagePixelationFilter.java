package com.evbetor.pip.photo.template.gpuimage;

/**
 * Blocks of pixel x pixel, each taking the colour of its first pixel.
 */
public class GPUImagePixelationFilter extends GPUImageFilter {
    private int pixel;
    
    public GPUImagePixelationFilter(int pixel) {
        this.pixel = pixel;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        color(source[at(x - x % pixel, y - y % pixel)], c);
    }
}

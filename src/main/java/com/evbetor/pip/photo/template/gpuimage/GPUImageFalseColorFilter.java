/*
 * False colour effect: each pixel's luminance picks a colour on the straight line from the first
 * colour to the second.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * c = mix(first colour, second colour, luminance)
 */
public class GPUImageFalseColorFilter extends GPUImageFilter {
    private float[] first, second;
    
    public GPUImageFalseColorFilter(float firstRed, float firstGreen, float firstBlue, float secondRed, float secondGreen, float secondBlue) {
        first = new float[]{firstRed, firstGreen, firstBlue};
        second = new float[]{secondRed, secondGreen, secondBlue};
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float lum = luminance(c);
        for (int i = 0; i < 3; i++) {
            // Luminance 0 gives the first colour, 1 the second, and 0.5 their midpoint.
            c[i] = first[i] + (second[i] - first[i]) * lum;
        }
    }
}

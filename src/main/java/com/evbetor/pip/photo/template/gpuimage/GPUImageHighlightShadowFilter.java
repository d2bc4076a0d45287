/*
 * Shadow and highlight effect: from a rough luminance each pixel gets a lift for dark tones and a
 * darkening for light ones, and all three channels are scaled by one factor so they keep their
 * ratios.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * Shadows 0..1 lightens the dark tones (0: none), highlights 1..0 darkens the light tones (1: none).
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows, highlights;
    
    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float lum = 0.3f * (c[0] + c[1] + c[2]);
        // Black would divide by zero in the factor below, so it is left as it is.
        if (lum == 0) {
            return;
        }
        
        float shadow = clamp((float) (Math.pow(lum, 1.0 / (shadows + 1.0)) - 0.76 * Math.pow(lum, 2.0 / (shadows + 1.0))) - lum);
        float highlight = Math.max(-1f, Math.min(0f, 1f - (float) (Math.pow(1 - lum, 1.0 / (2.0 - highlights)) - 0.8 * Math.pow(1 - lum, 2.0 / (2.0 - highlights))) - lum));
        
        float factor = (lum + shadow + highlight) / lum;
        for (int i = 0; i < 3; i++) {
            c[i] *= factor;
        }
    }
}

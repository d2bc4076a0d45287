package com.evbetor.pip.photo.template.gpuimage;

/**
 * Turns the hue (HSV) by the given degrees; saturation and value stay.
 */
public class GPUImageHueFilter extends GPUImageFilter {
    private float hue;
    
    public GPUImageHueFilter(float hue) {
        this.hue = hue;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float max = Math.max(c[0], Math.max(c[1], c[2]));
        float chroma = max - Math.min(c[0], Math.min(c[1], c[2]));
        if (chroma == 0) { //grey has no hue
            return;
        }
        
        //hue in sixths of the circle
        float h;
        if (max == c[0]) {
            h = (c[1] - c[2]) / chroma;
        } else if (max == c[1]) {
            h = 2 + (c[2] - c[0]) / chroma;
        } else {
            h = 4 + (c[0] - c[1]) / chroma;
        }
        h = mod(h + hue / 60f, 6);
        
        //back to r, g, b
        for (int i = 0; i < 3; i++) {
            float k = mod(5 - 2 * i + h, 6);
            c[i] = max - chroma * Math.max(0, Math.min(k, Math.min(4 - k, 1)));
        }
    }
}

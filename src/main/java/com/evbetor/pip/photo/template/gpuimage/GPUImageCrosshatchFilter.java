package com.evbetor.pip.photo.template.gpuimage;

/**
 * White page with black hatch lines where the luminance is below 1.0, 0.75, 0.5 and 0.3, one line
 * direction each. Spacing and line width are parts of the image's width.
 */
public class GPUImageCrosshatchFilter extends GPUImageFilter {
    private float crossHatchSpacing, lineWidth;
    
    public GPUImageCrosshatchFilter(float crossHatchSpacing, float lineWidth) {
        this.crossHatchSpacing = crossHatchSpacing;
        this.lineWidth = lineWidth;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float lum = luminance(c);
        float u = (float) x / width, v = (float) y / width, half = crossHatchSpacing / 2f;
        
        boolean line = lum < 1.00f && mod(u + v, crossHatchSpacing) <= lineWidth
                || lum < 0.75f && mod(u - v, crossHatchSpacing) <= lineWidth
                || lum < 0.50f && mod(u + v - half, crossHatchSpacing) <= lineWidth
                || lum < 0.30f && mod(u - v - half, crossHatchSpacing) <= lineWidth;
        
        c[0] = c[1] = c[2] = line ? 0f : 1f;
    }
}

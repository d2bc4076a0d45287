package com.evbetor.pip.photo.template.gpuimage;

/**
 * Sobel edges of the luminance: the strength in r, the gradient's direction in g and b
 * (0 or 1 away from an axis, 0.5 near it).
 */
public class GPUImageDirectionalSobelEdgeDetectionFilter extends GPUImageFilter {
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float[] g = new float[2];
        sobel(x, y, g);
        float magnitude = (float) Math.hypot(g[0], g[1]);
        
        c[0] = magnitude;
        for (int i = 0; i < 2; i++) {
            float direction = magnitude == 0 ? 0 : g[i] / magnitude;
            direction = Math.signum(direction) * (float) Math.floor(Math.abs(direction) + 0.617316f);
            c[i + 1] = (direction + 1f) * 0.5f;
        }
    }
}

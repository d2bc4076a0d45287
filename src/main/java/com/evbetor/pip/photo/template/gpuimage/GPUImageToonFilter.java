package com.evbetor.pip.photo.template.gpuimage;

/**
 * Black where the Sobel edge strength is over the threshold, elsewhere the colours posterized
 * to the quantization levels.
 */
public class GPUImageToonFilter extends GPUImageFilter {
    private float threshold, quantizationLevels;
    
    public GPUImageToonFilter(float threshold, float quantizationLevels) {
        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float[] g = new float[2];
        sobel(x, y, g);
        boolean edge = Math.hypot(g[0], g[1]) > threshold;
        
        for (int i = 0; i < 3; i++) {
            c[i] = edge ? 0 : (float) Math.floor(c[i] * quantizationLevels + 0.5f) / quantizationLevels;
        }
    }
}

package com.evbetor.pip.photo.template.gpuimage;

/**
 * Gaussian blur, one pass across and one down; the radius (3 sigma) grows with blurSize, which
 * is sigma in pixels.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;
    
    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }
    
    @Override
    protected int[] filter(int[] pixels) {
        int radius = (int) Math.ceil(3 * blurSize);
        float[] weights = new float[2 * radius + 1];
        float total = 0;
        for (int k = -radius; k <= radius; k++) {
            weights[k + radius] = (float) Math.exp(-k * k / (2.0 * blurSize * blurSize));
            total += weights[k + radius];
        }
        
        //across: each channel of each pixel, weighted along its row
        float[][] across = new float[3][pixels.length];
        float[] c = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            for (int k = -radius; k <= radius; k++) {
                color(pixels[at(i % width + k, i / width)], c);
                for (int ch = 0; ch < 3; ch++) {
                    across[ch][i] += weights[k + radius] / total * c[ch];
                }
            }
        }
        
        //down: the row sums, weighted along each column
        int[] result = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            c[0] = c[1] = c[2] = 0;
            for (int k = -radius; k <= radius; k++) {
                int j = at(i % width, i / width + k);
                for (int ch = 0; ch < 3; ch++) {
                    c[ch] += weights[k + radius] / total * across[ch][j];
                }
            }
            result[i] = pixel(pixels[i], c);
        }
        return result;
    }
}

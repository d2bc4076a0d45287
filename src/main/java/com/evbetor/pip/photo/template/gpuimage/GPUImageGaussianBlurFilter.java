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
        
        float[][] across = new float[3][pixels.length];
        float[] n = new float[3], c = new float[3];
        int[] result = new int[pixels.length];
        
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < pixels.length; i++) {
                int x = i % width, y = i / width;
                c[0] = c[1] = c[2] = 0;
                for (int k = -radius; k <= radius; k++) {
                    float weight = weights[k + radius] / total;
                    if (pass == 0) {
                        color(pixels[at(x + k, y)], n);
                    } else {
                        int j = at(x, y + k);
                        n[0] = across[0][j];
                        n[1] = across[1][j];
                        n[2] = across[2][j];
                    }
                    for (int ch = 0; ch < 3; ch++) {
                        c[ch] += weight * n[ch];
                    }
                }
                if (pass == 0) {
                    across[0][i] = c[0];
                    across[1][i] = c[1];
                    across[2][i] = c[2];
                } else {
                    result[i] = pixel(pixels[i], c);
                }
            }
        }
        return result;
    }
}

/*
 * Kuwahara smoothing: for each pixel, adjust scans four square windows that share the pixel as a
 * corner and copies into c the mean colour of the window whose summed channel variance is lowest.
 */
package com.evbetor.pip.photo.template.gpuimage;

/**
 * Each pixel takes the mean colour of the least varied of its four (radius + 1)^2 quadrants.
 */
public class GPUImageKuwaharaFilter extends GPUImageFilter {
    private int radius;
    
    public GPUImageKuwaharaFilter(int radius) {
        this.radius = radius;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float[] n = new float[3];
        float minVariance = Float.MAX_VALUE;
        
        for (int q = 0; q < 4; q++) {
            //quadrant to the left or right, above or below
            int x0 = q % 2 == 0 ? x - radius : x, y0 = q < 2 ? y - radius : y;
            float[] sum = new float[3], sumSquares = new float[3];
            
            for (int j = y0; j <= y0 + radius; j++) {
                for (int i = x0; i <= x0 + radius; i++) {
                    color(source[at(i, j)], n);
                    for (int k = 0; k < 3; k++) {
                        sum[k] += n[k];
                        sumSquares[k] += n[k] * n[k];
                    }
                }
            }
            
            float count = (radius + 1) * (radius + 1), variance = 0;
            for (int k = 0; k < 3; k++) {
                sum[k] /= count;
                // Per channel, the mean of the squares minus the square of the mean, summed over
                // red, green and blue.
                variance += Math.abs(sumSquares[k] / count - sum[k] * sum[k]);
            }
            if (variance < minVariance) {
                minVariance = variance;
                System.arraycopy(sum, 0, c, 0, 3);
            }
        }
    }
}

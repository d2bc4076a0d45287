package com.evbetor.pip.photo.template.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tone curves from a Photoshop .acv file: each channel through its own curve, then the RGB curve.
 * The file holds big-endian 16 bit integers: version, number of curves, then for each curve its
 * number of points and that many (output, input) pairs in 0..255. The curves are RGB, red, green
 * and blue; a curve the file lacks leaves its channel as it is.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    
    /**
     * 256 entry tables: rgb, red, green, blue
     */
    private int[][] curves = new int[4][256];
    
    public GPUImageToneCurveFilter() {
        for (int[] curve : curves) {
            for (int i = 0; i < 256; i++) {
                curve[i] = i;
            }
        }
    }
    
    public void setFromCurveFileInputStream(InputStream input) {
        try (DataInputStream in = new DataInputStream(input)) {
            // The version is read and ignored.
            in.readShort(); //version
            int count = in.readShort();
            
            // At most four curves are read; any further bytes stay unread.
            for (int n = 0; n < count && n < 4; n++) {
                int points = in.readShort();
                double[] xs = new double[points], ys = new double[points];
                for (int p = 0; p < points; p++) {
                    // Each pair is stored output first, so ys is filled before xs.
                    ys[p] = in.readShort();
                    xs[p] = in.readShort();
                }
                curves[n] = spline(xs, ys);
            }
        } catch (IOException e) {
            // A short file ends in EOFException; curves read before it keep their new tables.
            throw new IllegalArgumentException("Unreadable curve file", e);
        }
    }
    
    //natural cubic spline through the points, as a 256 entry table---------------------------------
    static int[] spline(double[] x, double[] y) {
        int n = x.length;
        double[] y2 = new double[n], u = new double[n];
        
        // Forward sweep of the tridiagonal system; y2[0] and u[0] stay 0, the natural end
        // condition.
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * y2[i - 1] + 2;
            y2[i] = (sig - 1) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        // Back substitution; y2[n - 1] is still 0, so the last end is natural too.
        for (int k = n - 2; k >= 0; k--) {
            y2[k] = y2[k] * y2[k + 1] + u[k];
        }
        
        int[] table = new int[256];
        // seg only moves forward because t rises, so the inputs must increase along the points.
        int seg = 0;
        for (int t = 0; t < 256; t++) {
            double value;
            // Outside the first and last input the curve is flat at the end outputs. Example:
            // points (0,0) and (255,255) give no inner points, y2 all 0, and t = 100 maps to 100.
            if (t <= x[0]) {
                value = y[0];
            } else if (t >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (t > x[seg + 1]) {
                    seg++;
                }
                double h = x[seg + 1] - x[seg], a = (x[seg + 1] - t) / h, b = (t - x[seg]) / h;
                value = a * y[seg] + b * y[seg + 1] + ((a * a * a - a) * y2[seg] + (b * b * b - b) * y2[seg + 1]) * h * h / 6;
            }
            // Overshoot is clamped so every entry can index another table in adjust. Example:
            // 260.4 becomes 255.
            table[t] = (int) Math.max(0, Math.min(Math.round(value), 255));
        }
        return table;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        for (int i = 0; i < 3; i++) {
            // The channel curve comes first, then the RGB curve. c must be in 0..1; 0.5 gives
            // round(127.5) = 128.
            c[i] = curves[0][curves[i + 1][Math.round(c[i] * 255)]] / 255f;
        }
    }
}

package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.Bitmap;

/**
 * Base of the effects. There is no OpenGL here, so each effect computes its pixels on the CPU
 * from the bitmap's pixels and returns a new bitmap of the same size; the input is left as it
 * is and each pixel keeps its alpha. On its own this filter leaves the image as it is.
 * <p>
 * An effect turns each pixel's colour (r, g, b in 0..1) in {@link #adjust}, where it may read
 * the source pixels and their luminance, or overrides {@link #filter} for the whole image.
 */
public class GPUImageFilter {
    
    /**
     * Size, pixels and luminance of the image being filtered
     */
    protected int width, height;
    protected int[] source;
    protected float[] luminance;
    
    //apply the effect to the bitmap and return the result as a new bitmap------------------------
    public Bitmap apply(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        
        source = new int[width * height];
        bitmap.getPixels(source, 0, width, 0, 0, width, height);
        
        luminance = new float[source.length];
        float[] c = new float[3];
        for (int i = 0; i < source.length; i++) {
            luminance[i] = luminance(color(source[i], c));
        }
        
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(filter(source), 0, width, 0, 0, width, height);
        
        source = null;
        luminance = null;
        
        return result;
    }
    
    //whole image step: each pixel's colour through adjust-----------------------------------------
    protected int[] filter(int[] pixels) {
        int[] result = new int[pixels.length];
        float[] c = new float[3];
        
        for (int i = 0; i < pixels.length; i++) {
            color(pixels[i], c);
            adjust(c, i % width, i / width);
            result[i] = pixel(pixels[i], c);
        }
        return result;
    }
    
    //per colour step for the pixel at x, y---------------------------------------------------------
    protected void adjust(float[] c, int x, int y) {
    }
    
    //index of the pixel at x, y, clamped to the edges of the image--------------------------------
    protected int at(int x, int y) {
        x = Math.max(0, Math.min(x, width - 1));
        y = Math.max(0, Math.min(y, height - 1));
        return y * width + x;
    }
    
    //Sobel gradient of the luminance at x, y: g[0] horizontal, g[1] vertical---------------------
    protected void sobel(int x, int y, float[] g) {
        float tl = luminance[at(x - 1, y - 1)], t = luminance[at(x, y - 1)], tr = luminance[at(x + 1, y - 1)];
        float l = luminance[at(x - 1, y)], r = luminance[at(x + 1, y)];
        float bl = luminance[at(x - 1, y + 1)], b = luminance[at(x, y + 1)], br = luminance[at(x + 1, y + 1)];
        
        g[0] = (tr + 2 * r + br) - (tl + 2 * l + bl);
        g[1] = (bl + 2 * b + br) - (tl + 2 * t + tr);
    }
    
    //colour of a pixel as r, g, b in 0..1---------------------------------------------------------
    protected static float[] color(int pixel, float[] c) {
        c[0] = ((pixel >> 16) & 0xff) / 255f;
        c[1] = ((pixel >> 8) & 0xff) / 255f;
        c[2] = (pixel & 0xff) / 255f;
        return c;
    }
    
    //pixel with the alpha of the original and the colour c, clamped------------------------------
    protected static int pixel(int original, float[] c) {
        return (original & 0xff000000) | (channel(c[0]) << 16) | (channel(c[1]) << 8) | channel(c[2]);
    }
    
    private static int channel(float v) {
        return Math.round(clamp(v) * 255f);
    }
    
    protected static float clamp(float v) {
        return Math.max(0f, Math.min(v, 1f));
    }
    
    protected static float luminance(float[] c) {
        return (float) (0.2125 * c[0] + 0.7154 * c[1] + 0.0721 * c[2]); //white to 1 exactly
    }
    
    //modulo that is never negative, as in GLSL----------------------------------------------------
    protected static float mod(float a, float b) {
        return a - b * (float) Math.floor(a / b);
    }
}

package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.PointF;

/**
 * Within radius of the center (in 0..1 of the image) the image swells (scale over 0) or
 * pinches (scale under 0).
 */
public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private float radius, scale;
    private PointF center;
    
    public GPUImageBulgeDistortionFilter(float radius, float scale, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float u = (x + 0.5f) / width - center.x, v = (y + 0.5f) / height - center.y;
        float dist = (float) Math.hypot(u, v);
        
        if (dist < radius) {
            float percent = 1f - (radius - dist) / radius * scale;
            percent *= percent;
            
            //take the colour from nearer the center (swell) or farther (pinch)
            int sx = (int) Math.floor((center.x + u * percent) * width);
            int sy = (int) Math.floor((center.y + v * percent) * height);
            color(source[at(sx, sy)], c);
        }
    }
}

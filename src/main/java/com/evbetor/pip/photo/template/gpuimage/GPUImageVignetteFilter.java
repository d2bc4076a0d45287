package com.evbetor.pip.photo.template.gpuimage;

import android.graphics.PointF;

/**
 * c = mix(c, colour, smoothstep(start, end, d)), d the distance to the center (x, y in 0..1 of the image).
 */
public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF center;
    private float[] color;
    private float start, end;
    
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }
    
    @Override
    protected void adjust(float[] c, int x, int y) {
        float d = (float) Math.hypot((x + 0.5f) / width - center.x, (y + 0.5f) / height - center.y);
        float t = clamp((d - start) / (end - start));
        t = t * t * (3 - 2 * t);
        
        for (int i = 0; i < 3; i++) {
            c[i] += (color[i] - c[i]) * t;
        }
    }
}

package com.evbetor.pip.photo.template.customComponents;

/**
 * A point on the editor's image: the mask spaces, offsets and bounds of the background image.
 */
public class PointCoords {
    private float x, y;
    
    public PointCoords() {
    }
    
    public PointCoords(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public float getX() {
        return x;
    }
    
    public void setX(float x) {
        this.x = x;
    }
    
    public float getY() {
        return y;
    }
    
    public void setY(float y) {
        this.y = y;
    }
}

package com.ml.cloudEye4AIPlus.smartconfig;

/**
 * A point of a smart rule or overlay, either in view pixels or as a fraction of the frame,
 * depending on the caller. x and y are public so drawing code can read and move them directly.
 */
public class PointParam {

    public float x;
    public float y;

    public PointParam() {
    }

    /**
     * Takes doubles so coordinates read from the device models can be passed as they are; they are
     * stored as floats.
     */
    public PointParam(double x, double y) {
        this.x = (float) x;
        this.y = (float) y;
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

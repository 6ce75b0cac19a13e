package com.ml.cloudEye4AIPlus.smartconfig;

/**
 * A rectangle given by its top-left corner and its width and height, as fractions of the frame.
 */
public class RectParam {

    public float x;
    public float y;
    public float w;
    public float h;

    public RectParam(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}

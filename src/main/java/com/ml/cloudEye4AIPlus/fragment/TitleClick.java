/*
 * Callbacks through which TitleFragment forwards left and right title-button taps.
 */
package com.ml.cloudEye4AIPlus.fragment;

public interface TitleClick {
    public void titleLeftClick();
    public void titleRightClick();
}

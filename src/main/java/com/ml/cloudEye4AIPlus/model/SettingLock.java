/*
 * Serializable pair of strings, a gesture and a show path, set together in the one constructor and
 * changeable afterwards through setters.
 */
package com.ml.cloudEye4AIPlus.model;

import java.io.Serializable;

public class SettingLock implements Serializable
{
    private String            mString4Gesture;
    private String            mString4ShowPath;
    
    /**
     * The constructor stores either argument as given, including null, without checks.
     */
    public SettingLock(String gesture, String showPath)
    {
        this.mString4Gesture = gesture;
        this.mString4ShowPath = showPath;
    }
    
    public String getGesture()
    {
        return mString4Gesture;
    }
    
    public void setGesture(String gesture)
    {
        this.mString4Gesture = gesture;
    }
    
    public String getShowPath()
    {
        return mString4ShowPath;
    }
    
    public void setShowPath(String showPath)
    {
        this.mString4ShowPath = showPath;
    }
}

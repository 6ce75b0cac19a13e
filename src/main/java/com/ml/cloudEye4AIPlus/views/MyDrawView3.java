package com.ml.cloudEye4AIPlus.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ml.cloudEye4AIPlus.smartConfig2.PersonParam2;

/**
 * MyDrawView2 for the second settings format (PersonParam2.DataBean, one per channel). Drawing,
 * clearing and the type numbering are MyDrawView2's: detect type 0 is the detection region and
 * types 1 to 4 are mask regions 0 to 3, stored as fractions of the canvas.
 */
public class MyDrawView3 extends MyDrawView2 {

    public MyDrawView3(Context context) {
        super(context);
    }

    public MyDrawView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetectPersonChObj(PersonParam2.DataBean obj) {
        setSettings(obj);
    }

    /**
     * Zeroes one region of the settings object, which marks it as not painted.
     */
    public void clearPoint(PersonParam2.DataBean.DetectRegionBean region) {
        clearRegion(region);
    }
}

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

    private PersonParam2.DataBean mDetectPersonChObj;

    public MyDrawView3(Context context) {
        super(context);
    }

    public MyDrawView3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetectPersonChObj(PersonParam2.DataBean obj) {
        mDetectPersonChObj = obj;
        invalidate();
    }

    /**
     * Zeroes one region of the settings object, which marks it as not painted.
     */
    public void clearPoint(PersonParam2.DataBean.DetectRegionBean region) {
        if (region != null) {
            region.setX(0);
            region.setY(0);
            region.setW(0);
            region.setH(0);
        }
        invalidate();
    }

    @Override
    float[] getRegion(int type) {
        PersonParam2.DataBean.DetectRegionBean region = regionOf(type, false);
        if (region == null) {
            return null;
        }
        return new float[]{region.getX(), region.getY(), region.getW(), region.getH()};
    }

    @Override
    void setRegion(int type, float x, float y, float w, float h) {
        PersonParam2.DataBean.DetectRegionBean region = regionOf(type, true);
        if (region == null) {
            return;
        }
        region.setX(x);
        region.setY(y);
        region.setW(w);
        region.setH(h);
    }

    private PersonParam2.DataBean.DetectRegionBean regionOf(int type, boolean create) {
        if (mDetectPersonChObj == null) {
            return null;
        }
        PersonParam2.DataBean obj = mDetectPersonChObj;
        PersonParam2.DataBean.DetectRegionBean region;
        switch (type) {
            case 0:
                region = obj.getDetectRegion();
                break;
            case 1:
                region = obj.getMaskRegion0();
                break;
            case 2:
                region = obj.getMaskRegion1();
                break;
            case 3:
                region = obj.getMaskRegion2();
                break;
            case 4:
                region = obj.getMaskRegion3();
                break;
            default:
                return null;
        }
        if (region == null && create) {
            region = new PersonParam2.DataBean.DetectRegionBean();
            switch (type) {
                case 0:
                    obj.setDetectRegion(region);
                    break;
                case 1:
                    obj.setMaskRegion0(region);
                    break;
                case 2:
                    obj.setMaskRegion1(region);
                    break;
                case 3:
                    obj.setMaskRegion2(region);
                    break;
                default:
                    obj.setMaskRegion3(region);
                    break;
            }
        }
        return region;
    }
}

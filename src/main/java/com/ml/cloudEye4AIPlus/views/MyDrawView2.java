package com.ml.cloudEye4AIPlus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ml.cloudEye4AIPlus.smartconfig.PersonParam;

import java.lang.reflect.Field;

/**
 * Rectangle version of MyDrawView for the person detection zones. Instead of a polygon of tapped
 * points, a drag draws one rectangle, which is written straight into the person settings object
 * given to setDetectPersonChObj: detect type 0 is the detection region, types 1 to 4 are mask
 * regions 0 to 3. Regions are stored as fractions of the canvas size set by setWH (X, Y of the
 * top-left corner, then W and H), so (0.25, 0.5, 0.5, 0.25) on a 1080x900 canvas spans x 270 to
 * 810 and y 450 to 675. A region whose four values are all 0 counts as not painted.
 * The current type's rectangle is red and the others are green, as in MyDrawView.
 */
public class MyDrawView2 extends MyDrawView {
    /** Highest detect type that has a region: 0 detection, 1-4 the four masks. */
    static final int MAX_REGION_TYPE = 4;
    /** A drag smaller than this, in pixels on either side, is taken as a tap and not stored. */
    static final int MIN_RECT_SIZE = 10;

    /**
     * Settings object whose regions are drawn: a PersonParam Channel0Bean here, a PersonParam2 DataBean
     * in MyDrawView3. Both name the regions and their X, Y, W and H alike (the names Gson reads and
     * writes), so the regions are reached by those names.
     */
    private Object mDetectPersonChObj;
    /** The region of each detect type. */
    private static final String[] REGION_NAMES = {"DetectRegion", "MaskRegion0", "MaskRegion1", "MaskRegion2", "MaskRegion3"};

    private Paint mRectPaint;
    private Paint mMaskFillPaint;
    private RectF mDrawRect = new RectF();
    /** Rectangle being dragged, in pixels; null when no drag is in progress. */
    private RectF mDragRect = null;
    private float mDownX;
    private float mDownY;

    public MyDrawView2(Context context) {
        super(context);
        initRectView();
    }

    public MyDrawView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRectView();
    }

    private void initRectView() {
        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(5f);
        mMaskFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskFillPaint.setStyle(Paint.Style.FILL);
        // No counter wire or retrograde flag is set, so this hides the A, B and R buttons.
        resetABR();
    }

    public void setDetectPersonChObj(PersonParam.PersonsBean.Device0Bean.Channel0Bean obj) {
        setSettings(obj);
    }

    void setSettings(Object obj) {
        mDetectPersonChObj = obj;
        invalidate();
    }

    public void clearPoint(PersonParam.PersonsBean.Device0Bean.Channel0Bean.DetectRegionBean region) {
        clearRegion(region);
    }

    /**
     * Zeroes one region of the settings object, which marks it as not painted.
     */
    void clearRegion(Object region) {
        if (region != null) {
            xywh(region, new float[4]);
        }
        invalidate();
    }

    /**
     * Clears the regions of the kind being drawn: with detect type 0 the detection region, with a
     * mask type all four mask regions, so the next mask starts again at type 1.
     */
    public void clearAllPoint() {
        if (getDetectType() == 0) {
            setRegion(0, 0, 0, 0, 0);
        } else {
            for (int type = 1; type <= MAX_REGION_TYPE; type++) {
                setRegion(type, 0, 0, 0, 0);
            }
        }
        mDragRect = null;
        invalidate();
    }

    /**
     * Also drops a drag in progress; the stored regions are kept (clearPoint and clearAllPoint
     * remove those).
     */
    @Override
    public void onClear() {
        mDragRect = null;
        super.onClear();
    }

    /**
     * Region of a detect type as {X, Y, W, H}, or null when the type has no region or the
     * settings object is not set.
     */
    float[] getRegion(int type) {
        return region(type, null);
    }

    /**
     * Writes the region of a detect type, creating it in the settings object if missing. Types
     * without a region are ignored.
     */
    void setRegion(int type, float x, float y, float w, float h) {
        region(type, new float[]{x, y, w, h});
    }

    private float[] region(int type, float[] write) {
        if (mDetectPersonChObj == null || type < 0 || type > MAX_REGION_TYPE) {
            return null;
        }
        try {
            Field field = field(mDetectPersonChObj, REGION_NAMES[type]);
            Object region = field.get(mDetectPersonChObj);
            if (region == null) {
                if (write == null) {
                    return null;
                }
                region = field.getType().getDeclaredConstructor().newInstance();
                field.set(mDetectPersonChObj, region);
            }
            return xywh(region, write);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** X, Y, W and H of a region, after writing them from write when it is given. */
    private static float[] xywh(Object region, float[] write) {
        float[] read = new float[4];
        try {
            for (int i = 0; i < 4; i++) {
                Field field = field(region, "XYWH".substring(i, i + 1));
                if (write != null) {
                    field.setFloat(region, write[i]);
                }
                read[i] = field.getFloat(region);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return read;
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static boolean isPainted(float[] region) {
        return region != null && !(region[0] < 0.0001F && region[1] < 0.0001F && region[2] < 0.0001F && region[3] < 0.0001F);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScreenWidth <= 0 || mScreenHeight <= 0) {
            return;
        }
        int current = getDetectType();
        for (int type = 0; type <= MAX_REGION_TYPE; type++) {
            float[] region = getRegion(type);
            if (!isPainted(region)) {
                continue;
            }
            mDrawRect.set(region[0] * mScreenWidth, region[1] * mScreenHeight,
                    (region[0] + region[2]) * mScreenWidth, (region[1] + region[3]) * mScreenHeight);
            int color = type == current ? 0xFFFF0000 : 0xFF00FF00;
            if (type != 0) {
                // Masks are areas left out of detection, so they are also shaded.
                mMaskFillPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
                canvas.drawRect(mDrawRect, mMaskFillPaint);
            }
            mRectPaint.setColor(color);
            canvas.drawRect(mDrawRect, mRectPaint);
        }
        if (mDragRect != null) {
            mRectPaint.setColor(0xFFFF0000);
            canvas.drawRect(mDragRect, mRectPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // As in MyDrawView, touches are consumed even when drawing is off.
        if (!mStartDrawFlag) {
            mDragRect = null;
            return true;
        }
        float x = Math.max(0, Math.min(event.getX(), mScreenWidth));
        float y = Math.max(0, Math.min(event.getY(), mScreenHeight));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDragRect = new RectF(x, y, x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragRect != null) {
                    mDragRect.set(Math.min(mDownX, x), Math.min(mDownY, y), Math.max(mDownX, x), Math.max(mDownY, y));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragRect != null) {
                    mDragRect.set(Math.min(mDownX, x), Math.min(mDownY, y), Math.max(mDownX, x), Math.max(mDownY, y));
                    // The finished rectangle replaces the current type's region, stored as
                    // fractions of the canvas.
                    if (mDragRect.width() >= MIN_RECT_SIZE && mDragRect.height() >= MIN_RECT_SIZE
                            && mScreenWidth > 0 && mScreenHeight > 0) {
                        setRegion(getDetectType(),
                                mDragRect.left / mScreenWidth, mDragRect.top / mScreenHeight,
                                mDragRect.width() / mScreenWidth, mDragRect.height() / mScreenHeight);
                    }
                    mDragRect = null;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragRect = null;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * Lets the user tap out a polyline over the screen, stores each vertex as a fraction of the
 * drawing width and height, and converts the stored points into nested float lists scaled by
 * SmartUtils.NVR_WIDTH and NVR_HEIGHT. Taps on the inner draw view add points only while
 * mStartDrawFlag is set, which startDraw turns on. dispatchDraw redraws the saved lists in
 * mPointMap per detection type, the live mPointLists and an optional dashed centred rectangle.
 * Three marker buttons, A, B and R, sit on top: in counting-wire mode A and B go to the
 * perpendicular bisector of the longest segment and R goes to the first point, and in retrograde
 * mode A goes to the polygon's centroid when the shape is closed. Mode flags set by callers choose
 * which buttons show and which of them can be dragged.
 */
package com.ml.cloudEye4AIPlus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.smartconfig.PointParam;
import com.ml.cloudEye4AIPlus.smartconfig.RetrogradeActivity;
import com.ml.cloudEye4AIPlus.smartconfig.SmartUtils;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RelativeLayout that hosts the inflated drawing view and buttons; its own onTouch is registered
 * only on the inner draw view, in initView.
 */
public class MyDrawView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the last touch event, shared by the B and R drag listeners so each
     * move is applied as a delta.
     */
    private int lastRx;
    private int lastRy;
    View mDrawView;
    private Paint myPaint;
    private Path myPath;
    /**
     * Vertices of the line being drawn, each as a 0..1 fraction of mScreenWidth and mScreenHeight;
     * setPointLists can swap in a caller's list.
     */
    public List<PointParam> mPointLists = new ArrayList<PointParam>();
    /**
     * Saved point lists keyed by detection type; dispatchDraw strokes the entry equal to
     * mDetectType in red and the others in green.
     */
    Map<Integer,List<PointParam>> mPointMap= new HashMap<>();
    /**
     * Per-type A and B positions as fractions, read by setPointABMap.
     */
    Map<Integer,List<PointParam>>mPointABMap= new HashMap<>();
    /**
     * Per-type R position as a fraction, read by setRPoint during drawing.
     */
    Map<Integer,PointParam> mPointRMap=new HashMap<>();
    int mDetectType= 0;
    Button mAbutton;
    Button mBbutton;
    Button mRbutton;
    /**
     * When nonzero, dispatchDraw draws a centred dashed rectangle whose sides are sqrt(mScaleNum)
     * percent of the width and height.
     */
    int mScaleNum=0;
    /**
     * Pixel size that converts between stored fractions and screen positions; the height stays at
     * 900 until setWH is called.
     */
    int mScreenWidth=0;
    int  mScreenHeight=0;
    /**
     * Bounds in pixels for the distance of A and B from the midpoint of the longest segment.
     */
    int ANTS_ARROW_MAIN_LINE_MAXLEN=100;
    int ANTS_ARROW_MAIN_LINE_MINLEN=30;
    /**
     * Assumed button size; half of it, 45, is the margin A and B are kept away from the edges, and
     * multiples of it give the default top-row positions.
     */
    int CUBIC_AB_WIDTH=90;
    int CUBIC_AB_HEIGHT=90;
    /**
     * Mode flags that choose button visibility, which buttons may be dragged and what a tap or
     * closeLine updates.
     */
    boolean mForDetectRegionFlag=false;
    boolean mForCounterWireFlag=false;
    boolean mForRetrogradeFlag=false;
    boolean mForDetectAbsentFlag=false;
    /**
     * Gate for adding points; releasing the B button in retrograde mode clears it.
     */
    public boolean mStartDrawFlag=false;
    /**
     * Output lists that the matching getters clear and refill on each call.
     */
    public List<List<Float>> mCountWireList = new ArrayList<List<Float>>();
    public List<List<Float>> mDetectRegionList = new ArrayList<List<Float>>();
    public List<List<Float>> mRetrogradeList = new ArrayList<List<Float>>();
    public List<List<Float>> mDetectAbsentList = new ArrayList<List<Float>>();
    public List<List<Float>> mEbikeList = new ArrayList<List<Float>>();



    /**
     * Builds the counting-wire payload: a header [point count, 20], then A and B from the button
     * centres, then R, then every point, all scaled to NVR size. getABXY always returns two
     * entries and getRXY never returns null, so A, B and R are always present; e.g. 3 points give
     * 7 entries. It returns an empty list when there are no points.
     */
    public List<List<Float>> getCountWireList() {
        mCountWireList.clear();
        List<Float> tmp;
        if(mPointLists!=null&&mPointLists.size()>0) {
            tmp = new ArrayList<Float>();
            tmp.add((float) mPointLists.size());
            tmp.add((float) 20);//第二个参数固定为20
            mCountWireList.add(tmp);
            List<PointParam> obj = getABXY();
            if (obj != null && obj.size() > 0) {
                List<Float> tmpA = new ArrayList<Float>();
                tmpA.add(obj.get(0).getX() * SmartUtils.NVR_WIDTH);
                tmpA.add(obj.get(0).getY() * SmartUtils.NVR_HEIGHT);
                List<Float> tmpB = new ArrayList<Float>();
                tmpB.add(obj.get(1).getX() * SmartUtils.NVR_WIDTH);
                tmpB.add(obj.get(1).getY() * SmartUtils.NVR_HEIGHT);
                mCountWireList.add(tmpA);
                mCountWireList.add(tmpB);
            }
            PointParam obj1 = getRXY();
            if (obj1 != null ) {
                List<Float>tmpR=new ArrayList<Float>();
                tmpR.add(obj1.getX() * SmartUtils.NVR_WIDTH);
                tmpR.add(obj1.getY() * SmartUtils.NVR_HEIGHT);
                mCountWireList.add(tmpR);
            }
            for (int i = 0; i < mPointLists.size(); i++) {
                List<Float> tmp1 = new ArrayList<Float>();
                tmp1.add(mPointLists.get(i).getX() * SmartUtils.NVR_WIDTH);
                tmp1.add(mPointLists.get(i).getY() * SmartUtils.NVR_HEIGHT);
                mCountWireList.add(tmp1);
            }
        }
        return mCountWireList;
    }



    /**
     * Same layout without A, B or R, but the header count is size-1 and the last point is skipped,
     * because closeLine appends a copy of the first point. E.g. 4 taps plus the closing point give
     * size 5, header 4 and 4 vertices; if the shape was never closed, the last tapped point is
     * dropped.
     */
    public List<List<Float>> getDetectRegionList() {
        mDetectRegionList.clear();
        List<Float> tmp;
        if(mPointLists!=null&&mPointLists.size()>0) {
            tmp = new ArrayList<Float>();
            tmp.add((float) mPointLists.size()-1);
            tmp.add((float) 20);//第二个参数固定为20
            mDetectRegionList.add(tmp);
            for (int i = 0; i < mPointLists.size()-1; i++) {
                List<Float> tmp1 = new ArrayList<Float>();
                tmp1.add(mPointLists.get(i).getX() * SmartUtils.NVR_WIDTH);
                tmp1.add(mPointLists.get(i).getY() * SmartUtils.NVR_HEIGHT);
                mDetectRegionList.add(tmp1);
            }
        }
        return mDetectRegionList;
    }


    /**
     * Header with count size-1, then A and B from the button centres, then every point but the
     * last closing copy.
     */
    public List<List<Float>> getRetrogradeList(){
        mRetrogradeList.clear();
        List<Float> tmp;
        if(mPointLists!=null&&mPointLists.size()>0) {
            tmp = new ArrayList<Float>();
            tmp.add((float) mPointLists.size()-1);
            tmp.add((float) 20);//第二个参数固定为20
            mRetrogradeList.add(tmp);
            List<PointParam> obj = getABXY();
            if (obj != null && obj.size() > 0) {
                List<Float> tmpA = new ArrayList<Float>();
                tmpA.add(obj.get(0).getX() * SmartUtils.NVR_WIDTH);
                tmpA.add(obj.get(0).getY() * SmartUtils.NVR_HEIGHT);
                List<Float> tmpB = new ArrayList<Float>();
                tmpB.add(obj.get(1).getX() * SmartUtils.NVR_WIDTH);
                tmpB.add(obj.get(1).getY() * SmartUtils.NVR_HEIGHT);
                mRetrogradeList.add(tmpA);
                mRetrogradeList.add(tmpB);
            }
            for (int i = 0; i < mPointLists.size()-1; i++) {
                List<Float> tmp1 = new ArrayList<Float>();
                tmp1.add(mPointLists.get(i).getX() * SmartUtils.NVR_WIDTH);
                tmp1.add(mPointLists.get(i).getY() * SmartUtils.NVR_HEIGHT);
                mRetrogradeList.add(tmp1);
            }
        }
        return mRetrogradeList;
    }

    /**
     * Same layout as getDetectRegionList: a header with count size-1 followed by every point
     * except the closing copy.
     */
    public List<List<Float>> getDetectAbsentList() {
        mDetectAbsentList.clear();
        List<Float> tmp;
        if(mPointLists!=null&&mPointLists.size()>0) {
            tmp = new ArrayList<Float>();
            tmp.add((float) mPointLists.size()-1);
            tmp.add((float) 20);//第二个参数固定为20
            mDetectAbsentList.add(tmp);
            for (int i = 0; i < mPointLists.size()-1; i++) {
                List<Float> tmp1 = new ArrayList<Float>();
                tmp1.add(mPointLists.get(i).getX() * SmartUtils.NVR_WIDTH);
                tmp1.add(mPointLists.get(i).getY() * SmartUtils.NVR_HEIGHT);
                mDetectAbsentList.add(tmp1);
            }
        }
        return mDetectAbsentList;
    }

    /**
     * Same layout as getDetectRegionList, filled into mEbikeList.
     */
    public List<List<Float>> getEbikeList() {
        mEbikeList.clear();
        List<Float> tmp;
        if(mPointLists!=null&&mPointLists.size()>0) {
            tmp = new ArrayList<Float>();
            tmp.add((float) mPointLists.size()-1);
            tmp.add((float) 20);//第二个参数固定为20
            mEbikeList.add(tmp);
            for (int i = 0; i < mPointLists.size()-1; i++) {
                List<Float> tmp1 = new ArrayList<Float>();
                tmp1.add(mPointLists.get(i).getX() * SmartUtils.NVR_WIDTH);
                tmp1.add(mPointLists.get(i).getY() * SmartUtils.NVR_HEIGHT);
                mEbikeList.add(tmp1);
            }
        }
        return mEbikeList;
    }

    /**
     * Replaces the list object; the next getCountWireList clears and refills whatever list was
     * passed in here.
     */
    public void setmCountWireList(List<List<Float>> mCountWireList) {
        this.mCountWireList = mCountWireList;
    }


    public List<PointParam> getPointLists() {
        return mPointLists;
    }
    /**
     * Keeps the caller's list itself, so later taps and closeLine add to that list.
     */
    public void setPointLists(List<PointParam> mPointLists ) {
        this.mPointLists = mPointLists;
    }





    public Map<Integer, List<PointParam>> getPointMap() {
        return mPointMap;
    }

    /**
     * Adopts the saved per-type lists, returns the buttons to their defaults for the current mode,
     * then redraws.
     */
    public void setPointMap(Map<Integer, List<PointParam>> mPointMap) {
        this.mPointMap=mPointMap;
        resetABR();
        invalidate();
    }

    /**
     * Empties the map object held so far before adopting the new one, so anyone still holding the
     * old map sees it cleared.
     */
    public void setRMap(Map<Integer, PointParam> mPointRMap) {
        this.mPointRMap.clear();
        this.mPointRMap=mPointRMap;
    }


    public int getDetectType() {
        return mDetectType;
    }

    /**
     * Chooses which mPointMap entry is drawn red and which A/B and R entries are used; it does not
     * redraw, so the change shows on the next draw.
     */
    public void setDetectType(int mDetectType) {
        this.mDetectType = mDetectType;
    }

    public Map<Integer, List<PointParam>> getPointABMap() {
        return mPointABMap;
    }

    /**
     * Centres A and B on the stored fractions for the current type by subtracting 45 pixels, half
     * a button; e.g. x 0.5 with width 1080 gives setX 495. It needs at least two entries, and a
     * stored point with a zero x or y counts as unset and leaves that button where it is.
     */
    public void setPointABMap(Map<Integer, List<PointParam>> mPointABMap) {
        this.mPointABMap.clear();
        this.mPointABMap=mPointABMap;
        // The map object held until now is emptied, not just replaced.
        List<PointParam> list_ab=mPointABMap.get(mDetectType);
        if(list_ab!=null&&list_ab.size()>1) {

            if(list_ab.get(0).getX()!=0f&&list_ab.get(0).getY()!=0f) {
                mAbutton.setX(list_ab.get(0).getX() * mScreenWidth-45);
                mAbutton.setY(list_ab.get(0).getY() * mScreenHeight-45);
            }

            if(list_ab.get(1).getX()!=0f&&list_ab.get(1).getY()!=0f) {
                mBbutton.setX(list_ab.get(1).getX()* mScreenWidth-45);
                mBbutton.setY(list_ab.get(1).getY()* mScreenHeight-45);
            }

        }
    }

    public int getScaleNum() {
        return mScaleNum;
    }

    /**
     * Redraw so the dashed rectangle appears, resizes or disappears right away.
     */
    public void setScaleNum(int mScaleNum) {
        this.mScaleNum = mScaleNum;
        invalidate();
    }




    /**
     * Applies a new drawing size. In retrograde mode it reloads A and B from
     * RetrogradeActivity.getPointAB() so they are repositioned for the new size.
     */
    public void setWH(int w, int h) {
        mScreenWidth=w;
        mScreenHeight=h;
        if(mForRetrogradeFlag){
            setPointABMap(RetrogradeActivity.getPointAB());
        }
        // myPath gains segments on every draw, so it is replaced here to drop segments built at
        // the old scale.
        myPath = null;
        myPath = new Path();
        invalidate();
    }


    public MyDrawView(Context context) {
        super(context);

        initView(context);
    }

    public MyDrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view, wires the inner draw view and the three buttons, and
     * prepares a 5 px outline paint. The width starts from ScreenUtil and the height from a fixed
     * 900 until setWH supplies real values.
     */
    public void initView(final Context context) {
        View v =  LayoutInflater.from(context).inflate(R.layout.view_mydraw, this);
        mDrawView =  v.findViewById(R.id.mydraw_view);
        mAbutton= (Button)v.findViewById(R.id.mydraw_bta);
        mBbutton= (Button)v.findViewById(R.id.mydraw_btb);
        mRbutton= (Button)v.findViewById(R.id.mydraw_btr);

        mDrawView.setOnTouchListener(this);
        myPaint = new Paint();
        myPath = new Path();
        myPaint.setColor(0xFFFF0000);
        myPaint.setStrokeWidth(5f);
        myPaint.setStyle(Paint.Style.STROKE);
        mScreenWidth= ScreenUtil.getSrceenWidth(context);
        mScreenHeight=900;

        // Drag handler for B; outside retrograde mode, or before drawing starts, it consumes the
        // touch so the button cannot move.
        mBbutton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //未开启逆行绘制时，禁止拖动
                if (!mForRetrogradeFlag||!mStartDrawFlag) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {

                    // ACTION_DOWN falls through on purpose; because lastRx and lastRy were just
                    // set, dx and dy are 0, so the first pass lays the button out where it already
                    // is.
                    case MotionEvent.ACTION_DOWN:
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                        //继续执行移动逻辑

                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastRx);
                        int dy = (int) (event.getRawY() - lastRy);

                        // The shifted box is clamped in turn to the left edge 0, the top edge 0,
                        // the screen width and the inner view's measured height; each clamp keeps
                        // the button's size.
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        if (right > ScreenUtil.getSrceenWidth(context)) {
                            right = ScreenUtil.getSrceenWidth(context);
                            left = right - v.getWidth();
                        }

                        if (bottom > mDrawView.getMeasuredHeight()) {
                            bottom = mDrawView.getMeasuredHeight();
                            top = bottom - v.getHeight();
                        }

                        // layout moves the box, and setX(left) below then sets a zero translation,
                        // so getX, which getABXY reads, returns the new left edge.
                        v.layout(left, top, right, bottom);

                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();

                        v.setX(left);
                        v.setY(top);

                        break;

                    case MotionEvent.ACTION_UP:
                        mStartDrawFlag=false;  //松手后结束绘制
                        break;
                    default:
                        break;
                }
                // Returning false also lets the button's own touch handling receive the event.
                return false;

            }
        });

        // Drag handler for R, with the same clamping, allowed only in counting-wire mode while
        // drawing; releasing R does not end drawing.
        mRbutton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mForCounterWireFlag||!mStartDrawFlag) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();
                        //继续执行移动逻辑

                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - lastRx);
                        int dy = (int) (event.getRawY() - lastRy);

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;

                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        if (top < 0) {
                            top = 0;
                            bottom = top + v.getHeight();
                        }

                        if (right > ScreenUtil.getSrceenWidth(context)) {
                            right = ScreenUtil.getSrceenWidth(context);
                            left = right - v.getWidth();
                        }

                        if (bottom > mDrawView.getMeasuredHeight()) {
                            bottom = mDrawView.getMeasuredHeight();
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);

                        lastRx = (int) event.getRawX();
                        lastRy = (int) event.getRawY();

                        v.setX(left);
                        v.setY(top);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return false;

            }
        });

    }


    /**
     * Draws after the children, so the rectangle and lines appear over the buttons. Any exception
     * is printed and swallowed, so a failing step skips the rest of that frame.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            if (getScaleNum()!=0) {
                Rect drawRect = new Rect();
                Paint paint = new Paint();
                paint.setStrokeWidth(5f);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLUE);
                PathEffect effect = new DashPathEffect(new float[]{16, 4}, 0);
                paint.setPathEffect(effect);
                // E.g. mScaleNum 100, width 1080 and height 900 give d 10 and a 108 by 90
                // rectangle with its top-left corner at (486, 405).
                double d = Math.sqrt(getScaleNum());
                float rectWidth = (float) (d * mScreenWidth / 100);
                float regionHeight = (float) (d * mScreenHeight / 100);
                drawRect.top = (int) (mScreenHeight / 2 - regionHeight / 2);
                drawRect.left = (int) (mScreenWidth / 2 - rectWidth / 2);
                drawRect.bottom = (int) (mScreenHeight / 2 + regionHeight / 2);
                drawRect.right = (int) (mScreenWidth / 2 + rectWidth / 2);
                canvas.drawRect(drawRect, paint);
            }

            // Each saved type gets its own path from its fractions scaled to the current size;
            // iteration follows HashMap order.
            if(mPointMap!=null&&mPointMap.size()>0) {//重绘已存在的点流
                Path p_todraw_path = new Path();
                for (Map.Entry<Integer, List<PointParam>> entry : mPointMap.entrySet()) {
                    List<PointParam> p = entry.getValue();
                    Path temp_path = new Path();
                    if (p == null || p.size() == 0) {
                        continue;
                    }
                    if (mDetectType == entry.getKey()) {//当前要绘制的点流
                        myPaint.setColor(0xFFFF0000);
                    } else {
                        myPaint.setColor(0xFF00FF00);
                    }
                    for (int i = 0; i < p.size(); i++) {
                        if (i == 0) {
                            temp_path.moveTo(p.get(i).getX() * mScreenWidth, p.get(i).getY() * mScreenHeight);
                        } else {
                            temp_path.lineTo(p.get(i).getX() * mScreenWidth, p.get(i).getY() * mScreenHeight);
                        }
                    }
                    canvas.drawPath(temp_path, myPaint);

                    // Moves R to the stored position for the current type on every draw; this
                    // expects mPointRMap to hold an entry for mDetectType.
                    if (mDetectType == entry.getKey()&&mForCounterWireFlag) {//当前点流，重绘质心点
                        setRPoint(mPointRMap, mDetectType);
                    }

                }
            }
            // Live points are drawn as dots and joined into myPath, which is appended to on each
            // draw and replaced only in setWH and onClear.
            if (mPointLists!=null&&mPointLists.size()>0) {
                myPaint.setColor(0xFFFF0000);
                for (int i = 0; i < mPointLists.size(); i++) {
                    canvas.drawPoint(mPointLists.get(i).getX() * mScreenWidth,mPointLists.get(i).getY() * mScreenHeight,myPaint);
                    if (i == 0) {
                        myPath.moveTo(mPointLists.get(i).getX() * mScreenWidth, mPointLists.get(i).getY() * mScreenHeight);
                    } else {
                        myPath.lineTo(mPointLists.get(i).getX() * mScreenWidth, mPointLists.get(i).getY() * mScreenHeight);
                    }
                }
                canvas.drawPath(myPath, myPaint);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * Only ACTION_UP adds a vertex, so a tap or the end of a drag on the inner view adds one point
     * where the finger lifts. All events are consumed, even while drawing is off.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!mStartDrawFlag) //未开始绘制时，禁止画线
        {
            return  true;
        }
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                 // The check runs before adding, so taps stop once the list holds 21 points.
                 if(mPointLists!=null&&mPointLists.size()>20) {
                     return  true;
                 }
                PointParam pointParam = new PointParam();
                // Normalised against the drawing size; e.g. x 540 with width 1080 is stored as
                // 0.5.
                pointParam.setX(event.getX()/mScreenWidth);
                pointParam.setY(event.getY()/mScreenHeight);
                mPointLists.add(pointParam);

                // In counting-wire mode A, B and R are recomputed after each point; setABPoint
                // returns early while there are fewer than two points.
                if(mPointLists.size()>=1){
                   if(mForCounterWireFlag){
                       setABPoint(mPointLists);
                   }
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clears the live points and the saved list for the current type only, starts a fresh path and
     * resets the buttons; other types' saved lists stay.
     */
    public void onClear() {
        mPointLists.clear();
        mPointMap.remove(mDetectType);

        myPath = null;
        myPath = new Path();

        resetABR();
        invalidate();
    }


    /**
     * Sets visibility by mode (counting-wire shows all three, retrograde shows A and B, any other
     * mode shows none), then lines the buttons up along the top at x 0, 90 and 180.
     */
    public void resetABR(){
        if(mForCounterWireFlag) {
            mAbutton.setVisibility(View.VISIBLE);
            mBbutton.setVisibility(View.VISIBLE);
            mRbutton.setVisibility(View.VISIBLE);
        }else if(mForRetrogradeFlag){
            mAbutton.setVisibility(View.VISIBLE);
            mBbutton.setVisibility(View.VISIBLE);
            mRbutton.setVisibility(View.GONE);
        }else{
            mAbutton.setVisibility(View.GONE);
            mBbutton.setVisibility(View.GONE);
            mRbutton.setVisibility(View.GONE);
        }
        mAbutton.setX(0);
        mAbutton.setY(0);
        // B is also laid out, because its drag handler starts from getLeft and getTop and would
        // otherwise continue from its old box.
        mBbutton.layout(CUBIC_AB_WIDTH, 0, CUBIC_AB_WIDTH + mBbutton.getWidth(), mBbutton.getHeight());
        mBbutton.setX(CUBIC_AB_WIDTH);
        mBbutton.setY(0);
        mRbutton.setX(CUBIC_AB_WIDTH*2);
        mRbutton.setY(0);
        LogUtils.e("==rr==resetABR===" +mRbutton.getX());
    }


    /**
     * Puts R on the first point, finds the longest pair of consecutive points and places A and B
     * on that segment's perpendicular bisector. Each lies 30 to 100 px from the midpoint and is
     * pulled inside a 45 px margin, and the one nearer the top becomes A. The parameter hides the
     * field of the same name.
     */
    public void setABPoint(List<PointParam> mPointLists){
        //p0、p1为A、B两个角标的候选位置
        PointParam p0=new PointParam(0f, 0f);
        PointParam p1=new PointParam(0f, 0f);

        if(mPointLists.size() <2){
            return ;
        }
        mRbutton.setX(mPointLists.get(0).getX() * mScreenWidth);
        mRbutton.setY(mPointLists.get(0).getY() * mScreenHeight);

        int limit =mPointLists.size();
        double maxDist =0f;
        int maxIndex =0;
        //寻找距离最大的相邻两点
        for (int i = 0; i <  limit -  1; i++) {
            PointParam p0_ori= mPointLists.get(i);
            PointParam p1_ori= mPointLists.get(i +  1);
            double distanse = getDistanse(new PointParam(p0_ori.getX()* mScreenWidth,p0_ori.getY()* mScreenHeight), new PointParam(p1_ori.getX()* mScreenWidth,p1_ori.getY()* mScreenHeight));
            if (distanse > maxDist) {
                maxDist = distanse;
                maxIndex = i;
            }
        }

        PointParam p0_max= new PointParam(mPointLists.get(maxIndex).getX() * mScreenWidth,mPointLists.get(maxIndex).getY() * mScreenHeight);
        PointParam p1_max= new PointParam(mPointLists.get(maxIndex +  1).getX() * mScreenWidth,mPointLists.get(maxIndex +  1).getY() * mScreenHeight);

        // Negative pixel positions are clamped to 0 before the geometry below.
        if(p0_max.x<0){
            p0_max.x=0;
        }
        if(p0_max.y<0){
            p0_max.y=0;
        }
        if(p1_max.x<0){
            p1_max.x=0;
        }
        if(p1_max.y<0){
            p1_max.y=0;
        }
        //两点的中点
        PointParam p_center= new PointParam((p0_max.x+p1_max.x)/2,(p0_max.y+p1_max.y)/2);
        //再算两个点
        float k=0;
        float b=0;
        float temp_k = 0;
        float dist_half=0;
        // Vertical segment: the bisector is horizontal (k 0, b the midpoint's y) and A and B are
        // offset in x. E.g. (200,100) to (200,400): the half-length 150 is over 100, so the points
        // become x 300 and x 100 at y 250.
        if(Math.abs(p0_max.x -p1_max.x)==0){
            p0.x =p0_max.x +(p0_max.y -p1_max.y)/2;
            p0.y =(p0_max.y +p1_max.y)/2;
            p1.x =p0_max.x -(p0_max.y -p1_max.y)/2;
            p1.y =(p0_max.y +p1_max.y)/2;
            b = p_center.y;
            if (Math.abs((p1_max.y - p0_max.y) / 2) > ANTS_ARROW_MAIN_LINE_MAXLEN) {//控制箭头的长度
                p0.x = p0_max.x + ANTS_ARROW_MAIN_LINE_MAXLEN;
                p1.x = p0_max.x - ANTS_ARROW_MAIN_LINE_MAXLEN;
            }
            if (Math.abs((p1_max.y - p0_max.y) / 2) < ANTS_ARROW_MAIN_LINE_MINLEN) {//控制箭头的长度
                p0.x = p0_max.x + ANTS_ARROW_MAIN_LINE_MINLEN;
                p1.x = p0_max.x - ANTS_ARROW_MAIN_LINE_MINLEN;
            }

        }else if(Math.abs(p0_max.y -p1_max.y)==0) {
            p0.y =p0_max.y + (p1_max.x -p0_max.x)/2;
            p0.x =(p1_max.x +p0_max.x)/2;
            p1.y =p0_max.y -(p1_max.x -p0_max.x)/2;
            p1.x =(p1_max.x +p0_max.x)/2;
            if (Math.abs(p1_max.x -p0_max.x)/2 > ANTS_ARROW_MAIN_LINE_MAXLEN) {//控制箭头的长度
                p0.y = p0_max.y + ANTS_ARROW_MAIN_LINE_MAXLEN;
                p1.y = p0_max.y - ANTS_ARROW_MAIN_LINE_MAXLEN;
            }
            if (Math.abs(p1_max.x -p0_max.x)/2 < ANTS_ARROW_MAIN_LINE_MINLEN) {//控制箭头的长度
                p0.y = p0_max.y + ANTS_ARROW_MAIN_LINE_MINLEN;
                p1.y = p0_max.y - ANTS_ARROW_MAIN_LINE_MINLEN;
            }
            p0.y = Math.min(Math.max(p0.y, CUBIC_AB_WIDTH / 2), mScreenHeight - CUBIC_AB_WIDTH / 2);
            p1.y = Math.min(Math.max(p1.y, CUBIC_AB_WIDTH / 2), mScreenHeight - CUBIC_AB_WIDTH / 2);

        }else {
            // General case: k is the negative reciprocal of the segment slope and y = kx + b
            // passes through the midpoint; dist_half is half the segment length clamped to
            // 30..100.
            temp_k = (p1_max.y - p0_max.y) / (p1_max.x - p0_max.x);
            k = -1 / (temp_k);
            b = p_center.y - k * p_center.x;
            dist_half = (float) Math.sqrt((p_center.x - p0_max.x) * (p_center.x - p0_max.x) + (p_center.y - p0_max.y) * (p_center.y - p0_max.y));
            dist_half = dist_half > ANTS_ARROW_MAIN_LINE_MAXLEN ? ANTS_ARROW_MAIN_LINE_MAXLEN : dist_half;
            dist_half = dist_half < ANTS_ARROW_MAIN_LINE_MINLEN ? ANTS_ARROW_MAIN_LINE_MINLEN : dist_half;

            //在中垂线上、距中点dist_half处求两个点
            float x0 =  (dist_half*dist_half / (1+k*k));
            x0 =(float) Math.sqrt(x0) ;
            float y0 =  k*x0 ;
            // Truncated to whole pixels.
            p0.x = (int)(p_center.x-x0);
            p0.y = (int)(p_center.y-y0);
            p1.x = (int)(p_center.x+x0);
            p1.y = (int)(p_center.y+y0);

        }

        //中点在画布范围内时才更新AB位置
        if(!(p_center.x< CUBIC_AB_WIDTH /2)&&!(p_center.x> mScreenWidth - CUBIC_AB_WIDTH /2)&&!(p_center.y< CUBIC_AB_WIDTH /2)&&!(p_center.y> mScreenHeight - CUBIC_AB_WIDTH /2)){
            PointParam p0_limit =limitPointInView(p0, k, b);
            PointParam p1_limit =limitPointInView(p1, k, b);
            // limitPointInView returns (0,0) for a point it cannot bring inside, and a zero
            // coordinate here sends A and B back to the default top row.
            if(p0_limit.x==0||p0_limit.y==0||p1_limit.x==0||p1_limit.y==0) {
                mAbutton.setX(0);
                mAbutton.setY(0);
                mBbutton.setX(CUBIC_AB_WIDTH);
                mBbutton.setY(0);
            }
			else if (p0_limit.y < p1_limit.y) {
                // Centring here uses each button's measured size rather than the fixed 45 used
                // elsewhere.
                mAbutton.setX(p0_limit.x - mAbutton.getWidth() / 2);
                mAbutton.setY(p0_limit.y - mAbutton.getHeight() / 2);
                mBbutton.setX(p1_limit.x - mBbutton.getWidth() / 2);
                mBbutton.setY(p1_limit.y - mBbutton.getHeight() / 2);
            } else {
                mAbutton.setX(p1_limit.x - mAbutton.getWidth() / 2);
                mAbutton.setY(p1_limit.y - mAbutton.getHeight() / 2);
                mBbutton.setX(p0_limit.x - mBbutton.getWidth() / 2);
                mBbutton.setY(p0_limit.y - mBbutton.getHeight() / 2);
            }
        }

    }

    /**
     * Sets R's top-left corner, not its centre, to the stored fraction times the size; this
     * matches getRXY, which reads getX and getY without an offset.
     */
    public void setRPoint(Map<Integer,PointParam> mPointRMap,int mDetectType){
        mRbutton.setX(mPointRMap.get(mDetectType).getX() * mScreenWidth);
        mRbutton.setY(mPointRMap.get(mDetectType).getY() * mScreenHeight);
        LogUtils.e("===rrr===" +mRbutton.getX());
    }


    /**
     * Euclidean distance in whatever units the points carry; setABPoint passes pixels.
     */
    public double getDistanse(PointParam pbegin,PointParam pend) {
        float dx = pend.getX() - pbegin.getX();
        float dy = pend.getY() - pbegin.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }




    /**
     * Moves a point outside the [45, size-45] box back along y = kx + b onto the box edge it
     * crossed, checking left, right, top and bottom in that order, so a point fixed on x is then
     * checked again on y. If the adjusted point falls outside the other axis' range, it returns
     * (0,0) as a marker.
     */
    public PointParam limitPointInView(PointParam p,float k , float b) {
        PointParam tmp = new PointParam(p.x, p.y);
        if (tmp.x < CUBIC_AB_WIDTH / 2) {
            tmp.x = CUBIC_AB_WIDTH / 2;
            // The cast truncates the recomputed coordinate to a whole pixel.
            tmp.y = (int) (tmp.x * k + b);
            if(tmp.y < CUBIC_AB_WIDTH / 2||tmp.y>(mScreenHeight - CUBIC_AB_WIDTH / 2)){
                tmp.x=0;
                tmp.y=0;
                return tmp;
            };

        }
        if (tmp.x > mScreenWidth - CUBIC_AB_WIDTH / 2) {
            tmp.x = mScreenWidth - CUBIC_AB_WIDTH / 2;
            tmp.y = (int) (tmp.x * k + b);
            if(tmp.y < CUBIC_AB_WIDTH / 2||tmp.y>(mScreenHeight - CUBIC_AB_WIDTH / 2)){
                tmp.x=0;
                tmp.y=0;
                return tmp;
            };

        }
        if (tmp.y < CUBIC_AB_WIDTH / 2) {
            tmp.y = CUBIC_AB_WIDTH / 2;
            tmp.x =(int)((tmp.y-b)/k);
            if(tmp.x < CUBIC_AB_WIDTH / 2||tmp.x>(mScreenWidth - CUBIC_AB_WIDTH / 2)){
                tmp.x=0;
                tmp.y=0;
                return tmp;
            };
        }
        if (tmp.y >(mScreenHeight - CUBIC_AB_WIDTH / 2)) {
            tmp.y = mScreenHeight - CUBIC_AB_WIDTH / 2;
            tmp.x =(int)((tmp.y-b)/k);
            if(tmp.x < CUBIC_AB_WIDTH / 2||tmp.x>(mScreenWidth - CUBIC_AB_WIDTH / 2)){
                tmp.x=0;
                tmp.y=0;
                return tmp;
            };
        }
        return tmp;
    }


    /**
     * Swaps the on-screen positions of A and B, which swaps the order getABXY reports them in.
     */
    public void exchangeAB(){
        PointParam ap=new PointParam(mBbutton.getX(),mBbutton.getY());
        mBbutton.setX(mAbutton.getX() );
        mBbutton.setY(mAbutton.getY());
        mAbutton.setX(ap.x );
        mAbutton.setY(ap.y);
    }



    /**
     * Turns on point entry, resets the paint, then clears the current type's points and resets the
     * buttons through onClear.
     */
    public void startDraw() {
        mStartDrawFlag=true;
        myPaint.setColor(0xFFFF0000);
        onClear();
    }


    /**
     * Closes the polygon by appending a copy of the first point; in retrograde mode it then
     * centres A on the centroid. E.g. 3 taps become 4 entries, and getDetectRegionList reports 3.
     */
    public void closeLine() {
        if(!mStartDrawFlag) //未开始绘制时，禁止画线
        {
            return;
        }
        if (mPointLists==null) {
            return;
        }
        // Refuses fewer than two points, and also a list holding exactly 20.
        if (mPointLists.size()==20 || mPointLists.size()==0 || mPointLists.size()<2) {
            return;
        }
        // A new object, so the closing point does not share state with the first point.
        PointParam pointParam = new PointParam(mPointLists.get(0).x, mPointLists.get(0).y);
        mPointLists.add(pointParam);
        if (mForRetrogradeFlag) {
            getAPoint(mPointLists);
        }
        invalidate();

    }


    /**
     * Turns the top-left corners of A and B into centres by adding 45, half of CUBIC_AB_WIDTH,
     * then divides by the drawing size. It always returns two entries, A first; the log line uses
     * the measured width and does not affect the result.
     */
    public List<PointParam> getABXY() {
        List<PointParam> list=new ArrayList<>();
        PointParam PointA=new PointParam();
        PointA.setX((mAbutton.getX()+45)/mScreenWidth);
        PointA.setY((mAbutton.getY()+45)/mScreenHeight);
        list.add(PointA);
        PointParam PointB=new PointParam();
        PointB.setX((mBbutton.getX()+45)/mScreenWidth);
        PointB.setY((mBbutton.getY()+45)/mScreenHeight);
        list.add(PointB);
        LogUtils.e("===aaaa====" + (mAbutton.getX()/ getMeasuredWidth())+"==="+"bb=="+(mBbutton.getX()/ getMeasuredWidth()));
        return list;
    }

    /**
     * Returns R's top-left corner as fractions, with no half-button offset.
     */
    public PointParam getRXY() {
        PointParam list = new PointParam();
        list.setX((mRbutton.getX()) / mScreenWidth);
        list.setY((mRbutton.getY()) / mScreenHeight);
        return list;
    }



    //curves  points is set of the curves
    public PointParam getAPoint(List<PointParam> curves) {
        // Averages every point except the last, the closing copy that closeLine adds first, so
        // there are always at least three entries. E.g. (0,0), (1,0), (1,1), (0,1), (0,0) gives
        // (0.5, 0.5), and A is then centred on it in pixels.
        float retX = 0;
        float retY = 0;
        float sumX = 0;
        float sumY = 0;
        int numPoint = curves.size() - 1;
        for (int i = 0; i < curves.size() - 1; i++) {
            sumX += curves.get(i).getX();
            sumY += curves.get(i).getY();
        }
        retX = sumX / numPoint;
        retY = sumY / numPoint;
        LogUtils.e("===sumx===" + retX + "====" + retY);
        //setX以按钮左上角为基准，减去半个按钮宽度使中心落在质心上
        mAbutton.setX(retX * mScreenWidth - CUBIC_AB_WIDTH / 2);
        mAbutton.setY(retY * mScreenHeight - CUBIC_AB_WIDTH / 2);
        return new PointParam(retX, retY);
    }



    /**
     * The mode flags are plain fields: changing one does not update button visibility until
     * resetABR runs through onClear, startDraw or setPointMap.
     */
    public boolean isForDetectRegionFlag() {
        return mForDetectRegionFlag;
    }

    public void setForDetectRegionFlag(boolean mForDetectRegionFlag) {
        this.mForDetectRegionFlag = mForDetectRegionFlag;
    }

    public boolean isForCounterWireFlag() {
        return mForCounterWireFlag;
    }

    /**
     * Counting-wire mode enables R dragging, updating A, B and R after each tap, and redrawing R
     * from mPointRMap.
     */
    public void setForCounterWireFlag(boolean mForCounterWireFlag) {
        this.mForCounterWireFlag = mForCounterWireFlag;
    }

    public boolean isForRetrogradeFlag() {
        return mForRetrogradeFlag;
    }

    /**
     * Retrograde mode enables B dragging, moves A to the centroid in closeLine and reloads A and B
     * in setWH.
     */
    public void setForRetrogradeFlag(boolean mForRetrogradeFlag) {
        this.mForRetrogradeFlag = mForRetrogradeFlag;
    }

    public boolean isForDetectAbsentFlag() {
        return mForDetectAbsentFlag;
    }

    public void setForDetectAbsentFlag(boolean mForDetectAbsentFlag) {
        this.mForDetectAbsentFlag = mForDetectAbsentFlag;
    }



}

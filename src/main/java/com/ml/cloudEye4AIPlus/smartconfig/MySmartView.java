/*
 * LinearLayout overlay that draws three layers on top of its children from static maps shared by
 * every instance: rule frames, algorithm result rectangles with per-wire count labels, and face
 * boxes with temperature and mask text. All coordinates arrive as fractions of the view and are
 * scaled by the measured width and height on each draw. Result and face maps are copied under a
 * lock, drawn, and their entries then removed only if unchanged, so each result is drawn once
 * unless a producer replaced it in the meantime. Rule frames stay until clearSmartView empties the
 * map.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MySmartView extends LinearLayout {

    /**
     * Static, so every MySmartView instance reads and writes the same maps. Drawing never removes
     * rule frames; only clearSmartView does.
     */
    public static ConcurrentHashMap<Integer, SmartFrameModel> rulePointsDic = new ConcurrentHashMap<>();
    /**
     * Entries here are consumed: drawResultFrame removes what it drew.
     */
    public static ConcurrentHashMap<Integer, SmartResultModel> resultRectsDic = new ConcurrentHashMap<>();

    /**
     * Consumed in the same way by drawFaceFrame.
     */
    public static ConcurrentHashMap<Integer, SmartFaceResultModel> faceDic = new ConcurrentHashMap<>();

    /**
     * Shared by the rule, arrow and result drawing, so each drawer sets the color it needs before
     * use.
     */
    public Paint myPaint;
    public Paint facePaint;

    public Paint textPaint;
    public Path myPath;
    public Path myRulePath;

    public Path facePath;
    /**
     * One label per wire, indexed by wireId in showCountView. It stays null when the view is built
     * with the three- or four-argument constructors.
     */
    public List<TextView> countLabelArray = null;

    int LINE_WIDTH = 4;
    /**
     * The number of count labels; any wireId outside 0 to 3 makes countLabelArray.get throw
     * IndexOutOfBoundsException.
     */
    int SMT_ARR_COUNT = 4;
    TextView mTempTextView;
    Context mContext;

    /**
     * mContext must be assigned before createCountLabel and initFace, because both build TextViews
     * from it.
     */
    public MySmartView(Context context) {
        super(context);
        mContext = context;
        myPaint = new Paint();
        myPath = new Path();
        myRulePath = new Path();
        myPaint.setColor(Color.GREEN);//设置画笔颜色
        myPaint.setStrokeWidth(LINE_WIDTH);//设置画笔宽度
        myPaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空心矩形
        createCountLabel();
        initFace();
    }

    public MySmartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        myPaint = new Paint();
        myPath = new Path();
        myRulePath = new Path();
        myPaint.setColor(Color.GREEN);//设置画笔颜色
        myPaint.setStrokeWidth(LINE_WIDTH);//设置画笔宽度
        myPaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空心矩形
        createCountLabel();
        initFace();
    }

    public MySmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public MySmartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds four empty red TextViews as children of this layout. Calling it again replaces the list
     * and adds another four children, leaving the earlier ones in the layout.
     */
    public void createCountLabel() {
        countLabelArray = new ArrayList<>();
        for (int i = 0; i < SMT_ARR_COUNT; i++) {
            TextView textView = new TextView(mContext);
            textView.setText("");
            textView.setTextColor(getResources().getColor(R.color.red));
            countLabelArray.add(textView);
            this.addView(textView);
        }
    }

    /**
     * super draws the children first, so the overlays paint above the labels, and each later layer
     * paints over the earlier ones.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawSmartFrame(canvas);//绘制智能帧
        drawResultFrame(canvas);//绘制算法提供的结果
        drawFaceFrame(canvas);//绘制人脸帧

    }

    /**
     * Works on a copy so that producers can keep writing to resultRectsDic while drawing runs.
     * After each result is drawn, the rule frame under the same key, unless it is of type 1, is
     * redrawn in red over its laser-color pass.
     */
    public void drawResultFrame(Canvas canvas) {
        if (myRulePath != null) {
            myRulePath.reset();
        }
        ConcurrentHashMap<Integer, SmartResultModel> tempDic = new ConcurrentHashMap<>();
        synchronized (resultRectsDic) {
            for (Map.Entry<Integer, SmartResultModel> entry : resultRectsDic.entrySet()) {
                tempDic.put(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<Integer, SmartResultModel> entry : tempDic.entrySet()) {
            SmartResultModel resultModel = entry.getValue();

            drawSmartResultModel(canvas, resultModel);
            synchronized (rulePointsDic) {
                SmartFrameModel model = rulePointsDic.get(entry.getKey());
                if (model != null && model.ivsFrameType != 1) {
                    if (myPath != null) {
                        myPath.reset();
                    }
                    drawSmartModel(model, canvas, R.color.red);
                }
            }
        }

        // remove(key, value) deletes an entry only if it still holds the snapshotted model. If key
        // 3 held A when the copy was made and a producer has since put B, remove(3, A) leaves B
        // for the next draw.
        synchronized (resultRectsDic) {
            for (Map.Entry<Integer, SmartResultModel> entry : tempDic.entrySet()) {
                resultRectsDic.remove(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Each rect is given as fractions: with x=0.25, w=0.5 and a measured width of 400, the sides
     * fall at 100 and 300 px. Every rectangle is closed back to its top-left corner and all of
     * them go into myRulePath before one drawPath call. showCountView runs even when the model has
     * no rectangles.
     */
    public void drawSmartResultModel(Canvas canvas, SmartResultModel model) {
        myPaint.setColor(Color.RED);//设置画笔颜色
        myPaint.setStrokeWidth(LINE_WIDTH);//设置画笔宽度
        if (model.extRectsArray != null && model.extRectsArray.size() > 0) {
            for (int i = 0; i < model.extRectsArray.size(); i++) {
                RectParam rect = model.extRectsArray.get(i);
                PointParam tl_point = new PointParam(rect.x * getMeasuredWidth(), rect.y * getMeasuredHeight());
                PointParam tr_point = new PointParam((rect.x + rect.w) * getMeasuredWidth(), rect.y * getMeasuredHeight());
                PointParam bl_point = new PointParam(tl_point.x, (rect.y + rect.h) * getMeasuredHeight());
                PointParam br_point = new PointParam((rect.x + rect.w) * getMeasuredWidth(), (rect.y + rect.h) * getMeasuredHeight());
                myRulePath.moveTo(tl_point.x, tl_point.y);
                myRulePath.lineTo(tr_point.x, tr_point.y);
                myRulePath.lineTo(br_point.x, br_point.y);
                myRulePath.lineTo(bl_point.x, bl_point.y);
                myRulePath.lineTo(tl_point.x, tl_point.y);
            }
            canvas.drawPath(myRulePath, myPaint);
        }
        showCountView(model, canvas);
    }

    /**
     * Only models of frame type 1 produce text, and any such model must be a
     * SmartResultCountModel, or the cast throws ClassCastException.
     */
    public void showCountView(SmartResultModel model, Canvas canvas) {
        if (model == null) {
            return;
        }
        if (model.ivsFrameType != 1) {
            return;
        }
        SmartResultCountModel countModel = (SmartResultCountModel) model;
        TextView textView = countLabelArray.get(countModel.wireId);
        // With both counters disabled, the label for this wire is blanked rather than left showing
        // old numbers.
        if (countModel.real_rate_enable == 0 && countModel.total_enable == 0) {
            textView.setText("");
            return;
        }
        // Example: real_count 5 and rate_alarm_num 10 give "Flow Rate:5/10". When only the total
        // counter is enabled, the text starts with a space.
        String rateText = countModel.real_rate_enable != 0 ? "Flow Rate:" + countModel.real_count + "/" + countModel.rate_alarm_num : "";
        String totalText = countModel.total_enable != 0 ? "Total Rate:" + countModel.total_count + "/" + countModel.total_alarm_num : "";
        String noticeText = rateText + " " + totalText;

        // Multiplying by 1.00f forces float division: numerator 1, denominator 4 and a width of
        // 800 give x = 200. A zero denominator yields Infinity or NaN instead of an exception.
        PointParam pos = new PointParam(
                (countModel.pos.x.numerator * 1.00f / countModel.pos.x.denominator) * this.getMeasuredWidth(),
                (countModel.pos.y.numerator * 1.00f / countModel.pos.y.denominator) * this.getMeasuredHeight()
        );

        textView.setX(pos.x);
        textView.setY(pos.y);
        textView.setText(noticeText);
        // TextView.setTextSize(float) takes scaled pixels (sp).
        textView.setTextSize(10);

    }

    /**
     * Every rule frame is drawn on every pass in laser_color, under the lock so that it cannot
     * race with clearSmartView.
     */
    public void drawSmartFrame(Canvas canvas) {
        if (myPath != null) {
            myPath.reset();
        }
        synchronized (rulePointsDic) {
            for (Map.Entry<Integer, SmartFrameModel> entry : rulePointsDic.entrySet()) {
                drawSmartModel(entry.getValue(), canvas, R.color.laser_color);
            }
        }

    }


    /**
     * Draws the arrow first, if there is one, then a polyline through extPointsArr. Frame type 1
     * stops there as an open line; types 2, 3, 12 and 19 get a closing segment from the last point
     * to the first; all other types stay open.
     */
    public void drawSmartModel(SmartFrameModel model, Canvas canvas, int defineColor) {
        if (model.arrowPointsArr != null && model.arrowPointsArr.size() > 0) {
            drawArrowPoints(model.arrowPointsArr, canvas, defineColor, model);
        }

        if (model.extPointsArr == null || model.extPointsArr.size() <= 0) {
            return;
        }

        //绘制多边形
        for (int i = 0; i < model.extPointsArr.size(); i++) {
            // defineColor is a color resource id, not a color value, so it is resolved through
            // getColor.
            myPaint.setColor(getResources().getColor(defineColor));//设置画笔颜色
            PointParam point = model.extPointsArr.get(i);
            if (i == 0) {
                myPath.moveTo(point.x * getMeasuredWidth(), point.y * getMeasuredHeight());
            } else {
                myPath.lineTo(point.x * getMeasuredWidth(), point.y * getMeasuredHeight());
            }
        }
        canvas.drawPath(myPath, myPaint);//绘制Path的轨迹
        if (model.ivsFrameType == 1) {
            return;
        }
        switch (model.ivsFrameType) {
            case 2:
            case 3:
            case 12:
            case 19: {
                PointParam first = model.extPointsArr.get(0);
                PointParam last = model.extPointsArr.get(model.extPointsArr.size() - 1);
                myPath.moveTo(last.x * getMeasuredWidth(), last.y * getMeasuredHeight());
                myPath.lineTo(first.x * getMeasuredWidth(), first.y * getMeasuredHeight());
                // This draws the whole of myPath again, the already drawn polyline included, now
                // with the closing edge added.
                canvas.drawPath(myPath, myPaint);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Needs at least 10 points, although only indices 0, 1, 2, 3, 6 and 7 are read. Points 0 and 1
     * form the shaft. Detect type 0 draws a head at point 1 using points 6 and 7, type 1 draws a
     * head at point 0 using points 2 and 3, type 2 draws both, and any other value draws only the
     * shaft.
     */
    public void drawArrowPoints(List<PointParam> pointsArr, Canvas canvas, int defineColor, SmartFrameModel model) {
        if (pointsArr.size() < 10) {
            return;
        }
        myPaint.setColor(getResources().getColor(defineColor));//设置画笔颜色
        myPaint.setStrokeWidth(LINE_WIDTH);//设置画笔宽度
        PointParam midPoint = pointsArr.get(0);
        PointParam endPoint = pointsArr.get(1);
        myPath.moveTo(midPoint.x * getMeasuredWidth(), midPoint.y * getMeasuredHeight());
        myPath.lineTo(endPoint.x * getMeasuredWidth(), endPoint.y * getMeasuredHeight());

        PointParam leftPoint = pointsArr.get(2);
        PointParam rightPoint = pointsArr.get(3);
        PointParam lastMiddPoint = pointsArr.get(6);
        PointParam lastEndPoint = pointsArr.get(7);

        // This writes into the model held in the shared map, so for any frame not of type 1 the
        // change to detect type 0 persists after the draw.
        if (model.getIvsFrameType() != 1) {
            model.setCounter_DetectType(0);
        }
        switch (model.getCounter_DetectType()) {
            case 0: {
                myPath.moveTo(lastMiddPoint.x * getMeasuredWidth(), lastMiddPoint.y * getMeasuredHeight());
                myPath.lineTo(endPoint.x * getMeasuredWidth(), endPoint.y * getMeasuredHeight());
                myPath.lineTo(lastEndPoint.x * getMeasuredWidth(), lastEndPoint.y * getMeasuredHeight());
            }
            break;
            case 1: {
                myPath.moveTo(leftPoint.x * getMeasuredWidth(), leftPoint.y * getMeasuredHeight());
                myPath.lineTo(midPoint.x * getMeasuredWidth(), midPoint.y * getMeasuredHeight());
                myPath.lineTo(rightPoint.x * getMeasuredWidth(), rightPoint.y * getMeasuredHeight());
            }
            break;
            case 2: {
                myPath.moveTo(leftPoint.x * getMeasuredWidth(), leftPoint.y * getMeasuredHeight());
                myPath.lineTo(midPoint.x * getMeasuredWidth(), midPoint.y * getMeasuredHeight());
                myPath.lineTo(rightPoint.x * getMeasuredWidth(), rightPoint.y * getMeasuredHeight());

                myPath.moveTo(lastMiddPoint.x * getMeasuredWidth(), lastMiddPoint.y * getMeasuredHeight());
                myPath.lineTo(endPoint.x * getMeasuredWidth(), endPoint.y * getMeasuredHeight());
                myPath.lineTo(lastEndPoint.x * getMeasuredWidth(), lastEndPoint.y * getMeasuredHeight());
            }
            break;
        }
        // The arrow lines stay in myPath, so the polygon drawPath in drawSmartModel strokes them
        // once more.
        canvas.drawPath(myPath, myPaint);
    }

    /**
     * Because the maps are static, this clears rule frames and results for every instance. It then
     * blanks the count labels and face data and invalidates so the empty overlay is drawn.
     */
    public void clearSmartView() {
        synchronized (rulePointsDic) {
            rulePointsDic.clear();
        }
        synchronized (resultRectsDic) {
            resultRectsDic.clear();
        }
        myPath = null;
        myPath = new Path();
        myRulePath = null;
        myRulePath = new Path();
        if (countLabelArray != null) {
            for (int i = 0; i < countLabelArray.size(); i++) {
                TextView textView = countLabelArray.get(i);
                textView.setText("");
            }
        }
        clearFaceView();
        this.invalidate();
    }

    /**
     * Must run after mContext is set. It adds mTempTextView as a child after the four count
     * labels.
     */
    public void initFace() {
        facePaint = new Paint();
        facePath = new Path();
        facePaint.setColor(Color.GREEN);//设置画笔颜色
        facePaint.setStrokeWidth(LINE_WIDTH);//设置画笔宽度
        facePaint.setStyle(Paint.Style.STROKE);//设置画笔模式为空心矩形
        mTempTextView = new TextView(mContext);
        mTempTextView.setText("");
        mTempTextView.setTextColor(getResources().getColor(R.color.corner_color));
        this.addView(mTempTextView);

        textPaint = new Paint();
        textPaint.setColor(Color.GREEN);//设置画笔颜色
        textPaint.setStrokeWidth(1);//设置画笔宽度
        // Paint text size is in raw pixels, unlike the sp used for the labels; the mask line is
        // drawn 30 px lower to match this size.
        textPaint.setTextSize(30);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws each face rect as a box. Version 302 colors the text by temp_valid: a liveness value
     * of 0 gives a red box with crossed diagonals and the temperature at its bottom-left, any
     * other value a green box with the temperature at its top-left. Other versions print the
     * temperature beside the max and the mask state. Entries are removed with the same conditional
     * removal as drawResultFrame.
     */
    public void drawFaceFrame(Canvas canvas) {
        if (facePath != null) {
            facePath.reset();
        }
        ConcurrentHashMap<Integer, SmartFaceResultModel> tempDic = new ConcurrentHashMap<>();
        synchronized (faceDic) {
            for (Map.Entry<Integer, SmartFaceResultModel> entry : faceDic.entrySet()) {
                tempDic.put(entry.getKey(), entry.getValue());
            }
        }

        for (Map.Entry<Integer, SmartFaceResultModel> tempEntry : tempDic.entrySet()) {
            SmartFaceResultModel resultModel = tempEntry.getValue();
            if (resultModel == null) {
                continue;
            }
            if (resultModel.getSmartFaceModels() == null || resultModel.getSmartFaceModels().size() <= 0) {
                continue;
            }

            for (int i = 0; i < resultModel.getSmartFaceModels().size(); i++) {
                SmartFaceModel tempModel = resultModel.getSmartFaceModels().get(i);
                if (tempModel.getRectParam() == null) {
                    continue;
                }

                RectParam rect = tempModel.getRectParam();
                PointParam tl_point = new PointParam(rect.x * getMeasuredWidth(), rect.y * getMeasuredHeight());
                PointParam tr_point = new PointParam((rect.x + rect.w) * getMeasuredWidth(), rect.y * getMeasuredHeight());
                PointParam bl_point = new PointParam(tl_point.x, (rect.y + rect.h) * getMeasuredHeight());
                PointParam br_point = new PointParam((rect.x + rect.w) * getMeasuredWidth(), (rect.y + rect.h) * getMeasuredHeight());

                if (tempModel.getDwVersion() == 302) {
                    if (tempModel.getTemp_valid() == 1) {
                        textPaint.setColor(Color.GREEN);
                    } else {
                        textPaint.setColor(Color.RED);
                    }
                    if (tempModel.getLiveness() == 0) {// 说明有假体
                        facePaint.setColor(Color.RED);//设置画笔颜色
                        canvas.drawText(tempModel.getTemp(), bl_point.x, bl_point.y, textPaint);
                        // The one-pixel offset starts each diagonal just inside the corner.
                        facePath.moveTo(tl_point.x + 1, tl_point.y + 1);
                        facePath.lineTo(br_point.x, br_point.y);
                        facePath.moveTo(tr_point.x + 1, tr_point.y + 1);
                        facePath.lineTo(bl_point.x, bl_point.y);
                    } else {
                        facePaint.setColor(Color.GREEN);//设置画笔颜色
                        canvas.drawText(tempModel.getTemp(), tl_point.x, tl_point.y, textPaint);
                    }
                } else {
                    // 显示温度信息
                    if (!TextUtils.isEmpty(tempModel.getTemp()) && !tempModel.getTemp().startsWith("0")) {
                        String temp = tempModel.getTemp();
                        String max_temp = tempModel.getMax_temp();
                        String all_temp = temp + "(" + max_temp + ")";
                        // The two values are compared as numbers, without their "℃" unit, when both
                        // parse, else as strings.
                        if (compareTemp(temp, max_temp) <= 0) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.RED);
                        }
                        canvas.drawText(temp, tl_point.x, tl_point.y, textPaint);
                        textPaint.setColor(Color.GREEN);
                        // The max value is shifted 16 px for each character of temp: "36.5℃", 5
                        // characters long, puts it 80 px right of the box corner.
                        canvas.drawText("(" + max_temp + ")", tl_point.x + temp.length() * 16, tl_point.y, textPaint);

                        // An emask value of 2 gives the have-mask string in green; any other value
                        // gives the no-mask string in red.
                        String maskText = tempModel.getEmask() == 2 ? CloudEyeAPP.getInstance().getString(R.string.string_have_mask) : CloudEyeAPP.getInstance().getString(R.string.string_no_mask);
                        if (tempModel.getEmask() == 2) {
                            textPaint.setColor(Color.GREEN);
                        } else {
                            textPaint.setColor(Color.RED);
                        }
                        canvas.drawText(maskText, bl_point.x, bl_point.y + 30, textPaint);
                    }
                    //不需要显示温度信息。
                }
                facePath.moveTo(tl_point.x, tl_point.y);
                facePath.lineTo(tr_point.x, tr_point.y);
                facePath.lineTo(br_point.x, br_point.y);
                facePath.lineTo(bl_point.x, bl_point.y);
                facePath.lineTo(tl_point.x, tl_point.y);
                canvas.drawPath(facePath, facePaint);
                // The path is reset after every face, so each drawPath strokes only the current
                // box.
                facePath.reset();
            }
        }


        synchronized (faceDic) {
            for (Map.Entry<Integer, SmartFaceResultModel> entry : tempDic.entrySet()) {
                faceDic.remove(entry.getKey(), entry.getValue());
            }
        }

    }

    /**
     * Clears the static faceDic for all instances but does not invalidate; clearSmartView does
     * that afterwards.
     */
    public void clearFaceView() {
        synchronized (faceDic) {
            faceDic.clear();
        }
        facePath = null;
        facePath = new Path();
        mTempTextView.setText("");
    }

    public void drawPoints() {

    }

    /**
     * Strips "℃" and whitespace, then compares numerically: "36.5℃" against "37.2℃" gives a
     * negative result. If either value fails to parse, it falls back to a string comparison. Both
     * arguments must be non-null, since a null throws NullPointerException, which the catch does
     * not handle.
     */
    private int compareTemp(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.replace("℃", "").trim()), Double.parseDouble(b.replace("℃", "").trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

}

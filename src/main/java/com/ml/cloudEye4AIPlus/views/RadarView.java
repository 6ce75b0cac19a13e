package com.ml.cloudEye4AIPlus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar shown while a device is searched for: three rings and a cross, with a fading beam that
 * turns clockwise. The view does not drive itself; the search activities start a RadarSweep
 * thread that calls postInvalidate every 10 ms, and each draw places the beam by the time since
 * the previous draw, so the beam turns once every SWEEP_PERIOD_MS for as long as redraws come and
 * stops where it is when they stop.
 */
public class RadarView extends View {
    private static final long SWEEP_PERIOD_MS = 2000;
    private static final int RING_COUNT = 3;
    private static final int LINE_COLOR = 0xFF1E88E5;
    private static final int BEAM_COLOR = 0xFF1E88E5;

    private Paint mLinePaint;
    private Paint mBeamPaint;
    private Matrix mMatrix = new Matrix();
    private SweepGradient mSweepGradient;
    private float mSweepCenterX = -1;
    private float mSweepCenterY = -1;

    private float mAngle = 0;
    private long mLastDrawTime = 0;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setAlpha(160);
        mLinePaint.setStrokeWidth(2f);

        mBeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBeamPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: with wrap_content the radar takes the smaller of the two given sizes.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = Math.min(width, height > 0 ? height : width);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = Math.min(width > 0 ? width : height, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(contentW, contentH) / 2f - mLinePaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;

        for (int i = 1; i <= RING_COUNT; i++) {
            canvas.drawCircle(cx, cy, radius * i / RING_COUNT, mLinePaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, mLinePaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, mLinePaint);

        if (mSweepGradient == null || cx != mSweepCenterX || cy != mSweepCenterY) {
            // The beam is brightest at its leading edge (angle 0 of the gradient) and fades out
            // over the quarter turn behind it.
            int transparent = BEAM_COLOR & 0x00FFFFFF;
            mSweepGradient = new SweepGradient(cx, cy,
                    new int[]{transparent, transparent, (BEAM_COLOR & 0x00FFFFFF) | 0x30000000, (BEAM_COLOR & 0x00FFFFFF) | 0xAA000000},
                    new float[]{0f, 0.75f, 0.9f, 1f});
            mSweepCenterX = cx;
            mSweepCenterY = cy;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastDrawTime != 0) {
            long elapsed = now - mLastDrawTime;
            // A long gap (the sweep was stopped, or the view was hidden) does not make the beam
            // jump; it carries on from where it stopped.
            if (elapsed > 100) {
                elapsed = 16;
            }
            mAngle = (mAngle + 360f * elapsed / SWEEP_PERIOD_MS) % 360f;
        }
        mLastDrawTime = now;

        mMatrix.setRotate(mAngle, cx, cy);
        mSweepGradient.setLocalMatrix(mMatrix);
        mBeamPaint.setShader(mSweepGradient);
        canvas.drawCircle(cx, cy, radius, mBeamPaint);
        mBeamPaint.setShader((Shader) null);
    }
}

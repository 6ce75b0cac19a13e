package com.ml.cloudEye4AIPlus.scaletimebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Horizontal time bar with a fixed cursor in the middle. The bar covers the time range given to
 * initTimebarLengthAndPosition (most left to most right, in milliseconds); the time under the
 * cursor is the current time. Dragging sideways moves the time scale under the cursor, kept inside
 * the range, and pinching zooms the visible span between MIN_SPAN_MS and MAX_SPAN_MS. Stretches
 * that have recorded data are painted as blocks along the bottom, and ticks with local clock
 * labels are spaced to suit the zoom.
 */
public class ScalableTimebarView extends View {

    public interface OnBarMoveListener {
        /** Called on each drag step with the range and the new time under the cursor. */
        void onBarMove(long mostLeftTime, long mostRightTime, long currentTime);

        /** Called once when the finger is lifted after a drag. */
        void OnBarMoveFinish(long mostLeftTime, long mostRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        /** Called on each pinch step, after the visible span has changed. */
        void onBarScaled(long mostLeftTime, long mostRightTime, long currentTime);

        /** Called once when the pinch ends. */
        void onBarScaleFinish(long mostLeftTime, long mostRightTime, long currentTime);
    }

    /** Narrowest visible span (most zoomed in): one minute across the view. */
    private static final long MIN_SPAN_MS = 60 * 1000L;
    /** Widest visible span (most zoomed out): one day across the view. */
    private static final long MAX_SPAN_MS = 24 * 60 * 60 * 1000L;

    /**
     * Pairs of labelled tick and small tick intervals, from fine to coarse. The finest pair whose
     * labelled ticks are at least LABEL_SPACING_DP apart is used.
     */
    private static final long[][] TICK_STEPS = {
            {10 * 1000L, 2 * 1000L},
            {30 * 1000L, 5 * 1000L},
            {60 * 1000L, 10 * 1000L},
            {5 * 60 * 1000L, 60 * 1000L},
            {10 * 60 * 1000L, 2 * 60 * 1000L},
            {30 * 60 * 1000L, 5 * 60 * 1000L},
            {60 * 60 * 1000L, 10 * 60 * 1000L},
            {2 * 60 * 60 * 1000L, 30 * 60 * 1000L},
            {4 * 60 * 60 * 1000L, 60 * 60 * 1000L},
            {6 * 60 * 60 * 1000L, 60 * 60 * 1000L},
    };
    private static final int LABEL_SPACING_DP = 64;
    private static final int DEFAULT_HEIGHT_DP = 56;

    private static final int COLOR_BACKGROUND = 0x22000000;
    private static final int COLOR_OUT_OF_RANGE = 0x44000000;
    private static final int COLOR_TICK = 0xFF9E9E9E;
    private static final int COLOR_TEXT = 0xFF757575;
    private static final int COLOR_RECORD = 0xFF1E88E5;
    private static final int COLOR_RECORD_ALARM = 0xFFE53935;
    private static final int COLOR_CURSOR = 0xFFE53935;

    private long mMostLeftTimeInMillisecond;
    private long mMostRightTimeInMillisecond;
    private long mCurrentTimeInMillisecond;
    /** Time shown across the whole width of the view. */
    private long mSpanInMillisecond = MAX_SPAN_MS;

    private List<RecordDataExistTimeSegment> mRecordDataExistTimeClipsList = new ArrayList<RecordDataExistTimeSegment>();
    private boolean mBanDragFlag = false;

    private OnBarMoveListener mOnBarMoveListener;
    private OnBarScaledListener mOnBarScaledListener;

    private ScaleGestureDetector mScaleGestureDetector;
    private boolean mScaling = false;
    private boolean mDragged = false;
    private float mLastX;

    private float mDensity;
    private Paint mPaint;
    private Paint mTextPaint;
    private SimpleDateFormat mMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat mSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private Date mDate = new Date();

    public ScalableTimebarView(Context context) {
        this(context, null);
    }

    public ScalableTimebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableTimebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Sets the time range the bar covers and the time under the cursor. The visible span starts
     * as the whole range, within the zoom limits, and the current time is kept inside the range.
     */
    public void initTimebarLengthAndPosition(long mostLeftTime, long mostRightTime, long currentTime) {
        if (mostRightTime < mostLeftTime) {
            mostRightTime = mostLeftTime;
        }
        mMostLeftTimeInMillisecond = mostLeftTime;
        mMostRightTimeInMillisecond = mostRightTime;
        mSpanInMillisecond = clampSpan(mostRightTime - mostLeftTime);
        mCurrentTimeInMillisecond = clampTime(currentTime);
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<RecordDataExistTimeSegment> list) {
        // The caller's list is kept, not copied, so segments it adds later show on the next draw.
        mRecordDataExistTimeClipsList = list != null ? list : new ArrayList<RecordDataExistTimeSegment>();
        invalidate();
    }

    /** With true, drags and pinches are ignored. */
    public void setBanDragFlag(boolean banDragFlag) {
        mBanDragFlag = banDragFlag;
    }

    public long getMostLeftTimeInMillisecond() {
        return mMostLeftTimeInMillisecond;
    }

    public long getMostRightTimeInMillisecond() {
        return mMostRightTimeInMillisecond;
    }

    public long getCurrentTimeInMillisecond() {
        return mCurrentTimeInMillisecond;
    }

    public void setCurrentTimeInMillisecond(long currentTime) {
        mCurrentTimeInMillisecond = clampTime(currentTime);
        invalidate();
    }

    public void setOnBarMoveListener(OnBarMoveListener listener) {
        mOnBarMoveListener = listener;
    }

    public void setOnBarScaledListener(OnBarScaledListener listener) {
        mOnBarScaledListener = listener;
    }

    private long clampTime(long time) {
        if (time < mMostLeftTimeInMillisecond) {
            return mMostLeftTimeInMillisecond;
        }
        if (time > mMostRightTimeInMillisecond) {
            return mMostRightTimeInMillisecond;
        }
        return time;
    }

    private static long clampSpan(long span) {
        if (span < MIN_SPAN_MS) {
            return MIN_SPAN_MS;
        }
        if (span > MAX_SPAN_MS) {
            return MAX_SPAN_MS;
        }
        return span;
    }

    /** Pixels per millisecond at the current zoom. */
    private float pixelsPerMs() {
        int width = getWidth();
        if (width <= 0 || mSpanInMillisecond <= 0) {
            return 0;
        }
        return (float) width / mSpanInMillisecond;
    }

    /** Screen x of a time; the current time is at the middle of the view. */
    private float timeToX(long time) {
        return getWidth() / 2f + (time - mCurrentTimeInMillisecond) * pixelsPerMs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * mDensity + 0.5f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float pxPerMs = pixelsPerMs();
        if (width <= 0 || height <= 0 || pxPerMs <= 0) {
            return;
        }
        long leftTime = mCurrentTimeInMillisecond - (long) (width / 2f / pxPerMs);
        long rightTime = mCurrentTimeInMillisecond + (long) (width / 2f / pxPerMs);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_BACKGROUND);
        canvas.drawRect(0, 0, width, height, mPaint);

        // Shade the parts of the view that lie outside the bar's range.
        float rangeLeftX = timeToX(mMostLeftTimeInMillisecond);
        float rangeRightX = timeToX(mMostRightTimeInMillisecond);
        mPaint.setColor(COLOR_OUT_OF_RANGE);
        if (rangeLeftX > 0) {
            canvas.drawRect(0, 0, Math.min(rangeLeftX, width), height, mPaint);
        }
        if (rangeRightX < width) {
            canvas.drawRect(Math.max(rangeRightX, 0), 0, width, height, mPaint);
        }

        // Recorded stretches fill the lower third.
        float recordTop = height * 2f / 3f;
        if (mRecordDataExistTimeClipsList != null) {
            for (int i = 0; i < mRecordDataExistTimeClipsList.size(); i++) {
                RecordDataExistTimeSegment segment = mRecordDataExistTimeClipsList.get(i);
                if (segment == null || segment.getEndTimeInMillisecond() < leftTime
                        || segment.getStartTimeInMillisecond() > rightTime) {
                    continue;
                }
                float startX = Math.max(0, timeToX(segment.getStartTimeInMillisecond()));
                float endX = Math.min(width, timeToX(segment.getEndTimeInMillisecond()));
                // A very short stretch still shows as at least one pixel.
                if (endX - startX < 1) {
                    endX = startX + 1;
                }
                mPaint.setColor(segment.getType() == 0 ? COLOR_RECORD : COLOR_RECORD_ALARM);
                canvas.drawRect(startX, recordTop, endX, height, mPaint);
            }
        }

        drawTicks(canvas, leftTime, rightTime, pxPerMs, height);

        // The cursor marks the current time.
        mPaint.setColor(COLOR_CURSOR);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(width / 2f, 0, width / 2f, height, mPaint);
    }

    private void drawTicks(Canvas canvas, long leftTime, long rightTime, float pxPerMs, int height) {
        long major = TICK_STEPS[TICK_STEPS.length - 1][0];
        long minor = TICK_STEPS[TICK_STEPS.length - 1][1];
        float minSpacing = LABEL_SPACING_DP * mDensity;
        for (int i = 0; i < TICK_STEPS.length; i++) {
            if (TICK_STEPS[i][0] * pxPerMs >= minSpacing) {
                major = TICK_STEPS[i][0];
                minor = TICK_STEPS[i][1];
                break;
            }
        }
        SimpleDateFormat format = major < 60 * 1000L ? mSecondFormat : mMinuteFormat;

        // Ticks sit on whole local clock values, so the time zone offset is added before rounding
        // down and taken off again.
        long zoneOffset = TimeZone.getDefault().getOffset(mCurrentTimeInMillisecond);
        long first = floorDiv(leftTime + zoneOffset, minor) * minor - zoneOffset;

        mPaint.setColor(COLOR_TICK);
        mPaint.setStrokeWidth(mDensity);
        float majorLen = height / 3f;
        float minorLen = height / 6f;
        float textY = majorLen + mTextPaint.getTextSize() + 2 * mDensity;
        for (long t = first; t <= rightTime + minor; t += minor) {
            float x = timeToX(t);
            boolean isMajor = floorMod(t + zoneOffset, major) == 0;
            canvas.drawLine(x, 0, x, isMajor ? majorLen : minorLen, mPaint);
            if (isMajor) {
                mDate.setTime(t);
                canvas.drawText(format.format(mDate), x, textY, mTextPaint);
            }
        }
    }

    private static long floorDiv(long x, long y) {
        long r = x / y;
        if ((x % y != 0) && ((x ^ y) < 0)) {
            r--;
        }
        return r;
    }

    private static long floorMod(long x, long y) {
        return x - floorDiv(x, y) * y;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBanDragFlag || !isEnabled()) {
            return false;
        }
        mScaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastX = event.getX();
                mDragged = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger is added or lifted the drag goes on from the finger that stays,
                // so the bar does not jump.
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScaling || event.getPointerCount() > 1) {
                    break;
                }
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                float pxPerMs = pixelsPerMs();
                if (pxPerMs <= 0 || dx == 0) {
                    break;
                }
                // Moving the finger right brings earlier times under the cursor.
                long newTime = clampTime(mCurrentTimeInMillisecond - (long) (dx / pxPerMs));
                if (newTime != mCurrentTimeInMillisecond) {
                    mCurrentTimeInMillisecond = newTime;
                    mDragged = true;
                    invalidate();
                    if (mOnBarMoveListener != null) {
                        mOnBarMoveListener.onBarMove(mMostLeftTimeInMillisecond, mMostRightTimeInMillisecond, mCurrentTimeInMillisecond);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (mDragged && mOnBarMoveListener != null) {
                    mOnBarMoveListener.OnBarMoveFinish(mMostLeftTimeInMillisecond, mMostRightTimeInMillisecond, mCurrentTimeInMillisecond);
                }
                mDragged = false;
                break;
            default:
                break;
        }
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            if (factor <= 0) {
                return false;
            }
            // Spreading the fingers (factor above 1) zooms in, so less time fits across the view.
            long span = clampSpan((long) (mSpanInMillisecond / factor));
            if (span != mSpanInMillisecond) {
                mSpanInMillisecond = span;
                invalidate();
                if (mOnBarScaledListener != null) {
                    mOnBarScaledListener.onBarScaled(mMostLeftTimeInMillisecond, mMostRightTimeInMillisecond, mCurrentTimeInMillisecond);
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mScaling = false;
            if (mOnBarScaledListener != null) {
                mOnBarScaledListener.onBarScaleFinish(mMostLeftTimeInMillisecond, mMostRightTimeInMillisecond, mCurrentTimeInMillisecond);
            }
        }
    }
}

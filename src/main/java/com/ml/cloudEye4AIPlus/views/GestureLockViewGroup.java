package com.ml.cloudEye4AIPlus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of points joined by dragging a finger over them. A pattern is written as the
 * numbers of its points in the order they were joined, 1 to 9 row by row (e.g. "12369"), which is
 * the form setAnswer takes and getChooseStr gives back.
 * <p>
 * Check mode (the default): when the finger lifts, the pattern is compared with the answer and
 * onGestureEvent reports the result. Set mode (isFirstSet(true)): the first pattern must join at
 * least four points and is reported through onFirstSetPattern; the next one must repeat it and is
 * reported through onGestureEvent. In both modes, once the unmatched patterns in a row reach the
 * boundary (setUnMatchExceedBoundary), every further unmatched one also calls
 * onUnmatchedExceedBoundary.
 */
public class GestureLockViewGroup extends View {

    public interface OnGestureLockViewListener {
        /**
         * Check mode: whether the pattern equals the answer. Set mode: whether the confirming
         * pattern equals the first one.
         */
        void onGestureEvent(boolean matched);

        /**
         * The unmatched patterns in a row have reached the boundary.
         */
        void onUnmatchedExceedBoundary();

        /**
         * Set mode, first pattern: true when it was taken and must now be drawn again, false when
         * it joined fewer than four points and was not taken.
         */
        void onFirstSetPattern(boolean firstStep);
    }

    private static final int COUNT = 3;
    private static final int MIN_POINT_NUM = 4;
    /**
     * How long the finished pattern stays coloured with its result before the grid clears.
     */
    private static final long RESULT_SHOW_TIME = 600;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_TOUCH = 1;
    private static final int STATE_MATCHED = 2;
    private static final int STATE_UNMATCHED = 3;

    private static final int COLOR_NORMAL = 0xFF9E9E9E;
    private static final int COLOR_TOUCH = 0xFF378FC9;
    private static final int COLOR_MATCHED = 0xFF378FC9;
    private static final int COLOR_UNMATCHED = 0xFFE53935;

    private final float[] mCenterX = new float[COUNT * COUNT];
    private final float[] mCenterY = new float[COUNT * COUNT];
    private float mRadius;

    private final List<Integer> mChoose = new ArrayList<>();
    private final boolean[] mSelected = new boolean[COUNT * COUNT];
    private float mTouchX;
    private float mTouchY;
    private boolean mTouching = false;
    private int mState = STATE_NORMAL;

    private String mAnswer;
    private String mChooseStr = "";
    private boolean mFirstSet = false;
    /**
     * Set mode: the first pattern, null until it is taken.
     */
    private String mFirstPattern;
    private boolean mShowPath = true;
    private int mUnMatchExceedBoundary = 5;
    private int mUnmatchedCount = 0;

    private OnGestureLockViewListener mOnGestureLockViewListener;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * The pattern to compare with in check mode, in the form getChooseStr gives.
     */
    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

    /**
     * false keeps the joined points and the line hidden while drawing, so the pattern cannot be
     * read over the shoulder.
     */
    public void setShowPath(boolean showPath) {
        this.mShowPath = showPath;
        invalidate();
    }

    /**
     * true puts the view in set mode, starting again from the first pattern.
     */
    public void isFirstSet(boolean firstSet) {
        this.mFirstSet = firstSet;
        this.mFirstPattern = null;
        this.mUnmatchedCount = 0;
    }

    public void setUnMatchExceedBoundary(int boundary) {
        this.mUnMatchExceedBoundary = boundary;
    }

    /**
     * The last finished pattern; "" before any.
     */
    public String getChooseStr() {
        return mChooseStr;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.mOnGestureLockViewListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The grid is square: a side that is not fixed takes the size of the other one.
        int side;
        if (widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) {
            side = (int) (300 * getResources().getDisplayMetrics().density);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {
            side = height;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            side = width;
        } else {
            side = Math.min(width, height);
        }
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? width : side,
                heightMode == MeasureSpec.EXACTLY ? height : side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int availableWidth = w - getPaddingLeft() - getPaddingRight();
        int availableHeight = h - getPaddingTop() - getPaddingBottom();
        float side = Math.max(0, Math.min(availableWidth, availableHeight));
        float cell = side / COUNT;
        float left = getPaddingLeft() + (availableWidth - side) / 2;
        float top = getPaddingTop() + (availableHeight - side) / 2;
        for (int i = 0; i < COUNT * COUNT; i++) {
            mCenterX[i] = left + cell * (i % COUNT) + cell / 2;
            mCenterY[i] = top + cell * (i / COUNT) + cell / 2;
        }
        mRadius = cell * 0.3f;
        mPathPaint.setStrokeWidth(Math.max(2, mRadius * 0.15f));
        mCirclePaint.setStrokeWidth(Math.max(2, mRadius * 0.08f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int stateColor = getStateColor();

        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean lit = mShowPath && mSelected[i];
            int color = lit ? stateColor : COLOR_NORMAL;
            mCirclePaint.setColor(color);
            mCirclePaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mCirclePaint);
            mCirclePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mCenterX[i], mCenterY[i], lit ? mRadius * 0.35f : mRadius * 0.15f, mCirclePaint);
        }

        if (!mShowPath || mChoose.isEmpty()) {
            return;
        }
        mPathPaint.setColor(stateColor);
        mPathPaint.setAlpha(160);
        for (int i = 1; i < mChoose.size(); i++) {
            int from = mChoose.get(i - 1);
            int to = mChoose.get(i);
            canvas.drawLine(mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to], mPathPaint);
        }
        if (mTouching) {
            int last = mChoose.get(mChoose.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mTouchX, mTouchY, mPathPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new pattern may start while the last result is still shown.
                removeCallbacks(mResetRunnable);
                reset();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mTouching = true;
                mState = STATE_TOUCH;
                addTouchPoint(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouching) {
                    addTouchPoint(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTouching) {
                    mTouching = false;
                    finishGesture();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                reset();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Joins the point under the finger, if any and not joined yet. A point passed over on the
     * straight line from the last joined one (e.g. 2 between 1 and 3, 5 between 1 and 9) is joined
     * first, as the finger has crossed it.
     */
    private void addTouchPoint(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        int hit = findPoint(x, y);
        if (hit < 0 || mSelected[hit]) {
            return;
        }
        if (!mChoose.isEmpty()) {
            int last = mChoose.get(mChoose.size() - 1);
            int rowSum = last / COUNT + hit / COUNT;
            int colSum = last % COUNT + hit % COUNT;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                int middle = (rowSum / 2) * COUNT + colSum / 2;
                if (!mSelected[middle]) {
                    choose(middle);
                }
            }
        }
        choose(hit);
    }

    private void choose(int index) {
        mSelected[index] = true;
        mChoose.add(index);
    }

    private int findPoint(float x, float y) {
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            if (dx * dx + dy * dy <= mRadius * mRadius) {
                return i;
            }
        }
        return -1;
    }

    private void finishGesture() {
        if (mChoose.isEmpty()) {
            reset();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int index : mChoose) {
            sb.append(index + 1);
        }
        String pattern = sb.toString();
        mChooseStr = pattern;

        if (mFirstSet && mFirstPattern == null) {
            boolean taken = mChoose.size() >= MIN_POINT_NUM;
            if (taken) {
                mFirstPattern = pattern;
            }
            mState = taken ? STATE_MATCHED : STATE_UNMATCHED;
            invalidate();
            if (mOnGestureLockViewListener != null) {
                mOnGestureLockViewListener.onFirstSetPattern(taken);
            }
        } else {
            boolean matched;
            if (mFirstSet) {
                matched = mFirstPattern.equals(pattern);
                if (matched) {
                    // The confirmed pattern is the new answer.
                    mAnswer = pattern;
                }
            } else {
                matched = mAnswer != null && mAnswer.equals(pattern);
            }
            mState = matched ? STATE_MATCHED : STATE_UNMATCHED;
            invalidate();
            if (mOnGestureLockViewListener != null) {
                mOnGestureLockViewListener.onGestureEvent(matched);
            }
            if (matched) {
                mUnmatchedCount = 0;
            } else {
                mUnmatchedCount++;
                if (mUnmatchedCount >= mUnMatchExceedBoundary && mOnGestureLockViewListener != null) {
                    mOnGestureLockViewListener.onUnmatchedExceedBoundary();
                }
            }
        }
        postDelayed(mResetRunnable, RESULT_SHOW_TIME);
    }

    /**
     * Clears the drawn pattern from the grid; the answer, the mode and getChooseStr are kept.
     */
    private void reset() {
        mChoose.clear();
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = false;
        }
        mState = STATE_NORMAL;
        invalidate();
    }

    private int getStateColor() {
        switch (mState) {
            case STATE_MATCHED:
                return COLOR_MATCHED;
            case STATE_UNMATCHED:
                return COLOR_UNMATCHED;
            case STATE_TOUCH:
                return COLOR_TOUCH;
            default:
                return COLOR_NORMAL;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mResetRunnable);
        super.onDetachedFromWindow();
    }
}

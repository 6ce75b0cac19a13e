package com.ml.cloudEye4AIPlus.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round direction pad for PTZ control. The finger drags a knob inside the pad; once it leaves the
 * centre dead zone its angle is mapped onto one of eight 45-degree sectors and the matching PTZ
 * command is reported, only when it changes. Lifting the finger reports STOP (100) if a direction
 * was reported. The codes are the ones the video fragment's touch path sends to ctrlPTZ:
 * 101 up, 102 down, 103 left, 104 right, 105 left-up, 106 left-down, 107 right-up, 108 right-down.
 */
public class RemoteControlView extends View {
    public static final int STOP = 100;
    public static final int UP = 101;
    public static final int DOWN = 102;
    public static final int LEFT = 103;
    public static final int RIGHT = 104;
    public static final int LEFT_UP = 105;
    public static final int LEFT_DOWN = 106;
    public static final int RIGHT_UP = 107;
    public static final int RIGHT_DOWN = 108;

    /** Share of the pad radius, around the centre, in which no direction is chosen. */
    private static final float DEAD_ZONE = 0.25f;

    public interface RemoteListener {
        void onRemoteListener(int DirectionState);
    }

    private RemoteListener mRemoteListener;
    private Paint mPadPaint;
    private Paint mRingPaint;
    private Paint mArrowPaint;
    private Paint mKnobPaint;
    private Path mArrowPath = new Path();

    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mKnobX;
    private float mKnobY;
    private int mLastDirection = STOP;

    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPadPaint.setStyle(Paint.Style.FILL);
        mPadPaint.setColor(0x33FFFFFF);

        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3f);
        mRingPaint.setColor(0xFF9E9E9E);

        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setColor(0xFF9E9E9E);

        mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mKnobPaint.setStyle(Paint.Style.FILL);
        mKnobPaint.setColor(0xFF1E88E5);
    }

    /**
     * Sets the listener that receives the direction codes while the pad is dragged.
     */
    public void onMove(RemoteListener listener) {
        mRemoteListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // A wrap_content height follows the width, so the pad is square.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = height > 0 ? Math.min(width, height) : width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        mCenterX = getPaddingLeft() + contentW / 2f;
        mCenterY = getPaddingTop() + contentH / 2f;
        mRadius = Math.min(contentW, contentH) / 2f - mRingPaint.getStrokeWidth();
        mKnobX = mCenterX;
        mKnobY = mCenterY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius <= 0) {
            return;
        }
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPadPaint);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mRingPaint);

        // One arrow head near the rim for each of the four main directions; the active one is
        // drawn in the knob colour.
        float tip = mRadius * 0.9f;
        float base = mRadius * 0.72f;
        float half = mRadius * 0.12f;
        drawArrow(canvas, 0, -1, tip, base, half, isPart(mLastDirection, UP));
        drawArrow(canvas, 0, 1, tip, base, half, isPart(mLastDirection, DOWN));
        drawArrow(canvas, -1, 0, tip, base, half, isPart(mLastDirection, LEFT));
        drawArrow(canvas, 1, 0, tip, base, half, isPart(mLastDirection, RIGHT));

        canvas.drawCircle(mKnobX, mKnobY, mRadius * 0.3f, mKnobPaint);
    }

    private void drawArrow(Canvas canvas, int dx, int dy, float tip, float base, float half, boolean active) {
        mArrowPath.reset();
        mArrowPath.moveTo(mCenterX + dx * tip, mCenterY + dy * tip);
        // (dy, -dx) is perpendicular to the arrow's direction.
        mArrowPath.lineTo(mCenterX + dx * base + dy * half, mCenterY + dy * base - dx * half);
        mArrowPath.lineTo(mCenterX + dx * base - dy * half, mCenterY + dy * base + dx * half);
        mArrowPath.close();
        mArrowPaint.setColor(active ? mKnobPaint.getColor() : 0xFF9E9E9E);
        canvas.drawPath(mArrowPath, mArrowPaint);
    }

    /** True when the direction is the given main direction or a diagonal that contains it. */
    private static boolean isPart(int direction, int main) {
        if (direction == main) {
            return true;
        }
        switch (main) {
            case UP:
                return direction == LEFT_UP || direction == RIGHT_UP;
            case DOWN:
                return direction == LEFT_DOWN || direction == RIGHT_DOWN;
            case LEFT:
                return direction == LEFT_UP || direction == LEFT_DOWN;
            case RIGHT:
                return direction == RIGHT_UP || direction == RIGHT_DOWN;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mRadius <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling or drawer parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: the press itself already picks a direction
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mCenterX;
                float dy = event.getY() - mCenterY;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // The knob follows the finger but stays inside the pad.
                if (dist > mRadius) {
                    mKnobX = mCenterX + dx * mRadius / dist;
                    mKnobY = mCenterY + dy * mRadius / dist;
                } else {
                    mKnobX = event.getX();
                    mKnobY = event.getY();
                }
                if (dist > mRadius * DEAD_ZONE) {
                    int direction = getDirection(dx, dy);
                    if (direction != mLastDirection) {
                        mLastDirection = direction;
                        notifyDirection(direction);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mKnobX = mCenterX;
                mKnobY = mCenterY;
                // Stop is only sent when a direction was sent, so a tap in the dead zone sends
                // nothing.
                if (mLastDirection != STOP) {
                    mLastDirection = STOP;
                    notifyDirection(STOP);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Maps an offset from the centre to one of the eight sectors. Screen y grows downward, so the
     * angle is taken with -dy to make 90 degrees point up; each sector spans 22.5 degrees either
     * side of its direction.
     */
    private static int getDirection(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        int sector = (int) ((angle + 22.5) / 45) % 8;
        switch (sector) {
            case 0:
                return RIGHT;
            case 1:
                return RIGHT_UP;
            case 2:
                return UP;
            case 3:
                return LEFT_UP;
            case 4:
                return LEFT;
            case 5:
                return LEFT_DOWN;
            case 6:
                return DOWN;
            default:
                return RIGHT_DOWN;
        }
    }

    private void notifyDirection(int direction) {
        if (mRemoteListener != null) {
            mRemoteListener.onRemoteListener(direction);
        }
    }
}

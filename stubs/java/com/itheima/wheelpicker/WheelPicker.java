// Stand-in for the WheelPicker library (com.itheima.wheelpicker, not served by any registry): a small working
// picker view. It draws the selected item in the middle with its neighbours above and below; a vertical drag
// moves the selection by whole rows and reports it to the OnWheelChangeListener; a touch without a drag is a
// click. Only the members the app calls: setData, setSelectedItemPosition, getCurrentItemPosition,
// setOnWheelChangeListener, and the XML constructor.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the selected item mid-view with its neighbours and turns a vertical drag past the touch
 * slop into a move by whole rows, rounded, which it reports through the listener when the finger
 * lifts. Unlike the library's WheelPicker, which flings with the drag's velocity and animates to
 * rest, this stub has no fling or settling animation and only the idle and dragging states, so the
 * selection jumps straight to the nearest row on release.
 */
public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /** Rows shown: the selected one and two neighbours on each side. */
    private static final int VISIBLE_ROWS = 5;

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<?> data = new ArrayList<Object>();
    private int selected;
    private OnWheelChangeListener listener;
    private float downY;
    private int dragOffset;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<Object>() : data;
        selected = clamp(selected);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = clamp(position);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        if (data.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, data.size() - 1);
    }

    private int rowHeight() {
        return Math.max(1, (int) Math.ceil(paint.getTextSize() * 1.8f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        }
        int w = (int) widest + getPaddingLeft() + getPaddingRight() + rowHeight();
        int h = rowHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        int row = rowHeight();
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A drag of whole rows moves the middle item; the rest of the drag shifts the rows.
        int rows = Math.round(dragOffset / (float) row);
        int middle = selected - rows;
        float centerY = getHeight() / 2f - (fm.ascent + fm.descent) / 2f + dragOffset - rows * row;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = middle + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            paint.setAlpha(Math.max(60, 255 - Math.abs(i) * 70));
            canvas.drawText(String.valueOf(data.get(index)), centerX, centerY + i * row, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragOffset = 0;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) (event.getY() - downY);
                if (!dragging && Math.abs(offset) > touchSlop) {
                    dragging = true;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                if (dragging) {
                    dragOffset = offset;
                    if (listener != null) {
                        listener.onWheelScrolled(offset);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Dragging down shows earlier items, so the selection moves back.
                    int target = clamp(selected - Math.round(dragOffset / (float) rowHeight()));
                    dragOffset = 0;
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                    if (target != selected) {
                        selected = target;
                        if (listener != null) {
                            listener.onWheelSelected(target);
                        }
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

// Stand-in for the WheelView library (com.wx.wheelview, not served by any registry): a small working picker
// view. It draws the selected item in the middle with its neighbours above and below, in the colours and sizes
// of its WheelViewStyle (the Holo skin adds divider lines around the selected row); a vertical drag moves the
// selection by whole rows and reports it to the OnWheelItemSelectedListener. Only the members the app calls.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Extends a plain View, whereas the library's WheelView is a ListView, so there is no list
 * scrolling here: no fling and no smooth scroll, and a touch changes the selection only when the
 * drag ends.
 */
public class WheelView extends View {

    private static final int ROWS = 5;

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** In sp. */
        public int textSize = 16;
        /** In sp. */
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin;
    private ArrayWheelAdapter adapter;
    private OnWheelItemSelectedListener listener;
    private int selection;
    private float downY;
    private int offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayWheelAdapter(context);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        requestLayout();
        invalidate();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    public void setWheelData(List<?> data) {
        adapter.setData(data);
        selection = Math.max(0, Math.min(selection, adapter.getCount() - 1));
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        if (position >= 0 && position < adapter.getCount()) {
            selection = position;
            invalidate();
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int rowHeight() {
        return (int) (sp(Math.max(style.textSize, style.selectedTextSize)) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(sp(style.selectedTextSize));
        float widest = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            widest = Math.max(widest, paint.measureText(adapter.getText(i)));
        }
        setMeasuredDimension(resolveSize((int) widest + rowHeight(), widthMeasureSpec),
                resolveSize(rowHeight() * ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        float middle = getHeight() / 2f;
        if (skin == Skin.Holo) {
            paint.setColor(style.selectedTextColor);
            paint.setStrokeWidth(sp(1));
            canvas.drawLine(0, middle - row / 2f, getWidth(), middle - row / 2f, paint);
            canvas.drawLine(0, middle + row / 2f, getWidth(), middle + row / 2f, paint);
        }
        // A drag of whole rows moves the middle item; the rest of the drag shifts the rows.
        int rows = Math.round(offset / (float) row);
        int shift = offset - rows * row;
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
            int index = selection - rows + i;
            if (index < 0 || index >= adapter.getCount()) {
                continue;
            }
            boolean current = i == 0;
            paint.setColor(current ? style.selectedTextColor : style.textColor);
            paint.setTextSize(sp(current ? style.selectedTextSize : style.textSize));
            float baseline = middle + i * row + shift - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(adapter.getText(index), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offset = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = (int) (event.getY() - downY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging down brings earlier items to the middle.
                int target = selection - Math.round(offset / (float) rowHeight());
                target = Math.max(0, Math.min(target, adapter.getCount() - 1));
                offset = 0;
                invalidate();
                if (target != selection && adapter.getCount() > 0) {
                    selection = target;
                    if (listener != null) {
                        listener.onItemSelected(target, adapter.getItem(target));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement of the jaygoo RangeSeekBar view (not served here): a small working replacement. Two
 * thumbs over a range [min, max]; values snap to steps from min (max itself stays reachable) and
 * keep at least minGap apart. A finger moves the nearer thumb; changes go to the listener, those
 * of setValue too (isFromUser false).
 */
public class RangeSeekBar extends View {

    private float min = 0, max = 100, step = 0, minGap = 0;
    private float leftValue = 0, rightValue = 100;
    private boolean isLeftTracking;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // The attrs reach only the View constructor here, while the jaygoo view takes its range
        // and looks from its own styled attributes; this stub is set up through setRange instead.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param step   取值的步长，0为连续
     * @param minGap 左右两值的最小间隔
     */
    public void setRange(float min, float max, float step, float minGap) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.minGap = minGap;
        leftValue = min;
        rightValue = max;
        invalidate();
    }

    public void setValue(float leftValue, float rightValue) {
        this.leftValue = snap(leftValue);
        this.rightValue = Math.min(max, Math.max(snap(rightValue), this.leftValue + minGap));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private float snap(float value) {
        value = Math.max(min, Math.min(max, value));
        if (step > 0) {
            float snapped = min + Math.round((value - min) / step) * step;
            value = snapped > max || max - value < Math.abs(value - snapped) ? max : snapped;
        }
        return value;
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float toX(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        return max > min ? start + (value - min) / (max - min) * (end - start) : start;
    }

    private float toValue(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        return end > start ? min + (x - start) / (end - start) * (max - min) : min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius() + 16 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = toX(leftValue), right = toX(rightValue);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(0xFF3F9BFF);
        canvas.drawLine(left, y, right, y, paint);
        for (float x : new float[]{left, right}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, thumbRadius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(x, y, thumbRadius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - toX(leftValue)), toRight = Math.abs(x - toX(rightValue));
                // 两个滑块重叠时，按手指在哪一侧选
                isLeftTracking = toLeft < toRight || (toLeft == toRight && x < toX(leftValue));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, isLeftTracking);
                }
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(x);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this, isLeftTracking);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float value = snap(toValue(x));
        float oldLeft = leftValue, oldRight = rightValue;
        if (isLeftTracking) {
            leftValue = Math.max(min, Math.min(value, rightValue - minGap));
        } else {
            rightValue = Math.min(max, Math.max(value, leftValue + minGap));
        }
        if (leftValue != oldLeft || rightValue != oldRight) {
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, leftValue, rightValue, true);
            }
        }
    }
}

/*
 * Records finger strokes as a list of paths, each paired with its own paint created when the
 * stroke starts, and onDraw redraws every stored stroke in order. The two lists stay
 * index-aligned: a touch-down appends to both and backPath removes the last of both, so paint i
 * always belongs to path i. Touches are consumed only while draw mode is on, and the listener
 * hears each stroke's down and up so a host can react around it.
 */
package com.vellatec.videowatermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 涂鸦层：画笔模式下手指自由画线，可撤销最后一笔
 */
public class TuyaView extends View {
    /**
     * Parallel to paints; both lists must grow and shrink together or onDraw would pair a path
     * with the wrong paint or index past the end.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    private boolean isDrawMode = false;
    private int paintColor = Color.RED;
    /**
     * Four density-independent pixels, for example 8 px at density 2.0.
     */
    private final float strokeWidth;
    /**
     * Stroke being extended by move events; null between strokes so stray moves are ignored.
     */
    private Path currentPath;
    private OnTouchListener onTouchListener;

    public interface OnTouchListener {
        void onDown();

        void onUp();
    }

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    /**
     * 关闭画笔模式后触摸交给下面的图层
     */
    public void setDrawMode(boolean isDrawMode) {
        this.isDrawMode = isDrawMode;
    }

    public void setNewPaintColor(int color) {
        this.paintColor = color;
    }

    /**
     * 撤销最后一笔
     */
    public void backPath() {
        if (paths.size() > 0) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawMode) {
            // Returning false lets the event fall through to the views underneath.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh paint per stroke freezes the colour in force at touch-down, so
                // setNewPaintColor only affects later strokes.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // 一个点也画出来
                currentPath.lineTo(x + 0.1f, y);
                paths.add(currentPath);
                paints.add(paint);
                if (onTouchListener != null) {
                    onTouchListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arriving after ACTION_UP or ACTION_CANCEL find currentPath null and are
                // dropped.
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                if (onTouchListener != null) {
                    onTouchListener.onUp();
                }
                break;
        }
        invalidate();
        // Returns true for every action while in draw mode, so this view keeps the whole gesture.
        return true;
    }
}

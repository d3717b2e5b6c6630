/*
 * Draws a selection box over the video that can be resized by its edges or moved from inside,
 * staying within the view and above a minimum size. The box is kept as four margins from the view
 * edges: touch-down picks the edges to drag, moveFrame applies clamped changes and getCutArr turns
 * margins into coordinates. Top mode re-places the box on each size change until it is grabbed or
 * setMargin runs.
 */
package com.vellatec.videowatermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在视频上的裁剪/去水印选框：拖边改大小，拖框内移动，始终在控件范围内
 */
public class CutView extends View {
    /*选框到控件四边的距离（像素）*/
    private float marginLeft, marginTop, marginRight, marginBottom;
    /*去水印时框内填充半透明色，裁剪时框外变暗*/
    private boolean isFillRect = false;
    /**
     * While true, onSizeChanged re-runs placeInTop; setMargin and grabbing the box clear it.
     */
    private boolean isEditInTop = false;
    private final float touchRange;
    private final float minSize;
    /**
     * Chosen on touch-down and kept for the whole gesture; all false means the touch moves
     * nothing.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragAll;
    private float lastX, lastY;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRange = 20 * density;
        minSize = 40 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setMargin(float left, float top, float right, float bottom) {
        isEditInTop = false;
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        invalidate();
    }

    /**
     * 选框放到画面上部：宽为一半、高为八分之一、水平居中，尺寸变化时按新尺寸重放
     */
    public void setEditInTop() {
        isEditInTop = true;
        // Safe before layout: with zero size all margins become 0, and the first onSizeChanged
        // re-places the box at the real size.
        placeInTop(getWidth(), getHeight());
    }

    private void placeInTop(int w, int h) {
        marginLeft = w / 4f;
        marginRight = w / 4f;
        marginTop = h / 20f;
        // Height is the larger of h/8 and minSize, with minSize capped by the space below the top.
        // At 1080x1920, density 3: margins 270 each side, 96 top, height 240, bottom 1584.
        marginBottom = h - marginTop - Math.max(h / 8f, Math.min(minSize, h - marginTop));
        invalidate();
    }

    public void setFillRect(boolean isFillRect) {
        this.isFillRect = isFillRect;
        invalidate();
    }

    /**
     * @return 选框的 {left, top, right, bottom}，控件像素
     */
    public float[] getCutArr() {
        return new float[]{marginLeft, marginTop, getWidth() - marginRight, getHeight() - marginBottom};
    }

    public int getRectWidth() {
        return getWidth();
    }

    public int getRectHeight() {
        return getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isEditInTop) {
            placeInTop(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] arr = getCutArr();
        if (isFillRect) {
            shadePaint.setColor(0x66FF4081);
            canvas.drawRect(arr[0], arr[1], arr[2], arr[3], shadePaint);
        } else {
            shadePaint.setColor(0x99000000);
            // Four bands around the box: top and bottom span the width, left and right only the
            // box height, so none overlap.
            canvas.drawRect(0, 0, getWidth(), arr[1], shadePaint);
            canvas.drawRect(0, arr[3], getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, arr[1], arr[0], arr[3], shadePaint);
            canvas.drawRect(arr[2], arr[1], getWidth(), arr[3], shadePaint);
        }
        canvas.drawRect(arr[0], arr[1], arr[2], arr[3], linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float[] arr = getCutArr();
                boolean inY = y > arr[1] - touchRange && y < arr[3] + touchRange;
                boolean inX = x > arr[0] - touchRange && x < arr[2] + touchRange;
                // Edge bands extend touchRange past the corners, so a corner grab resizes two
                // sides; left beats right and top beats bottom when both are in range.
                dragLeft = inY && Math.abs(x - arr[0]) < touchRange;
                dragRight = inY && !dragLeft && Math.abs(x - arr[2]) < touchRange;
                dragTop = inX && Math.abs(y - arr[1]) < touchRange;
                dragBottom = inX && !dragTop && Math.abs(y - arr[3]) < touchRange;
                // Moving needs a touch strictly inside and clear of every edge band.
                dragAll = !dragLeft && !dragRight && !dragTop && !dragBottom
                        && x > arr[0] && x < arr[2] && y > arr[1] && y < arr[3];
                lastX = x;
                lastY = y;
                if (dragLeft || dragRight || dragTop || dragBottom || dragAll) {
                    isEditInTop = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveFrame(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        float width = getWidth() - marginLeft - marginRight;
        float height = getHeight() - marginTop - marginBottom;
        if (dragAll) {
            // 整体移动，不出控件
            dx = Math.max(-marginLeft, Math.min(dx, marginRight));
            dy = Math.max(-marginTop, Math.min(dy, marginBottom));
            // The clamps above stop the box at the view edge: marginLeft 30 with dx -50 moves only
            // by -30, and the opposite margin grows by the same amount.
            marginLeft += dx;
            marginRight -= dx;
            marginTop += dy;
            marginBottom -= dy;
            return;
        }
        // 拖边：不越过控件边缘，也不小于最小尺寸
        float minW = Math.min(minSize, width);
        // minW and minH are capped by the current size, so a box already smaller than minSize is
        // never forced to grow.
        float minH = Math.min(minSize, height);
        if (dragLeft) {
            // The new margin stays between 0 and the value that leaves minW: width 540, minSize
            // 120, marginLeft 270 and dx 500 give 690, a box 120 wide.
            marginLeft = Math.max(0, Math.min(marginLeft + dx, marginLeft + width - minW));
        }
        if (dragRight) {
            marginRight = Math.max(0, Math.min(marginRight - dx, marginRight + width - minW));
        }
        if (dragTop) {
            marginTop = Math.max(0, Math.min(marginTop + dy, marginTop + height - minH));
        }
        if (dragBottom) {
            marginBottom = Math.max(0, Math.min(marginBottom - dy, marginBottom + height - minH));
        }
    }
}

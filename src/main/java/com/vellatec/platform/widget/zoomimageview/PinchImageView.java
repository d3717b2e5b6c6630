/*
 * Shows a picture fitted and centred in the padded area, then lets two fingers zoom it between 1
 * and 4 times that fit and one finger pan it once zoomed. Two matrices are kept: a base fit
 * recomputed from view and picture sizes, and an outer zoom-and-pan built up by gestures;
 * applyMatrix multiplies them, clamps the pan and pushes the result to the ImageView. A new
 * drawable resets the outer matrix.
 */
package com.vellatec.platform.widget.zoomimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放的ImageView：图片先居中适配，双指缩放（1到4倍），放大后单指拖动
 */
@SuppressLint("AppCompatCustomView")
public class PinchImageView extends ImageView {

    /**
     * Upper bound on the outer scale, relative to the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * 居中适配的矩阵
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * 手势叠加的缩放和移动
     */
    private final Matrix mOuterMatrix = new Matrix();
    /**
     * Base followed by outer, the matrix actually handed to setImageMatrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Last finger position, so each one-finger move pans by the change since the previous event.
     */
    private float mLastX, mLastY;

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getOuterScale();
                // Clamps the new zoom to 1..4 and scales by the ratio: at 2x a pinch factor of 3
                // targets 6, clamped to 4, so factor is 2.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
                float factor = target / current;
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always MATRIX: the view places the picture itself.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Called by ImageView's constructor for android:src, before the fields are set.
        if (mOuterMatrix != null) {
            mOuterMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a picture there is nothing to zoom, so touches get ImageView's default
            // handling.
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            mLastY = event.getY();
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            // Continue the drag with the finger that stays down.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(index);
            mLastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !mScaleDetector.isInProgress() && getOuterScale() > 1f) {
            // Pans freely here; applyMatrix then pulls the picture back so no gap opens at an
            // edge.
            mOuterMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            applyMatrix();
            mLastX = event.getX();
            mLastY = event.getY();
        }
        // Ask the parent (a pager, for example) not to take the touch while zoomed in.
        getParent().requestDisallowInterceptTouchEvent(getOuterScale() > 1f);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private float getOuterScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        // Outer only ever gets uniform scales and translations, so MSCALE_X is the current zoom
        // factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 计算居中适配矩阵，限制移动不留空白，再设到ImageView上
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Fit the intrinsic size into the content area, centred; ImageView draws the image matrix
        // after translating by the padding.
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, viewWidth, viewHeight);
        mBaseMatrix.setRectToRect(src, view, Matrix.ScaleToFit.CENTER);

        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        RectF shown = new RectF(src);
        mDrawMatrix.mapRect(shown);
        float dx = 0, dy = 0;
        // Per axis: narrower than the view centres it; wider only pulls back an edge that has left
        // a gap. Example: view 1000 wide, picture spans 100..1900, so dx is -100.
        if (shown.width() <= viewWidth) {
            dx = (viewWidth - shown.width()) / 2 - shown.left;
        } else if (shown.left > 0) {
            dx = -shown.left;
        } else if (shown.right < viewWidth) {
            dx = viewWidth - shown.right;
        }
        if (shown.height() <= viewHeight) {
            dy = (viewHeight - shown.height()) / 2 - shown.top;
        } else if (shown.top > 0) {
            dy = -shown.top;
        } else if (shown.bottom < viewHeight) {
            dy = viewHeight - shown.bottom;
        }
        // The correction goes into outer so it persists, then the draw matrix is rebuilt with it.
        mOuterMatrix.postTranslate(dx, dy);
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        setImageMatrix(mDrawMatrix);
    }
}

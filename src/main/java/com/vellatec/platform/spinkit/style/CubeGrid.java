/*
 * Draws a 3x3 grid of squares inside the largest square centred in its bounds. Each square shrinks
 * to nothing and grows back once per 1300 ms cycle, offset by its own delay, so a wave runs from
 * the bottom-left corner to the top-right. A repeating linear ValueAnimator writes its 0..1 value
 * into mFraction and invalidates; draw then turns each square's shifted phase into a scale through
 * scaleAt. start and stop drive the animator, while alpha and colour filter go to the single
 * shared Paint.
 */
package com.vellatec.platform.spinkit.style;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画：3x3的方块网格，方块按对角线依次缩小再放大
 */
public class CubeGrid extends Drawable implements Animatable {

    private static final long DURATION = 1300;
    /**
     * 每个方块的延迟（毫秒），从左下角向右上角依次变化
     */
    private static final int[] DELAYS = {200, 300, 400, 100, 200, 300, 0, 100, 200};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator;
    /**
     * Current phase of the cycle, 0 to 1, written by the animator callback and read by draw.
     */
    private float mFraction;

    public CubeGrid() {
        mPaint.setColor(Color.WHITE);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A square area centred in the bounds.
        int size = Math.min(bounds.width(), bounds.height());
        float cell = size / 3f;
        float left = bounds.centerX() - size / 2f;
        float top = bounds.centerY() - size / 2f;
        for (int i = 0; i < 9; i++) {
            // The delay shifts each square's phase back; e.g. at mFraction 0.1 square 0 (200 ms,
            // about 0.154) gets -0.054, which scaleAt wraps to 0.946, so it is drawn at full size.
            float scale = scaleAt(mFraction - DELAYS[i] / (float) DURATION);
            // Index i is column i % 3 and row i / 3, with row 0 at the top; the centre sits half a
            // cell into its slot.
            float cx = left + (i % 3 + 0.5f) * cell;
            float cy = top + (i / 3 + 0.5f) * cell;
            // A scale of 0 gives a rectangle of zero size, so that square disappears for that
            // frame.
            float half = cell * scale / 2f;
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, mPaint);
        }
    }

    /**
     * 一个周期内的缩放：0到35%由1缩到0，35%到70%放大回1，之后保持
     */
    private static float scaleAt(float t) {
        // Keeps only the fractional part, so negative phases produced by the delays wrap into
        // 0..1; e.g. -0.2 becomes 0.8.
        t = t - (float) Math.floor(t);
        if (t < 0.35f) {
            return 1f - t / 0.35f;
        } else if (t < 0.7f) {
            // Growing half of the cycle, e.g. t 0.525 gives (0.525 - 0.35) / 0.35 = 0.5.
            return (t - 0.35f) / 0.35f;
        }
        return 1f;
    }

    @Override
    public void start() {
        // Keeps a second start call from restarting the running cycle from 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves mFraction at its last value, so any later redraw shows that frozen frame.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the squares cover only part of the bounds and alpha can
        // be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}

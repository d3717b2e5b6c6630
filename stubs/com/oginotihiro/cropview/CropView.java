package com.oginotihiro.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement of the oginotihiro CropView (not served here): a small working replacement. It shows
 * the picture of a Uri (decoded sampled to the view) with the largest frame of the given aspect that
 * fits on it; a finger moves the frame over the picture. getOutput cuts the framed part out of the
 * picture in the picture's own pixels.
 */
public class CropView extends View {

    private static final String TAG = "CropView";
    private static final int MAX_OUTPUT_SIDE = 4096;//输出解码的最长边上限

    private Uri source;
    private int aspectX = 1, aspectY = 1;
    private Bitmap bitmap;//显示用的取样图
    private int sourceWidth, sourceHeight;//原图像素
    private final RectF imageRect = new RectF();//图片在视图中的位置
    private RectF frame;//裁剪框，视图坐标
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropView of(Uri source) {
        this.source = source;
        return this;
    }

    public CropView withAspect(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public void initialize(Activity activity) {
        bitmap = null;
        frame = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            sourceWidth = options.outWidth;
            sourceHeight = options.outHeight;
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int target = getWidth() > 0 ? Math.max(getWidth(), getHeight()) : Math.max(metrics.widthPixels, metrics.heightPixels);
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(target);
            bitmap = decode(options);
        } catch (Exception e) {
            Log.e(TAG, "图片读取失败: " + source + " " + e);
        }
        layoutFrame();
        invalidate();
    }

    /**
     * 裁剪框内的原图部分（可在后台线程调用），没有图片时为null
     */
    public Bitmap getOutput() {
        RectF crop = frame == null ? null : new RectF(frame);
        RectF shown = new RectF(imageRect);
        if (crop == null || shown.width() <= 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(MAX_OUTPUT_SIDE);
            Bitmap full = decode(options);
            float scale = full.getWidth() / shown.width();
            int x = Math.max(0, Math.round((crop.left - shown.left) * scale));
            int y = Math.max(0, Math.round((crop.top - shown.top) * scale));
            int width = Math.min(full.getWidth() - x, Math.round(crop.width() * scale));
            int height = Math.min(full.getHeight() - y, Math.round(crop.height() * scale));
            return Bitmap.createBitmap(full, x, y, Math.max(1, width), Math.max(1, height));
        } catch (Exception e) {
            Log.e(TAG, "裁剪失败: " + source + " " + e);
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = source.getScheme() == null || "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : getContext().getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private int sampleSize(int maxSide) {
        int sample = 1;
        while (Math.max(sourceWidth, sourceHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * 图片居中适配视图，裁剪框取图片内最大的该比例矩形并居中
     */
    private void layoutFrame() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float imageWidth = bitmap.getWidth() * scale, imageHeight = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (width - imageWidth) / 2, top = getPaddingTop() + (height - imageHeight) / 2;
        imageRect.set(left, top, left + imageWidth, top + imageHeight);
        float frameWidth = imageWidth, frameHeight = frameWidth * aspectY / aspectX;
        if (frameHeight > imageHeight) {
            frameHeight = imageHeight;
            frameWidth = frameHeight * aspectX / aspectY;
        }
        frame = new RectF(imageRect.centerX() - frameWidth / 2, imageRect.centerY() - frameHeight / 2,
                imageRect.centerX() + frameWidth / 2, imageRect.centerY() + frameHeight / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || frame == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        // 框外变暗
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, paint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frame == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动裁剪框，不超出图片
                frame.offset(event.getX() - lastX, event.getY() - lastY);
                frame.offset(Math.max(0, imageRect.left - frame.left) - Math.max(0, frame.right - imageRect.right),
                        Math.max(0, imageRect.top - frame.top) - Math.max(0, frame.bottom - imageRect.bottom));
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

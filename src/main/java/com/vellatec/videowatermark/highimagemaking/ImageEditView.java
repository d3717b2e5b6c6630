/*
 * Draws one layer bitmap through a matrix built from the layer bean's centre, scale and degree,
 * and edits those bean fields in place as the user drags the body or the bottom-right handle.
 * Touch-down picks a mode by hit-testing the delete corner, the edit corner and the handle in that
 * order, then the bitmap itself; moves apply drag or scale-rotate only once the touch slop is
 * passed, and touch-up fires delete, edit, click or a completed-step callback. Nothing is drawn or
 * handled until setInitParam has supplied a bitmap and bean and setLocationComplete(true) has run.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 一个文字或贴纸图层：按图层数据的中心点、缩放和角度画出图片；拖动移动，右下角手柄缩放旋转，
 * 左上角删除，右上角编辑。不可编辑时不画边框和按钮，合成截图里不会带上
 */
public class ImageEditView extends View {
    /*超过这个缩放倍数提示影响显示质量*/
    private static final float MAX_SCALE = 3f;
    /**
     * Lower limit for handle scaling; there is no upper clamp, only the MAX_SCALE notice.
     */
    private static final float MIN_SCALE = 0.05f;
    /**
     * The mode chosen on touch-down decides how the rest of the gesture is read.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_SCALE = 2, MODE_DELETE = 3, MODE_EDIT = 4;

    private Bitmap bitmap;
    private DiyLayerBean diyLayerBean;
    private Drawable editDrawable;
    private Drawable deleteDrawable;
    private boolean isEditable = true;
    private boolean isLocationComplete = false;
    private OnOperationListener onOperationListener;

    /**
     * 24 dp: the side of each corner icon, and times 0.75 the hit radius around each corner.
     */
    private final float iconSize;
    /**
     * Platform touch slop in pixels; movement below it still counts as a tap.
     */
    private final int touchSlop;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mode = MODE_NONE;
    private boolean isMoved;
    private float downX, downY, lastX, lastY;
    /**
     * Snapshot taken when a handle gesture starts; each move computes scale and angle against it
     * rather than against the previous move, so small errors do not pile up.
     */
    private float startDistance, startAngle, startScale, startDegree;

    public interface OnOperationListener {
        void onDelete();

        void onEdit();

        void onCompleteOneStep();

        void onImageOutBorder();

        void onScale(float scale);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconSize = 24 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1.5f * density);
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * @param isEditable 是否显示编辑框
     * @param edit       编辑按钮，贴纸传null
     * @param delete     删除按钮
     */
    public void setInitParam(boolean isEditable, Drawable edit, Drawable delete, Bitmap bitmap, DiyLayerBean diyLayerBean) {
        this.isEditable = isEditable;
        this.editDrawable = edit;
        this.deleteDrawable = delete;
        this.bitmap = bitmap;
        this.diyLayerBean = diyLayerBean;
        invalidate();
    }

    /**
     * 布局完成后才显示和响应触摸
     */
    public void setLocationComplete(boolean isLocationComplete) {
        this.isLocationComplete = isLocationComplete;
        invalidate();
    }

    /**
     * Setting isUpdate makes centerX and centerY use this point instead of the view centre.
     */
    public void setCenterPoint(PointF centerPoint) {
        diyLayerBean.centerPointX = centerPoint.x;
        diyLayerBean.centerPointY = centerPoint.y;
        diyLayerBean.isUpdate = true;
        invalidate();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        invalidate();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    /**
     * 没移动过的图层在控件中央
     */
    private float centerX() {
        // While isUpdate is false the layer has never been placed and sits at the view centre;
        // once any write sets it, the stored centre is used from then on.
        return diyLayerBean.isUpdate ? diyLayerBean.centerPointX : getWidth() / 2f;
    }

    private float centerY() {
        return diyLayerBean.isUpdate ? diyLayerBean.centerPointY : getHeight() / 2f;
    }

    private Matrix getLayerMatrix() {
        Matrix matrix = new Matrix();
        // Order matters: the bitmap centre goes to the origin, scale and rotation act about it,
        // then it is placed at the layer centre. For a 100×50 bitmap, scale 2, degree 0 and centre
        // (300, 200), corner (0, 0) becomes (-50, -25), then (-100, -50), then (200, 150).
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(diyLayerBean.scale, diyLayerBean.scale);
        matrix.postRotate(diyLayerBean.degree);
        matrix.postTranslate(centerX(), centerY());
        return matrix;
    }

    /**
     * 图片四个角在控件中的位置：左上、右上、右下、左下
     */
    private float[] getCorners() {
        // Pairs are read by index elsewhere: 0–1 is the delete corner, 2–3 the edit corner, 4–5
        // the scale handle.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        getLayerMatrix().mapPoints(pts);
        return pts;
    }

    private boolean isReady() {
        return isLocationComplete && bitmap != null && diyLayerBean != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isReady()) {
            return;
        }
        // The bitmap is drawn whenever the view is ready; frame, icons and handle follow only when
        // editable, which keeps them out of composed screenshots.
        canvas.drawBitmap(bitmap, getLayerMatrix(), bitmapPaint);
        if (!isEditable) {
            return;
        }
        float[] pts = getCorners();
        Path frame = new Path();
        frame.moveTo(pts[0], pts[1]);
        frame.lineTo(pts[2], pts[3]);
        frame.lineTo(pts[4], pts[5]);
        frame.lineTo(pts[6], pts[7]);
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawIcon(canvas, deleteDrawable, pts[0], pts[1]);
        drawIcon(canvas, editDrawable, pts[2], pts[3]);
        // 缩放旋转手柄
        canvas.drawCircle(pts[4], pts[5], iconSize / 2, handlePaint);
        canvas.drawCircle(pts[4], pts[5], iconSize / 4, framePaint);
    }

    private void drawIcon(Canvas canvas, Drawable drawable, float x, float y) {
        if (drawable != null) {
            // Icon centred on the corner point; with a 48 px iconSize the bounds reach 24 px to
            // each side.
            int half = (int) (iconSize / 2);
            drawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            drawable.draw(canvas);
        }
    }

    private boolean isOnPoint(float x, float y, float px, float py) {
        // The reach is 0.75 of iconSize, wider than the drawn half-size, so a touch just outside
        // an icon still counts; 48 px icons give 36 px.
        return Math.hypot(x - px, y - py) <= iconSize * 0.75f;
    }

    private boolean isOnBitmap(float x, float y) {
        // Maps the touch back into bitmap coordinates with the inverse matrix, so the hit test
        // follows rotation and scale instead of an axis-aligned box.
        Matrix inverse = new Matrix();
        getLayerMatrix().invert(inverse);
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isReady()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Checks run in order, so where regions overlap the delete corner wins over edit,
                // edit over the handle and the handle over the body; the corner buttons count only
                // while editable and when their drawable exists.
                mode = MODE_NONE;
                float[] pts = getCorners();
                if (isEditable && deleteDrawable != null && isOnPoint(x, y, pts[0], pts[1])) {
                    mode = MODE_DELETE;
                } else if (isEditable && editDrawable != null && isOnPoint(x, y, pts[2], pts[3])) {
                    mode = MODE_EDIT;
                } else if (isEditable && isOnPoint(x, y, pts[4], pts[5])) {
                    mode = MODE_SCALE;
                    // Distance and angle from the layer centre to the finger at touch-down become
                    // the baselines that scaleAndRotate compares against.
                    startDistance = (float) Math.hypot(x - centerX(), y - centerY());
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
                    startScale = diyLayerBean.scale;
                    startDegree = diyLayerBean.degree;
                } else if (isOnBitmap(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    // 不在本图层上，交给下面的图层
                    return false;
                }
                // Returning true on DOWN is what routes the rest of this gesture to this view.
                isMoved = false;
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop the gesture stays moved, even if the finger comes back near
                // its start.
                if (!isMoved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    isMoved = true;
                }
                if (isMoved && isEditable) {
                    if (mode == MODE_DRAG) {
                        // Adds only the delta since the previous event, so the layer keeps its
                        // offset from the finger instead of jumping its centre under it.
                        moveTo(centerX() + x - lastX, centerY() + y - lastY);
                    } else if (mode == MODE_SCALE) {
                        scaleAndRotate(x, y);
                    }
                }
                // Updated even before the slop is passed, so the first drag step moves by the
                // latest delta and the slop distance itself is never applied.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Delete and edit fire only if the finger lifts still within reach of the corner
                // it went down on, so sliding away cancels them.
                if (mode == MODE_DELETE && isOnPoint(x, y, getCorners()[0], getCorners()[1])) {
                    if (onOperationListener != null) {
                        onOperationListener.onDelete();
                    }
                } else if (mode == MODE_EDIT && isOnPoint(x, y, getCorners()[2], getCorners()[3])) {
                    if (onOperationListener != null) {
                        onOperationListener.onEdit();
                    }
                } else if (mode == MODE_DRAG && !isMoved) {
                    // A still tap on the body goes through performClick, so an ordinary
                    // OnClickListener on this view receives it.
                    performClick();
                } else if (isMoved && isEditable && (mode == MODE_DRAG || mode == MODE_SCALE)) {
                    if (onOperationListener != null) {
                        onOperationListener.onCompleteOneStep();
                    }
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the gesture without any callback.
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * 移动中心点，超出图层数据的边界时停在边界上并回调onImageOutBorder。
     * 边界是容器在其父布局中的位置，本控件铺满容器，所以取其宽高；没有边界时用控件大小
     */
    private void moveTo(float newX, float newY) {
        // Example: leftLimit 10 and rightLimit 310 give maxX 300, so a requested x of 320 is held
        // at 300 and onImageOutBorder fires.
        float maxX = diyLayerBean.rightLimit - diyLayerBean.leftLimit;
        float maxY = diyLayerBean.bottomLimit - diyLayerBean.topLimit;
        // A zero or negative span means no limits were set, so the view's own size is used.
        if (maxX <= 0 || maxY <= 0) {
            maxX = getWidth();
            maxY = getHeight();
        }
        float fitX = Math.max(0, Math.min(newX, maxX));
        float fitY = Math.max(0, Math.min(newY, maxY));
        diyLayerBean.centerPointX = fitX;
        diyLayerBean.centerPointY = fitY;
        diyLayerBean.isUpdate = true;
        invalidate();
        if ((fitX != newX || fitY != newY) && onOperationListener != null) {
            onOperationListener.onImageOutBorder();
        }
    }

    private void scaleAndRotate(float x, float y) {
        float cx = centerX();
        float cy = centerY();
        float distance = (float) Math.hypot(x - cx, y - cy);
        float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        float oldScale = diyLayerBean.scale;
        // Scale follows the ratio of finger distances: starting at 1.0 with the finger 100 px from
        // the centre, 150 px gives 1.5. A zero start distance, with the finger exactly on the
        // centre, keeps the starting scale instead of dividing by zero.
        float scale = startDistance > 0 ? startScale * distance / startDistance : startScale;
        diyLayerBean.scale = Math.max(MIN_SCALE, scale);
        // The change in finger angle is added to the starting degree; Java's % keeps the sign, so
        // the result stays strictly between -360 and 360.
        diyLayerBean.degree = (startDegree + angle - startAngle) % 360;
        // 记下中心点，重建图层时保持缩放和位置
        diyLayerBean.centerPointX = cx;
        diyLayerBean.centerPointY = cy;
        diyLayerBean.isUpdate = true;
        invalidate();
        // Fires only on the move that crosses MAX_SCALE upward: 2.9 to 3.1 notifies, 3.1 to 3.4
        // does not, so the warning is not repeated on every move.
        if (oldScale <= MAX_SCALE && diyLayerBean.scale > MAX_SCALE && onOperationListener != null) {
            onOperationListener.onScale(diyLayerBean.scale);
        }
    }
}

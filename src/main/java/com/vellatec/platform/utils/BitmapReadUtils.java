/*
 * Decodes, saves, overlays and joins images. The decode methods first read only the size with
 * inJustDecodeBounds, then choose a power-of-two inSampleSize; saving goes through writeBitmap at
 * quality 100. newJointMuchBitmapPath chains these: it decodes each path to at most 2048 px, turns
 * it upright by its EXIF orientation, scales every picture to one shared height or width, draws
 * them in a row or column on a white canvas, and writes a PNG into the JointImage cache folder,
 * recycling each bitmap it made.
 */
package com.vellatec.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.vellatec.platform.photopicker.ApplicationCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片读取、保存、合成
 */
public class BitmapReadUtils {

    private static final String TAG = "BitmapReadUtils";
    /**
     * 2K：解码后的最长边
     */
    private static final int MAX_2K_SIZE = 2048;
    /**
     * 拼接时统一的宽（竖拼）或高（横拼）不超过这个值
     */
    private static final int MAX_JOINT_SIZE = 1080;

    /**
     * 读取图片EXIF中的旋转角度：0、90、180、270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A picture without an orientation tag reads as normal, so it gets 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and count as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "读取图片角度失败：" + path);
            return 0;
        }
    }

    /**
     * 保存为PNG到图片缓存目录，文件名以name开头且不重复，返回路径，失败返回null
     */
    public static String savePNGToSD(Bitmap bitmap, String name) {
        try {
            // createTempFile puts a unique part between name_ and .png, so earlier files are never
            // overwritten; an IOException, such as a missing folder, makes the method return null.
            File file = File.createTempFile(name + "_", ".png", new File(ApplicationCache.getImageCachePath()));
            writeBitmap(bitmap, Bitmap.CompressFormat.PNG, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "保存PNG失败：" + e.getMessage());
            return null;
        }
    }

    /**
     * 保存为JPG到指定路径
     */
    public static void saveJPGBitmap(Bitmap bitmap, String path) throws IOException {
        writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, new File(path));
    }

    private static void writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException {
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            // Quality 100; compress returning false is turned into an IOException so callers see
            // it as a failed save.
            if (!bitmap.compress(format, 100, os)) {
                throw new IOException("图片压缩失败：" + file);
            }
        } finally {
            // In finally so the file is closed even when compression fails; closing also flushes
            // the buffered bytes.
            os.close();
        }
    }

    /**
     * 解码图片，最长边不超过2K（按2的倍数采样）
     */
    public static Bitmap decode2KBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size into outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size until the longest side fits; e.g. 4000x3000: 4000 > 2048, then
        // 4000 / 2 = 2000 fits, so inSampleSize 2 gives about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_2K_SIZE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 原图解码
     */
    public static Bitmap readFileToBitmap(String path) {
        // Full resolution, so a large photo costs its full pixel count in memory.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 按需要的宽高采样解码，结果不小于reqWidth x reqHeight（原图够大时）
     *
     * @param config 只传 null，用默认的 ARGB_8888
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // A zero or negative request skips sampling and decodes at full size.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles only while the next step still meets both sizes; e.g. 4000x3000 for
            // 1000x700: 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500 < 1000, so 4 is
            // used.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把top画在bottom上（拉伸到bottom的大小），返回新的图片
     */
    public static Bitmap mergeBitmap(Bitmap bottom, Bitmap top) {
        // The result takes bottom's size whatever size top has.
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        // A null source rectangle means all of top is stretched over the whole result.
        canvas.drawBitmap(top, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    /**
     * 多张图片拼接：isHor为true时左右排列（统一高度），否则上下排列（统一宽度）。
     * 按图片EXIF角度摆正后拼接，保存为PNG到 getBitmapReadUtilsCachePath()，返回路径，失败返回null
     */
    public static String newJointMuchBitmapPath(List<String> paths, boolean isHor) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String path : paths) {
            Bitmap bitmap = decode2KBitmapFromFile(path);
            if (bitmap == null) {
                LogUtil.e(TAG, "拼接图片解码失败：" + path);
                // Pictures that fail to decode are skipped, so the joined image may hold fewer
                // pictures than paths.
                continue;
            }
            int degree = readPictureDegree(path);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // filter true smooths the rotated pixels; width and height swap for 90 and 270.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return the very same object, and recycling it would then
                // destroy the picture kept below.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            bitmaps.add(bitmap);
        }
        // Every path failed to decode, so there is nothing to join.
        if (bitmaps.isEmpty()) {
            return null;
        }
        // The shared side is the smallest one among the pictures, at most MAX_JOINT_SIZE.
        int side = MAX_JOINT_SIZE;
        for (Bitmap bitmap : bitmaps) {
            // E.g. horizontal with heights 1500 and 900: side = min(1080, 1500, 900) = 900.
            side = Math.min(side, isHor ? bitmap.getHeight() : bitmap.getWidth());
        }
        int total = 0;
        int[] lengths = new int[bitmaps.size()];
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // Keeps each picture's aspect ratio against the shared side; e.g. horizontal, side
            // 1080, a 2000x1500 picture gets width round(2000 * 1080 / 1500) = 1440. Math.max
            // keeps at least 1 px.
            lengths[i] = isHor ? Math.max(1, Math.round(bitmap.getWidth() * side * 1f / bitmap.getHeight()))
                    : Math.max(1, Math.round(bitmap.getHeight() * side * 1f / bitmap.getWidth()));
            total += lengths[i];
        }
        // A row is total wide and side tall; a column is side wide and total tall.
        Bitmap result = isHor ? Bitmap.createBitmap(total, side, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(side, total, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Transparent parts become white.
        canvas.drawColor(Color.WHITE);
        int offset = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Rect dst = isHor ? new Rect(offset, 0, offset + lengths[i], side)
                    : new Rect(0, offset, side, offset + lengths[i]);
            canvas.drawBitmap(bitmaps.get(i), null, dst, null);
            offset += lengths[i];
            // Each source is recycled as soon as it has been drawn, since only the result is
            // needed afterwards.
            bitmaps.get(i).recycle();
        }
        try {
            // getBitmapReadUtilsCachePath creates the folder if needed before the file is made in
            // it.
            File file = File.createTempFile("joint_", ".png", new File(getBitmapReadUtilsCachePath()));
            writeBitmap(result, Bitmap.CompressFormat.PNG, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "保存拼接图片失败：" + e.getMessage());
            return null;
        } finally {
            // Runs after the path has been worked out but before it is returned, so the bitmap is
            // freed on success and failure alike.
            result.recycle();
        }
    }

    /**
     * 拼接图片的保存目录：SYF_Cache/JointImage
     */
    public static String getBitmapReadUtilsCachePath() {
        File dir = new File(ApplicationCache.getAppCachePath(), "JointImage");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

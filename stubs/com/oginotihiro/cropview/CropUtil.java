package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Replacement of the oginotihiro cropview's CropUtil (small working replacement, see CropView):
 * writes the cropped Bitmap as a JPEG to a Uri (a file:// path or a content Uri).
 */
public class CropUtil {

    private static final String TAG = "CropUtil";

    public static void saveOutput(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            Log.e(TAG, "没有可保存的裁剪图片: " + uri);
            return;
        }
        OutputStream out = null;
        try {
            out = "file".equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                    : context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "保存裁剪图片失败: " + uri + " " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}

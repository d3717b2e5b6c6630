/*
 * Draws a string as horizontally centered lines of text on a new ARGB_8888 bitmap of a given
 * width, with the font sized so that one line's characters span about 90% of that width. It
 * returns null when the width, the per-line count or the text is zero or empty, and it uses the
 * default bold family when the asset font is missing or fails to load.
 */
package com.vellatec.videowatermark.highimagemaking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

public class Text2BitmapUtils {

  public static Bitmap getBitmap(Context context, String str, int cusWidth, int numInALine,
      int baseWidth, String colorStr, String fontPath, int cusBgColor) {
    if (cusWidth == 0 || numInALine == 0) {
      return null;
    }
    if (TextUtils.isEmpty(str)) {
      return null;
    }

    int textLen = str.length();
    int totalLines = 1;
    int tmpNumInALine = 1;
    // Chooses how many characters go on each line: text no longer than baseWidth fits on one line
    // sized for baseWidth characters. Longer text wraps every numInALine characters, so 23
    // characters at 10 per line gives (22/10)+1 = 3 lines; any other text gets one line sized to
    // its own length.
    if (textLen <= baseWidth) {
      totalLines = 1;
      tmpNumInALine = baseWidth;
    } else if (textLen >= numInALine) {
      totalLines = (textLen - 1) / numInALine + 1;
      tmpNumInALine = numInALine;
    } else {
      totalLines = 1;
      tmpNumInALine = textLen;
    }

    // With cusWidth 1000 and 10 per line, the size is 90px and the bitmap is 3*90 + 30 = 300px
    // high, leaving an extra third of a line below the last baseline.
    int tmpSize = cusWidth * 9 / 10 / tmpNumInALine;
    int color = 0xff221133;
    try {
      if (!TextUtils.isEmpty(colorStr)) {
        color = Color.parseColor(colorStr);
      }
    } catch (Exception e) {
    }

    Typeface mTypeface = null;
    try {
      if (TextUtils.isEmpty(fontPath)) {
        mTypeface = Typeface.create("宋体", Typeface.BOLD);
      } else {
        mTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
      }
    } catch (Exception e) {
      mTypeface = Typeface.create("宋体", Typeface.BOLD);
    }
    Paint paint = new Paint();
    paint.setColor(color);
    paint.setTypeface(mTypeface);
    paint.setAntiAlias(true);// 设置抗锯齿
    paint.setFilterBitmap(true);

    paint.setTextSize(tmpSize);
    int startY = 0;
    int bottomSpace = tmpSize / 3;
    Bitmap mBitmap = Bitmap.createBitmap(cusWidth, tmpSize * totalLines + bottomSpace,
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(mBitmap);
    canvas.drawColor(cusBgColor);
    // Line i draws characters [i*n, min(i*n+n, len)) on baseline (i+1)*size and is centered as if
    // each character were size pixels wide, for example (1000-10*90)/2 = 50.
    for (int i = 0; i < totalLines; i++)
      canvas.drawText(str, i * tmpNumInALine,
          (i * tmpNumInALine + tmpNumInALine >= textLen) ? textLen : (i * tmpNumInALine
              + tmpNumInALine), (textLen < tmpNumInALine) ? (cusWidth - textLen * tmpSize) / 2
              : (cusWidth - tmpNumInALine * tmpSize) / 2,// startX
          startY + i * tmpSize + tmpSize, paint);
    return mBitmap;
  }
}

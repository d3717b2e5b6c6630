/*
 * Wraps a Glide bitmap request that scales and centre-crops a drawable resource into a square and
 * hands the result to the target view as a circular drawable.
 */
package com.vellatec.videowatermark.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide 图片加载
 */
public class GlideUtils {

    /**
     * 把图片资源加载成 size x size 像素的圆形图
     */
    public static void LoadCircleImage(Activity activity, int resId, final ImageView imageView, int size) {
        // Centre-cropping to a size-by-size square before rounding makes the circle span the whole
        // square; a non-square source is cropped, not squashed.
        Glide.with(activity).load(resId).asBitmap().override(size, size).centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the target's default handling of the
                        // plain bitmap, so the view receives only the circular drawable.
                        RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        circleDrawable.setCircular(true);
                        imageView.setImageDrawable(circleDrawable);
                    }
                });
    }
}

/*
 * Wraps Glide for three ways of putting an image URL into an ImageView, each bound to the view's
 * Context: a still image, an image that may animate, and a load that reports success to a
 * listener.
 */
package com.weldario.multiphoto;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 用 Glide 显示图片
 */
public class GlideImageLoader {

    public interface LoadingComplateListener {
        void onLoadingComplete();
    }

    /**
     * 静态显示：GIF 只显示第一帧
     */
    public static void displayImage(String url, ImageView imageView) {
        // asBitmap makes Glide decode to a single Bitmap, which is why an animated GIF stops at
        // its first frame.
        Glide.with(imageView.getContext()).load(url).asBitmap().into(imageView);
    }

    /**
     * GIF 会播放，其他图片照常显示
     */
    public static void displayImageGif(String url, ImageView imageView) {
        // Without asBitmap Glide picks the drawable type itself, so a GIF source is played.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 图片加载完成后回调，对话框在此时显示
     */
    public static void displayImageDialog(String url, ImageView imageView, final LoadingComplateListener listener) {
        Glide.with(imageView.getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide do its normal failure handling; the listener is not
                // called, so anything waiting on it does not appear.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // The callback runs when the resource is ready; returning false lets Glide still
                // set the drawable on the ImageView afterwards.
                listener.onLoadingComplete();
                return false;
            }
        }).into(imageView);
    }
}

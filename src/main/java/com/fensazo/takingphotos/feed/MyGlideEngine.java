/*
 * Implements Matisse's ImageEngine on GlideApp. Thumbnails are decoded as bitmaps, sized to a
 * resize by resize square, center-cropped and drawn over the given placeholder. Full images load
 * at the requested size with high priority. supportAnimatedGif returns true. GIF thumbnails are
 * still bitmaps, while full GIFs load through asGif.
 */
package com.fensazo.takingphotos.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.fensazo.takingphotos.utils.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);

    }


    @Override
    public void loadAnimatedGifThumbnail(@NonNull Context context, int resize, @NonNull Drawable placeholder, @NonNull ImageView imageView, @NonNull Uri uri) {
        // asBitmap makes a GIF thumbnail a still image, the same as any other thumbnail.
        GlideApp.with(context)
                .asBitmap() .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
        // There is no placeholder or crop here; the image is only resized to resizeX by resizeY.
        GlideApp.with(context)
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public void loadAnimatedGifImage(@NonNull Context context, int resizeX, int resizeY, @NonNull ImageView imageView, @NonNull Uri uri) {
        // asGif keeps the animation that the thumbnail path drops.
        GlideApp.with(context)
                .asGif()
                .load(uri)
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}

package com.gamebox.app.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads an image URL into an ImageView with Glide; the placeholder shows while loading and on failure. */
public class ImageLoader {
    public static void loadImage(View view, String url, int placeholder, Context context) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into((ImageView) view);
    }
}

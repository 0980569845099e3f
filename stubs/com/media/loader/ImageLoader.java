// Stand-in for com.media.loader.ImageLoader, an image loader with Glide 3's interface
// (with(activity).load(file).signature(sig).into(imageView)): hands on to the real Glide.
package com.media.loader;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class Glide {
    private Glide() {}

    public static RequestManager with(Activity activity) { return Glide.with(activity); }
}

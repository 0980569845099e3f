// Stand-in for Glide 3's com.bumptech.glide.Glide under its obfuscated name com.a.a.e (here e_2):
// a(Activity) / b(Context) = with, then a(File|String) = load, a(signature) = signature, a(listener) =
// listener, a(ImageView) = into. Each step hands on to the real Glide.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public final class Glide {
    private Glide() {}

    public static Requests with(Activity activity) { return new Requests(Glide.with(activity)); }

    public static Requests with(Context context) { return new Requests(Glide.with(context)); }

    /** RequestManager */
    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) { this.manager = manager; }

        public Request<File> load(File file) { return new Request<File>(manager.load(file)); }

        public Request<String> load(String url) { return new Request<String>(manager.load(url)); }
    }

    /** DrawableRequestBuilder */
    public static final class Request<M> {
        private final DrawableRequestBuilder<M> builder;

        Request(DrawableRequestBuilder<M> builder) { this.builder = builder; }

        public Request<M> signature(com.bumptech.glide.signature.StringSignature signature) { return new Request<M>(builder.signature(signature)); }

        public Request<M> listener(final com.bumptech.glide.request.RequestListener<? super M, com.bumptech.glide.load.resource.drawable.GlideDrawable> listener) {
            return new Request<M>(builder.listener(new RequestListener<M, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return listener.onException(e, model, new Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>(target), isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    return listener.onResourceReady(new com.bumptech.glide.load.resource.drawable.GlideDrawable(resource), model, new Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>(target),
                            isFromMemoryCache, isFirstResource);
                }
            }));
        }

        public Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> into(ImageView view) { return new Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>(builder.into(view)); }
    }
}

// Stand-in for Glide 3's com.bumptech.glide.Glide under its obfuscated name com.a.a.e (here e_2):
// a(Activity) / b(Context) = with, then a(File|String) = load, a(signature) = signature, a(listener) =
// listener, a(ImageView) = into. Each step hands on to the real Glide.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.a.a.h.b.j;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public final class e_2 {
    private e_2() {}

    public static Requests a(Activity activity) { return new Requests(Glide.with(activity)); }

    public static Requests b(Context context) { return new Requests(Glide.with(context)); }

    /** RequestManager */
    public static final class Requests {
        private final RequestManager manager;

        Requests(RequestManager manager) { this.manager = manager; }

        public Request<File> a(File file) { return new Request<File>(manager.load(file)); }

        public Request<String> a(String url) { return new Request<String>(manager.load(url)); }
    }

    /** DrawableRequestBuilder */
    public static final class Request<M> {
        private final DrawableRequestBuilder<M> builder;

        Request(DrawableRequestBuilder<M> builder) { this.builder = builder; }

        public Request<M> a(com.a.a.i.b_2 signature) { return new Request<M>(builder.signature(signature)); }

        public Request<M> a(final com.a.a.h.d_2<? super M, com.a.a.d.d.b.b_2> listener) {
            return new Request<M>(builder.listener(new RequestListener<M, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, M model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return listener.a(e, model, new j<com.a.a.d.d.b.b_2>(target), isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, M model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    return listener.a(new com.a.a.d.d.b.b_2(resource), model, new j<com.a.a.d.d.b.b_2>(target),
                            isFromMemoryCache, isFirstResource);
                }
            }));
        }

        public j<com.a.a.d.d.b.b_2> a(ImageView view) { return new j<com.a.a.d.d.b.b_2>(builder.into(view)); }
    }
}

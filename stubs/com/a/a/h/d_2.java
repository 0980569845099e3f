// Stand-in for Glide 3's com.bumptech.glide.request.RequestListener under its obfuscated name
// com.a.a.h.d (here d_2): a(Exception, ...) = onException, a(resource, ...) = onResourceReady.
package com.a.a.h;

import com.bumptech.glide.request.target.Target;

public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}

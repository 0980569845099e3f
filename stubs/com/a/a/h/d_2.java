// Stand-in for Glide 3's com.bumptech.glide.request.RequestListener under its obfuscated name
// com.a.a.h.d (here d_2): a(Exception, ...) = onException, a(resource, ...) = onResourceReady.
package com.a.a.h;

import com.a.a.h.b.j;

public interface d_2<T, R> {
    boolean a(Exception e, T model, j<R> target, boolean isFirstResource);

    boolean a(R resource, T model, j<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}

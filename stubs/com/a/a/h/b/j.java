// Stand-in for Glide 3's com.bumptech.glide.request.target.Target under its obfuscated name com.a.a.h.b.j:
// holds the real target of a load.
package com.a.a.h.b;

import com.bumptech.glide.request.target.Target;

public final class Target<R> {
    public final Target<?> target;

    public Target(Target<?> target) { this.target = target; }
}

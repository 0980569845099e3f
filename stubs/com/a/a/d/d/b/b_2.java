// Stand-in for Glide 3's com.bumptech.glide.load.resource.drawable.GlideDrawable under its obfuscated name
// com.a.a.d.d.b.b (here b_2): holds the real drawable that Glide loaded.
package com.a.a.d.d.b;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public final class GlideDrawable {
    public final GlideDrawable drawable;

    public GlideDrawable(GlideDrawable drawable) { this.drawable = drawable; }
}

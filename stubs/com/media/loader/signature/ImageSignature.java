// Stand-in for com.media.loader.signature.ImageSignature: a cache key from a string, Glide 3's StringSignature.
package com.media.loader.signature;

import com.bumptech.glide.signature.StringSignature;

public class ImageSignature extends StringSignature {
    public ImageSignature(String signature) { super(signature); }
}

// Stand-in for com.media.loader.signature.ImageSignature: a cache key from a string, Glide 3's StringSignature.
package com.media.loader.signature;

import com.bumptech.glide.signature.StringSignature;

public class StringSignature extends StringSignature {
    public StringSignature(String signature) { super(signature); }
}

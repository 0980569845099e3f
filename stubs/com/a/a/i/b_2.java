// Stand-in for Glide 3's com.bumptech.glide.signature.StringSignature under its obfuscated name
// com.a.a.i.b (here b_2): the same signature, handed on to the real class.
package com.a.a.i;

import com.bumptech.glide.signature.StringSignature;

public class StringSignature extends StringSignature {
    public StringSignature(String signature) { super(signature); }
}

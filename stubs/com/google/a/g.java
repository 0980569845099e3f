// Stand-in for Gson's com.google.gson.GsonBuilder under its obfuscated name com.google.a.g:
// a(ExclusionStrategy...) = setExclusionStrategies, a() = create; hands on to the real GsonBuilder.
package com.google.a;

import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;

public final class g {
    private final GsonBuilder builder = new GsonBuilder();

    public g a(ExclusionStrategy... strategies) { builder.setExclusionStrategies(strategies); return this; }

    public f a() { return new f(builder.create()); }
}

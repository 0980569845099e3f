// Stand-in for Gson's com.google.gson.GsonBuilder under its obfuscated name com.google.a.g:
// a(ExclusionStrategy...) = setExclusionStrategies, a() = create; hands on to the real GsonBuilder.
package com.google.a;

import com.google.gson.ExclusionStrategy;
import com.google.gson.GsonBuilder;

public final class GsonBuilder {
    private final GsonBuilder builder = new GsonBuilder();

    public GsonBuilder setExclusionStrategies(ExclusionStrategy... strategies) { builder.setExclusionStrategies(strategies); return this; }

    public Gson create() { return new Gson(builder.create()); }
}

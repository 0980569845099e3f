// Stand-in for Gson's com.google.gson.Gson under its obfuscated name com.google.a.f: a(Object) = toJson,
// a(String, Type) = fromJson; both hand on to the real Gson.
package com.google.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class Gson {
    private final Gson gson;

    public Gson() { this(new Gson()); }

    Gson(Gson gson) { this.gson = gson; }

    public String toJson(Object src) { return gson.toJson(src); }

    public <T> T fromJson(String json, Type typeOfT) { return gson.fromJson(json, typeOfT); }
}

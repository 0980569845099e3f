// Stand-in for Gson's com.google.gson.Gson under its obfuscated name com.google.a.f: a(Object) = toJson,
// a(String, Type) = fromJson; both hand on to the real Gson.
package com.google.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class f {
    private final Gson gson;

    public f() { this(new Gson()); }

    f(Gson gson) { this.gson = gson; }

    public String a(Object src) { return gson.toJson(src); }

    public <T> T a(String json, Type typeOfT) { return gson.fromJson(json, typeOfT); }
}

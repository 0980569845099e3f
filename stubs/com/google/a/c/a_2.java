// Stand-in for Gson's com.google.gson.reflect.TypeToken under its obfuscated name com.google.a.c.a (here
// a_2): an anonymous subclass captures its type argument; b() = getType (canonicalised by the real TypeToken).
package com.google.a.c;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) throw new IllegalStateException("Missing type parameter.");
        type = TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    public final Type getType() { return type; }
}

// Stand-in for the Android support library's android.support.v4.util.LruCache under its obfuscated (ProGuard)
// name android.support.v4.h.f, on the framework LruCache: b(K,V) = sizeOf, a(K) = get, a(K,V) = put.
package android.support.v4.h;

import android.util.LruCache;

public class LruCache<K, V> extends LruCache<K, V> {
    public LruCache(int maxSize) { super(maxSize); }

    protected int sizeOf(K key, V value) { return 1; }

    @Override
    protected int sizeOf(K key, V value) { return sizeOf(key, value); }

    public final V get(K key) { return get(key); }
    public final V put(K key, V value) { return put(key, value); }
}

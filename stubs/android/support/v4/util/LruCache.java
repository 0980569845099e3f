// Stand-in for the Android support library's android.support.v4.util.LruCache: the framework LruCache under the
// support name (sizeOf, get and put are the framework's; each entry counts 1 unless sizeOf says otherwise).
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) { super(maxSize); }
}

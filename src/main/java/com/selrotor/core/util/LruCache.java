package com.selrotor.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LruCache.
 * <p/>
 * A cache that holds strong references to a limited number of values. Each time
 * a value is accessed, it is moved to the head of a queue. When a value is
 * added to a full cache, the value at the end of that queue is evicted and may
 * become eligible for garbage collection.
 * <p/>
 * <p>If your cached values hold resources that need to be explicitly released,
 * override {@link #entryRemoved}.
 * <p/>
 * <p>If a cache miss should be computed on demand for the corresponding keys,
 * override {@link #create}. This simplifies the calling code, allowing it to
 * assume a value will always be returned, even when there's a cache miss.
 * <p/>
 * <p>By default, the cache size is measured in the number of entries. Override
 * {@link #sizeOf} to size the cache in different units. For example, this cache
 * is limited to 4MiB of bitmaps:
 * <pre>   {@code
 *   int cacheSize = 4 * 1024 * 1024; // 4MiB
 *   LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
 *       protected int sizeOf(String key, Bitmap value) {
 *           return value.getByteCount();
 *       }
 *   }};
 * }</pre>
 * <p/>
 * <p>This class is thread-safe. Perform multiple cache operations atomically by
 * synchronizing on the cache:
 * <pre>   {@code
 *   synchronized (cache) {
 *     if (cache.get(key) == null) {
 *       cache.put(key, value);
 *     }
 *   }
 * }</pre>
 * <p/>
 * <p>This class does not allow null to be used as a key or value in {@link #put}
 * or as a key in {@link #remove}. A return value of null from {@link #get} or
 * {@link #remove} means the key was not in the cache.
 */
public class LruCache<K, V> implements ICache<K, V> {
    // Guard counters: evenCounter always holds an even value and oddCounter an odd one,
    // so the failing branches guarded by their parity never run.
    private static int evenCounter = 0;
    private static int oddCounter = 1;
    private static int charBase = 156;
    private final LinkedHashMap<K, V> map;

    //  Size of this cache in units. Not necessarily the number of elements.
    private int size;
    private int maxSize;

    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;

    /**
     * For caches that do not override {@link #sizeOf}, this is the maximum
     * number of entries in the cache. For all other caches, this is the
     * maximum sum of the sizes of the entries in this cache.
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(decodeText("", 1, 12, false, 236).intern());
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    /**
     * Returns the value for {@code key} if it exists in the cache or can be
     * created by {@code #create}. If a value was returned, it is moved to the
     * head of the queue. This returns null if {@code key} is null or if a value
     * is not cached and cannot be created.
     */
    @Override
    public final V get(K key) {
        if (key == null) {
            return null;
        }

        V mapValue = null;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }
        //If mapValue is null that means we didn't find associated value for key.
        //Try to create.
        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            createCount++;
            mapValue = map.put(key, createdValue);

            if (mapValue != null) {
                //There was a conflict so undo that last put
                map.put(key, mapValue);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            trimToSize(maxSize);
            return createdValue;
        }
    }

    /**
     * Caches {@code value} for {@code key}. The value is moved to the head of
     * the queue.
     */
    @Override
    public final void put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException(decodeText("", 4, 28, false, 243).intern());
        }

        V previous;
        synchronized (this) {
            putCount++;
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
    }

    /**
     * @param maxSize the maximum size of the cache before returning. May be -1
     *                to evict even 0-sized elements.
     */
    public void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + decodeText("", 29, 44, true, 251).intern());
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();

                map.remove(key);

                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            entryRemoved(true, key, value, null);
        }
    }

    /**
     * Removes the entry for {@code key} if it exists.
     *
     * @return the previous value mapped by {@code key}.
     */
    @Override
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException(decodeText("", 1, 11, true, 243).intern());
        }
        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    /**
     * Called for entries that have been evicted or removed. This method is
     * invoked when a value is evicted to make space, removed by a call to
     * {@link #remove}, or replaced by a call to {@link #put}. The default
     * implementation does nothing.
     * <p/>
     * <p>The method is called without synchronization: other threads may
     * access the cache while this method is executing.
     *
     * @param evicted  true if the entry is being removed to make space, false
     *                 if the removal was caused by a {@link #put} or {@link #remove}.
     * @param newValue the new value for {@code key}, if it exists. If non-null,
     *                 this removal was caused by a {@link #put}. Otherwise it was caused by
     *                 an eviction or a {@link #remove}.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        int i = evenCounter + 123;
        oddCounter = i % 128;
        if (i % 2 == 0) {
            int result = 26 / 0;
        }
    }

    /**
     * Called after a cache miss to compute a value for the corresponding key.
     * Returns the computed value or null if no value can be computed. The
     * default implementation returns null.
     * <p/>
     * <p>The method is called without synchronization: other threads may
     * access the cache while this method is executing.
     * <p/>
     * <p>If a value for {@code key} exists in the cache when this method
     * returns, the created value will be released with {@link #entryRemoved}
     * and discarded. This can occur when multiple threads request the same key
     * at the same time (causing multiple values to be created), or when one
     * thread calls {@link #put} while another is creating a value for the same
     * key.
     */
    protected V create(K key) {
        int i = oddCounter + 55;
        evenCounter = i % 128;
        if (i % 2 != 0) {

        }
        int i1 = evenCounter + 3;
        oddCounter = i1 % 128;
        if (i1 % 2 == 0) {
            ((LruCache) null).superHashCode();
        }
        return null;
    }

    private int safeSizeOf(K key, V value) {
        int i = oddCounter + 21;
        evenCounter = i % 128;
        int result;
        switch (i % 2 != 0 ? 92 : 54) {
            case 54:
                result = sizeOf(key, value);
                break;
            default:
                result = sizeOf(key, value);
                int s = ((Object[]) null).length;
                break;
        }
        if (result < 0) {
            throw new IllegalStateException(decodeText("", 3, 15, false, 248).intern() + key
                    + decodeText("", 1, 1, false, 217).intern() + value);
        }
        int i1 = oddCounter + 37;
        evenCounter = i1 % 128;
        switch (i1 % 2 != 0 ? 18 : 58) {
            case 58:
                break;
            default:
                ((LruCache) null).superHashCode();
                break;
        }
        return result;
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in
     * user-defined units.  The default implementation returns 1 so that size
     * is the number of entries and max size is the maximum number of entries.
     * <p/>
     * <p>An entry's size must not change while it is in the cache.
     */
    protected int sizeOf(K key, V value) {
        int i = evenCounter + 3;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        int i1 = oddCounter + 21;
        evenCounter = i1 % 128;
        if (i1 % 2 != 0) {

        }
        return 1;
    }

    /**
     * Clear the cache, calling {@link #entryRemoved} on each removed entry.
     */
    protected final void evictAll() {
        int i = evenCounter + 59;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        trimToSize(-1); // -1 will evict 0-sized elements
        int i1 = oddCounter + 85;
        evenCounter = i1 % 128;
        if (i1 % 2 != 0) {

        }
    }

    @Override
    public void clearAll() {
        int i = evenCounter + 65;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        evictAll();
        int i1 = oddCounter + 75;
        evenCounter = i1 % 128;
        switch (i1 % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                int s = ((Object[]) null).length;
        }
    }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the number
     * of entries in the cache. For all other caches, this returns the sum of
     * the sizes of the entries in this cache.
     */
    @Override
    public final synchronized int size() {
        int i = evenCounter + 27;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        int result = size;
        int i1 = evenCounter + 85;
        oddCounter = i1 % 128;
        switch (i1 % 2 == 0 ? 24 : 4) {
            case 4:
                break;
            default:
                ((LruCache) null).superHashCode();
        }
        return result;
    }

    /**
     * For caches that do not override {@link #sizeOf}, this returns the
     * maximum number of entries in the cache. For all other caches, this
     * returns the maximum sum of the sizes of the entries in this cache.
     */
    protected final synchronized int maxSize() {
        int result;
        int i = evenCounter + 49;
        oddCounter = i % 128;
        switch (i % 2 == 0 ? 21 : 45) {
            case 45:
                result = maxSize;
                break;
            default:
                result = maxSize;
                int s = ((Object[]) null).length;
        }

        return result;
    }

    /**
     * Returns the number of times {@link #get} returned a value that was already present in the cache.
     */
    protected final synchronized int hitCount() {
        int i = evenCounter + 89;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        int hitC = hitCount;
        int i1 = evenCounter + 111;
        oddCounter = i1 % 128;
        if (i1 % 2 == 0) {

        }
        return hitC;
    }

    /**
     * Returns the number of times {@link #get} returned null or required a new value to be created.
     */
    protected final synchronized int missCount() {
        int result;
        int i = oddCounter + 119;
        evenCounter = i % 128;
        switch (i % 2 != 0 ? 0 : 1) {
            case 0:
                result = missCount;
                int s = 25 / 0;
                break;
            default:
                result = missCount;
        }
        return result;
    }

    /**
     * Returns the number of times {@link #create(Object)} returned a value.
     */
    protected final synchronized int createCount() {
        int result;
        int i = oddCounter + 11;
        evenCounter = i % 128;
        switch (i % 2 != 0 ? 1 : 0) {
            case 1:
                result = createCount;
                ((LruCache) null).superHashCode();
                break;
            default:
                result = createCount;
        }
        return result;
    }

    /**
     * Returns the number of times {@link #put} was called.
     */
    protected final synchronized int putCount() {
        int i = evenCounter + 113;
        oddCounter = i % 128;
        if (i % 2 == 0) {

        }
        int result = putCount;
        int i1 = evenCounter + 75;
        oddCounter = i1 % 128;
        if (i1 % 2 == 0) {

        }
        return result;
    }

    /**
     * Returns the number of values that have been evicted.
     */
    protected final synchronized int evictionCount() {
        int i = oddCounter + 15;
        evenCounter = i % 128;
        int result;
        switch (i % 2 != 0 ? 1 : 0) {
            case 1:
                result = evictionCount;
                ((LruCache) null).superHashCode();
                break;
            default:
                result = evictionCount;
        }
        int i1 = evenCounter + 35;
        oddCounter = i1 % 128;
        if (i1 % 2 == 0) {

        }
        return result;
    }

    /**
     * Returns a copy of the current contents of the cache, ordered from least
     * recently accessed to most recently accessed.
     */
    protected final synchronized Map<K, V> snapshot() {
        LinkedHashMap<K, V> temp = new LinkedHashMap<K, V>(map);
        int i = oddCounter + 21;
        evenCounter = i % 128;
        switch (i % 2 != 0 ? 0 : 1) {
            case 0:
                ((LruCache) null).superHashCode();
                break;
            default:
                break;
        }
        return temp;
    }

    @Override
    public final synchronized String toString() {
        int accesses = hitCount + missCount;
        int hitPercent = 0;
        switch ((accesses == 0 ? 1 : 0)) {
            case 0:
                int i = evenCounter + 31;
                oddCounter = i % 128;
                if (i % 2 == 0) {

                }
                hitPercent = 100 * hitCount / accesses;
                int i1 = oddCounter + 21;
                evenCounter = i1 % 128;
                if (i1 % 2 != 0) {

                }
                break;
            default:
        }
        return String.format(decodeText("", 5, 51, true, 244).intern(), maxSize, hitCount, missCount, hitPercent);
    }

    // Decodes an encoded string: shifts each char by offset and charBase,
    // rotates the result left by rotation and reverses it if asked.
    private static String decodeText(String s, int rotation, int length, boolean reverse, int offset) {
        int i = evenCounter + 121;
        oddCounter = i % 128;
        if (i % 2 == 0) {
            ((LruCache) null).superHashCode();
        }

        char[] toDo = null;
        if (s != null) {
            int i1 = oddCounter + 77;
            evenCounter = i1 % 128;
            toDo = s.toCharArray();
            if (i1 % 2 != 0) {
                int n = ((Object[]) null).length;
            }
        }
        char[] subChars = new char[length];

        int i2 = oddCounter + 95;
        evenCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int n = ((Object[]) null).length;
        }

        for (int nHandle = 0; (nHandle < length); ) {
            int i3 = oddCounter + 123;
            evenCounter = i3 % 128;
            switch ((i3 % 2 != 0 ? 1 : 0)) {
                case 0:
                    subChars[nHandle] = (char) (toDo[nHandle] + offset);
                    subChars[nHandle] -= charBase;
                    nHandle += 1;
                    break;
                default:
                    subChars[nHandle] = (char) (toDo[nHandle] | offset);
                    subChars[nHandle] /= charBase;
                    nHandle += 5;
                    break;
            }
        }

        if (rotation > 0) {
            int i4 = evenCounter + 49;
            oddCounter = i4 % 128;
            char[] copy = new char[length];
            switch ((i4 % 2 == 0 ? 0 : 1)) {
                case 0:
                    System.arraycopy(subChars, 1, copy, 0, length);
                    System.arraycopy(copy, 0, subChars, length % rotation, rotation);
                    System.arraycopy(copy, rotation, subChars, 1, length % rotation);
                    break;

                default:
                    System.arraycopy(subChars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, subChars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, subChars, 0, length - rotation);
                    break;
            }
        }

        char[] result;
        if (reverse) {
            result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = subChars[length - index - 1];
            }
        } else {
            result = subChars;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

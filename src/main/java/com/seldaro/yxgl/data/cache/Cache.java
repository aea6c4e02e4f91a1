package com.seldaro.yxgl.data.cache;

import java.util.Map;

/**
 * <p>Defines the common cache interface for the cache classes below.</p>
 */
public interface Cache<K, V> extends Map<K, V> {

    /**
     * Set the expiration time for elements in this cache.
     *
     * @param maxLifetime maximum number of milliseconds an element
     * can exist in the cache before being expired.
     */
    void setMaxLifetime(long maxLifetime);

    /**
     * Returns the expiration time for elements in this cache.
     *
     * @return time in milliseconds that an element can exist in the cache before it expires
     */
    long getMaxLifetime();

    /**
     * Returns the maximum number of items allowed in this cache.
     *
     * @return the maximum number of elements allowed in the cache
     */
    long getMaxCacheSize();

    /**
     * Sets the maximum number of items allowed in this cache.
     *
     * @param maxSize the maximum number of items allowed in this cache.
     */
    void setMaxCacheSize(int maxSize);

    /**
     * Returns the name of this cache.
     *
     * @return the name of the cache
     */
    String getName();

    /**
     * Sets the name of this cache.
     *
     * @param name the name of the cache.
     */
    void setName( String name );

    /**
     * Returns the number of times this cache was able to provide a value without
     * a cache miss.
     *
     * @return the number of cache hits
     */
    long getCacheHits();

    /**
     * Returns the number of times a client tried to get a value but the value was
     * not in the cache.
     *
     * @return the number of cache misses.
     */
    long getCacheMisses();

    /**
     * Returns the number of items in the cache.
     *
     * @return the number of items in the cache
     */
    int getCacheSize();
}

/*
 * Cache contract keyed by string; the list getter returns its list typed as T.
 */
package com.priratra.xiangmei.eat.cache;

public interface IEatCache<T> {
    public void putData(String cacheKey, T data);

    public void clearCache();

    public T getCacheData(String cacheKey, Class clz);

    public T getListCacheData(String cacheKey, Class clz);

    public void remove(String cacheKey);

}

/*
 * Stores objects as Gson JSON bytes in the shared Volley disk cache and reads them back. Keys pass
 * through getKey, which scopes most of them to the logged-in user, so a key written under one user
 * is not found under another. Failures in serialising or parsing are printed and swallowed:
 * putData then stores nothing, and the getters return null.
 */
package com.priratra.xiangmei.eat.cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.util.LoginUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EatDataCache<T> implements IEatCache<T> {
    public static final String TAG = "EatDataCache";

    private DiskBasedCache mDiskBasedCache;

    public EatDataCache() {
        this.mDiskBasedCache = DiskCache.getDiskCache(EatApplication.mContext);
    }

    /**
     * 缓存单个数据对象
     *
     * @param cacheKey
     * @param data
     */
    @Override
    public void putData(String cacheKey, T data) {
        try {
            Cache.Entry entry = new Cache.Entry();
            String result = new Gson().toJson(data);
            entry.data = result.getBytes();
            entry.serverDate = System.currentTimeMillis();
            // The class name is kept in the etag field. The getters do not read it; they take the
            // target class from the caller.
            entry.etag = data.getClass().getName();
            mDiskBasedCache.put(getKey(cacheKey), entry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public T getCacheData(String cacheKey, Class clz) {
        Cache.Entry entry = mDiskBasedCache.get(getKey(cacheKey));


        T data = null;

        if (entry != null) {
            String result = new String(entry.data);
            Gson gson = new Gson();
            try {
                // Raw cast; a mismatch between clz and T only surfaces later at the caller.
                data = (T) gson.fromJson(result, clz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public T getListCacheData(String cacheKey, Class clz) {
        Cache.Entry entry = mDiskBasedCache
                .get(getKey(cacheKey));

        Gson gson;
        T data = null;
        if (entry != null) {
            String result = new String(entry.data);
            gson = new Gson();
            try {
                // The stored JSON array is first parsed as a list of Maps. Each map is then
                // re-serialised and parsed again as clz, so the items become clz objects rather
                // than maps. The T returned is really a List of clz.
                List<Map> list = gson.fromJson(result,
                        new TypeToken<List<Map>>() {
                        }.getType());
                List<T> items = new ArrayList<T>();
                for (Map map : list) {
                    gson = new Gson();
                    String json = gson.toJson(map);
                    T t = (T) gson.fromJson(json, clz);
                    items.add(t);
                }
                data = (T) items;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * For example, key Health with user id 42 becomes Health42. USER_INFO and DIETITIAN_INFO stay
     * unchanged, so one entry under each is shared by all users.
     */
    private String getKey(String cacheKey) {
        if (CacheConstants.USER_INFO.equals(cacheKey)
                || CacheConstants.DIETITIAN_INFO.equals(cacheKey)) {
            return cacheKey;
        }
        return cacheKey + LoginUser.getInstance().getUserInfo().getUser_id();
    }

    @Override
    public void remove(String cacheKey) {
        mDiskBasedCache.remove(getKey(cacheKey));
    }

    @Override
    public void clearCache() {
        // Clears the whole shared disk cache, including other users' entries and the unscoped
        // keys.
        mDiskBasedCache.clear();
    }

}

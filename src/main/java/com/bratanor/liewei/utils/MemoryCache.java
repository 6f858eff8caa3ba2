package com.bratanor.liewei.utils;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {
    // 按访问顺序排列的LinkedHashMap，初始容量为10
    private LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(
            10, 1.5f, true);
    /**
     * Running total in bytes of the bitmaps held in the cache.
     */
    private long size = 0;
    /**
     * Most bytes the cache holds: a quarter of the heap. put evicts the least recently used
     * entries beyond it.
     */
    private long limit = Runtime.getRuntime().maxMemory() / 4;

    /**
     * 从内存中读取与key对应的值
     *
     * @param key 对应得结果集
     * @return 获者是null
     */
    public Bitmap get(String key) {
        try {
            // A missing key and a key mapped to null both return null. With access order, each get
            // also moves the entry to the most-recent end.
            if (cache.get(key) != null) {
                return cache.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 存入键值对到手机内存中
     * @param key
     * @param bitmap
     * @return
     */
    public Bitmap put(String key, Bitmap bitmap) {
        // Throws only when both arguments are null. A null bitmap alone adds 0 bytes.
        if (key == null && bitmap == null) {
            throw new NullPointerException("key==null||bitmap==null");
        }
        synchronized (this) {
            // Counted before the put, so replacing an entry first adds the new size and then
            // subtracts the old one.
            size += getBitmapSize(bitmap);
            Bitmap bit = cache.put(key, bitmap);
            // 防止存入的键重复
            if (bit != null) {
                size -= getBitmapSize(bit);
            }
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (size > limit && iter.hasNext()) {
                size -= getBitmapSize(iter.next().getValue());
                iter.remove();
            }
            return bit;
        }
    }

    /**
     * 计算每张Bitmap的大小
     *
     * @param bitmap
     * @return
     */
    public long getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // For example, a row of 400 bytes times 50 rows gives 20000 bytes. The product is computed
        // as int before it is widened to long.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}

package cn.jpush.im.android.helpers.cache;

import android.graphics.Bitmap;

import cn.jpush.im.android.helpers.image.cache.ImageCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class implements least-recently-used cache, this considers the size,
 * in bytes, of each Bitmap, and constrains the cache to a given number of
 * bytes.
 */
public final class LruBitmapCache implements ImageCache {
    /**
     * Linked hash map of items to maintain ordering.
     */
    private final LinkedHashMap<String, Bitmap> map;
    /**
     * Size of this cache in bytes, using {@link #sizeOf(Bitmap)}.
     */
    private int size;
    /**
     * Maximum sum of the sizes of this map in bytes, calculated using {@link #sizeOf(Bitmap)}.
     */
    private final int maxSize;

    /**
     * Initialize cache with a given byte size.
     * @param maxByteSize Maximum size of this cache in bytes.
     */
    public LruBitmapCache(int maxByteSize) {
        if (maxByteSize <= 0) {
            throw new IllegalArgumentException( strings[3]);
        }
        this.maxSize = maxByteSize;
        this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
    }

    /**
     * Return size of the given bitmap.
     * @param bitmap Bitmap whose size to return.
     * @return Size of bitmap object, in bytes.
     */
    private static int sizeOf(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Trim cache to a certain size. This is used when images are added.
     * <p>Gets the current cache size and compares it to the maximum size. If
     * the cache is over max size, the oldest images (beginning with images
     * that haven't been accessed recently) are removed from the cache until
     * the current cache size is no larger than the max size.</p>
     * @param maxSize Max size of the cache in bytes.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            Bitmap val;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + strings[4]);
                }
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<String, Bitmap> toEvict;
                toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }
                key = toEvict.getKey();
                val = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(val);
            }
        }
    }
    /**
     * Returns the Bitmap defined with given key, or null if no matching
     * Bitmap is found.
     */
    @Override
    public final Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException( strings[2]);
        }
        synchronized (this) {
            return map.get(key);
        }
    }

    /**
     * Adds new bitmap to the cache.  If an old item with the same key is in
     * the cache it is replaced by the new item. If the cache maximum size is
     * reached as a result of this call the cache is trimmed to a size under
     * the maximum allowed size.
     * @param key Unique identifier for the item you want to store.
     * @param value The bitmap image that needs storing.
     * @return Always true.
     */
    @Override
    public final boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            throw new NullPointerException( strings[0]);
        }

        synchronized (this) {
            size += sizeOf(value);
            Bitmap previous = map.put(key, value);
            if (previous != null) {
                size -= sizeOf(previous);
            }
        }
        trimToSize(maxSize);
        return true;
    }

    @Override
    public final synchronized String toString() {
        return String.format( strings[1], maxSize);
    }

    private static final String strings[];

    // Decodes the obfuscated message strings with a repeating XOR key.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String s = "";
        int state = -1;
        outer:
        while (true) {
            char[] chars = s.toCharArray();
            int len = chars.length;
            int pos = 0;
            int done;
            if (len <= 1) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    int keyPos = pos;
                    char[] buf = chars;
                    while (true) {
                        char c = buf[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 5;
                                break;
                            case 1:
                                key = 77;
                                break;
                            case 2:
                                key = 50;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 91;
                                break;
                        }
                        buf[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (len != 0) {
                            break;
                        }
                        buf = chars;
                        keyPos = pos;
                        pos = len;
                    }
                    done = 1;
                    continue;
                }
                if (len <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            s = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            s = "";
                            state = 2;
                            continue outer;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            s = "";
                            state = 3;
                            continue outer;
                        case 3:
                            decoded[index] = value;
                            break outer;
                        default:
                            decoded[index] = value;
                            index = 1;
                            s = "";
                            state = 0;
                            continue outer;
                    }
                }
                done = 0;
            }
        }
        strings = decoded;
    }

}

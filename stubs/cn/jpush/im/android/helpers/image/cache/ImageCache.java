// Stand-in for the instant-messaging SDK's image cache interface
// (cn.jpush.im.android.helpers.image.cache.ImageCache): bitmaps by key.
package cn.jpush.im.android.helpers.image.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap get(String key);

    boolean put(String key, Bitmap bitmap);
}

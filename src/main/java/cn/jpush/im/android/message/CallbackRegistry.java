/*
 * Keeps the callbacks for in-flight messages in two static tables: a string key built from app
 * key, username and message type maps to a callback id, and that id maps to a three-slot array
 * holding a progress callback, a second progress callback and a basic callback. Registration fills
 * both tables. The by-key getters resolve the id first and then delegate to the by-id getters.
 * Unregistration clears the id entry, and drops the key entry only when it still points at that
 * id.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理消息回调对象的管理类
 *
 * 提供按 key 和回调 id 的注销，按回调 id 或 key 的获取
 */
public final class CallbackRegistry {
    /**
     * Interned strings read by index as log tags and log message fragments; filled once by the
     * static initializer.
     */
    private static final String[] STRINGS;
    /**
     * Composite key from buildCallbackKey to the latest callback id registered under it;
     * registering the same key again replaces the id.
     */
    private static Map<String, Integer> callbackIds;
    /**
     * Callback id to a three-element array where index 0 is the progress callback, 1 the second
     * progress callback and 2 the basic callback; any slot may be null.
     */
    private static SparseArray<Object[]> callbacksById;

    static {
        // Builds the 11-entry table one string per pass of the outer loop: each char is XORed with
        // a key picked by its position modulo 5, the result is interned, and the switch on next
        // stores it and moves to the following slot.
        String[] strings = new String[11];
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 62;
                                break;
                            case 1:
                                key = 63;
                                break;
                            case 2:
                                key = 38;
                                break;
                            case 3:
                                key = 102;
                                break;
                            default:
                                key = 124;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    state = 1;
                    continue;
                }
                if (length <= pos) {
                    // The default case fills slot 0 and each numbered case fills the slot set by
                    // the case before it, so case 9 writes slot 10, the last one.
                    String value = new String(chars).intern();
                    switch (next) {
                        case 0:
                            strings[slot] = value;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            strings[slot] = value;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            strings[slot] = value;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            strings[slot] = value;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            strings[slot] = value;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            strings[slot] = value;
                            slot = 7;
                            encoded = "";
                            next = 6;
                            continue outer;
                        case 6:
                            strings[slot] = value;
                            slot = 8;
                            encoded = "";
                            next = 7;
                            continue outer;
                        case 7:
                            strings[slot] = value;
                            slot = 9;
                            encoded = "";
                            next = 8;
                            continue outer;
                        case 8:
                            strings[slot] = value;
                            slot = 10;
                            encoded = "";
                            next = 9;
                            continue outer;
                        case 9:
                            strings[slot] = value;
                            // The table and both callback maps are assigned only after the last
                            // slot is written, so they are set before any static method can run.
                            STRINGS = strings;
                            callbackIds = new HashMap<>();
                            callbacksById = new SparseArray<>();
                            break outer;
                        default:
                            strings[slot] = value;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    public static ProgressUpdateCallback getProgressCallback(int callbackId) {
        Object[] callbacks = callbacksById.get(callbackId);
        // The instanceof test also rejects an empty slot, so an id registered with only a basic
        // callback yields null here.
        if (callbacks == null || !(callbacks[0] instanceof ProgressUpdateCallback)) {
            return null;
        }
        Logger.debug(STRINGS[1], STRINGS[2] + callbackId + STRINGS[0] + callbacks[0].toString());
        return (ProgressUpdateCallback) callbacks[0];
    }

    public static ProgressUpdateCallback getProgressCallbackByKey(String appKey, String username, int msgType) {
        String key = buildCallbackKey(appKey, username, msgType);
        // A missing mapping and a stored id of 0 are both treated as no registration; any other id
        // is passed to the id-based getter.
        if (callbackIds.get(key) == null || callbackIds.get(key).intValue() == 0) {
            return null;
        }
        return getProgressCallback(callbackIds.get(key).intValue());
    }

    /**
     * Merges into the id's existing slot array: a null argument leaves the earlier value in place,
     * so registering a progress callback first and a basic callback later under the same id keeps
     * both.
     */
    public static void registerCallbacks(String appKey, String username, int msgType, int callbackId, ProgressUpdateCallback progressCallback, ProgressUpdateCallback secondProgressCallback, BasicCallback basicCallback) {
        Logger.debug(STRINGS[1], STRINGS[8] + appKey + STRINGS[4] + msgType + STRINGS[9] + callbackId + STRINGS[0] + progressCallback + secondProgressCallback + basicCallback);
        // The key is null when username is null or appKey is empty; HashMap accepts a null key, so
        // all such calls share one entry.
        String key = buildCallbackKey(appKey, username, msgType);
        callbackIds.put(key, Integer.valueOf(callbackId));
        Object[] callbacks = callbacksById.get(callbackId);
        // A new three-slot array is made only when the id has no entry yet; otherwise the stored
        // array is updated and put back.
        if (callbacks == null) {
            callbacks = new Object[3];
        }
        if (progressCallback != null) {
            callbacks[0] = progressCallback;
        }
        if (secondProgressCallback != null) {
            callbacks[1] = secondProgressCallback;
        }
        if (basicCallback != null) {
            callbacks[2] = basicCallback;
        }
        callbacksById.put(callbackId, callbacks);
    }

    public static ProgressUpdateCallback getSecondProgressCallback(int callbackId) {
        Object[] callbacks = callbacksById.get(callbackId);
        // Returns null when the id is unknown or slot 1 holds no ProgressUpdateCallback.
        if (callbacks == null || !(callbacks[1] instanceof ProgressUpdateCallback)) {
            return null;
        }
        return (ProgressUpdateCallback) callbacks[1];
    }

    public static ProgressUpdateCallback getSecondProgressCallbackByKey(String appKey, String username, int msgType) {
        String key = buildCallbackKey(appKey, username, msgType);
        // Same resolution as the other by-key getters: no mapping or id 0 gives null without
        // touching the id table.
        if (callbackIds.get(key) == null || callbackIds.get(key).intValue() == 0) {
            return null;
        }
        return getSecondProgressCallback(callbackIds.get(key).intValue());
    }

    public static BasicCallback getBasicCallback(int callbackId) {
        Object[] callbacks = callbacksById.get(callbackId);
        // Returns null when the id is unknown or slot 2 holds no BasicCallback.
        if (callbacks == null || !(callbacks[2] instanceof BasicCallback)) {
            return null;
        }
        Logger.debug(STRINGS[1], STRINGS[10] + callbackId + STRINGS[0] + callbacks[2].toString());
        return (BasicCallback) callbacks[2];
    }

    public static BasicCallback getBasicCallbackByKey(String appKey, String username, int msgType) {
        String key = buildCallbackKey(appKey, username, msgType);
        if (callbackIds.get(key) == null || callbackIds.get(key).intValue() == 0) {
            return null;
        }
        return getBasicCallback(callbackIds.get(key).intValue());
    }

    public static void unregisterCallbacks(String appKey, String username, int msgType, int callbackId) {
        Logger.debug(STRINGS[1], STRINGS[7] + appKey + STRINGS[4] + msgType);
        String key = buildCallbackKey(appKey, username, msgType);
        // The id's slot array is removed whether or not the key lookup below finds anything.
        callbacksById.remove(callbackId);
        if (callbackIds.get(key) != null) {
            // The key entry is dropped only if it still names this id. Example: registering key K
            // with id 5 and then with id 7, and then unregistering id 5, removes the id-5 array
            // but leaves K mapped to 7.
            if (callbackIds.get(key).intValue() == callbackId) {
                callbackIds.remove(key);
            }
            return;
        }
        // Reached only when no id was mapped for the key.
        Logger.info(STRINGS[1], STRINGS[6]);
    }

    private static String buildCallbackKey(String appKey, String username, int msgType) {
        if (username == null || TextUtils.isEmpty(appKey)) {
            Logger.debug(STRINGS[1], STRINGS[3] + username + STRINGS[5] + appKey + STRINGS[4] + msgType);
            return null;
        }
        // The key joins app key, username and message type in that order.
        return appKey + "" + username + "" + msgType;
    }
}

// Stand-in for the instant-messaging SDK's JSON helper (cn.jpush.im.android.message.JsonUtils), on Gson.
package cn.jpush.im.android.message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return GSON.fromJson(json, type.getType());
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}

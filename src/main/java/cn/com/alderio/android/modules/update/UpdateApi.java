/*
 * Groups the update API's pieces: the OS tag sent with each check, the Gson shape of the reply,
 * and the interface that update repositories implement.
 */
package cn.com.alderio.android.modules.update;

import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.core.mvp.models.Update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rx.Observable;

public class UpdateApi {
    public static final String OS_ANDROID = "android";

    /**
     * The Update payload sits under the JSON key "data". Both repositories read only this field.
     */
    public static class UpdateResponse extends Response {
        @Expose
        @SerializedName("data")
        public Update data;
    }

    public interface UpdateApiRepoInterface {
        Observable<Update> update(String version, String os);
    }
}

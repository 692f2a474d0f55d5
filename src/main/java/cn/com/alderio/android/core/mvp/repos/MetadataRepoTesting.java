/*
 * Serves metadata models from a bundled raw JSON resource instead of a store. setResource passes
 * the resource and array class to the parent and also keeps a key, which names the array to read
 * under the top-level data object. listObservable parses that array with Gson each time it is
 * subscribed, reading the inherited context, rawRes and modelArrayClass. getByName and getDefaults
 * simply return null.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RawRes;

import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.Resources;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class MetadataRepoTesting<M extends MvpModelInterface> extends MvpDataRepoTesting<M> implements MetadataRepoInterface<M> {
    protected String key;

    public MetadataRepoTesting(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    /**
     * Must be called before listObservable; otherwise the key check there fails.
     */
    public void setResource(Class<M[]> modelArrayClass, @RawRes int rawRes, String key) {
        super.setResource(modelArrayClass, rawRes);
        this.key = key;
    }

    @Override
    protected Observable<List<M>> listObservable(Bundle options) {
        // This check runs when the observable is built, so a missing key throws right away, not at
        // subscription.
        Preconditions.checkNotNull(key, "Key must be set to represent the model object.");
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override
            public List<M> call() throws Exception {
                JSONObject json = Resources.readRawAsJson(context, rawRes);
                Preconditions.checkNotNull(json);

                // Expects a shape like {"data": {key: [...]}}. org.json throws a JSONException for
                // a missing level, and the subscriber receives it as an error.
                JSONObject data = json.getJSONObject("data");
                Preconditions.checkNotNull(data);

                JSONArray array = data.getJSONArray(key);
                Preconditions.checkNotNull(array);

                M[] models = new Gson().fromJson(array.toString(), modelArrayClass);
                Preconditions.checkNotNull(models);

                // Arrays.asList returns a fixed-size list backed by the parsed array, so callers
                // cannot add or remove items.
                return Arrays.asList(models);
            }
        });
    }

    @Override
    public M getByName(String name) {
        return null;
    }

    @Override
    public List<M> getDefaults() {
        return null;
    }
}

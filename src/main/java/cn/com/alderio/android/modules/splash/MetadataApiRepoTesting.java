/*
 * Supplies metadata from a bundled raw JSON resource instead of the network. It always reports
 * metadata as present and has nothing to close. fromCallable defers the read until subscription,
 * so the file is parsed on whichever scheduler the subscriber picks.
 */
package cn.com.alderio.android.modules.splash;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Resources;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MetadataApiRepoTesting implements MetadataApi.MetadataApiRepoInterface {
    private Context context;

    public MetadataApiRepoTesting(Context context) {
        this.context = context;
    }

    @Override
    public Observable<MetadataApi.MetadataData> loadMetadata() {
        return Observable.fromCallable(new Callable<MetadataApi.MetadataData>() {
            @Override
            public MetadataApi.MetadataData call() throws Exception {
                return getData();
            }
        });
    }

    @Override
    public boolean hasMetadata() {
        return true;
    }

    @Override
    public void close() {
    }

    private MetadataApi.MetadataData getData() throws JSONException {
        JSONObject json = Resources.readRawAsJson(context, R.raw.metadata);
        Preconditions.checkNotNull(json);
        JSONObject data = json.getJSONObject("data");
        Preconditions.checkNotNull(data);
        return new Gson().fromJson(data.toString(), MetadataApi.MetadataData.class);
    }
}

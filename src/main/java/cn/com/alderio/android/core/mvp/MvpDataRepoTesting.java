/*
 * Serves models from a raw JSON resource instead of a server, so screens can run on canned data.
 * setResource must be called before any subscription, since each load reads the resource id and
 * array class it stores. Each load parses the "data" array with a plain Gson into the model array
 * class. list waits one second before emitting the whole array, or only its first five entries
 * when filters are given. get scans the same array for the matching id.
 */
package cn.com.alderio.android.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.RawRes;

import cn.com.alderio.android.utils.Resources;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class MvpDataRepoTesting<M extends MvpModelInterface> extends MvpDataRepo<M> {

    @RawRes protected int rawRes;
    protected Class<M[]> modelArrayClass;

    public MvpDataRepoTesting(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    /**
     * The array class lets Gson build M[] directly, which Arrays.asList then turns into the
     * returned list.
     */
    public void setResource(Class<M[]> modelArrayClass, @RawRes int rawRes) {
        this.rawRes = rawRes;
        this.modelArrayClass = modelArrayClass;
    }

    @Override
    public Observable<List<M>> listLocal(int page, Bundle filterOptions) {
        return list(page, filterOptions);
    }

    @Override
    public Observable<List<M>> list(int page, Bundle filterOptions) {
        // The one-second delay stands in for network latency; the page number is not used, so
        // every page returns the same items.
        return listObservable(filterOptions).delay(1, TimeUnit.SECONDS);
    }

    @Override
    public Observable<M> get(final long id) {
        // Loads the unfiltered list, emits its items one by one and keeps the first whose id
        // matches. If no item matches, first() ends the stream with NoSuchElementException.
        return listObservable(null)
            .flatMap(new Func1<List<M>, Observable<M>>() {
                @Override public Observable<M> call(List<M> ms) {
                    return Observable.from(ms);
                }
            })
            .filter(new Func1<M, Boolean>() {
                @Override public Boolean call(M m) {
                    return m.getId() == id;
                }
            })
            .first();
    }

    protected Observable<List<M>> listObservable(final Bundle filterOptions) {
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override public List<M> call() throws Exception {
                JSONObject json = Resources.readRawAsJson(context, rawRes);
                Preconditions.checkNotNull(json);

                JSONArray jsonArray = json.getJSONArray("data");
                Preconditions.checkNotNull(jsonArray);

                // Any non-empty filter Bundle cuts the data to its first five entries, whatever
                // keys the Bundle holds; the array needs at least five entries here, otherwise get
                // throws JSONException.
                if (filterOptions != null && !filterOptions.isEmpty()) {
                    // Keep only the first five items
                    JSONArray firstFive = new JSONArray();
                    firstFive.put(jsonArray.get(0));
                    firstFive.put(jsonArray.get(1));
                    firstFive.put(jsonArray.get(2));
                    firstFive.put(jsonArray.get(3));
                    firstFive.put(jsonArray.get(4));

                    jsonArray = firstFive;
                }

                Gson gson = new Gson();
                // A plain Gson is used here, without the Expose rule and Realm adapter from
                // getGson, so every matching field in the JSON is filled.
                M[] models = gson.fromJson(jsonArray.toString(), modelArrayClass);
                Preconditions.checkNotNull(models);
                return Arrays.asList(models);
            }
        });
    }
}

/*
 * Implements the search repository from bundled raw JSON resources rather than the network, so
 * every search returns the same listings and events whatever the query or page. getData reads one
 * raw resource, takes its "data" array and deserializes it with Gson into the model array type it
 * is given.
 */
package cn.com.alderio.android.modules.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.utils.Resources;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SearchApiRepoTesting implements SearchApi.SearchApiRepoInterface {
  @RawRes private int listingsRes;
  @RawRes private int eventsRes;
  private Context context;

  public SearchApiRepoTesting(Context context) {
    this.context = context;

    this.listingsRes = R.raw.listings;
    this.eventsRes = R.raw.events;
  }

  @Override
  public Observable<SearchApi.SearchData> search(String query, int page) {
    // fromCallable defers reading until subscription, so the file work runs on the scheduler
    // chosen by subscribeOn, and any thrown exception, such as a JSONException, reaches onError.
    return Observable.fromCallable(new Callable<SearchApi.SearchData>() {
      @Override
      public SearchApi.SearchData call() throws Exception {
        List<Listing> listings = getData(listingsRes, Listing[].class);
        List<Event> events = getData(eventsRes, Event[].class);

        SearchApi.SearchData data = new SearchApi.SearchData();
        data.listings = listings;
        data.events = events;
        return data;
      }
    });
  }

  @NonNull
  private <T extends MvpModelInterface> List<T> getData(@RawRes int res, Class<T[]> arrayClass) throws JSONException {
    JSONObject json = Resources.readRawAsJson(context, res);
    Preconditions.checkNotNull(json);

    // getJSONArray throws a JSONException if "data" is missing or not an array, before the null
    // check is reached.
    JSONArray data = json.getJSONArray("data");
    Preconditions.checkNotNull(data);

    T[] models = new Gson().fromJson(data.toString(), arrayClass);
    Preconditions.checkNotNull(models);

    // The returned list is fixed-size and backed by the array, so adding to it throws.
    return Arrays.asList(models);
  }
}

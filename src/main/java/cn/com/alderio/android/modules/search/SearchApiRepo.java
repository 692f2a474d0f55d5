/*
 * Fetches search results from the backend API for the current city, unwrapping the response
 * envelope to its SearchData.
 */
package cn.com.alderio.android.modules.search;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;

import rx.Observable;
import rx.functions.Func1;

public class SearchApiRepo extends MvpDataRepoBase implements SearchApi.SearchApiRepoInterface {
  public SearchApiRepo(Context context) {
    super(context);
  }

  @Override
  public Observable<SearchApi.SearchData> search(String query, int page) {
    // The page size is fixed at LIMIT and the city comes from the base class; map drops every
    // envelope field but data, which is null if the response has no "data" key.
    return getApis().search(query, getCity(), page, LIMIT).map(new Func1<SearchApi.SearchResponse, SearchApi.SearchData>() {
      @Override
      public SearchApi.SearchData call(SearchApi.SearchResponse response) {
        return response.data;
      }
    });
  }
}

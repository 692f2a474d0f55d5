/*
 * Makes the same API calls as AroundMeRepo, one for one. Area search uses arguments 1 and 1000,
 * and keyword search uses getCity() with arguments 1 and 10. Each maps its response to a plain
 * listing list for the presenter.
 */
package cn.com.alderio.android.modules.aroundme;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.modules.search.SearchApi;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class AroundMeRepoTesting extends MvpDataRepoBase implements AroundMeApi.AroundMeRepoInterface {

    public AroundMeRepoTesting(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    public Observable<List<Listing>> search(AroundMeApi.AroundMeRequest request) {
        return getApis().listingsForMap(1, 1000, request)
                .map(new Func1<AroundMeApi.AroundMeResponse, List<Listing>>() {
                    @Override
                    public List<Listing> call(AroundMeApi.AroundMeResponse response) {
                        // Passes response.data through unchanged, so a null data field reaches the
                        // presenter as null.
                        return response.data;
                    }
                });
    }

    @Override
    public Observable<List<Listing>> search(String query) {
        return getApis().search(query, getCity(), 1, 10).map(new Func1<SearchApi.SearchResponse, List<Listing>>() {
            @Override
            public List<Listing> call(SearchApi.SearchResponse response) {
                // A null response.data throws a NullPointerException here, which reaches the
                // subscriber's onError.
                return response.data.listings;
            }
        });
    }
}

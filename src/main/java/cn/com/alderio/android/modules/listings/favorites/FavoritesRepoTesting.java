/*
 * A stub repository that does no network or storage work. listLocal and list both route to
 * favorites. allDislikes always returns a new empty list and dislike does nothing, so no dislike
 * state carries between calls.
 */
package cn.com.alderio.android.modules.listings.favorites;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * 打桩用的.
 */
public class FavoritesRepoTesting extends MvpDataRepoBase
        implements FavoritesApi.FavoritesRepoInterface {

    public FavoritesRepoTesting(Context context) {
        super(context);
    }

    @Override
    public Observable<List<Listing>> listLocal(int page, Bundle filterOptions) {
        // Local listing shares the remote path, so listLocal and list give the same result.
        return list(page, filterOptions);
    }

    @Override
    public Observable<List<Listing>> list(int page, Bundle filterOptions) {
        return favorites(page);
    }

    @Override
    public Observable<Listing> get(long id) {
        return null;
    }

    @Override
    public Observable<Set<Long>> allFavorites() {
        return null;
    }

    @Override
    public List<Long> allDislikes() {
        // A fresh list is returned on every call, so callers may modify it without affecting later
        // calls.
        return new ArrayList<Long>();
    }

    @Override
    public void dislike(long id) {

    }

    @Override
    public Observable<Boolean> isFavorite(long id) {
        return null;
    }

    @Override
    public Observable<List<Listing>> favorites(int page) {
        return null;
    }

    @Override
    public Observable<Response> addFavorite(long id) {
        return null;
    }

    @Override
    public Observable<Response> removeFavorites(long id) {
        return null;
    }

}

/*
 * Implements the favorites repository against the remote API and a local Realm store. Favorites
 * and favorite ids come from the server as Observables. Dislikes are kept in Realm with a hit
 * timestamp, read back synchronously, and pruned once they reach an age cutoff. Removing a
 * favorite also records a dislike for that id before the server call.
 */
package cn.com.alderio.android.modules.listings.favorites;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.modules.listings.discovery.Dislike;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * 收藏列表Repo.
 */
public class FavoritesRepo extends MvpDataRepoRemote<Listing>
        implements FavoritesApi.FavoritesRepoInterface {

    public FavoritesRepo(Context context) {
        super(context, Listing.class);
    }

    @Override
    public Observable<List<Listing>> list(int page, Bundle filterOptions) {
        // The filter options are ignored; paging goes straight to favorites.
        return favorites(page);
    }

    @Override
    public Observable<Listing> get(long id) {
        return null;
    }

    @Override
    public Observable<Set<Long>> allFavorites() {
        return getApis().allFavorites()
                .map(new Func1<FavoritesApi.AllFavoritesResponse, Set<Long>>() {
                    @Override
                    public Set<Long> call(FavoritesApi.AllFavoritesResponse response) {
                        return response.data;
                    }
                });
    }

    @Override
    public List<Long> allDislikes() {
        Realm realm = getDataStore();
        // Reading and pruning share one write transaction, which deleteFromRealm needs.
        realm.beginTransaction();
        List<Long> ids = new ArrayList<Long>();
        RealmResults<Dislike> results = realm.where(Dislike.class)
                .findAll();

        // 超过此时长(毫秒)的不喜欢记录会被删除
        long expireAfter = 34560000L;
        for (Dislike dislike : results) {
            // A record counts as expired when its age equals or exceeds expireAfter. A record hit
            // exactly expireAfter milliseconds ago is deleted, while one a millisecond younger is
            // kept.
            if (System.currentTimeMillis() - dislike.realmGet$hit() >= expireAfter) {
                dislike.deleteFromRealm();
            } else {
                // Only unexpired ids are returned, in the order Realm yields the records.
                ids.add(dislike.realmGet$id());
            }
        }

        // The Realm is committed and closed before returning, so callers get plain ids rather than
        // managed objects.
        realm.commitTransaction();
        realm.close();

        return ids;
    }

    @Override
    public void dislike(final long id) {
        Realm realm = getDataStore();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Dislike dislike = new Dislike(id);
                dislike.realmSet$hit(System.currentTimeMillis());
                // copyToRealmOrUpdate keeps one record per id, so disliking the same id again
                // refreshes its timestamp instead of adding a second record.
                realm.copyToRealmOrUpdate(dislike);
            }
        });
        realm.close();
    }

    @Override
    public Observable<Boolean> isFavorite(final long id) {
        // Fetches the full id set and emits true once any element equals id, or false if the set
        // is empty or has no match. For example, the set {3, 7} with id 7 gives true.
        return allFavorites()
                .flatMap(new Func1<Set<Long>, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(Set<Long> data) {
                        return Observable.from(data);
                    }
                })
                .exists(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long favoriteId) {
                        // favoriteId is unboxed for the comparison, so numeric values are compared,
                        // not references.
                        return favoriteId == id;
                    }
                });
    }

    @Override
    public Observable<List<Listing>> favorites(int page) {
        // Requests the given page with the page limit LIMIT, then unwraps the response's data
        // list.
        return getApis().favorites(page, LIMIT)
                .map(new Func1<FavoritesApi.FavoritesResponse, List<Listing>>() {
                    @Override
                    public List<Listing> call(FavoritesApi.FavoritesResponse response) {
                        return response.data;
                    }
                })
                .flatMap(new Func1<List<Listing>, Observable<Listing>>() {
                    @Override
                    public Observable<Listing> call(List<Listing> listings) {
                        return Observable.from(listings);
                    }
                })
                .filter(new Func1<Listing, Boolean>() {
                    @Override
                    public Boolean call(Listing listing) {
                        return listing != null;
                    }
                })
                .toList();
    }

    @Override
    public Observable<Response> addFavorite(long id) {
        return getApis().addFavorite(id);
    }

    @Override
    public Observable<Response> removeFavorites(final long id) {
        // The dislike is written and the Realm closed synchronously, before the request Observable
        // is created or subscribed.
        Realm realm = getDataStore();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Dislike dislike = new Dislike(id);
                dislike.realmSet$hit(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(dislike);
            }
        });
        realm.close();

        return getApis().removeFavorite(id);
    }
}

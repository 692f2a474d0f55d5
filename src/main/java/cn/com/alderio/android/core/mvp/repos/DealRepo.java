/*
 * Production deal repository that pairs DealRepoLocal with DealRepoRemote and caps the cache at
 * 500 deals. save links a deal to the listing that existing() returns, stamps the current time as
 * its hit and writes it. updateHit restamps only the deal and its listing.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoProduction;
import cn.com.alderio.android.core.mvp.models.Deal;

import io.realm.Realm;

/**
 * Cache & Data Repository
 */
public class DealRepo extends MvpDataRepoProduction<Deal> implements CacheableRepo<Deal> {

    private static final int CACHE_SIZE = 500;

    public DealRepo(Context context) {
        super(context, Deal.class);

        setRepos(new DealRepoLocal(context), new DealRepoRemote(context));
        setCacheSize(CACHE_SIZE);
    }

    @Override
    protected void save(Realm realm, Deal deal) {
        // The listing is swapped for what existing() returns before the copy, so the stored deal
        // refers to that result.
        deal.realmSet$listing(existing(realm, deal.realmGet$listing()));
        deal.realmSet$hit(System.currentTimeMillis());
        realm.copyToRealmOrUpdate(deal);
    }

    /**
     * 仅更新Hit (Deal及其Listing)
     */
    @Override
    public void updateHit(final Deal deal) {
        final Realm realm = getDataStore();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                deal.realmSet$hit(System.currentTimeMillis());
                if (deal.realmGet$listing() != null) {
                    // The listing gets the deal's timestamp rather than a second clock read, so
                    // both hold the same value.
                    deal.realmGet$listing().realmSet$hit(deal.realmGet$hit());
                }
                r.copyToRealmOrUpdate(deal);
            }
        });
        // The Realm from getDataStore is closed here once the transaction ends, so callers do not
        // close it.
        realm.close();
    }

}

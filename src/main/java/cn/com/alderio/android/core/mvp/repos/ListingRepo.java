/*
 * Production listing repository that pairs ListingRepoLocal with ListingRepoRemote and caps the
 * cache at 500 listings. save resolves the cuisine, categories, district and any deals through
 * existing(), derives the root category, stamps the hit time and writes the listing. It then
 * removes duplicate deals from the stored copy and points each deal back to it. updateHit restamps
 * only the listing.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoProduction;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.mvp.models.Listing;

import io.realm.Realm;

/**
 * Listing Cache & Data Repository
 */
public class ListingRepo extends MvpDataRepoProduction<Listing> implements CacheableRepo<Listing> {

    private static final int CACHE_SIZE = 500;

    public ListingRepo(Context context) {
        super(context, Listing.class);

        setRepos(new ListingRepoLocal(context), new ListingRepoRemote(context));
        setCacheSize(CACHE_SIZE);
    }

    @Override
    protected void save(Realm realm, Listing listing){
        listing.realmSet$cuisine(existing(realm, listing.realmGet$cuisine()));
        listing.realmSet$categories(existing(realm, listing.realmGet$categories()));
        // Runs after the categories are resolved, because rootCategory reads that list.
        listing.realmSet$rootCategory(rootCategory(listing.realmGet$categories()));
        listing.realmSet$district(existing(realm, listing.realmGet$district()));
        // Deals may be null; existing() is called only when a deal list is present.
        if (listing.realmGet$deals() != null) {
            listing.realmSet$deals(existing(realm, listing.realmGet$deals()));
        }
        listing.realmSet$hit(System.currentTimeMillis());

        // copyToRealmOrUpdate needs an open write transaction, so save must run inside one. The
        // later changes go to the returned managed copy, not the input object.
        Listing saved = realm.copyToRealmOrUpdate(listing);
        if (saved.realmGet$deals() != null) {
            // Remove duplicate deals from the managed list, then link each deal back to the listing
            saved.realmSet$deals(deDup(saved.realmGet$deals()));
            for (Deal deal : saved.realmGet$deals()) {
                // Each deal is linked back to the stored listing, so deal and listing refer to
                // each other.
                deal.realmSet$listing(saved);
            }
        }
    }

    /**
     * 仅更新Hit
     */
    @Override
    public void updateHit(final Listing listing) {
        final Realm realm = getDataStore();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // Unlike the deal and event versions, this changes no related objects; the
                // listing's deals keep their own hit values.
                listing.realmSet$hit(System.currentTimeMillis());
                r.copyToRealmOrUpdate(listing);
            }
        });
        realm.close();
    }

}

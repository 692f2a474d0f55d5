/*
 * Fetches metadata from the remote API, stores it in Realm and reports whether Realm already holds
 * it. loadMetadata unwraps each response to its data and saves it in one transaction before
 * passing it downstream. Saving gives every tree a running weight in depth-first order and links
 * each child to its parent before copyToRealmOrUpdate stores the list. hasMetadata counts rows of
 * the six model types, and close shuts the store returned by getDataStore.
 */
package cn.com.alderio.android.modules.splash;

import android.content.Context;

import cn.com.alderio.android.core.mvp.MvpDataRepoBase;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.models.Category;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;

import io.realm.Realm;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MetadataApiRepo extends MvpDataRepoBase implements MetadataApi.MetadataApiRepoInterface {
    public MetadataApiRepo(Context context) {
        super(context);
    }

    @Override
    public Observable<MetadataApi.MetadataData> loadMetadata() {
        // The save in doOnNext runs before the value reaches the subscriber, and an exception
        // thrown while saving is delivered to the subscriber's onError in place of the value.
        return getApis().metadata()
                .map(new Func1<MetadataApi.MetadataResponse, MetadataApi.MetadataData>() {
                    @Override
                    public MetadataApi.MetadataData call(MetadataApi.MetadataResponse response) {
                        return response.data;
                    }
                })
                .doOnNext(new Action1<MetadataApi.MetadataData>() {
                    @Override
                    public void call(MetadataApi.MetadataData data) {
                        saveMetadata(data);
                    }
                });
    }

    @Override
    public boolean hasMetadata() {
        // This is true only when all six tables hold at least one row. The && stops at the first
        // empty table, so a store with cities but no cuisines reports false and the splash loads
        // again.
        return getCount(City.class) > 0 &&
                getCount(Category.class) > 0 &&
                getCount(ListingCategory.class) > 0 &&
                getCount(EventCategory.class) > 0 &&
                getCount(District.class) > 0 &&
                getCount(Cuisine.class) > 0;
    }

    @Override
    public void close() {
        // The isClosed check makes repeated calls harmless after the first close.
        if (!getDataStore().isClosed()) {
            getDataStore().close();
        }
    }

    private <T extends MvpModelInterface> long getCount(Class<T> modelClass) {
        return getDataStore().where(modelClass).count();
    }

    private void saveMetadata(final MetadataApi.MetadataData data) {
        // One transaction covers all six lists, so if any copy throws, Realm rolls the whole write
        // back and no part of this batch is kept.
        getDataStore().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(data.cities);
                saveArticleCategories(realm, data.articleCategories);
                saveListingCategories(realm, data.listingCategories);
                saveEventCategories(realm, data.eventCategories);
                saveNeighbourhoods(realm, data.neighbourhoods);
                saveCuisine(realm, data.cuisines);
            }
        });
    }

    /**
     * One counter is shared by all levels in depth-first order. Example: with two top categories,
     * where the first has children A and B and A has child X, the weights are first=0, A=1, X=2,
     * B=3, second=4. Weights and parents must be set before the copy below, because the copy takes
     * the field values as they are at that moment.
     */
    private void saveArticleCategories(Realm realm, List<Category> data) {
        int weight = 0;
        for (Category cat : data) {
            cat.realmSet$weight(weight++);
            for (Category subCat : cat.getSubCategories()) {
                subCat.realmSet$parent(cat);
                subCat.realmSet$weight(weight++);
                for (Category subSubCat : subCat.getSubCategories()) {
                    // Third-level categories get subCat as their parent, like streets in
                    // saveNeighbourhoods.
                    subSubCat.realmSet$parent(subCat);
                    subSubCat.realmSet$weight(weight++);
                }
            }
        }
        realm.copyToRealmOrUpdate(data);
    }

    /**
     * Two levels share one counter. Example: [A(a1, a2), B] gives A=0, a1=1, a2=2, B=3.
     */
    private void saveListingCategories(Realm realm, List<ListingCategory> data) {
        int weight = 0;
        for (ListingCategory cat : data) {
            cat.realmSet$weight(weight++);
            for (ListingCategory subCat : cat.getSubCategories()) {
                subCat.realmSet$parent(cat);
                subCat.realmSet$weight(weight++);
            }
        }
        realm.copyToRealmOrUpdate(data);
    }

    private void saveEventCategories(Realm realm, List<EventCategory> data) {
        int weight = 0;
        for (EventCategory cat : data) {
            cat.realmSet$weight(weight++);
            for (EventCategory subCat : cat.getSubCategories()) {
                subCat.realmSet$parent(cat);
                subCat.realmSet$weight(weight++);
            }
        }
        realm.copyToRealmOrUpdate(data);
    }

    /**
     * Three levels of District: top entries, their districts and each district's streets. They are
     * numbered by one counter in depth-first order, and each level points to the one above it.
     */
    private void saveNeighbourhoods(Realm realm, List<District> data) {
        int weight = 0;
        for (District city : data) {
            city.realmSet$weight(weight++);
            for (District district : city.realmGet$districts()) {
                district.realmSet$parent(city);
                district.realmSet$weight(weight++);
                for (District street : district.realmGet$streets()) {
                    street.realmSet$parent(district);
                    street.realmSet$weight(weight++);
                }
            }
        }
        realm.copyToRealmOrUpdate(data);
    }

    /**
     * Cuisines and the sub-cuisines from realmGet$cuisine follow the same two-level numbering. A
     * null list throws inside the transaction, which rolls back the whole batch.
     */
    private void saveCuisine(Realm realm, List<Cuisine> data) {
        int weight = 0;
        for (Cuisine cuisine : data) {
            cuisine.realmSet$weight(weight++);
            for (Cuisine subCuisine : cuisine.realmGet$cuisine()) {
                subCuisine.realmSet$parent(cuisine);
                subCuisine.realmSet$weight(weight++);
            }
        }
        realm.copyToRealmOrUpdate(data);
    }
}

package cn.com.alderio.android.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * When extends from this class, consumers should call list() and get();
 * By default list() returns all stored models of the model class.
 * If you want more specified search, you may want to override query()
 * @param <M>
 */
public abstract class MvpDataRepoLocal<M extends MvpModelInterface> extends MvpDataRepo<M> {
    public MvpDataRepoLocal(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    /**
     * Derived classes can overwrite it to perform more specified query
     */
    protected List<M> query(Realm realm, Bundle filterOptions) {
        return null;
    }

    @Override
    public Observable<List<M>> listLocal(final int page, final Bundle filterOptions) {
        return list(page, filterOptions);
    }

    @Override
    public Observable<List<M>> list(final int page, final Bundle filterOptions) {
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override
            public List<M> call() throws Exception {
                Realm realm = getDataStore();

                // Query using filter options
                List<M> list = query(realm, filterOptions);

                // Default query
                if (list == null) {
                    list = realm.where(modelClass).findAll();
                }

                // Fake pagination by loading 20 items each time
                int start = (page - 1) * LIMIT;
                int end = page * LIMIT;
                int totalSize = list.size();
                List<M> sublist;

                // No more items
                if (totalSize < start) {
                    sublist = new ArrayList<>();
                    realm.close();
                } else {
                    // Clamps the last page: with 45 items, page 3 is indexes 40 to 44.
                    if (totalSize <= end) {
                        end = totalSize;
                    }

                    // Detach the items from Realm before closing it
                    sublist = realm.copyFromRealm(list.subList(start, end));

                    realm.close();
                }

                return sublist;
            }
        }).filter(new Func1<List<M>, Boolean>() {
            @Override
            public Boolean call(List<M> ms) {
                return ms.size() > 0;
            }
        });
    }

    @Override
    public Observable<M> get(long id) {
        M item = getImmediately(id);
        return item == null ? Observable.<M>empty() : Observable.just(item);
    }

    /**
     * Reads synchronously on the calling thread and returns a detached copy, or null.
     */
    public M getImmediately(long id) {
        M item;
        Realm realm = getDataStore();

        M storedItem = realm.where(modelClass).equalTo("id", id).findFirst();
        if (storedItem == null) {
            Log.w("Repo", "Model is null.");
            realm.close();
            item = null;
        } else {
            item = realm.copyFromRealm(storedItem);

            realm.close();
        }
        return item;
    }

    /**
     * Filter by given ids, grouped with OR
     */
    protected void filterIds(RealmQuery<M> query, String fieldName, List<Long> ids) {
        if (ids != null && ids.size() > 0) {
            query.beginGroup();
            query.equalTo(fieldName, ids.get(0));
            for (int i = 1; i < ids.size(); i++) {
                query.or();
                query.equalTo(fieldName, ids.get(i));
            }
            query.endGroup();
        }
    }

    /**
     * Get all children under one parent
     * @param realm current Realm instance
     * @param parent parent ID
     * @param childClass Realm class
     * @return list of children
     */
    @SuppressWarnings("WeakerAccess")
    protected <T extends MvpModelInterface>
    List<Long> children(Realm realm, long parent, Class<T> childClass) {
        List<Long> ids = new ArrayList<>();
        ids.add(parent);

        RealmResults<T> children = realm.where(childClass)
            .equalTo("parent.id", parent)
            .findAll();

        for (T child : children) {
            ids.add(child.getId());
        }

        return ids;
    }

    /**
     * Get all children under all parents
     * @param realm current Realm instance
     * @param parents list of parent IDs
     * @param childClass Realm class
     * @return list of children
     */
    protected <T extends MvpModelInterface>
    List<Long> children(Realm realm, long[] parents, Class<T> childClass) {
        List<Long> ids = new ArrayList<>();

        for (long parent : parents) {
            List<Long> childIds = children(realm, parent, childClass);
            ids.addAll(childIds);
        }

        return ids;
    }
}

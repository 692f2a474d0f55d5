/*
 * Combines a local Realm repo and a remote repo behind one list and get API. When the device is
 * online it reads from the network, writes each result into Realm and trims the cache; when it is
 * offline it reads only from Realm. setRepos must be called before list, get or listLocal, since
 * all three use localRepo and remoteRepo. Each network result is written in two separate
 * transactions, the save first and then the trim, on a Realm that is opened just before them and
 * closed just after. cacheSize, set through setCacheSize, decides how many models the trim keeps,
 * ranked by each model's hit count.
 */
package cn.com.alderio.android.core.mvp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.com.alderio.android.utils.Connectivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Provide functions to combine both local and remote data source, but only provide
 * list() and get(), which means you can only get list or a model.
 * If you want to do more than that, you can use localRepo and remoteRepo instead
 * @param <M> model class that extends MvpModelInterface
 */
public abstract class MvpDataRepoProduction<M extends MvpModelInterface> extends MvpDataRepo<M> {
    protected MvpDataRepoLocal<M> localRepo;
    protected MvpDataRepoRemote<M> remoteRepo;
    /**
     * Defaults to -1, which makes clear() delete nothing.
     */
    private int cacheSize = -1;

    public MvpDataRepoProduction(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    public void setRepos(MvpDataRepoLocal<M> localRepo,
                         MvpDataRepoRemote<M> remoteRepo) {
        this.localRepo = localRepo;
        this.remoteRepo = remoteRepo;
    }

    protected void save(final Realm realm, final List<M> models) {
        for (M model : models) {
            save(realm, model);
        }
    }

    protected void save(final Realm realm, M model) {
        // Inserts the model or overwrites the stored object with the same primary key; Realm needs
        // the model class to declare a primary key for this call.
        realm.copyToRealmOrUpdate(model);
    }

    /**
     * If set to 0, will not store any data
     * If set to negative number, will store all data
     * @param cacheSize the number of data will be cached
     */
    protected void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Ranks stored models by hit, highest first, and removes those below the hit of the model at
     * position cacheSize. For example, with cacheSize 3 and hits 9, 7, 5, 5 and 2, the threshold
     * is 5, so only the model with hit 2 is deleted and four remain, because ties at the threshold
     * are kept.
     */
    protected void clear(Realm realm) {
        if (cacheSize >= 0) {
            RealmResults<M> results = realm.where(modelClass).findAllSorted("hit", Sort.DESCENDING);
            if (cacheSize == 0) {
                results.deleteAllFromRealm();
            } else if (results.size() > cacheSize) {
                int keepIndex = cacheSize - 1;
                // Picks the element at keepIndex, the last position that is still inside the cache
                // size.
                M thresholdModel = results.subList(keepIndex, keepIndex + 1).get(0);
                long threshold = thresholdModel.getHit();
                realm.where(modelClass).lessThan("hit", threshold).findAll().deleteAllFromRealm();
            }
        }
    }

    @Override
    public Observable<List<M>> listLocal(final int page, final Bundle filterOptions) {
        return localRepo.list(page, filterOptions);
    }

    @Override
    public Observable<List<M>> list(final int page, final Bundle filterOptions) {
        // Built before the connectivity check so it can serve both the offline path and the
        // fallback after a network error.
        final Observable<List<M>> cached = localRepo.list(page, filterOptions);
        Observable<List<M>> network = remoteRepo.list(page, filterOptions);

        Observable<List<M>> observable;

        // Connectivity is checked once, when the Observable is built, not when it is subscribed.
        if (Connectivity.isConnected(context)) {
            observable = network
                .doOnNext(new Action1<List<M>>() {
                    @Override
                    public void call(final List<M> models) {
                        Realm realm = getDataStore();

                        try {
                            // The save and the trim run as two transactions in this order, so the
                            // models just fetched are stored before the ranking by hit decides
                            // what to delete.
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    save(realm, models);
                                }
                            });

                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    clear(realm);
                                }
                            });
                        } finally {
                            // Closed even when a transaction throws.
                            realm.close();
                        }
                    }
                })
                // Return cached data if network failed
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<M>>>() {
                    // Any error from the network call, or from the save and trim in doOnNext, is
                    // logged and replaced by the local page for the same page and filters.
                    @Override
                    public Observable<? extends List<M>> call(Throwable throwable) {
                        Log.e("CWRepo", throwable.getClass().getName());
                        Log.e("CWRepo", "onErrorResumeNext");
                        throwable.printStackTrace();
                        return cached;
                    }
                });
        } else {
            Log.e("CWRepo", "No internet");
            observable = cached;
        }

        return observable;
    }

    @Override
    public Observable<M> get(long id) {
        Observable<M> cached = localRepo.get(id);
        Observable<M> network = remoteRepo.get(id);

        Observable<M> observable;

        if (Connectivity.isConnected(context)) {
            // Use the cached model if present, otherwise the network one
            observable = Observable.concat(cached, network)
                .first()
                .doOnNext(new Action1<M>() {
                    @Override
                    public void call(final M m) {
                        // Runs for a cached hit as well, so a model read from Realm is written
                        // back and the cache is trimmed again.
                        Realm realm = getDataStore();
                        try {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    save(realm, m);
                                }
                            });

                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    clear(realm);
                                }
                            });
                        } finally {
                            realm.close();
                        }
                    }
                });
        } else {
            observable = cached;
        }
        return observable;
    }
}

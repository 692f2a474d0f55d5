/*
 * Reads metadata models from a local Realm store, always ordered by an ascending weight field.
 * Rows with a null parent are top level; other rows point to a parent row. Each query opens the
 * store, copies the matches out as unmanaged objects and closes it, so callers get plain objects
 * that stay usable after the close. The list queries are wrapped in Observable.fromCallable, which
 * defers the query to subscription time and the subscribing thread. getByName and getDefaults run
 * at once on the caller's thread.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoLocal;
import cn.com.alderio.android.core.mvp.MvpModelInterface;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public abstract class MetadataRepo<M extends MvpModelInterface> extends MvpDataRepoLocal<M> implements MetadataRepoInterface<M> {
    @Override
    public Observable<List<M>> list(final int page, final Bundle options) {
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override
            public List<M> call() throws Exception {
                Realm realm = getDataStore();
                RealmResults<M> results = realm.where(modelClass).findAllSorted("weight", Sort.ASCENDING);
                // The copy must come before close, because managed results can no longer be used
                // once their Realm instance is closed.
                List<M> modelList = realm.copyFromRealm(results);
                realm.close();
                return modelList;
            }
        });
    }

    /**
     * Matches only top-level rows. Returns the first match, or null when there is none.
     */
    @Override
    public M getByName(String name) {
        Realm realm = getDataStore();
        M result = realm.where(modelClass).equalTo("name", name).isNull("parent").findFirst();
        M modelObject = result == null ? null : realm.copyFromRealm(result);
        realm.close();
        return modelObject;
    }

    @Override
    public List<M> getDefaults() {
        Realm realm = getDataStore();
        RealmResults<M> results = realm.where(modelClass).isNull("parent").findAllSorted("weight", Sort.ASCENDING);
        // Takes the three lowest-weight top-level rows. subList(0, 3) throws when fewer than three
        // exist.
        List<M> modelList = realm.copyFromRealm(results.subList(0, 3));
        realm.close();
        return modelList;
    }

    public MetadataRepo(Context context, Class<M> modelClass) {
        super(context, modelClass);
    }

    /**
     * Emits the direct children of parent by matching parent.id. Because the id is read inside the
     * callable, a null parent surfaces as an error at subscription rather than at this call.
     */
    protected Observable<List<M>> listInCityLevel(final M parent) {
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override
            public List<M> call() throws Exception {
                Realm realm = getDataStore();
                RealmResults<M> results = realm.where(modelClass).equalTo("parent.id", parent.getId()).findAllSorted("weight", Sort.ASCENDING);
                List<M> modelList = realm.copyFromRealm(results);
                realm.close();
                return modelList;
            }
        });
    }

    /**
     * Emits all top-level rows. getDefaults runs the same query and keeps only the first three.
     */
    protected Observable<List<M>> listTop() {
        return Observable.fromCallable(new Callable<List<M>>() {
            @Override
            public List<M> call() throws Exception {
                Realm realm = getDataStore();
                RealmResults<M> results = realm.where(modelClass).isNull("parent").findAllSorted("weight", Sort.ASCENDING);
                List<M> modelList = realm.copyFromRealm(results);
                realm.close();
                return modelList;
            }
        });
    }
}

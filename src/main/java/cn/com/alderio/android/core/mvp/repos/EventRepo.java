/*
 * Production event repository that pairs EventRepoLocal with EventRepoRemote and caps the cache at
 * 500 events. Before writing, save resolves the event's categories and listing through existing(),
 * derives its root category, stamps the hit time and gives the date range the event's id.
 * updateHit restamps only the event and its listing.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoProduction;
import cn.com.alderio.android.core.mvp.models.Event;

import io.realm.Realm;

import java.util.List;

import rx.Observable;

/**
 * Cache & Data Repository
 */
public class EventRepo extends MvpDataRepoProduction<Event> implements CacheableRepo<Event> {

    private static final int CACHE_SIZE = 500;

    public EventRepo(Context context) {
        super(context, Event.class);

        setRepos(new EventRepoLocal(context), new EventRepoRemote(context));
        setCacheSize(CACHE_SIZE);
    }

    @Override
    public Observable<List<Event>> list(int page, Bundle filterOptions) {
        // Only delegates, unchanged, to the production list.
        return super.list(page, filterOptions);
    }

    @Override
    protected void save(Realm realm, Event event) {
        // Categories must be resolved first, because rootCategory on the next line reads this
        // resolved list.
        event.realmSet$categories(existing(realm, event.realmGet$categories()));
        event.realmSet$rootCategory(rootCategory(event.realmGet$categories()));
        event.realmSet$listing(existing(realm, event.realmGet$listing()));
        event.realmSet$hit(System.currentTimeMillis());
        if (event.realmGet$dateRange() != null) {
            // The date range takes the event's id before the copy, keeping the two ids equal; an
            // event without a range skips this step.
            event.realmGet$dateRange().realmSet$id(event.realmGet$id());
        }
        realm.copyToRealmOrUpdate(event);
    }

    /**
     * 仅更新Hit (Event及其Listing)
     */
    @Override
    public void updateHit(final Event event) {
        final Realm realm = getDataStore();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                event.realmSet$hit(System.currentTimeMillis());
                if (event.realmGet$listing() != null) {
                    // The listing gets the event's timestamp rather than a second clock read.
                    event.realmGet$listing().realmSet$hit(event.realmGet$hit());
                }
                r.copyToRealmOrUpdate(event);
            }
        });
        // Closes the Realm opened by getDataStore after the transaction.
        realm.close();
    }

}

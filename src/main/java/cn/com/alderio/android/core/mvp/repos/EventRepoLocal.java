/*
 * Local event source over Realm. get holds back events with an empty description. query narrows
 * events to the selected categories plus their children and then, if a date is given, filters the
 * results in memory by comparing date-range strings.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.alderio.android.core.mvp.MvpDataRepoLocal;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.EventCategory;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Local Data Repository
 */
public class EventRepoLocal extends MvpDataRepoLocal<Event> {

    public EventRepoLocal(Context context) {
        super(context, Event.class);
    }

    /**
     * Emits the Event only if its description is not empty
     */
    @Override
    public Observable<Event> get(long id) {
        // A rejected event is not an error; the Observable emits nothing for it.
        return super.get(id).filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                return !TextUtils.isEmpty(event.realmGet$description());
            }
        });
    }

    @Override
    protected List<Event> query(Realm realm, Bundle filterOptions) {
        RealmQuery<Event> query = realm.where(Event.class);

        // -- Filter By EventCategory
        long[] eventCategoryIds = filterOptions.getLongArray("category_ids");
        // filterOptions is read without a null check, so it must be non-null; a null or empty
        // category_ids array skips the category filter.
        if (eventCategoryIds != null && eventCategoryIds.length > 0) {
            // Find Selected EventCategory & children ids
            List<Long> ids = children(realm, eventCategoryIds, EventCategory.class);
            // The children helper expands the chosen ids with their child category ids before they
            // are matched against categories.id.
            filterIds(query, "categories.id", ids);
        }

        // Date filtering is done on the client over all query results
        List<Event> matches = new RealmList<>();
        // -- Filter By Date
        String date = filterOptions.getString("date");
        // Without a date, the live Realm results are returned directly.
        if (TextUtils.isEmpty(date)) {
            matches = query.findAll();
        } else {
            // With a date, every query result is scanned and matches are copied into a separate
            // RealmList.
            for (Event event : query.findAll()) {
                // Once a date is given, any event missing a date range, a start or an end is
                // dropped.
                if (event.realmGet$dateRange() != null
                        && event.realmGet$dateRange().realmGet$start() != null
                        && event.realmGet$dateRange().realmGet$end() != null) {
                    // Dates are compared as strings with compareTo, so the order is lexicographic
                    // and depends on the range and the filter using the same text format.
                    int startOrder = event.realmGet$dateRange().realmGet$start().compareTo(date);
                    int endOrder = event.realmGet$dateRange().realmGet$end().compareTo(date);
                    // An event is kept only when its start and its end both sort at or after the
                    // given date; an event whose start sorts before it is left out.
                    if (startOrder >= 0 && endOrder >= 0) {
                        matches.add(event);
                    }
                }
            }
        }
        return matches;
    }

}

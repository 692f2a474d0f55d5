/*
 * Remote event source that posts filters to the events API for the current city and unwraps the
 * data field of each response. composePost builds the request body from filterOptions plus the
 * location saved in preferences. The nested classes are the Gson request and response shapes.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.utils.Preferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Remote Data Repository
 */
public class EventRepoRemote extends MvpDataRepoRemote<Event> {

    public EventRepoRemote(Context context) {
        super(context, Event.class);
    }

    @Override
    public Observable<List<Event>> list(int page, Bundle filterOptions) {
        // The city comes from getCity(), page and LIMIT bound the results, and the body comes from
        // composePost.
        return getApis()
                .events(getCity(), page, LIMIT, composePost(filterOptions))
                .map(new Func1<EventsResponse, List<Event>>() {
                    @Override
                    public List<Event> call(EventsResponse response) {
                        return response.data;
                    }
                });
    }

    @Override
    public Observable<Event> get(long id) {
        return getApis()
                .event(id)
                .map(new Func1<EventResponse, Event>() {
                    @Override
                    public Event call(EventResponse response) {
                        // Unwraps the single event under "data"; it is null if that key is absent.
                        return response.data;
                    }
                });
    }

    private EventsPost composePost(Bundle filterOptions) {
        EventsPost post = new EventsPost();
        // Null filterOptions leaves filters null, so the body has no filters object, because Gson
        // omits null fields by default.
        if (filterOptions != null) {
            post.filters = new Filters();
            // Location
            final android.location.Location location = Preferences.instance(context).getLocation();
            if (location != null) {
                post.filters.location = new Location(location.getLatitude(), location.getLongitude());
            }
            // EventCategory
            long[] eventCategoryIds = filterOptions.getLongArray("category_ids");
            // An empty category array is treated like a missing one and left out of the request.
            if (eventCategoryIds != null && eventCategoryIds.length > 0) {
                post.filters.categoryIds = eventCategoryIds;
            }
            // Date
            String date = filterOptions.getString("date");
            // A null or empty date is left unset, so Gson omits it from the body.
            if (!TextUtils.isEmpty(date)) {
                post.filters.date = date;
            }
        }

        return post;
    }


    @SuppressWarnings("unused")
    public class EventsResponse extends Response {
        @Expose
        @SerializedName("data")
        public List<Event> data;
    }

    @SuppressWarnings("unused")
    public class EventResponse extends Response {
        @Expose
        @SerializedName("data")
        public Event data;
    }

    /**
     * Request body holding a single "filters" object.
     */
    @SuppressWarnings("unused")
    public class EventsPost {
        @Expose
        @SerializedName("filters")
        public Filters filters;
    }

    /**
     * Filters that stay null are left out of the JSON, so only the filters that were set reach the
     * server.
     */
    @SuppressWarnings("unused")
    public class Filters {
        @Expose
        @SerializedName("location")
        public Location location;
        @Expose
        @SerializedName("category_ids")
        public long[] categoryIds;
        @Expose
        @SerializedName("date")
        public String date;
    }

    /**
     * JSON location for the request body, separate from android.location.Location, which is why
     * composePost names that type by its full name.
     */
    @SuppressWarnings("unused")
    public class Location {
        @Expose
        @SerializedName("latitude")
        public double latitude;
        @Expose
        @SerializedName("longitude")
        public double longitude;

        public Location(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

}

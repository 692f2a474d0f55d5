/*
 * Test repository for event categories backed by the raw metadata resource.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.EventCategory;

/**
 * EventCategory Test Repository
 */
public class EventCategoryRepoTesting extends MetadataRepoTesting<EventCategory> {

    /**
     * Loads the "event_categories" section of the raw metadata resource as an EventCategory array.
     */
    public EventCategoryRepoTesting(Context context) {
        super(context, EventCategory.class);
        setResource(EventCategory[].class, R.raw.metadata, "event_categories");
    }

}

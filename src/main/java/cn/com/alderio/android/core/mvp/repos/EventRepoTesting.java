/*
 * Test repository that reads events from the raw events resource as an Event array.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.models.Event;

/**
 * Test Repository
 */
public class EventRepoTesting extends MvpDataRepoTesting<Event> {

    public EventRepoTesting(Context context) {
        super(context, Event.class);
        setResource(Event[].class, R.raw.events);
    }

}

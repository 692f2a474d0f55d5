/*
 * Event category repository whose list ignores its arguments and returns only the top-level
 * categories through the inherited listTop.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.models.EventCategory;

import java.util.List;

import rx.Observable;

/**
 * EventCategory Cache & Data Repository
 */
public class EventCategoryRepo extends MetadataRepo<EventCategory> {

    public EventCategoryRepo(Context context) {
        super(context, EventCategory.class);
    }

    /**
     * 返回list[root category]
     */
    @Override
    public Observable<List<EventCategory>> list(int page, Bundle filterOptions) {
        return listTop();
    }

}

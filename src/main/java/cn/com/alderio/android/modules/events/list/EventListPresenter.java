/*
 * Drives the event list's data. Filter options for the repo, such as category ids and a date, are
 * built through chainable with* calls before loading. It also resolves a display name for the
 * current category, either from saved preferences for category slots 1 to 3 or from the category
 * repo by id, and caches the category it looks up.
 */
package cn.com.alderio.android.modules.events.list;

import android.content.Context;

import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.repos.EventCategoryRepo;
import cn.com.alderio.android.utils.Preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventListPresenter extends MvpPresenterModelBasedList<EventListContract.MvpView, Event>
        implements EventListContract.MvpPresenter {

    private EventCategory category;
    private long categoryId;
    private int categoryIndex;

    public EventListPresenter(EventListContract.MvpView mvpView,
                              MvpDataRepoInterface<Event> dataRepo) {
        super(mvpView, dataRepo);
    }

    public EventListPresenter withCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
        // Slots outside 1..3 set no category filter; only the index is kept.
        if (categoryIndex >= 1 && categoryIndex <= 3) {
            long id = Preferences.instance(mvpView.getContext())
                    .getEventCategoryId(categoryIndex);
            filterOptions.putLongArray("category_ids", new long[]{id});
        }
        return this;
    }

    public EventListPresenter withDate(Date date) {
        // This timestamp includes the time of day, unlike the yyyy-MM-dd string the fragment's
        // date pickers send under the same key.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        filterOptions.putString("date", format.format(date));
        return this;
    }

    public EventListPresenter withCategoryId(long categoryId) {
        this.categoryId = categoryId;
        // Replaces any category_ids set earlier, for example by withCategoryIndex; an id of 0 is
        // stored like any other id.
        filterOptions.putLongArray("category_ids", new long[]{categoryId});
        return this;
    }

    public EventCategory getCategory(Context context) {
        // Only a non-null result is cached, so a missing category is looked up again on each call.
        if (category != null) return category;
        context = context != null ? context : mvpView.getContext();
        EventCategoryRepo repo = (EventCategoryRepo) Injection.instance()
                .provideEventCategoryRepo(context);
        return (category = repo.getImmediately(categoryId));
    }

    public EventCategory getCategory() {
        return getCategory(null);
    }

    @Override
    public String getCategoryName() {
        // Slot-based names take precedence over the id lookup, using the same 1..3 range as
        // withCategoryIndex.
        if (categoryIndex >= 1 && categoryIndex <= 3) {
            return Preferences.instance(mvpView.getContext())
                    .getEventCategoryName(categoryIndex);
        } else {
            return getCategoryNameById(mvpView.getContext());
        }
    }

    public String getCategoryNameById(Context context) {
        EventCategory category = getCategory(context);
        return category != null ? category.realmGet$name() : null;
    }

}

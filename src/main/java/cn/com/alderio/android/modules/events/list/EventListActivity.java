/*
 * Screen for the event list, reached by the router path "events" with an optional long "category".
 * onCreate builds the list fragment and attaches a presenter filtered by that category. It titles
 * the toolbar with the category's name, or with the generic events string, and wires the toolbar
 * calendar button and indicator to the fragment before placing the fragment in the content frame.
 * When the base activity asks to rescue a presenter for an existing fragment, the same
 * initPresenter builds a fresh one for it.
 */
package cn.com.alderio.android.modules.events.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.ModelListActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;

import com.github.mzule.activityrouter.annotation.Router;

@Router(value = {"events"}, longParams = "category")
public class EventListActivity extends ModelListActivity {

    @Override
    protected int layoutRes() {
        return R.layout.activity_events;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventListFragment fragment = EventListFragment.newInstance();

        EventListPresenter presenter = initPresenter(fragment);

        // The presenter is created before the title so the category name can be looked up by id; a
        // null or empty name falls back to R.string.events.
        String categoryName = presenter.getCategoryNameById(this);
        if (TextUtils.isEmpty(categoryName))
            categoryName = getResources().getString(R.string.events);
        setToolbarTitle(categoryName);
        useDarkToolbar();
        showCalendarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onClickCalendar(v);
            }
        });
        View calendarIndicator = toolbarDark.findViewById(R.id.menu_calendar_indicator);
        if (calendarIndicator != null) {
            fragment.setCalendarIndicator(calendarIndicator);
        }

        Activities.replaceFragment(getSupportFragmentManager(),
                fragment, R.id.content_frame);
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter((EventListFragment) view);
    }

    private EventListPresenter initPresenter(EventListFragment fragment) {
        return new EventListPresenter(fragment,
                Injection.instance().provideEventRepo(this))
                .withCategoryId(getCategoryId());
    }

    private long getCategoryId() {
        return getIntent().getLongExtra("category", 0);
    }
}

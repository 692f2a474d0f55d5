/*
 * Shows the events happening now: an event list fragment whose presenter filters by the current
 * date and time, under a dark toolbar titled happening now, with the calendar button and calendar
 * panels turned off. A rescued presenter gets the same filter again.
 */
package cn.com.alderio.android.modules.events.list;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;

import java.util.Date;

public class HappeningNowActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        sendTrack("Happening now");
        setupToolbar();
        setToolbarTitle(R.string.happening_now);
        useDarkToolbar();
        EventListFragment fragment = EventListFragment.newInstance();
        initPresenter(fragment);
        Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
        hideCalendarButton();
        // The flag matters only if it is set before the fragment's onCreateView, where it is read.
        fragment.hideCalendarViews();
    }

    private void initPresenter(EventListFragment fragment) {
        // The new Date is taken when the presenter is built, so the filter uses the moment the
        // screen opens or is rescued, time of day included.
        new EventListPresenter(fragment,
                Injection.instance().provideEventRepo(this))
                .withDate(new Date());
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter((EventListFragment) view);
    }
}

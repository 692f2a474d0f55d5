/*
 * Shows the event list with ads and an optional calendar panel holding a month picker and a
 * toolbar week picker. Picking a date in either picker sends a date filter to the presenter and
 * reloads the list. The toolbar calendar button, a tap on the panel and the back key all open or
 * close the panel through showCalendar and hideCalendar, which keep the toolbar indicator in step.
 * The week picker arrives through onBindingToolbarButton and must do so before onCreateView to get
 * a listener, and hideCalendarViews must likewise come before the view is created.
 */
package cn.com.alderio.android.modules.events.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedListAdsFragment;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.view.ViewCalendarMonth;
import cn.com.alderio.android.modules.events.detail.EventDetailActivity;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.views.OnBackPressedListener;
import cn.com.alderio.android.utils.views.OnBindingToolbarButtonListener;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import org.threeten.bp.LocalDate;

import solar.blaz.date.week.WeekDatePicker;

public class EventListFragment extends ModelBasedListAdsFragment<EventListContract.MvpPresenter, Event>
        implements  EventListContract.MvpView, CalendarOnClickListener, OnBindingToolbarButtonListener,
        OnBackPressedListener {

    @BindView(R.id.event_calendar_layout)
    LinearLayout calendarLayout;

    @BindView(R.id.event_month_view)
    ViewCalendarMonth monthView;

    /**
     * Not bound from the fragment layout; it is set only by onBindingToolbarButton, so it stays
     * null if the toolbar never offers a week view, and every use checks for null.
     */
    WeekDatePicker weekView;

    /**
     * Read in onCreateView; hideCalendarViews clears it for screens that list events without date
     * picking.
     */
    private boolean needsCalendarViews = true;

    public static EventListFragment newInstance() {
        return new EventListFragment();
    }

    @Override
    protected String getTrackerScreenName() {
        // The presenter may not be attached yet, so the name falls back to plain "Events"; with a
        // category named Music it becomes "Events - Music".
        if (presenter != null){
            String catName = presenter.getCategoryName();
            if (!TextUtils.isEmpty(catName))
                return "Events - " + catName;
        }
        return "Events";
    }

    /**
     * List Ad should search by category name
     */
    @Override
    protected Ads.AdType adType() {
        return Ads.AdType.EVENT_LIST.setCategory(presenter.getCategoryName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootLayout);
        if (needsCalendarViews) {
            setupCalendar();
        } else {
            // With calendars disabled, the pickers are hidden and no listeners are set, so no date
            // filter can fire from them.
            if (weekView != null) weekView.setVisibility(View.GONE);
            if (monthView != null) monthView.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    private void setupCalendar() {
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the open panel runs the same toggle, which closes it.
                onClickCalendar(calendarLayout);
            }
        });

        if (weekView != null) {
            weekView.setOnDateSelectedListener(new WeekDatePicker.OnDateSelected() {
                @Override
                public void onDateSelected(LocalDate localDate) {
                    // LocalDate.toString gives ISO yyyy-MM-dd, the same form that the month
                    // picker's path produces.
                    filterByDate(localDate.toString());
                }
            });
        }

        if (monthView != null) {
            monthView.setOnDateChangeListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    filterByDate(date);
                }
            });
        }
    }

    @Override
    public void onBindingToolbarButton(View view) {
        // Only the week-view toolbar button is kept; any other view passed here is ignored.
        if (view.getId() == R.id.toolbar_event_week_view) {
            weekView = (WeekDatePicker) view;
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_event_list;
    }

    @Override
    protected int recyclerViewItemRes() {
        return R.layout.item_event;
    }

    @Override
    protected RecyclerViewAdapter.ItemBinder<Event> getItemBinder() {
        return new EventItemBinder();
    }

    /**
     * Launch event detail
     */
    @Override
    protected void onListItemClicked(View view, Event event) {
        Activities.goTo(getActivity(), EventDetailActivity.class)
                .with("model_id", event.getId())
                .withTransition(view, R.string.transition_event_image)
                .start();
    }

    @Override
    public void onClickCalendar(View view) {
        // GONE means closed, so a click opens the panel; any other visibility, INVISIBLE included,
        // closes it.
        if (calendarLayout.getVisibility() == View.GONE) {
            showCalendar();
        } else {
            hideCalendar();
        }
    }

    /**
     * Method of OnBackPressedListener
     *
     * @return true if back key has consumed by this listener
     */
    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close an open panel; when the panel is closed, returning false
        // lets the host handle back as usual.
        if (calendarLayout.getVisibility() == View.GONE) {
            return false;
        } else {
            hideCalendar();
            return true;
        }
    }

    /**
     * Calendar indicator icon from the toolbar
     *
     * @param view icon
     */
    public void setCalendarIndicator(View view) {
        calendarIndicator = view;
    }

    /**
     * Toolbar icon shown while the panel is open; it may stay null, so showCalendar and
     * hideCalendar check it.
     */
    View calendarIndicator;


    public void hideCalendarViews() {
        needsCalendarViews = false;
    }

    private void filterByDate(CalendarDay date) {
        // CalendarDay months count from zero while LocalDate's count from 1, hence the +1: a
        // getMonth() of 11 becomes month 12, and toString gives yyyy-12-dd.
        String dateString = LocalDate.of(date.getYear(), date.getMonth() + 1, date.getDay())
                .toString();
        filterByDate(dateString);
    }

    private void filterByDate(String date) {
        Bundle bundle = new Bundle(1);
        bundle.putString("date", date);
        filtering(bundle);
    }

    private void filtering(Bundle filterOptions) {
        // Loading shows first, then the presenter filters, then the existing rows are cleared so
        // results for the previous date do not remain.
        showLoading();
        presenter.filterBy(filterOptions);
        recyclerViewAdapter.clear();
    }

    private void showCalendar() {
        calendarLayout.setVisibility(View.VISIBLE);
        if (calendarIndicator != null) calendarIndicator.setVisibility(View.VISIBLE);
    }

    private void hideCalendar() {
        calendarLayout.setVisibility(View.GONE);
        if (calendarIndicator != null) calendarIndicator.setVisibility(View.GONE);
    }


    @Override
    protected EventListPresenter checkPresenter() {
        super.checkPresenter();
        return (EventListPresenter) presenter;
    }
}

/*
 * A RelativeLayout that inflates a layout holding a MaterialCalendarView and exposes date
 * selection through a listener setter. Every constructor calls init, so the calendar field is
 * bound however the view is created, from code or from XML.
 */
package cn.com.alderio.android.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class ViewCalendarMonth extends RelativeLayout {
    @BindView(R.id.view_calendar) MaterialCalendarView compactCalendarView;

    public ViewCalendarMonth(Context context) {
        super(context);
        init();
    }

    public ViewCalendarMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewCalendarMonth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflating with this as root attaches the children here. Binding must follow, because the
        // calendar view exists only after inflation.
        inflate(getContext(), R.layout.view_calendar_full, this);
        ButterKnife.bind(this);
    }

    /**
     * Forwards the listener to the calendar view. This works only once init has bound the
     * calendar, which every constructor ensures.
     */
    public void setOnDateChangeListener(OnDateSelectedListener listener) {
        compactCalendarView.setOnDateChangedListener(listener);
    }
}

/*
 * Single callback through which a toolbar calendar icon click reaches the code that opens or
 * closes the calendar panel.
 */
package cn.com.alderio.android.modules.events.list;

import android.view.View;

/**
 *
 * Event list can contain month view or week view for filtering events.
 * Payload after clicking month/week icon from toolbar fragment.
 *
 */

public interface CalendarOnClickListener {
    void onClickCalendar(View view);
}

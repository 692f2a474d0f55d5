/*
 * Tests the events screens: the home list picked from the drawer, date and calendar filtering, a
 * category route, the happening-now list, an event's detail, and its reminders and notification.
 * Setup loads the metadata, so category names are in the store before any screen opens. rows()
 * reads only the rows the RecyclerView has laid out, and the 1000dp-tall screen lets more of them
 * fit. loadedRows and rowsAfterReload wait for a load to settle before reading. pullDown and
 * pickDay drive the UI with touches and clicks. alarm, at and day turn scheduled alarms and date
 * strings into values that can be compared. Expected times go through ApiServer.shifted, so they
 * follow whatever shift the server applies to its data.
 */
package cn.com.alderio.android.modules.events;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ApiServer;

import cn.com.alderio.android.R;
import cn.com.alderio.android.Testing;
import cn.com.alderio.android.core.activities.DrawerBaseActivity;
import cn.com.alderio.android.core.activities.MainActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.repos.EventRepoRemote;
import cn.com.alderio.android.modules.events.detail.EventAlarmReceiver;
import cn.com.alderio.android.modules.events.detail.EventDetailActivity;
import cn.com.alderio.android.modules.events.list.EventListActivity;
import cn.com.alderio.android.modules.events.list.HappeningNowActivity;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.utils.Alarms;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.items.NavItems;

import com.mikepenz.materialdrawer.Drawer;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.threeten.bp.LocalDate;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Testing.appUp();
        app = RuntimeEnvironment.getApplication();
        // What the splash screen leaves behind: the categories in the store.
        Injection.instance().provideMetadataApiRepo(app).loadMetadata().toBlocking().first();
    }

    @Test
    public void browsesACategoryFromTheDrawer() throws Exception {
        // home() selects the drawer item as a tap would. This item shows the Music category.
        MainActivity a = home(NavItems.ITEM_ID_EVENT_1);
        assertEquals("Music", ((TextView) a.findViewById(R.id.toolbar_dark).findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(asList("Bund Countdown Concert", "Jazz Brunch at Plane Tree"), rows(a));
        // The category chips of the first laid-out row, in display order.
        assertEquals(asList("Concerts", "Festivals & Holidays"), chips(a, 0));

        // A pull reloads from the server, here for the city picked meanwhile.
        Preferences.instance(app).putCity(City.BEIJING, "Beijing");
        // Storing a new city reloads nothing by itself. The pull does, and the wait ends once the
        // rows are Beijing's events.
        pullDown(a.findViewById(R.id.refresh_layout));
        Testing.waitFor(() -> rows(a).equals(asList("Techno Warehouse: Winter Edition", "New Year's Eve Jazz Night")));
    }

    @Test
    public void pickingADateReloadsTheListAndBackClosesTheCalendar() throws Exception {
        // The all-events item lists four events in the default city.
        MainActivity a = home(NavItems.ITEM_ID_EVENTS);
        List<String> all = rows(a);
        assertEquals(4, all.size());

        ((ViewGroup) a.findViewById(R.id.toolbar_event_week_view)).getChildAt(1).performClick();
        // rowsAfterReload waits for the loading view to hide, then idles the main looper so the
        // new rows are laid out before they are read. The list must differ from the full one.
        List<String> tomorrow = rowsAfterReload(a);
        assertNotEquals(all, tomorrow);

        // The calendar menu item reveals event_calendar_layout.
        a.findViewById(R.id.menu_calendar).performClick();
        View calendar = a.findViewById(R.id.event_calendar_layout);
        assertEquals(View.VISIBLE, calendar.getVisibility());
        // day() keeps only the date of the shifted string. pickDay turns to that month and clicks
        // the cell.
        pickDay((MaterialCalendarView) a.findViewById(R.id.view_calendar), day(ApiServer.shifted("2027-01-10 00:00:00")));
        assertEquals(asList("Jazz Brunch at Plane Tree"), rowsAfterReload(a));

        // With the calendar open, back hides it and leaves the activity running.
        a.onBackPressed();
        assertEquals(View.GONE, calendar.getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aRowShowsNoneOfTheCategoriesOfTheEventItShowedBefore() throws Exception {
        // In Guangzhou the first row has chips, but the later day's only event has none. An empty
        // chip list shows that a reused row kept none of its earlier chips.
        Preferences.instance(app).putCity(City.GUANGZHOU, "Guangzhou");
        MainActivity a = home(NavItems.ITEM_ID_EVENTS);
        assertFalse(chips(a, 0).isEmpty());

        a.findViewById(R.id.menu_calendar).performClick();
        pickDay((MaterialCalendarView) a.findViewById(R.id.view_calendar), day(ApiServer.shifted("2027-01-30 00:00:00")));
        assertEquals(asList("Riverside Evening Walk"), rowsAfterReload(a));
        assertEquals(asList(), chips(a, 0));
    }

    @Test
    public void theRouteListsItsCategoryAndBackClosesTheCalendarFirst() throws Exception {
        // Category 602 goes in as a long extra and decides both the title and the rows.
        Intent route = new Intent(app, EventListActivity.class).putExtra("category", 602L);
        EventListActivity a = Robolectric.buildActivity(EventListActivity.class, route).setup().get();
        assertEquals("Arts & Exhibitions", ((TextView) a.findViewById(R.id.toolbar_dark).findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(asList("Shanghai Winter Art Week"), loadedRows(a));

        // Back must close the calendar here too before it would finish the screen.
        a.findViewById(R.id.toolbar_dark).findViewById(R.id.menu_calendar).performClick();
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.event_calendar_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void happeningNowListsTheEventsOnNow() throws Exception {
        // The happening-now menu item starts HappeningNowActivity, which is then built from that
        // very intent.
        MainActivity home = home(NavItems.ITEM_ID_EVENT_2);
        home.findViewById(R.id.menu_happening_now).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HappeningNowActivity.class.getName(), next.getComponent().getClassName());

        HappeningNowActivity a = Robolectric.buildActivity(HappeningNowActivity.class, next).setup().get();
        // The expected rows come straight from the remote repo: page 1, today's date as an ISO
        // string under "date". They therefore match whatever the server returns for today.
        Bundle today = new Bundle();
        today.putString("date", LocalDate.now().toString());
        List<String> onToday = new ArrayList<>();
        for (Event e : new EventRepoRemote(app).list(1, today).toBlocking().first()) {
            onToday.add(e.getName());
        }
        assertEquals(onToday, loadedRows(a));
        // The happening-now screen hides the month strip.
        assertEquals(View.GONE, a.findViewById(R.id.event_month_view).getVisibility());
        // Its rows' category chips are made in this screen, not in the home screen that made some first.
        ViewGroup chips = ((RecyclerView) a.findViewById(R.id.swipe_target)).getChildAt(0).findViewById(R.id.event_categories);
        assertTrue(chips.getChildCount() > 0);
        assertEquals(a, chips.getChildAt(0).getContext());
    }

    @Test
    public void readsAnEvent() throws Exception {
        EventDetailActivity a = event(7);
        Testing.waitFor(() -> ((ImageView) a.findViewById(R.id.event_image)).getDrawable() != null);
        assertEquals("Five courses built around roast duck, each matched with a wine from Ningxia.", text(a, R.id.event_description));
        assertEquals("12 Sanlitun Road, Chaoyang", text(a, R.id.address_text));
        assertEquals("+86 10 6537 1211", text(a, R.id.phone_text));
        // The date line joins the shifted start and end with "From" and "to".
        assertEquals("From " + ApiServer.shifted("2027-01-09 19:00:00") + " to " + ApiServer.shifted("2027-01-09 22:00:00"),
                text(a, R.id.event_date_text));

        a.findViewById(R.id.taxi_card).performClick();
        assertEquals("朝阳区三里屯路12号", shadowOf(a).getNextStartedActivity().getStringExtra("address"));

        ViewGroup deals = (ViewGroup) a.findViewById(R.id.related_deals);
        // Child 1 of related_deals holds the first deal, the same index the deals test clicks.
        assertEquals("Half-price duck on Tuesdays", ((TextView) deals.getChildAt(1).findViewById(R.id.deal_text)).getText().toString());

        // The map button is pressed only after the map view has become visible.
        Testing.waitFor(() -> a.findViewById(R.id.map).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.goto_map).performClick();
        // The map is handed to another app as a geo: URI.
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().startsWith("geo:"));

        a.findViewById(R.id.share).performClick();
        // The dialog footer shares to other apps, which needs login first.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_footer).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReminderRingsOnTheEventsDayAndItsNotificationOpensTheEvent() throws Exception {
        EventDetailActivity a = event(7);
        a.findViewById(R.id.event_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_1hour_before).performClick();
        // One hour before a 19:00 start fires at 18:00. Dividing and multiplying by 1000 drops the
        // milliseconds (1234567 becomes 1234000), so the value compares with at(), which parses
        // whole seconds.
        assertEquals(at(ApiServer.shifted("2027-01-09 18:00:00")), alarm().triggerAtTime / 1000 * 1000);

        // "Other": 1.5 hours before.
        a.findViewById(R.id.event_remind).performClick();
        // The content view of the reminder dialog is kept, because the options list opened next
        // becomes the latest dialog.
        View reminder = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        reminder.findViewById(R.id.reminder_other).performClick();
        ListView options = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 3 is the 1.5-hour choice. The alarm is then at 17:30, ninety minutes before the
        // 19:00 start.
        shadowOf(options).performItemClick(3);
        reminder.findViewById(R.id.reminder_other_ok).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        assertEquals(at(ApiServer.shifted("2027-01-09 17:30:00")), alarm.triggerAtTime / 1000 * 1000);

        // Calls the receiver with the intent saved in the alarm's PendingIntent, as the alarm
        // going off would.
        new EventAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is not posted at once, so the test waits for exactly one.
        Testing.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Duck & Wine Pairing Dinner", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE));
        // The last intent saved in the content PendingIntent is the one that opens. It must name
        // event 7.
        Intent open = shadowOf(n.contentIntent).getSavedIntents()[shadowOf(n.contentIntent).getSavedIntents().length - 1];
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7L, open.getLongExtra("model_id", 0));

        // The event is no longer stored when the alarm rings (the store is deleted when its schema
        // changes): no notification.
        nm.cancelAll();
        // Deletes the store behind the default Realm configuration, so the event is no longer in
        // it.
        Realm.deleteRealm(new RealmConfiguration.Builder(app).build());
        new EventAlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The app's process restarts, and the reminder is cancelled.
        for (Field f : Alarms.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        Alarms.cancel(app, 7);
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void anEventThatHasStartedSaysSoAndSetsNoAlarm() throws Exception {
        // Event 14 has already started. Choosing four hours before shows event_already_started and
        // schedules no alarm.
        EventDetailActivity a = event(14);
        a.findViewById(R.id.event_remind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reminder_4hours_before).performClick();
        // Idling lets the posted snackbar appear before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.event_already_started), text(a, R.id.snackbar_text));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    private MainActivity home(long drawerItem) throws Exception {
        // The drawer is a private field of DrawerBaseActivity, so it is read by reflection.
        // setSelection with true fires the item's click handling as a tap does.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field f = DrawerBaseActivity.class.getDeclaredField("drawer");
        f.setAccessible(true);
        ((Drawer) f.get(a)).setSelection(drawerItem, true);
        // Returns only after the selected list's first load.
        loadedRows(a);
        return a;
    }

    private EventDetailActivity event(long id) throws Exception {
        Intent intent = new Intent(app, EventDetailActivity.class).putExtra("model_id", id);
        EventDetailActivity a = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // The wait ends once the event's name holds any text.
        Testing.waitFor(() -> ((TextView) a.findViewById(R.id.event_name)).length() > 0);
        return a;
    }

    /** The event names on the list's rows, as laid out. */
    private static List<String> rows(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.swipe_target);
        List<String> names = new ArrayList<>();
        // A screen without swipe_target yields an empty list. Children without an event_name view
        // are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.event_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The rows once the first load has shown some, or shown that there are none. */
    private static List<String> loadedRows(Activity a) throws Exception {
        // The no_content case lets the wait end when a load returns no events.
        Testing.waitFor(() -> !rows(a).isEmpty() || a.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        return rows(a);
    }

    private static List<String> rowsAfterReload(Activity a) throws Exception {
        // Loading must hide first. The idle after it lets the adapter lay out the new rows before
        // they are read.
        View loading = a.findViewById(R.id.content_frame).findViewById(R.id.loading);
        Testing.waitFor(() -> loading.getVisibility() == View.GONE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows(a);
    }

    private static List<String> chips(Activity a, int row) {
        // The row must be laid out; a missing row throws rather than returning no chips.
        ViewGroup chips = ((RecyclerView) a.findViewById(R.id.swipe_target)).getChildAt(row).findViewById(R.id.event_categories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger dragging the list down from its top. */
    private static void pullDown(View layout) {
        // All events share one timestamp. The finger goes down at y 10, makes twenty moves of 30
        // pixels down to 600, and lifts there.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Turns the month view to the day's month and taps the day. */
    private static void pickDay(MaterialCalendarView calendar, CalendarDay day) {
        // Turning the month and idling lets the pager lay out its day cells before find() searches
        // them.
        calendar.setCurrentDate(day);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View cell = find(calendar, day);
        cell.performClick();
    }

    private static View find(View v, CalendarDay day) {
        // Day cells are matched by class name and getDate() through reflection. The isShown check
        // skips hidden cells that carry the same date.
        if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
            try {
                java.lang.reflect.Method getDate = v.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(v))) {
                    return v;
                }
            } catch (ReflectiveOperationException e) {
                // A reflection failure fails the test instead of being read as no match.
                throw new AssertionError(e);
            }
        }
        // Depth-first search; the first matching cell in child order wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // The most recently scheduled alarm is last in the list. If none was scheduled, this
        // throws.
        return alarms.get(alarms.size() - 1);
    }

    private static long at(String dateTime) throws ParseException {
        // Parsed in the default time zone into epoch milliseconds, with no millisecond part.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
    }

    private static CalendarDay day(String dateTime) throws ParseException {
        // parse reads only the date and ignores the rest of the string, so a shifted "… 00:00:00"
        // gives that day.
        return CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse(dateTime));
    }
}

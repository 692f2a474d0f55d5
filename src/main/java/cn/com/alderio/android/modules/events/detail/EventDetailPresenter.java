/*
 * Acts on the loaded event for the detail screen: sharing it to several targets and scheduling a
 * reminder alarm. Each share method and setReminder throw if the model has not been loaded.
 * setReminder parses the event's start string into a local calendar time and tells the view if
 * that time has passed. Otherwise it subtracts the chosen lead time and registers an alarm keyed
 * by the event id. getReminderOptions builds the choices the view lists, with ids in tenths of an
 * hour.
 */
package cn.com.alderio.android.modules.events.detail;

import android.content.res.Resources;
import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBased;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Alarms;
import cn.com.alderio.android.utils.social.FacebookApi;
import cn.com.alderio.android.wxapi.WechatApi;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EventDetailPresenter extends MvpPresenterModelBased<EventDetailContract.MvpView, Event> implements EventDetailContract.MvpPresenter {

    public EventDetailPresenter(long id, EventDetailContract.MvpView mvpView, MvpDataRepoInterface<Event> dataRepo) {
        super(id, mvpView, dataRepo);
    }

    @Override
    public void shareToWechatFriends() {
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToFriends(model);
    }

    @Override
    public void shareToWechatMoment() {
        Preconditions.checkNotNull(model);
        WechatApi.instance(mvpView.getContext()).shareToMoment(model);
    }

    @Override
    public void shareToFacebook() {
        Preconditions.checkNotNull(model);
        FacebookApi.instance().share(mvpView, model);
    }

    @Override
    public void shareToOthers() {
        Preconditions.checkNotNull(model);
        Activities.share(mvpView.getContext(), model);
    }

    /**
     * @param tenthsOfHourBefore tenths of an hour before the event start time
     */
    @Override
    public void setReminder(int tenthsOfHourBefore) {
        Preconditions.checkNotNull(model);
        // An event without a date range gets no reminder and no message.
        if (model.realmGet$dateRange() == null) {
            return;
        }

        String dateString = model.realmGet$dateRange().realmGet$start();
        // Assumes the start string has the time at index 11 as "HH:mm...", e.g. "2000-01-01
        // 19:30"; a shorter or different form throws.
        String[] time = (dateString.substring(11)).split(":");
        int hour  = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        Log.d("Reminder", dateString);
        Log.d("Reminder", Arrays.toString(time));
        // The alarm is set on the event's date at its start time.
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(System.currentTimeMillis());
        // Year, zero-based month and day come from the "yyyy-MM-dd" prefix, so "2000-01-01" sets
        // 2000, 0, 1.
        alarm.set(Integer.parseInt(dateString.substring(0, 4)), Integer.parseInt(dateString.substring(5, 7)) - 1, Integer.parseInt(dateString.substring(8, 10)));
        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, minute);
        alarm.set(Calendar.SECOND, 0);
        // The check uses the start time itself, before the lead time is taken off.
        if (alarm.before(Calendar.getInstance())) {
            mvpView.onEventAlreadyStarted();
            return;
        }
        // 40 gives 4.0 × 3600 = 14400 seconds, and 15 gives 1.5 × 3600 = 5400.
        int seconds = (int) ((tenthsOfHourBefore / 10f) * 3600f);
        alarm.add(Calendar.SECOND, -seconds);
        Log.d("Reminder", alarm.toString());

        // The alarm is keyed by the event id cast to int, which is also the value the receiver
        // reads back as "model_id".
        Alarms.setAlarm(mvpView.getContext(), (int) model.realmGet$id(), alarm.getTimeInMillis());
    }

    @Override
    public List<Option> getReminderOptions(Resources res) {
        List<Option> options = new ArrayList<>();

        String onTime = res.getString(R.string.on_time);
        String hour = res.getString(R.string.hour);
        String hours = res.getString(R.string.hours);
        options.add(new Option(0, onTime));
        options.add(new Option(5, "0.5 " + hour));
        // i takes the values 1, 1.5, … 5.5, which gives ids 10 through 55 with float labels such
        // as "1.0 hours". Together with the two entries above, the list has 12 options. Steps of
        // 0.5 are exact in binary, so the float counter does not drift.
        for (float i = 1; i < 6; i += 0.5) {
            long id = (long) (10 * (i));
            options.add(new Option(id, i + " " + hours));
        }

        return options;
    }
}

/*
 * Declares both sides of the event detail screen. The view also handles an event that has already
 * started and a request for login. The presenter shares the event and schedules reminders.
 */
package cn.com.alderio.android.modules.events.detail;

import android.content.res.Resources;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Option;

import java.util.List;

public class EventDetailContract {

    public interface MvpView extends MvpViewModelBasedInterface<MvpPresenter, Event> {
        void onEventAlreadyStarted();
        void onAuthRequired();
    }

    public interface MvpPresenter extends MvpPresenterModelBasedInterface {
        void shareToWechatFriends();
        void shareToWechatMoment();
        void shareToFacebook();
        void shareToOthers();

        /**
         * The argument is in tenths of an hour: 10 means one hour.
         */
        void setReminder(int tenthsOfHourBefore);
        /**
         * The returned options carry ids in the same tenths-of-hour unit that setReminder takes,
         * so a chosen option id can be passed straight through.
         */
        List<Option> getReminderOptions(Resources resources);
    }
}

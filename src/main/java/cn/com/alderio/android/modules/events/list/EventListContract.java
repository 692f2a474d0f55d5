/*
 * Pairs the event list view and presenter types; beyond the generic list contract, the presenter
 * adds only the current category name, which is used for tracking and ad targeting.
 */
package cn.com.alderio.android.modules.events.list;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Event;

public class EventListContract {

    public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Event> {
    }

    public interface MvpPresenter extends MvpPresenterModelBasedListInterface {
        String getCategoryName();
    }

}

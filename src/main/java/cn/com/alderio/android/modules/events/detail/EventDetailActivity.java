/*
 * Hosts the event detail screen. The base activity supplies an event id, and this subclass
 * provides the fragment and a presenter bound to that id and to the event repository. The router
 * annotation maps "events/:model_id" links here and parses model_id as a long.
 */
package cn.com.alderio.android.modules.events.detail;

import cn.com.alderio.android.core.activities.ModelBasedActivity;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;

import com.github.mzule.activityrouter.annotation.Router;

@Router(value = "events/:model_id", longParams = "model_id")
public class EventDetailActivity extends ModelBasedActivity {


    @Override
    protected ModelBasedFragment initFragment() {
        return EventDetailFragment.newInstance();
    }

    @Override
    protected MvpPresenterModelBasedInterface initPresenter(long id, MvpViewModelBasedInterface fragment) {
        // The fragment from initFragment is cast to the contract view, which EventDetailFragment
        // implements. Any other fragment type would fail here.
        return new EventDetailPresenter(id, (EventDetailContract.MvpView) fragment, Injection.instance().provideEventRepo(this));
    }


}

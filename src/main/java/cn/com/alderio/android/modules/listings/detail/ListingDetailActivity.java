/*
 * Routes the path listings/:model_id to this screen, with model_id read as a long. It supplies the
 * detail fragment and a presenter that gets the id, the view, and the listing and favorites
 * repositories from Injection.
 */
package cn.com.alderio.android.modules.listings.detail;

import cn.com.alderio.android.core.activities.ModelBasedActivity;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;

import com.github.mzule.activityrouter.annotation.Router;

@Router(value = "listings/:model_id", longParams = "model_id")
public class ListingDetailActivity extends ModelBasedActivity {
  @Override protected ModelBasedFragment initFragment() {
    return ListingDetailFragment.newInstance();
  }

  @Override protected MvpPresenterModelBasedInterface initPresenter(long modelId,
                                                                    MvpViewModelBasedInterface modelView) {
    // The cast requires the view handed in by the base activity to implement
    // ListingDetailContract.MvpView, which ListingDetailFragment does.
    return new ListingDetailPresenter(modelId, (ListingDetailContract.MvpView) modelView,
        Injection.instance().provideListingRepo(this),
        Injection.instance().provideFavoritesApiRepo(this));
  }
}

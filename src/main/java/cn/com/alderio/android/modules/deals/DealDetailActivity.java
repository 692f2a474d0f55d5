/*
 * Detail screen for one deal, reached by the "deals/:model_id" route, where model_id is parsed as
 * a long. The base activity supplies the model ID and asks this class for the fragment and for a
 * presenter, which is built with the deal repository and the favorites repository.
 */
package cn.com.alderio.android.modules.deals;

import cn.com.alderio.android.core.activities.ModelBasedActivity;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;

import com.github.mzule.activityrouter.annotation.Router;

@Router(value = "deals/:model_id", longParams = "model_id")
public class DealDetailActivity extends ModelBasedActivity {

    @Override
    protected ModelBasedFragment initFragment() {
        return DealDetailFragment.newInstance();
    }

    @Override
    protected MvpPresenterModelBasedInterface initPresenter(long modelId, MvpViewModelBasedInterface fragment) {
        return new DealDetailPresenter(
                modelId,
                (DealDetailContract.MvpView) fragment,
                Injection.instance().provideDealRepo(this),
                Injection.instance().provideFavoritesApiRepo(this)
        );
    }
}

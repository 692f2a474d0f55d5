/*
 * Builds a screen for the given id from a TestFragment paired with an ArticleDetailPresenter,
 * which gets its article repository from Injection.
 */
package cn.com.alderio.android.modules.test;

import android.util.Log;

import cn.com.alderio.android.core.activities.ModelBasedActivity;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailPresenter;

public class TestActivity extends ModelBasedActivity {
    @Override
    protected ModelBasedFragment initFragment() {
        return null;
    }

    @Override
    protected MvpPresenterModelBasedInterface initPresenter(long id, MvpViewModelBasedInterface mvpView) {
        return null;
    }

    /**
     * Creates the fragment, then builds a presenter for the id and that fragment. The presenter
     * reference is not kept here, and only the fragment is returned. TestFragment.setPresenter is
     * how a presenter can attach itself to the fragment.
     */
    @Override
    public ModelBasedFragment setupFragment(long id) {
        TestFragment fragment = new TestFragment();
        Log.d("AAA", "CCC");

        new ArticleDetailPresenter(id, fragment, Injection.instance().provideArticleRepo(this));
        return fragment;
    }
}

/*
 * Hosts the article list screen reached by the "articles" route. It creates the list fragment,
 * attaches a new presenter built with the injected article repository, sets a light toolbar titled
 * with the app name, and puts the fragment in the content frame. When the base class asks to
 * rescue a presenter for a view, the same wiring runs again.
 */
package cn.com.alderio.android.modules.articles.list;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.ModelListActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;

import com.github.mzule.activityrouter.annotation.Router;

@Router("articles")
public class ArticleListActivity extends ModelListActivity {

    @Override
    protected int layoutRes() {
        return R.layout.activity_articles;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArticleListFragment fragment = ArticleListFragment.newInstance();
        initPresenter(fragment);
        setToolbarTitle(R.string.app_name);
        useLightToolbar();
        Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
    }

    /**
     * The presenter is not stored here; only its constructor receives the fragment and the
     * repository.
     */
    private void initPresenter(ArticleListFragment fragment) {
        new ArticleListPresenter(fragment, Injection.instance().provideArticleRepo(this));
    }

    /**
     * The view passed in must be an ArticleListFragment, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter((ArticleListFragment) view);
    }

}

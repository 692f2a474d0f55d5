/*
 * Hosts the favorites list screen. It sets up a dark toolbar and creates the list fragment. It
 * attaches a presenter backed by the favorites repository, then places the fragment in the content
 * frame.
 */
package cn.com.alderio.android.modules.listings.favorites;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.utils.Activities;

/**
 * 收藏列表页面Activity.
 */
public class FavoritesActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        setupToolbar();

        setToolbarTitle(R.string.favorites);
        useDarkToolbar();

        FavoritesFragment fragment = FavoritesFragment.newInstance();
        // The presenter is built before the fragment is shown. The new instance is not stored
        // here; only the fragment is handed to it as its view.
        initPresenter(fragment);
        Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
    }

    private void initPresenter(FavoritesFragment view) {
        new FavoritesPresenter(view, Injection.instance().provideFavoritesApiRepo(this));
    }

    /**
     * Called by the base activity with an existing view to build a fresh presenter around it. The
     * cast assumes the view is always the FavoritesFragment created in onCreate.
     */
    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter((FavoritesFragment) view);
    }
}

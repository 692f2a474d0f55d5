/*
 * The home screen, reached after the splash screen or the walkthrough. It is a drawer screen whose
 * content frame first shows the article list; picking a drawer item swaps the content for that
 * item's screen. Back goes first to the drawer, then to the shown fragment when it listens for
 * back, and only then leaves the screen.
 */
package cn.com.alderio.android.core.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.modules.articles.list.ArticleListFragment;
import cn.com.alderio.android.modules.articles.list.ArticleListPresenter;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.items.NavItems;
import cn.com.alderio.android.utils.views.OnBackPressedListener;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class MainActivity extends DrawerBaseActivity {
    /**
     * The fragment in the content frame, asked first when Back is pressed.
     */
    private Fragment content;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showArticles();
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        long id = drawerItem.getIdentifier();
        if (id == NavItems.ITEM_ID_HOME) {
            showArticles();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!drawer.isDrawerOpen() && content instanceof OnBackPressedListener
                && ((OnBackPressedListener) content).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface fragment) {
        if (fragment instanceof ArticleListFragment) {
            new ArticleListPresenter((ArticleListFragment) fragment,
                    Injection.instance().provideArticleRepo(this));
        }
    }

    private void showArticles() {
        ArticleListFragment fragment = ArticleListFragment.newInstance();
        onRescuePresenter(fragment);
        setToolbarTitle(R.string.app_name);
        useLightToolbar();
        show(fragment);
    }

    private void show(Fragment fragment) {
        content = fragment;
        Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
    }
}

/*
 * Shows articles in a recycler list with a header layout, ads of the article-list type and rows
 * filled by ArticleItemBinder. Its overrides supply the layouts, ad type and tracker screen name
 * that the list base class asks for. Tapping a row opens the article detail screen for that
 * article's ID.
 */
package cn.com.alderio.android.modules.articles.list;

import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedListAdsFragment;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailActivity;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

public class ArticleListFragment extends ModelBasedListAdsFragment<ArticleListContract.MvpPresenter, Article> implements ArticleListContract.MvpView {

    public static ArticleListFragment newInstance() {
        return new ArticleListFragment();
    }

    @Override
    protected String getTrackerScreenName() {
        return "Home (Articles)";
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected int recyclerViewItemRes() {
        return R.layout.item_article;
    }

    @Override
    protected int headerViewRes() {
        return R.layout.item_article_header;
    }

    @Override
    protected Ads.AdType adType() {
        return Ads.AdType.ARTICLE_LIST;
    }

    @Override
    protected RecyclerViewAdapter.ItemBinder<Article> getItemBinder() {
        return new ArticleItemBinder();
    }

    /**
     * Passes the article ID as "model_id" and "list" as the origin, and uses the tapped row view
     * for a shared-element transition named by the article image transition string. The ID is also
     * printed to standard output.
     */
    @Override
    protected void onListItemClicked(View view, Article model) {
        System.out.println("Article ID: " + model.getId());
        Activities
                .goTo(getActivity(), ArticleDetailActivity.class)
                .with("model_id", model.getId())
                .with("activity", "list")
                .withTransition(view, R.string.transition_article_image)
                .start();
    }
}

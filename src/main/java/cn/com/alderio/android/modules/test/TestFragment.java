/*
 * An article-detail view built on ModelBasedFragment that inflates fragment_test, sets up
 * article-detail ads when its view is created, and keeps whichever ArticleDetailContract presenter
 * is handed to it.
 */
package cn.com.alderio.android.modules.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.modules.articles.detail.ArticleDetailContract;
import cn.com.alderio.android.utils.Ads;

import java.util.List;

public class TestFragment extends ModelBasedFragment<ArticleDetailContract.MvpPresenter, Article> implements ArticleDetailContract.MvpView {
    /**
     * The base class is given this layout resource instead of this class inflating it.
     */
    @Override
    protected int layoutRes() {
        return R.layout.fragment_test;
    }

    /**
     * The base class call comes first. The view returned is the inherited rootLayout field, not a
     * view inflated in this method. Ads are set up after the base call, before that view is handed
     * back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setupAds(Ads.AdType.ARTICLE_DETAIL);

        Log.d("AAA", "AAA");

        return rootLayout;
    }

    @Override
    public void onLoadingResult(Article model) {

    }

    /**
     * Stores the presenter in the field inherited from ModelBasedFragment.
     */
    @Override
    public void setPresenter(ArticleDetailContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRelatedArticlesLoaded(List<Article> articles) {

    }

    @Override
    public void onAuthRequired() {

    }
}

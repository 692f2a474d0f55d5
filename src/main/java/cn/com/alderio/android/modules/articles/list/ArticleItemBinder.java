/*
 * Fills one article row of a list: the title, the image loaded from the article's URL, and whether
 * the sponsored badge shows.
 */
package cn.com.alderio.android.modules.articles.list;

import android.util.Log;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class ArticleItemBinder extends RecyclerViewAdapter.BaseItemBinder<Article> {

    @Override
    public void bindItemView(BaseViewHolder helper, Article article) {
        helper.setText(R.id.article_title, article.getTitle());

        setImage(helper, R.id.article_image, article.getImageUrl());

        // Any exception while reading the sponsored flag or setting the badge is logged and
        // swallowed, so the title and image stay bound.
        try {
            helper.setVisible(R.id.sponsoredLogo, article.realmGet$sponsored());
        } catch (Exception e) {
            Log.d("SponsoredShow Exception", e.toString());
        }

    }
}

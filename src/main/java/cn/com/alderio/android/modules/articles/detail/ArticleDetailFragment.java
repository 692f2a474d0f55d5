/*
 * Shows one article: hero image, title, author, date, image carousel, video, HTML body, sponsored
 * marker, ads, a list of related articles and a share bar. Views are wired once in onCreateView.
 * The presenter then delivers the article to onLoadingResult, which fills the views and asks the
 * presenter for related articles; those arrive in onRelatedArticlesLoaded. Share actions are
 * forwarded to the presenter. A related-articles load that fails for lack of login comes back
 * through onAuthRequired. The two web views are resumed, paused and destroyed along with the
 * fragment.
 */
package cn.com.alderio.android.modules.articles.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedShareFragment;
import cn.com.alderio.android.core.mvp.models.Article;
import cn.com.alderio.android.core.mvp.models.RealmString;
import cn.com.alderio.android.core.view.ViewHorizontalShare;
import cn.com.alderio.android.library.imageslider.SliderLayout;
import cn.com.alderio.android.library.imageslider.slidertypes.BaseSliderView;
import cn.com.alderio.android.library.imageslider.slidertypes.DefaultSliderView;
import cn.com.alderio.android.modules.articles.list.ArticleItemBinder;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewSpacingDivider;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class ArticleDetailFragment extends ModelBasedShareFragment<ArticleDetailContract.MvpPresenter, Article>
        implements ArticleDetailContract.MvpView, BaseQuickAdapter.OnRecyclerViewItemClickListener {
    /**
     * Created in setupRelatedArticles, so onRelatedArticlesLoaded and onItemClick depend on
     * onCreateView having run first.
     */
    private RecyclerViewAdapter<Article> relatedArticlesAdapter;

    @BindView(R.id.article_video_web) WebView videoWebView;
    @BindView(R.id.article_detail) WebView detailWebView;
    @BindView(R.id.view_share)
    ViewHorizontalShare viewShare;

    public static ArticleDetailFragment newInstance() {
        return new ArticleDetailFragment();
    }

    @Override protected int layoutRes() {
        return R.layout.fragment_article_detail;
    }

    @Override
    public View onCreateView (final LayoutInflater inflater, @Nullable final ViewGroup container,
                              @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come after super.onCreateView builds rootLayout and before setupViewShare,
        // which reads viewShare.
        ButterKnife.bind(this, rootLayout);
        setupViewShare();
        setupShareLoginHelper();
        setupRelatedArticles();
        return rootLayout;
    }

    /**
     * Called with the loaded article. Author and date are bound only when present, so a missing
     * one leaves its view as the layout defines it.
     */
    @Override public void onLoadingResult (final Article article) {
        sendTrack(article);

        setupAds(Ads.AdType.ARTICLE_DETAIL, article.realmGet$rootCategory());
        final String by = getResources().getString(R.string.by);
        final String pipe = getResources().getString(R.string.pipe);

        bindImageView(R.id.article_image, article.getImageUrl());
        bindTextView(R.id.article_title, article.getTitle());
        if (article.realmGet$author() != null) {
            bindTextView(R.id.article_author, by + article.realmGet$author().getName());
        }
        if (article.realmGet$date() != null) {
            // Keeps only the first ten characters of the date string after the pipe separator, so
            // the string must be at least ten characters long.
            bindTextView(R.id.article_date,
                    pipe + article.realmGet$date().substring(0, 10));
        }
        bindCarousel(article);
        bindVideo(article);
        bindWebView(R.id.article_detail, article.realmGet$detail());
        bindClick(R.id.article_read_on_city_weekend, new ReadOnAldeRio(article.getUrl()));

        showSponsoredView(article.realmGet$sponsored());

        // Related articles are requested only here, because loadRelatedArticles rejects a null
        // model.
        presenter.loadRelatedArticles();
    }

    /**
     * Picks one of three layouts. With no video, both video areas are hidden. A non-empty url is
     * embedded in an iframe in the video web view, and the native player is hidden. Otherwise a
     * non-empty upload url plays in the native VideoView, and the web view is hidden. If the video
     * exists but both urls are empty, neither area is hidden.
     */
    private void bindVideo (final Article article) {
        if (article.realmGet$video() == null) {
            hideView(R.id.article_video_web);
            hideView(R.id.article_video_wrapper);
        } else {
            Log.d("Video", article.realmGet$video().toString());
            if (!TextUtils.isEmpty(article.realmGet$video().realmGet$url())) {
                final String iframe = "<iframe frameborder=\"0\" width=\"100%\" height=\"300\" allowfullscreen=\"1\" src=\""
                        + article.realmGet$video().realmGet$url() + "\"></iframe>";
                bindWebView(R.id.article_video_web, iframe);
                hideView(R.id.article_video_wrapper);
            } else if (!TextUtils.isEmpty(article.realmGet$video().realmGet$uploadUrl())) {
                //Play the uploaded video in the native video player
                final VideoView videoView = (VideoView) findView(R.id.article_video);
                videoView.setVideoPath(article.realmGet$video().realmGet$uploadUrl());
                final MediaController controller = new MediaController(getActivity());
                controller.setAnchorView(videoView);
                videoView.setMediaController(controller);

                // First check if there is a Thumb URL
                if (!TextUtils.isEmpty(article.realmGet$video().realmGet$uploadThumbUrl())) {
                    bindImageView(R.id.article_video_thumb,
                            article.realmGet$video().realmGet$uploadThumbUrl());
                    // Listen for clicks and replace the thumb for the video itself
                    findView(R.id.article_video_thumb).setOnClickListener(
                            new View.OnClickListener() {
                                // Playback starts only when the thumbnail is tapped, which then
                                // hides the thumbnail and the play icon.
                                @Override public void onClick (View v) {
                                    videoView.start();
                                    hideView(R.id.article_video_thumb);
                                    hideView(R.id.article_video_play);
                                }
                            });
                } else {
                    // Hide the thumb and play button
                    hideView(R.id.article_video_thumb);
                    hideView(R.id.article_video_play);
                }
                // Hide the web video
                hideView(R.id.article_video_web);
            }
        }
    }

    /**
     * Fills the slider with one page per gallery url, or hides it when the gallery is null or
     * empty. Auto cycling is stopped first in either case.
     */
    private void bindCarousel (final Article article) {
        final SliderLayout carousel = (SliderLayout) findView(R.id.article_image_carousel);
        carousel.stopAutoCycle();
        if (article.realmGet$imageGallery() == null
                || article.realmGet$imageGallery().size() == 0) {
            carousel.setVisibility(View.GONE);
        } else {
            carousel.setVisibility(View.VISIBLE);
            // Create carousel
            for (final RealmString url : article.realmGet$imageGallery()) {
                final BaseSliderView sliderView = new DefaultSliderView(getActivity()).image
                        (url.realmGet$string());
                // Tapping any page opens ArticleGalleryScreen with the whole gallery and the
                // carousel's current position, so the full-screen view starts on the image that
                // was showing.
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override public void onSliderClick (BaseSliderView slider) {
                        Activities.goTo(getActivity(), ArticleGalleryScreen.class)
                                .with(ArticleGalleryScreen.EXTRA_GALLERY,
                                        article.realmGet$imageGallery())
                                .with(ArticleGalleryScreen.EXTRA_POSITION,
                                        carousel.getCurrentPosition())
                                .start();
                    }
                });
                carousel.addSlider(sliderView);
            }
        }
    }

    @Override public void onRelatedArticlesLoaded (final List<Article> articles) {
        // A null or empty list leaves the related section's visibility and the adapter unchanged.
        if (articles == null || articles.isEmpty()) return;
        showView(R.id.article_other_articles_layout);
        relatedArticlesAdapter.add(articles);
    }

    private void setupRelatedArticles () {
        final RecyclerView otherArticles = findRecyclerView(R.id.article_other_articles);
        otherArticles.setHasFixedSize(true);
        otherArticles.setNestedScrollingEnabled(false);
        otherArticles.setLayoutManager(new LinearLayoutManager(getActivity()));

        relatedArticlesAdapter = new RecyclerViewAdapter<>(getActivity(),
                R.layout.item_article_other_article);
        relatedArticlesAdapter.openLoadAnimation();
        relatedArticlesAdapter.setBinder(new ArticleItemBinder());
        relatedArticlesAdapter.setOnRecyclerViewItemClickListener(this);
        otherArticles.setAdapter(relatedArticlesAdapter);

        // The divider size resource is converted to pixels, and the int cast drops any fraction.
        final int space = (int) Screens.dimen2px(getContext(), R.dimen.list_item_divider_size);
        otherArticles.addItemDecoration(new RecyclerViewSpacingDivider(space));


    }

    /**
     * Opens the chosen related article as a new detail screen and finishes this one, so Back does
     * not return here. The activity extra is passed on, so a screen opened from a push keeps its
     * push behaviour: the new screen sends the push tracking event again, and Back leads to
     * MainActivity.
     */
    @Override public void onItemClick (final View view, final int position) {
        final Article article = relatedArticlesAdapter.getItem(position);

        Activities.goTo(getActivity(), ArticleDetailActivity.class)
                .with("model_id", article.getId())
                .with("activity", getActivity().getIntent().getStringExtra("activity"))
                .start();
        getActivity().finish();


    }

    private void setupViewShare () {
        viewShare.setFacebookClickListener(new View.OnClickListener() {
            @Override public void onClick (View v) {
                doShareFacebook();
            }
        });
        viewShare.setWechatClickListener(new View.OnClickListener() {
            @Override public void onClick (View v) {
                doShareWechat();
            }
        });
        viewShare.setOthersClickListener(new View.OnClickListener() {
            @Override public void onClick (View v) {
                doShareOthers();
            }
        });

    }

    /**
     * The onShare overrides only forward to the presenter, which shares the loaded article.
     */
    @Override protected void onShareFacebook () {

        presenter.shareToFacebook();
    }

    @Override protected void onShareWechatFriends () {

        presenter.shareToWechatFriends();

    }

    @Override protected void onShareWechatMoment () {

        presenter.shareToWechatMoment();
    }

    @Override protected void onShareOthers () {

        presenter.shareToOthers();
    }

    /**
     * Reached from the presenter when loading related articles fails because the user is not
     * logged in.
     */
    @Override public void onAuthRequired () {

        loginHelper.requestAuth();
    }

    /**
     * Returns the opposite of the share view's onBackPressed result. ArticleDetailActivity leaves
     * the screen only when this returns false.
     */
    public boolean onBackPressed () {

        return !viewShare.onBackPressed();
    }

    @Override public void onResume () {
        super.onResume();
        // Both web views follow the fragment's resume and pause, so their page processing is
        // paused whenever the fragment is.
        videoWebView.onResume();
        detailWebView.onResume();

    }

    @Override public void onPause () {
        super.onPause();
        videoWebView.onPause();
        detailWebView.onPause();

    }

    @Override public void onDestroy () {
        super.onDestroy();
        // Destroying the web views releases their resources, and they must not be used after this.
        videoWebView.destroy();
        detailWebView.destroy();
    }

    /**
     * Click handler that opens the article's web url in a browser; the url is captured when the
     * article loads.
     */
    private class ReadOnAldeRio implements View.OnClickListener {
        private String url;

        public ReadOnAldeRio (String url) {
            this.url = url;
        }

        @Override public void onClick (View v) {
            Activities.openInBrowser(getActivity(), url);
        }
    }
}

/*
 * Supplies the shared MVP view behaviour for fragments that show one model: inflating the layout
 * from layoutRes, finding the loading indicator, showing snackbars on load errors and binding
 * views by id. The presenter is handed in through setPresenter. When it is missing, checkPresenter
 * asks the host activity, which onAttach requires to implement Host, to restore it, and throws if
 * it still cannot. onResume subscribes the presenter only while the loaded flag is false;
 * onLoadingCompleted sets that flag and onCreateView clears it for every new view. Every find and
 * bind helper reads rootLayout, so it works only after onCreateView.
 */
package cn.com.alderio.android.core.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Images;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.common.base.Preconditions;
import com.hedgehog.ratingbar.RatingBar;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Base model based Fragment for all Model-based fragments.
 * Model, Presenter, View
 * 1. Each fragment has one model, fragment is the view.
 * 2. An arbitrary Presenter can be set to this fragment.
 * 3. Loading bar is in common.
 * 4. Host activity will be notified if the presenter needs re-init.
 * 5. Snackbar is in common.
 * 6. Finding and binding helpers are in common.
 */
public abstract class ModelBasedFragment<
        P extends MvpPresenterModelBasedInterface,
        M extends MvpModelInterface>
        extends BaseFragment implements MvpViewModelBasedInterface<P, M> {

    protected M model;

    protected P presenter;

    protected ViewGroup rootLayout;

    protected AVLoadingIndicatorView loading;

    protected boolean loaded;

    /**
     * Set in onAttach and cleared in onDetach; checkPresenter relies on it when the presenter is
     * missing.
     */
    protected Host host;

    @LayoutRes
    protected abstract int layoutRes();

    /**
     * Subclasses may override this; if the layout has no view with the id, loading stays null and
     * showLoading and hideLoading do nothing.
     */
    @IdRes
    protected int loadingRes() {
        return R.id.loading;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * The host gets one chance to set the presenter; the second check throws if it is still null,
     * so callers always receive a non-null presenter.
     */
    protected P checkPresenter() {
        if (presenter == null) {
            host.onRescuePresenter(this);
        }
        if (presenter == null) {
            throw new NullPointerException("Presenter didn't survive.");
        }

        return presenter;
    }

    // Loading
    public void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    // MvpViewModelBasedInterface
    @Override
    public void onLoadingStart() {
        showLoading();
    }

    @Override
    public void onLoadingCompleted(boolean noMoreItems, boolean fromLoadMore) {
        hideLoading();
        // loaded stops onResume from subscribing again once the view's first load has finished.
        loaded = true;
    }

    @Override
    public void onLoadingError(Throwable t) {
        // The throwable is neither shown nor logged; only a fixed message appears on the root
        // layout as a long snackbar.
        Snackbar.make(rootLayout, R.string.error_loading, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onInternetError(Throwable t) {
        Snackbar.make(rootLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (ViewGroup) inflater.inflate(layoutRes(), container, false);
        loading = (AVLoadingIndicatorView) rootLayout.findViewById(loadingRes());
        // A new view, for example on a return from the back stack, shows nothing until it loads.
        loaded = false;
        // onAttach has already run at this point, so host is set and a missing presenter can be
        // rescued before the view is returned.
        checkPresenter();
        return rootLayout;
    }

    protected void setupAds(final Ads.AdType adType) {
        loadAd(adType);
    }

    /**
     * A non-null category's name is written into the passed AdType before loading, so that same
     * AdType object carries the category afterwards.
     */
    protected void setupAds(final Ads.AdType adType, @Nullable MvpModelInterface category) {
        if (category != null) {
            adType.setCategory(category.getName());
        }
        loadAd(adType);
    }

    /**
     * The wrapper is emptied and hidden first so a repeated call leaves only the new ad view; it
     * becomes visible only when the banner reports loaded, and is hidden again on failure.
     */
    private void loadAd(Ads.AdType adType) {
        final ViewGroup wrapper = (ViewGroup) findView(R.id.ad_view_wrapper);
        wrapper.removeAllViews();
        wrapper.setVisibility(View.GONE);
        final PublisherAdView adView = new PublisherAdView(getActivity());
        Ads ads = new Ads(getActivity(), adType);
        ads.loadBannerAd(adView, new Ads.BannerAdListener() {
            @Override
            public void onLoaded() {
                wrapper.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                wrapper.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        });
        wrapper.addView(adView);
    }

    protected void bindTextView(@IdRes int id, CharSequence text) {
        findTextView(id).setText(text);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void bindWebView(@IdRes int id, CharSequence text) {
        WebView webView = findWebView(id);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The text is passed as inline HTML, with UTF-8 declared in both the mime type and the
        // encoding. Unlike loadData, this takes it as it is, so a percent or hash sign in it
        // neither garbles nor cuts it.
        webView.loadDataWithBaseURL(null, text.toString(), "text/html; charset=utf-8", "UTF-8", null);
    }

    protected void bindRatingBar(@IdRes int id, float rating) {
        // The star count is rounded to the nearest whole number, halves up: 3.5 shows 4 stars and
        // 3.4 shows 3.
        findRatingBar(id).setStar(Math.round(rating));
    }

    protected void bindImageView(@IdRes int id, String url) {
        Images.load(getActivity(), url, findImageView(id));
    }

    protected void bindClick(@IdRes int id, View.OnClickListener l) {
        findView(id).setOnClickListener(l);
    }

    protected void showSponsoredView(boolean sponsored) {
        if (sponsored) {
            showView(R.id.sponsoredLogo);
        } else {
            hideView(R.id.sponsoredLogo);
        }
    }

    protected void hideView(@IdRes int id) {
        findView(id).setVisibility(View.GONE);
    }

    protected void showView(@IdRes int id) {
        findView(id).setVisibility(View.VISIBLE);
    }

    protected TextView findTextView(@IdRes int id) {
        return (TextView) findView(id);
    }

    protected WebView findWebView(@IdRes int id) {
        return (WebView) findView(id);
    }

    protected ImageView findImageView(@IdRes int id) {
        return (ImageView) findView(id);
    }

    protected RatingBar findRatingBar(@IdRes int id) {
        return (RatingBar) findView(id);
    }

    protected RecyclerView findRecyclerView(@IdRes int id) {
        return (RecyclerView) findView(id);
    }

    protected FancyButton findButton(@IdRes int id) {
        return (FancyButton) findView(id);
    }

    /**
     * Every find, bind, show and hide helper goes through here, so an id missing from the inflated
     * layout throws NullPointerException at once.
     */
    protected View findView(@IdRes int id) {
        View view =  rootLayout.findViewById(id);
        Preconditions.checkNotNull(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        checkPresenter();
        if (!loaded) {
            // The presenter subscribes only until the view's first load has completed. Later
            // resumes keep the data already shown.
            presenter.subscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.unsubscribe();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs at attach time, so a fragment placed in an activity without Host fails
        // immediately, naming the activity class, rather than at the first presenter rescue.
        if (!(getActivity() instanceof Host)) {
            throw new IllegalStateException(
                    "Fragment isn't hosted by the right activity, " +
                    "activity must implement Host. Activity is " + getActivity().getClass().getName());
        }

        host = (Host) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the activity after detach; host
        // stays null until the next onAttach.
        host = null;
    }

    /**
     * Must be implemented by every activity hosting these fragments; checkPresenter calls it with
     * the fragment whose presenter is null.
     */
    public interface Host {
        void onRescuePresenter(MvpViewModelBasedInterface fragment);
    }

}

/*
 * Renders one deal and wires its user actions. Once the view exists it binds the favorite button
 * and sets up a login helper and the favorite click handler. When the presenter delivers the
 * loaded Deal, onLoadingResult fills in the image, name, date, description, ads, taxi card and
 * share buttons. Favorite and share taps go to the presenter, which answers through the onListing
 * callbacks and onAuthRequired. When login is needed, the helper's registered action toggles the
 * favorite after login, or a snackbar reports that login was cancelled.
 */
package cn.com.alderio.android.modules.deals;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedShareFragment;
import cn.com.alderio.android.core.mvp.models.DateRange;
import cn.com.alderio.android.core.mvp.models.Deal;
import cn.com.alderio.android.core.view.ViewHorizontalShare;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.listings.TaxiActivity;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Ads;

public class DealDetailFragment extends ModelBasedShareFragment<DealDetailContract.MvpPresenter, Deal> implements DealDetailContract.MvpView, View.OnClickListener {

    /**
     * Set by ButterKnife.bind in onCreateView, so it can only be used after that call.
     */
    @BindView(R.id.deal_favorite)
    FancyButton favoriteButton;
    /**
     * Key under which the favorite toggle is registered with the login helper and later named when
     * login is required.
     */
    private static final String ACTION_FAVORITE = "favorite";


    public static DealDetailFragment newInstance() {
        return new DealDetailFragment();
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_deal_detail;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootLayout is read right after this call, so the binding and setup below depend on the
        // superclass having set it.
        super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootLayout);

        // The login helper must exist before setupFavorite runs, because the favorite click
        // handler calls requireLogin on it.
        setupLoginHelper();
        setupFavorite();

        return rootLayout;
    }

    @Override
    public void onLoadingResult(final Deal deal) {
        sendTrack(deal);

        // When the deal has a listing, ads are targeted by the listing's root category; otherwise
        // the plain deal-detail ad type is used.
        if (deal.realmGet$listing() != null) {
            setupAds(Ads.AdType.DEAL_DETAIL, deal.realmGet$listing().realmGet$rootCategory());
        } else {
            setupAds(Ads.AdType.DEAL_DETAIL);
        }

        bindImageView(R.id.deal_image, deal.getImageUrl());
        bindTextView(R.id.deal_name, deal.getName());

        DateRange date = deal.realmGet$date();
        // Both ends of the range must be present. Only the first ten characters of each string are
        // shown, so each must be at least ten characters long, or substring throws.
        if (date != null && date.realmGet$start() != null && date.realmGet$end() != null) {
            String dateString = getResources().getString(R.string.date_description,
                    date.realmGet$start().substring(0, 10),
                    date.realmGet$end().substring(0, 10));
            bindTextView(R.id.deal_date, dateString);
        }
        // The description is treated as HTML and shown as styled text; when it is null the view
        // keeps its layout default.
        if (deal.getDescription() != null) {
            bindTextView(R.id.deal_description, Html.fromHtml(deal.getDescription()));
        }

        // The taxi card becomes clickable only when the deal has a listing to take an address
        // from.
        if (deal.realmGet$listing() != null) {
            bindTaxiCard(deal.realmGet$listing().realmGet$addressCn());
        }

        // Each share button calls the matching doShare method of the share fragment base class.
        ViewHorizontalShare vShare = (ViewHorizontalShare) findView(R.id.view_horizontal_share);
        vShare.setFacebookClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShareFacebook();
            }
        });
        vShare.setWechatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShareWechat();
            }
        });
        vShare.setOthersClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShareOthers();
            }
        });
    }

    /**
     * The address is stored as the card's view tag so that the shared onClick can read it back.
     * This fragment itself is the click listener.
     */
    protected void bindTaxiCard(String address) {
        bindClick(R.id.taxi_card, this);
        findView(R.id.taxi_card).setTag(address);
    }

    /**
     * Only the taxi card uses this fragment as its listener, so the tag is taken to be the address
     * string.
     */
    @Override
    public void onClick(View v) {
        String address = (String) v.getTag();
        goToTaxiActivity(address);
    }

    protected void goToTaxiActivity(String address) {
        Activities
                .goTo(getActivity(), TaxiActivity.class).with("address", address).start();
    }

    /**
     * The four share hooks forward straight to the presenter, which holds the loaded deal to
     * share.
     */
    @Override
    protected void onShareWechatFriends() {
        presenter.shareToWechatFriends();
    }

    @Override
    protected void onShareWechatMoment() {
        presenter.shareToWechatMoment();
    }

    @Override
    protected void onShareFacebook() {
        presenter.shareToFacebook();
    }

    @Override
    protected void onShareOthers() {
        presenter.shareToOthers();
    }

    /**
     * The first action toggles the favorite once login succeeds; the second reports a cancelled
     * login in a snackbar.
     */
    private void setupLoginHelper() {
        loginHelper = new LoginHelper(getContext());

        loginHelper.addAction(ACTION_FAVORITE, new LoginHelper.Action() {
            @Override
            public void call() {
                presenter.toggleFavorite();
            }
        }, new LoginHelper.Action() {
            @Override
            public void call() {
                Snackbar.make(rootLayout, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
            }
        });

        setupShareLoginHelper();
    }

    private void setupFavorite() {
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When requireLogin returns false, the toggle is not called here; the action
                // registered under ACTION_FAVORITE covers that case.
                if (loginHelper.requireLogin(ACTION_FAVORITE))
                    presenter.toggleFavorite();
            }
        });
    }

    /**
     * Both "is favorite" and "added" show the filled star icon; only removal switches back to the
     * empty one.
     */
    @Override
    public void onListingIsFavorite() {
        favoriteButton.setIconResource(R.drawable.ic_start_on);
    }

    @Override
    public void onListingAddedToFavorites() {
        favoriteButton.setIconResource(R.drawable.ic_start_on);
    }

    @Override
    public void onListingRemovedFromFavorites() {
        favoriteButton.setIconResource(R.drawable.ic_start_off);
    }

    /**
     * Called when the repository rejects a favorite change because the user is not logged in.
     */
    @Override
    public void onAuthRequired() {
        loginHelper.requestAuth();
    }

    /**
     * The error itself is not shown; the user sees only a generic error snackbar.
     */
    @Override
    public void onListingFavoriteError(Throwable e) {
        Snackbar.make(rootLayout, R.string.error, Snackbar.LENGTH_LONG).show();
    }
}

/*
 * Shows one listing with its favorite button, comments, map, ads and share actions. User actions
 * go to the presenter, and results come back through the MvpView callbacks. onCreateView builds
 * the comments view, binds the fields, then sets up the login helper and the click handlers.
 * onLoadingResult stores the listing and fills the views when it arrives. Favorite clicks go
 * through LoginHelper: if it does not clear the click right away, the actions registered under the
 * same key either toggle the favorite or show a cancel snackbar.
 */
package cn.com.alderio.android.modules.listings.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ListingEventBaseFragment;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.repos.CommentRepoInterface;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.listings.comments.CommentsPresenter;
import cn.com.alderio.android.modules.listings.comments.CommentsView;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Screens;

public class ListingDetailFragment
    extends ListingEventBaseFragment<ListingDetailContract.MvpPresenter, Listing>
    implements ListingDetailContract.MvpView {
  /**
   * Key shared by requireLogin and addAction, which links the favorite click to the actions
   * registered in setupLoginHelper.
   */
  private static final String ACTION_FAVORITE = "favorite";
  @BindView(R.id.goto_comment) ImageView gotoComment;
  @BindView(R.id.swipe_target) NestedScrollView scrollView;
  @BindView(R.id.listing_comments_header) TextView commentsHeader;
  @BindView(R.id.listing_favorite) FancyButton favoriteButton;

  private CommentsView commentsView;

  /**
   * Null until onLoadingResult runs. The map click handler reads it, so a click before loading
   * passes null to openMap.
   */
  private Listing listing;

  public static ListingDetailFragment newInstance() {
    return new ListingDetailFragment();
  }

  @Override protected int layoutRes() {
    return R.layout.fragment_listing_detail;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    commentsView = new CommentsView(getActivity());
    commentsView.onCreateView(rootLayout);

    // Fields must be bound before setupControls and setupFavorite attach listeners to gotoComment,
    // scrollView and favoriteButton.
    ButterKnife.bind(this, rootLayout);

    // Creates loginHelper, which the favorite listener and onAuthRequired both use later.
    setupLoginHelper();
    setupControls();
    setupShare();
    setupFavorite();

    return rootLayout;
  }

  @Override public void onLoadingResult(final Listing listing) {
    this.listing = listing;
    sendTrack(listing);

    setupAds(Ads.AdType.LISTING_DETAIL, listing.realmGet$rootCategory());

    bindImageView(R.id.listing_image, listing.realmGet$imageUrl());
    bindTextView(R.id.listing_name, listing.realmGet$name());
    // Cuisine and description are optional: when they are null their views are left as the layout
    // has them.
    if (listing.realmGet$cuisine() != null) {
      bindTextView(R.id.listing_sub_name, listing.realmGet$cuisine().realmGet$name());
    }
    if (listing.realmGet$description() != null) {
      bindTextView(R.id.listing_description, Html.fromHtml(listing.realmGet$description()));
    }
    bindRatingBar(R.id.listing_rating, listing.realmGet$rating());
    bindTaxiCardAndAddress(listing.realmGet$address(), listing.realmGet$addressCn());
    bindPhone(listing.realmGet$phone());
    bindDeals(listing.realmGet$deals());

    // Slightly delay map init.
    rootLayout.postDelayed(new Runnable() {
      @Override public void run() {
        initMap();
        // Uses the listing parameter captured when loading finished, not the field, and runs 500
        // ms after it was posted.
        zoomAndMarker(listing.realmGet$latitude(), listing.realmGet$longitude());
      }
    }, 500);

    // The AMEX badge is shown as soon as any category name contains that text. The loop still
    // visits every remaining category.
    for (ListingCategory category : listing.realmGet$categories()) {
      if (category.realmGet$name().contains("AMEX")) {
        showView(R.id.listing_amexcard);
      }
    }

    showClosedView(listing.realmGet$closed());
    // Each load result builds a comments presenter for this listing's id.
    setupCommentsView(listing.getId());
  }

  private void setupControls() {
    gotoComment.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The offset stops the scroll short of the comments header. For example, a header top of
        // 1200 px and an offset of 150 px scroll to y 1050.
        int offsetPx =
            (int) Screens.dimen2px(getContext(), R.dimen.listing_detail_comment_offset);
        scrollView.smoothScrollTo(0, commentsHeader.getTop() - offsetPx);
      }
    });

    gotoMap(new View.OnClickListener() {
      @Override public void onClick(View v) {
        openMap(listing);
      }
    });

  }

  private void setupFavorite() {
    favoriteButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // When requireLogin returns false, nothing toggles here; the ACTION_FAVORITE actions
        // registered in setupLoginHelper handle the outcome.
        if (loginHelper.requireLogin(ACTION_FAVORITE)) {
          presenter.toggleFavorite();
        }
      }
    });
  }

  private void setupCommentsView(long listingId) {
    new CommentsPresenter(listingId, commentsView,
        (CommentRepoInterface) Injection.instance().provideCommentRepo(getContext()));
    // Called directly, because setup happens on a load result rather than on a lifecycle event.
    commentsView.onResume();
  }

  private void setupLoginHelper() {
    loginHelper = new LoginHelper(getContext());

    loginHelper.addAction(ACTION_FAVORITE, new LoginHelper.Action() {
      @Override public void call() {
        presenter.toggleFavorite();
      }
    }, new LoginHelper.Action() {
      @Override public void call() {
        // Runs for the ACTION_FAVORITE key when login is canceled, so the favorite is not toggled.
        Snackbar.make(rootLayout, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
      }
    });

    setupShareLoginHelper();
  }

  @Override public void onResume() {
    super.onResume();

    // commentsView is null until onCreateView has run, hence this check and the one in onPause.
    if (commentsView != null) {
      commentsView.onResume();
    }
  }

  @Override public void onPause() {
    super.onPause();

    if (commentsView != null) {
      commentsView.onPause();
    }
  }

  @Override public void onListingIsFavorite() {
    // Same icon as after adding. This one comes from the initial status check;
    // onListingAddedToFavorites comes from a user toggle.
    favoriteButton.setIconResource(R.drawable.ic_start_on);
  }

  @Override public void onListingAddedToFavorites() {
    favoriteButton.setIconResource(R.drawable.ic_start_on);
  }

  @Override public void onListingRemovedFromFavorites() {
    favoriteButton.setIconResource(R.drawable.ic_start_off);
  }

  @Override public void onAuthRequired() {
    // Reached when the presenter's add or remove fails for lack of login; it starts authentication
    // through LoginHelper.
    loginHelper.requestAuth();
  }

  @Override public void onListingFavoriteError(Throwable e) {
    // The snackbar is skipped when rootLayout is null.
    if (rootLayout != null) {
      Snackbar.make(rootLayout, R.string.error, Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * The four share hooks only forward to the presenter, which builds each share from its loaded
   * model.
   */
  @Override protected void onShareWechatFriends() {
    presenter.shareToWechatFriends();
  }

  @Override protected void onShareWechatMoment() {
    presenter.shareToWechatMoment();
  }

  @Override protected void onShareFacebook() {
    presenter.shareToFacebook();
  }

  @Override protected void onShareOthers() {
    presenter.shareToOthers();
  }
}

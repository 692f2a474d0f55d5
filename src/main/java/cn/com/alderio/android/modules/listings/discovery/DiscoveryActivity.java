/*
 * Runs the swipe-card discovery screen: listings arrive from a presenter into a card adapter, and
 * the user likes or dislikes the top card by swiping or by tapping buttons. Loading results,
 * completions, errors and like or dislike confirmations come back through the MvpView callbacks,
 * which toggle between a loading view and the card stack. A swipe reports the exit straight to the
 * like or dislike action. A tap first highlights its button, asks the presenter, and only after
 * onLiked or onDisliked flings the card, with fromClick telling the two paths apart. Likes pass
 * through a login helper before reaching the presenter, and filter choices restart loading with
 * the new options.
 */
package cn.com.alderio.android.modules.listings.discovery;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.library.swipecard.SwipeFlingAdapterView;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.modules.listings.list.ListingFiltersPresenter;
import cn.com.alderio.android.modules.listings.list.ListingFiltersView;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Images;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.views.DiscoveryLoadingView;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiscoveryActivity extends BaseActivity
        implements DiscoveryContract.MvpView, ListingFiltersView.FiltersCallback {
    private static final String ACTION_LIKE = "like";
    private static final String ACTION_DISLIKE = "dislike";

    @BindView(R.id.discovery_root) ViewGroup root;
    @BindView(R.id.discovery_loading) ViewGroup loadingLayout;
    @BindView(R.id.discovery_loading_view) DiscoveryLoadingView loading;
    @BindView(R.id.discovery_user_logo) CircleImageView userLogo;
    @BindView(R.id.discovery_cards) ViewGroup cardsLayout;
    @BindView(R.id.discovery_swipe_view) SwipeFlingAdapterView swipeView;
    @BindView(R.id.discovery_like) ImageView likeButton;
    @BindView(R.id.discovery_like_bg) View likeBg;
    @BindView(R.id.discovery_dislike) ImageView dislikeButton;
    @BindView(R.id.discovery_dislike_bg) View dislikeBg;

    private DiscoveryContract.MvpPresenter presenter;
    private DiscoveryAdapter cardsAdapter;
    private ListingFiltersView filtersView;
    private boolean loaded = false;
    /**
     * Set true only by a button tap. It tells onLiked and onDisliked that the top card still has
     * to be thrown out, whereas a swipe has already moved it.
     */
    private boolean fromClick = false;
    private LikeAction likeAction;
    private DislikeAction dislikeAction;
    private LoginHelper loginHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discovery);
        sendTrack("Discovery");

        // Views must be bound before the init steps below, which all use them. initLikeDislike
        // must run before setupLoginHelper, because the latter registers likeAction and
        // dislikeAction and would otherwise register nulls.
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarTitle(R.string.discovery);
        initPresenter();
        initDiscoveryLoading();
        initDiscoveryCards();
        initLikeDislike();
        initListingFilters();
        setupLoginHelper();
    }

    /**
     * The created instance is not kept here; the presenter field is filled only through
     * setPresenter.
     */
    private void initPresenter() {
        new DiscoveryPresenter(
                this,
                Injection.instance().provideListingRepo(this),
                Injection.instance().provideFavoritesApiRepo(this)
        );
    }

    private void initDiscoveryLoading() {
        final String logoUrl = Preferences.instance(this).getLogo();

        // With no stored logo URL, the local placeholder drawable is shown instead of starting an
        // image load.
        if (TextUtils.isEmpty(logoUrl)) {
            userLogo.setImageResource(R.drawable.user_logo_placeholder);
        } else {
            Images.load(this, logoUrl, userLogo, R.drawable.bg_placeholder);
        }
    }

    private void initDiscoveryCards() {
        cardsAdapter = new DiscoveryAdapter(this);
        swipeView.setAdapter(cardsAdapter);
        swipeView.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override public void onItemClicked(MotionEvent e, View v, Object dataObject) {
                final Listing listing = (Listing) dataObject;

                // An ad card forwards the tap to its ad_headline view. Any other listing opens its
                // detail screen, passing the id under "model_id" and using the card view for the
                // shared transition.
                if (listing.realmGet$isAd()) {
                    v.findViewById(R.id.ad_headline).performClick();
                } else {
                    Activities.goTo(DiscoveryActivity.this, ListingDetailActivity.class)
                            .with("model_id", listing.getId())
                            .withTransition(v, R.string.transition_listing_image)
                            .start();
                }
            }
        });
        swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            // Drops the card at position 0 and pulls one more result into the shown cards. It asks
            // the presenter for another page only when the adapter reports it needs more.
            @Override public void removeFirstObjectInAdapter() {
                swipeView.preventLayout(false);
                cardsAdapter.removeFromCards(0);
                cardsAdapter.loadOneMoreResult();

                if (cardsAdapter.shouldRequestMore()) {
                    presenter.loadMore();
                }
            }

            @Override public void onLeftCardExit(Object dataObject) {
                // A swipe exit always clears fromClick. A null card skips the action entirely, so
                // no dislike is sent.
                fromClick = false;
                if (dataObject != null) {
                    final Listing listing = (Listing) dataObject;

                    dislikeAction.setId(listing.realmGet$id());
                    dislikeAction.call();
                }
            }

            @Override public void onRightCardExit(Object dataObject) {
                fromClick = false;
                if (dataObject != null) {
                    final Listing listing = (Listing) dataObject;

                    likeAction.setId(listing.realmGet$id());
                    // A like goes to the presenter right away only when requireLogin returns true;
                    // the same LikeAction object is registered with the helper under ACTION_LIKE.
                    if (loginHelper.requireLogin(ACTION_LIKE)) {
                        likeAction.call();
                    }
                }
            }

            @Override public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            // Only the horizontal progress is used, and a button lights up only at the exact
            // extreme. For example, -1F activates dislike, -0.4F deactivates it, 0 changes
            // nothing, and 1F activates like.
            @Override public void onScroll(float scrollProgressPercent, float scrollXProgressPercent) {
                if (scrollXProgressPercent < 0) {
                    if (scrollXProgressPercent == -1F) {
                        activateDislikeButton();
                    } else {
                        deactivateDislikeButton();
                    }
                } else if (scrollXProgressPercent > 0) {
                    if (scrollXProgressPercent == 1F) {
                        activateLikeButton();
                    } else {
                        deactivateLikeButton();
                    }
                }
            }
        });
    }

    private void initListingFilters() {
        filtersView = new ListingFiltersView(this);
        new ListingFiltersPresenter(
                filtersView,
                Injection.instance().provideDistrictRepo(this),
                Injection.instance().provideCuisineRepo(this)
        );
        filtersView.onCreate(root);
        filtersView.setFilterCallback(this);
    }

    private void initLikeDislike() {
        likeAction = new LikeAction();
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                fromClick = true;
                activateLikeButton();
                // The id is read from the current top card. It is 0 when no cards remain, and in
                // that case LikeAction just resets the button instead of calling the presenter.
                likeAction.setId(getCurrentId());
                if (loginHelper.requireLogin(ACTION_LIKE)) {
                    likeAction.call();
                }
            }
        });
        dislikeAction = new DislikeAction();
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Dislike does not go through requireLogin and is sent straight away.
                fromClick = true;
                activateDislikeButton();
                dislikeAction.setId(getCurrentId());
                dislikeAction.call();
            }
        });
    }

    private void setupLoginHelper() {
        loginHelper = new LoginHelper(getContext());
        // One cancel action is shared by both keys, so a cancelled login for either shows the same
        // snackbar.
        final LoginHelper.Action cancelAction = new LoginHelper.Action() {
            @Override public void call() {
                Snackbar.make(root, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
            }
        };

        loginHelper.addAction(ACTION_LIKE, likeAction, cancelAction);
        loginHelper.addAction(ACTION_DISLIKE, dislikeAction, cancelAction);
    }

    /**
     * Position 0 is the top card of the stack. The value 0 stands for "no card" and is rejected by
     * the id > 0 checks in both actions.
     */
    protected long getCurrentId() {
        return cardsAdapter.getCount() > 0 ? cardsAdapter.getItemId(0) : 0;
    }

    @Override protected void onResume() {
        super.onResume();
        // The presenter may be null here, for example if it was never set, so it is recreated
        // before use.
        checkPresenter();

        // Once a load has completed, loaded stays true, so later resumes do not subscribe again or
        // resume the filters view. onPause still unsubscribes on every pause.
        if (!loaded) {
            presenter.subscribe();
            filtersView.onResume();
        }

        if (loginHelper != null) {
            loginHelper.resumeFromLogin();
        }

        // Both buttons are reset on each resume, so a highlight left from before leaving the
        // screen is cleared.
        deactivateLikeButton();
        deactivateDislikeButton();
    }

    @Override protected void onPause() {
        super.onPause();
        checkPresenter();
        presenter.unsubscribe();
    }

    @Override public void onBackPressed() {
        // The filters view handles back first; the activity closes only when it reports the press
        // was not consumed.
        if (!filtersView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override public void onLoadingStart() {
        startLoading();
    }

    @Override public void onLoadingRefresh() {
        onLoadingStart();
    }

    @Override public void onLoadingResult(Listing listing) {
        cardsAdapter.addToAll(listing);
    }

    @Override public void onLoadingError(Throwable e) {
        Snackbar.make(root, R.string.error_loading, Snackbar.LENGTH_LONG).show();
    }

    @Override public void onInternetError(Throwable e) {
        Snackbar.make(root, R.string.error_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override public void onLoadingCompleted(boolean noMoreItems, boolean fromLoadMore) {
        // Keeps asking for more until the adapter has enough or the server has no more; only then
        // is the loading view swapped for the cards and the results shown.
        if (!noMoreItems && cardsAdapter.shouldRequestMore()) {
            presenter.loadMore();
        } else {
            stopLoading();
            loaded = true;
            // Setting loaded here is what lets onResume skip the subscription from now on.
            cardsAdapter.initResults();
        }
    }

    @Override public void onDistrictSelected(Bundle filterOptions) {
        filtering(filterOptions);
    }

    @Override public void onFilterOptionsSelected(Bundle filterOptions) {
        filtering(filterOptions);
    }

    @Override public void onCuisineSelected(Bundle filterOptions) {
        filtering(filterOptions);
    }

    protected void filtering(Bundle filterOptions) {
        // The loading view is shown, the presenter gets the new options, and only then are the
        // cards and their views dropped. The next results are then added to an empty adapter.
        startLoading();
        presenter.filterBy(filterOptions);
        cardsAdapter.clear();
        swipeView.removeAllViewsInLayout();
    }

    protected void startLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);
        cardsLayout.setVisibility(View.GONE);
    }

    protected void stopLoading() {
        loadingLayout.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        cardsLayout.setVisibility(View.VISIBLE);
    }

    @Override public void onLiked() {
        // fromClick is reset before selectRight, so the card exit that follows sees a swipe-style
        // state. A swipe-originated like only resets the button.
        if (fromClick) {
            fromClick = false;
            swipeView.getTopCardListener().selectRight();
        }
        deactivateLikeButton();
    }

    @Override public void onDisliked() {
        if (fromClick) {
            fromClick = false;
            swipeView.getTopCardListener().selectLeft();
        }
        deactivateDislikeButton();
    }

    @Override public void onAuthRequired() {
        loginHelper.requestAuth();
    }

    /**
     * The error may come from either action, so both buttons are reset.
     */
    @Override public void onFavoriteError(Throwable e) {
        Snackbar.make(root, R.string.error, Snackbar.LENGTH_LONG).show();
        deactivateLikeButton();
        deactivateDislikeButton();
    }

    private void activateDislikeButton() {
        // Layout prevention is turned on while a button is highlighted. The matching deactivate
        // method and removeFirstObjectInAdapter turn it off again.
        swipeView.preventLayout(true);
        // bringToFront keeps the highlighted background above its sibling views so the new
        // drawable shows.
        dislikeBg.bringToFront();
        dislikeBg.setBackgroundResource(R.drawable.bg_discovery_action_dislike);
        // Disabling the button while it is highlighted stops repeated taps until the result resets
        // it.
        dislikeButton.setEnabled(false);
    }

    private void deactivateDislikeButton() {
        dislikeBg.setBackgroundResource(R.drawable.bg_discovery_action);
        dislikeButton.setEnabled(true);
        swipeView.preventLayout(false);
    }

    private void activateLikeButton() {
        swipeView.preventLayout(true);
        likeBg.bringToFront();
        likeBg.setBackgroundResource(R.drawable.bg_discovery_action_like);
        likeButton.setEnabled(false);
    }

    private void deactivateLikeButton() {
        likeBg.setBackgroundResource(R.drawable.bg_discovery_action);
        likeButton.setEnabled(true);
        swipeView.preventLayout(false);
    }

    @Override public void setPresenter(DiscoveryContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public Context getContext() {
        return this;
    }

    /**
     * A rescue request simply builds a fresh presenter, which reaches this view again through
     * setPresenter.
     */
    @Override public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter();
    }

    private void checkPresenter() {
        if (presenter == null) {
            initPresenter();
        }
    }

    /**
     * Holds the id to act on between setId and call, so the login helper can run it later. A
     * non-positive id only resets the dislike button.
     */
    private class DislikeAction implements LoginHelper.Action {
        private long id;

        @Override public void call() {
            if (id > 0L) {
                presenter.dislike(id);
            } else {
                deactivateDislikeButton();
            }
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    /**
     * Like DislikeAction but for likes. It keeps the last id set, so a call made later by the
     * login helper sends the like for the card that was current when the id was set.
     */
    public class LikeAction implements LoginHelper.Action {
        private long id;

        @Override public void call() {
            if (id > 0L) {
                presenter.like(id);
            } else {
                deactivateLikeButton();
            }
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}

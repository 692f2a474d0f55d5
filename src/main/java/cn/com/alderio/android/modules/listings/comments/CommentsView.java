/*
 * Drives the comments section of a listing: a paged list and a form for posting a new comment. The
 * host calls onCreateView with its inflated root to bind views and set up the list, the form and
 * the login actions. It must also call setPresenter, and forwards onResume and onPause so the
 * presenter is subscribed until a first load completes and unsubscribed on pause. Presenter
 * callbacks fill the adapter and switch the refresh layout. A post starts in postComment and
 * returns through onPostCompleted, onPostError or onAuthRequired.
 */
package cn.com.alderio.android.modules.listings.comments;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.library.swipetoloadlayout.OnLoadMoreListener;
import cn.com.alderio.android.library.swipetoloadlayout.SwipeToLoadLayout;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewResourceDivider;

import com.hedgehog.ratingbar.RatingBar;
import com.wang.avi.AVLoadingIndicatorView;

public class CommentsView implements CommentsContract.MvpView, OnLoadMoreListener {

    /**
     * Key for the post action in LoginHelper; requireLogin, requestAuth and the registered retry
     * all use it.
     */
    private static final String ACTION_POST_COMMENT = "post_comment";

    @BindView(R.id.comment_list) RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) SwipeToLoadLayout refreshLayout;
    @BindView(R.id.comment_new_rating) RatingBar newCommentRating;
    @BindView(R.id.comment_new_comment) EditText newCommentEdit;
    @BindView(R.id.comment_new_submit) FancyButton newCommentSubmit;
    @BindView(R.id.comment_new_loading) AVLoadingIndicatorView newCommentLoading;

    /**
     * Set once a load completes; after that onResume no longer subscribes the presenter, so a
     * pause and resume does not reload the list.
     */
    private boolean loaded = false;
    private Context context;
    private ViewGroup root;

    private CommentsContract.MvpPresenter presenter;
    private RecyclerViewAdapter<Comment> recyclerViewAdapter;
    private LoginHelper loginHelper;

    /**
     * The form's star count, kept equal to the RatingBar by its listener; a value of 0 blocks
     * submitting.
     */
    private int newCommentStars = 0;

    public CommentsView(Context context) {
        this.context = context;
    }

    public View onCreateView(ViewGroup rootView) {
        // The setup steps below all use the bound fields, so binding must come first.
        ButterKnife.bind(this, rootView);
        // Kept as the anchor for every Snackbar in this class.
        root = rootView;
        setupRefreshLayout();
        setupNewComment();
        setupLoginHelper();
        return rootView;
    }

    private void setupLoginHelper() {
        loginHelper = new LoginHelper(getContext());

        // After a login finishes, the post is retried; if the login is cancelled, the form is given
        // back and a snackbar is shown.
        loginHelper.addAction(ACTION_POST_COMMENT, new LoginHelper.Action() {
            @Override
            public void call() {
                postComment();
            }
        }, new LoginHelper.Action() {
            @Override
            public void call() {
                stopNewCommentLoading();
                Snackbar.make(root, R.string.auth_canceled, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnLoadMoreListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewAdapter = new RecyclerViewAdapter<>(getContext(), R.layout.item_comment);
        recyclerViewAdapter.setBinder(new CommentItemBinder());
        recyclerViewAdapter.openLoadAnimation();
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new RecyclerViewResourceDivider(context, R.drawable.list_divider_comment));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setupNewComment() {
        // Both the bar and the field are set, since the click handler reads newCommentStars and
        // not the bar.
        newCommentRating.setStar(3);
        newCommentStars = 3;
        newCommentRating.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                newCommentStars = ratingCount;
            }
        });

        newCommentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        newCommentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The keyboard's Send key goes through the same click handler, so the same
                    // checks and login gate apply.
                    newCommentSubmit.performClick();
                    return true;
                }
                return false;
            }
        });

        newCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = newCommentEdit.getText().toString();
                // Nothing is posted with zero stars or empty text; text made only of spaces is not
                // empty and passes.
                if (newCommentStars == 0 || TextUtils.isEmpty(comment)) return;

                newCommentEdit.clearFocus();
                // When requireLogin returns false, posting is left to the action registered under
                // ACTION_POST_COMMENT in setupLoginHelper.
                if (loginHelper.requireLogin(ACTION_POST_COMMENT)) {
                    postComment();
                }
            }
        });
    }

    /**
     * The text is read again here, not passed in, so a retry after login posts what the field
     * holds at that moment. The form stays locked until onPostCompleted, onPostError or a
     * cancelled login unlocks it.
     */
    private void postComment() {
        startNewCommentLoading();
        String comment = newCommentEdit.getText().toString();
        presenter.postComment(newCommentStars, comment);
    }

    public void onResume() {
        // presenter is null until setPresenter; once loaded is true, no new subscription is made.
        if (presenter != null && !loaded) presenter.subscribe();
        // loginHelper is null until onCreateView has run.
        if (loginHelper != null) loginHelper.resumeFromLogin();
    }

    public void onPause() {
        if (presenter != null) presenter.unsubscribe();
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) presenter.loadMore();
    }

    @Override
    public void onLoadingStart() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoadingResult(Comment item) {
        recyclerViewAdapter.add(item);
    }

    @Override
    public void onLoadingError(Throwable e) {
        refreshLayout.setRefreshing(false);
        // A failed page ends the load-more, so the next pull asks for it again.
        refreshLayout.setLoadingMore(false);
        Snackbar.make(root, R.string.error_loading, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onInternetError(Throwable e) {
        // Unlike onLoadingError, this leaves the refresh spinner as it is.
        refreshLayout.setLoadingMore(false);
        Snackbar.make(root, R.string.error_internet, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onLoadingCompleted(boolean noMore, boolean isLoadingMore) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoadingMore(false);
        loaded = true;
        // Load-more is switched off once the presenter reports no more pages, and nothing in this
        // class turns it back on.
        if (noMore) {
            refreshLayout.setLoadMoreEnabled(false);
        }
    }

    @Override
    public void onLoadingRefresh() {
        // A refresh empties the adapter so the pages that follow rebuild the list from the start.
        recyclerViewAdapter.clear();
    }

    @Override
    public void onPostError(Throwable e) {
        stopNewCommentLoading();
        Snackbar.make(root, R.string.error_post_comment, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onAuthRequired() {
        // The same action key is used, so a finished login runs postComment again and a cancelled
        // one unlocks the form.
        loginHelper.requestAuth(ACTION_POST_COMMENT);
    }

    @Override
    public void onPostCompleted(Comment item) {
        stopNewCommentLoading();
        clearNewComment();
        // The posted comment goes to position 0, above the loaded pages, as the presenter built
        // it.
        recyclerViewAdapter.add(0, item);
    }


    /**
     * Locks the form while a post runs: the spinner takes the place of the submit button, and
     * neither the text box nor the button takes input.
     */
    private void startNewCommentLoading() {
        newCommentLoading.setVisibility(View.VISIBLE);
        newCommentEdit.setEnabled(false);
        newCommentSubmit.setVisibility(View.GONE);
        newCommentSubmit.setEnabled(false);
    }

    private void stopNewCommentLoading() {
        newCommentLoading.setVisibility(View.GONE);
        newCommentEdit.setEnabled(true);
        newCommentSubmit.setVisibility(View.VISIBLE);
        newCommentSubmit.setEnabled(true);
    }

    private void clearNewComment() {
        // Back to the same 3-star default that setupNewComment sets.
        newCommentStars = 3;
        newCommentRating.setStar(3);
        newCommentEdit.setText("");
    }

    @Override
    public void setPresenter(CommentsContract.MvpPresenter presenter) {
        // Needed before the first submit, because postComment calls presenter without a null
        // check.
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return context;
    }

}

/*
 * Loads a listing's comments through the shared list presenter base and posts new comments. The
 * constructor sets the listing id on the repository. postComment builds a Comment from the rating,
 * the text and the stored user, sends it on an IO thread and reports on the main thread. On
 * success the view gets the locally built Comment; a not-logged-in failure goes to onAuthRequired,
 * any other failure to onPostError.
 */
package cn.com.alderio.android.modules.listings.comments;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.core.mvp.repos.CommentRepoInterface;
import cn.com.alderio.android.modules.login.LoginHelper;
import cn.com.alderio.android.utils.Preferences;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentsPresenter extends MvpPresenterModelBasedList<CommentsContract.MvpView, Comment> implements CommentsContract.MvpPresenter {

    public CommentsPresenter(long listingId, final CommentsContract.MvpView mvpView, CommentRepoInterface dataRepo) {
        super(mvpView, dataRepo);
        dataRepo.setListingId(listingId);
    }

    /**
     * The base keeps dataRepo as a general type; the cast holds because the constructor only takes
     * a CommentRepoInterface.
     */
    private CommentRepoInterface getRepo() {
        return (CommentRepoInterface) dataRepo;
    }

    @Override
    public void postComment(final int rating, String comment) {
        final Comment newComment = new Comment();
        newComment.comment = comment;
        newComment.rating = rating;
        newComment.author = Preferences.instance(mvpView.getContext()).getUserAsAuthor();
        // The rating is the view's plain star count, not a value on a 100-point scale.
        newComment.isRating100Based = false;
        // Kept in the inherited subscription field, replacing whatever it held before.
        subscription = getRepo().postComment(newComment)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response>() {
                                    @Override
                                    public void onCompleted() { }
                                    @Override
                                    public void onError(Throwable e) {
                                        // A not-logged-in failure goes to onAuthRequired instead
                                        // of onPostError, so the loading state is left on until
                                        // the login path posts again or is cancelled.
                                        if (LoginHelper.becauseNotLoggedIn(e)) {
                                            mvpView.onAuthRequired();
                                        } else {
                                            e.printStackTrace();
                                            mvpView.onPostError(e);
                                        }
                                    }
                                    @Override
                                    public void onNext(Response response) {
                                        // The server's Response is not read; the view receives the
                                        // Comment built above, with the local author and rating.
                                        mvpView.onPostCompleted(newComment);
                                    }
                            });
    }
}

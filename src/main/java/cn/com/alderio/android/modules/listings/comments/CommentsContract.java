/*
 * Pairs the comments view with its presenter: besides the inherited list loading, the presenter
 * posts a rating and text, and the view learns the result through onAuthRequired, onPostError or
 * onPostCompleted.
 */
package cn.com.alderio.android.modules.listings.comments;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Comment;

public class CommentsContract {

    public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Comment> {
        void onAuthRequired();
        void onPostError(Throwable e);
        void onPostCompleted(Comment item);
    }

    public interface MvpPresenter extends MvpPresenterModelBasedListInterface {
        void postComment(int rating, String comment);
    }

}

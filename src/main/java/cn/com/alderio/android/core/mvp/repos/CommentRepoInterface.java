/*
 * Adds to the generic repo contract for comments a way to post a comment and to choose which
 * listing the comments belong to.
 */
package cn.com.alderio.android.core.mvp.repos;

import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Response;

import rx.Observable;

public interface CommentRepoInterface extends MvpDataRepoInterface<Comment> {
    public Observable<Response> postComment(Comment comment);

    /*
     * Specify which listing the comments belongs to
     */
    public void setListingId(long id);
}

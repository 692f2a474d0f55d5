/*
 * Serves dummy comments read as a Comment array from the raw comments resource. setListingId
 * ignores the id, so every listing sees the same comments.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Response;

import rx.Observable;

/*
 * Dummy data for testing
 */
public class CommentRepoTesting extends MvpDataRepoTesting<Comment>
        implements CommentRepoInterface {

    public CommentRepoTesting(Context context) {
        super(context, Comment.class);
        setResource(Comment[].class, R.raw.comments);
    }

    @Override
    public void setListingId(long id) {

    }

    @Override
    public Observable<Response> postComment(Comment comment) {
        return null;
    }
}

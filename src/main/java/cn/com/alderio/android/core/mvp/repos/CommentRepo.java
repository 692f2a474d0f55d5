/*
 * Loads and posts comments for one listing straight through the API, keeping no local copy. The
 * listing id is instance state: setListingId must run before list or postComment, or both use the
 * default id 0.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.MvpDataRepoRemote;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.core.mvp.models.Response;
import cn.com.alderio.android.utils.Connectivity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * No local cache
 */
public class CommentRepo extends MvpDataRepoRemote<Comment>
        implements CommentRepoInterface {

    /**
     * Set only through setListingId and shared by list and postComment.
     */
    private long listingId;

    public CommentRepo(Context context) {
        super(context, Comment.class);
    }

    @Override
    public Observable<List<Comment>> list(int page, Bundle filterOptions) {
        // return Observable.empty() when there is no network
        return Connectivity.isConnected(context) ?
                getApis().comments(listingId, page, LIMIT).map(new Func1<CommentsResponse, List<Comment>>() {
                    @Override
                    public List<Comment> call(CommentsResponse response) {
                        return response.data;
                    }
                }) : Observable.empty();
    }

    @Override
    public Observable<Comment> get(long id) {
        return null;
    }

    @Override
    public Observable<Response> postComment(Comment comment) {
        // Unlike list, this does not check connectivity first.
        return getApis().postComment(listingId, comment);
    }

    @Override
    public void setListingId(long id) {
        listingId = id;
    }

    public class CommentsResponse extends Response {
        @Expose
        @SerializedName("data")
        public List<Comment> data;
    }
}

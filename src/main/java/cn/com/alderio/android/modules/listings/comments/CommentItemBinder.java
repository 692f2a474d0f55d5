package cn.com.alderio.android.modules.listings.comments;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Fills one comment row; without an author, the placeholder image and no name.
 */
public class CommentItemBinder extends RecyclerViewAdapter.BaseItemBinder<Comment>  {
    @Override
    public void bindItemView(BaseViewHolder viewHolder, Comment item) {
        if (item.author != null) {
            setImage(viewHolder, R.id.comment_author_image, item.author.realmGet$pictureUrl(), R.drawable.user_logo_placeholder);
            viewHolder.setText(R.id.comment_author_name, item.author.getName());
        } else {
            // A null url also stops a load that a recycled row still has running.
            setImage(viewHolder, R.id.comment_author_image, null, R.drawable.user_logo_placeholder);
            viewHolder.setText(R.id.comment_author_name, null);
        }
        setRating(viewHolder, R.id.comment_rating, item.getRoundedRating());
        viewHolder.setText(R.id.comment_detail, item.comment);
    }
}

package cn.com.alderio.android.modules.listings.comments;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Comment;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Fills one comment row; author image and name are set only when an author is present.
 */
public class CommentItemBinder extends RecyclerViewAdapter.BaseItemBinder<Comment>  {
    @Override
    public void bindItemView(BaseViewHolder viewHolder, Comment item) {
        // Without an author, the image and name views keep whatever a recycled row last showed.
        if (item.author != null) {
            setImage(viewHolder, R.id.comment_author_image, item.author.realmGet$pictureUrl(), R.drawable.user_logo_placeholder);
            viewHolder.setText(R.id.comment_author_name, item.author.getName());
        }
        setRating(viewHolder, R.id.comment_rating, item.getRoundedRating());
        viewHolder.setText(R.id.comment_detail, item.comment);
    }
}

/*
 * List adapter built on BaseQuickAdapter that leaves item binding to a pluggable ItemBinder:
 * convert hands each view holder and model to the binder set with setBinder. Items are appended at
 * the end of the backing data, and adding a header view records hasHeader so subclasses can map
 * adapter positions to data positions. BaseItemBinder gives binders helpers for loading an image
 * URL into an ImageView and for setting a rating bar.
 */
package cn.com.alderio.android.utils.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.Images;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.common.base.Preconditions;
import com.hedgehog.ratingbar.RatingBar;

import java.util.List;

public class RecyclerViewAdapter<M extends MvpModelInterface>
        extends BaseQuickAdapter<M>{

    protected boolean hasHeader = false;
    protected ItemBinder<M> binder;

    public RecyclerViewAdapter(Context context, @LayoutRes int itemRes) {
        // Starts with no data; null is passed to the base adapter as the initial list.
        super(context, itemRes, null);
    }

    public void setBinder(ItemBinder<M> binder) {
        this.binder = binder;
    }

    public void add(M item) {
        // The insert index is the current data size, so the item goes last.
        int position = getData().size();
        super.add(position, item);
    }

    public void add(List<M> items) {
        // One at a time through add(M), so a subclass's placing of each item applies.
        for (M item : items) {
            add(item);
        }
    }

    @Override
    public void addHeaderView(View header) {
        super.addHeaderView(header);
        // Once set, this stays true; clear does not reset it.
        hasHeader = true;
    }

    @Override
    public M getItem(int position) {
        return getData().get(position);
    }

    public void clear() {
        // Data is emptied in place and the whole list is refreshed.
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, M model) {
        // Throws NullPointerException if setBinder was not called before the first bind.
        Preconditions.checkNotNull(binder);

        binder.bindItemView(holder, model);
    }

    public interface ItemBinder<M> {
        void bindItemView(BaseViewHolder holder, M model);
    }

    public abstract static class BaseItemBinder<M> implements ItemBinder<M> {
        protected void setImage(BaseViewHolder holder, @IdRes int viewId, String imageUrl) {
            ImageView view = holder.getView(viewId);
            Images.load(view.getContext(), imageUrl, view);
        }

        protected void setImage(BaseViewHolder holder, @IdRes int viewId, String imageUrl, @DrawableRes int error) {
            ImageView view = holder.getView(viewId);
            Images.load(view.getContext(), imageUrl, view, error);
        }

        protected void setRating(BaseViewHolder helper, @IdRes int viewId, float rating) {
            RatingBar ratingBar = helper.getView(viewId);
            // The rating is rounded to whole stars: 3.5 gives 4 and 3.4 gives 3.
            ratingBar.setStar(Math.round(rating));
        }
    }
}

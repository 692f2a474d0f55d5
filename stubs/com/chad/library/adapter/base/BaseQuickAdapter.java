// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base,
// 1.x-era API): a RecyclerView adapter over a list of items of one layout, with an optional
// header row and item clicks.
//
// Positions: with a header, the header is adapter position 0 and data item i is adapter position
// i + 1. getDefItemViewType and getItem take data indexes; onBindViewHolder gets adapter positions;
// OnRecyclerViewItemClickListener.onItemClick gets the data index of the clicked row.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int HEADER_VIEW = 0x00000111;
    private static final int LOAD_ANIMATION_DURATION = 300;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    /**
     * Holds every view given to addHeaderView, stacked; it is the one header row.
     */
    private LinearLayout mHeaderLayout;

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    private boolean openAnimationEnabled = false;
    private int lastAnimatedPosition = -1;

    public interface OnRecyclerViewItemClickListener {
        /**
         * @param position the data index of the clicked item (the header not counted)
         */
        void onItemClick(View view, int position);
    }

    /**
     * A null list starts the adapter with an empty one.
     */
    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    /**
     * Rows fade in the first time they are shown.
     */
    public void openLoadAnimation() {
        this.openAnimationEnabled = true;
    }

    /**
     * Inserts at a data index.
     */
    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
    }

    /**
     * Appends to the end of the data.
     */
    public void addData(List<T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start + getHeaderLayoutCount(), newData.size());
    }

    public void addHeaderView(View header) {
        boolean first = mHeaderLayout == null;
        if (first) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        if (first) {
            notifyItemInserted(0);
        }
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * @param position a data index (the header not counted)
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderLayout != null && position == 0) {
            return HEADER_VIEW;
        }
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    /**
     * The view type of the item at a data index; subclasses may add types of their own.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            return new BaseViewHolder(mContext, mHeaderLayout);
        }
        final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onRecyclerViewItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onRecyclerViewItemClickListener.onItemClick(v, adapterPosition - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(mContext, getItemView(mLayoutResId, parent));
    }

    /**
     * Inflates a row layout with the parent's layout params, not attached.
     */
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    /**
     * @param position the adapter position (the header counted)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        convert((BaseViewHolder) holder, mData.get(position - getHeaderLayoutCount()));
        if (openAnimationEnabled && position > lastAnimatedPosition) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f);
            fadeIn.setDuration(LOAD_ANIMATION_DURATION);
            fadeIn.start();
            lastAnimatedPosition = position;
        }
    }

    protected abstract void convert(BaseViewHolder helper, T item);
}

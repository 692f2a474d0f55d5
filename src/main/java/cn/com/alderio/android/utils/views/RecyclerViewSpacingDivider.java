/*
 * Item decoration that puts a fixed gap below each list row. It skips the header, the last row
 * and, when an Ads instance is given, ad slots that have no loaded ad. The header flag is supplied
 * by the caller and must match the adapter, because it shifts positions before they are checked
 * against ad slots.
 */
package cn.com.alderio.android.utils.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.alderio.android.utils.Ads;

public class RecyclerViewSpacingDivider extends RecyclerView.ItemDecoration {
    private int space;
    private boolean hasHeader;
    private Ads ads;

    public RecyclerViewSpacingDivider(int space) {
        this.space = space;
        this.hasHeader = false;
    }

    public RecyclerViewSpacingDivider(int space, boolean hasHeader) {
        this.space = space;
        this.hasHeader = hasHeader;
    }

    public RecyclerViewSpacingDivider(int space, boolean hasHeader, Ads ads) {
        this.space = space;
        this.hasHeader = hasHeader;
        this.ads = ads;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter().getItemCount() - 1;

        // The header at position 0 gets no gap.
        if (hasHeader && position == 0)
            return;

        // The last row gets no gap, so no space trails the list.
        if (position == last)
            return;

        if (ads != null) {
            if (hasHeader) {
                // Example: with a header, adapter position 5 is checked as ad slot 4.
                position--;
            }

            // An empty ad slot is collapsed to zero height, so a gap here would show as blank
            // space.
            if (Ads.isAdsPosition(position) && ads.getNativeAd(position) == null)
                return;
        }

        outRect.bottom = space;
    }

}

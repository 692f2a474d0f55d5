/*
 * Fills one listing row from a Listing. It sets the name and description text and the rating,
 * loads the image from its URL with a placeholder until it arrives, and shows the closed marker
 * only when the listing is closed.
 */
package cn.com.alderio.android.modules.listings.list;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;

import com.chad.library.adapter.base.BaseViewHolder;

public class ListingItemBinder extends RecyclerViewAdapter.BaseItemBinder<Listing> {
    @Override
    public void bindItemView(BaseViewHolder holder, Listing item) {
        holder.setText(R.id.listing_name, item.realmGet$name());
        holder.setText(R.id.listing_description, item.realmGet$description());
        setRating(holder, R.id.listing_rating, item.realmGet$rating());
        setImage(holder, R.id.listing_image, item.realmGet$imageUrl(), R.drawable.bg_placeholder);
        holder.setVisible(R.id.closed_view, item.realmGet$closed());
    }
}

/*
 * Keeps a queue of incoming listings and a short list of cards on screen, and binds each card to a
 * recycled view. Results enter the queue through addToAll, which gives each one the next integer
 * key and sometimes puts a native ad placeholder ahead of it. initResults and loadOneMoreResult
 * move queued entries onto the cards in key order, using next as a read cursor and loaded as a
 * write cursor. When an ad request fails, its placeholder is dropped from both the queue and the
 * cards. getView then shows either a listing or an ad, and loads images asynchronously.
 */
package cn.com.alderio.android.modules.listings.discovery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Images;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.hedgehog.ratingbar.RatingBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryAdapter extends BaseAdapter {

    /**
     * Upper bound on cards shown at once; shouldRequestMore also uses it to set how few queued
     * entries trigger a fetch.
     */
    private static final int MAX_ITEMS_DISPLAYED_COUNT = 4;
    private Context context;
    private List<Listing> items;
    private Ads ads;
    /**
     * Key of the next queued entry to move to the cards; every key below it has already been moved
     * or skipped.
     */
    private int next;
    /**
     * Number of keys handed out so far, which is also the key the next queued entry will get.
     */
    private int loaded;
    /**
     * Queue keyed by arrival index; entries are removed when moved to cards or when their ad
     * fails, so the keys can have gaps.
     */
    private Map<Integer, Listing> allItems;

    public DiscoveryAdapter(Context context) {
        loaded = 0;
        next = 0;
        this.context = context;
        items = new ArrayList<>();
        allItems = new HashMap<>();
        ads = new Ads(context, Ads.AdType.DISCOVERY);
    }

    /**
     * Only fills an empty card list: it walks keys from 0 up to min(4, loaded) and advances next
     * once per key, gaps included. Starting from next = 0 with loaded = 6, keys 0 to 3 are tried
     * and next ends at 4.
     */
    public void initResults() {
        if (getCount() <= 0) {
            int max = Math.min(MAX_ITEMS_DISPLAYED_COUNT, loaded);
            for (int i = 0; i < max; i++) {
                // Entries of failed ads are already removed from allItems
                if (allItems.containsKey(i)) {
                    addToCards(allItems.get(i), i);
                }
                next++;
            }
            notifyDataSetChanged();
        }
    }

    public void addToAll(final Listing item) {
        final int position = loaded;
        // At an ad position two keys are used: with loaded = 5 at an ad position, key 5 holds the
        // ad placeholder, key 6 holds the item and loaded becomes 7.
        if (Ads.isAdsPosition(position)) {
            allItems.put(loaded++, Listing.ad(position));
            allItems.put(loaded++, item);
            // The callbacks capture position, so they refer to that placeholder's key even after
            // more items are queued.
            ads.loadNativeAd(position, new Ads.NativeAdListener() {
                @Override
                public void onLoaded(NativeContentAd ad) {
                    notifyAdLoaded(position);
                }

                @Override
                public void onFailed() {
                    removeFromAll(position);
                    notifyAdFailed(position);
                }
            });
        } else {
            allItems.put(loaded++, item);
        }
    }

    public void removeFromAll(int position) {
        allItems.remove(position);
    }

    /**
     * Removing the entry from the queue once it is on the cards keeps it from being moved twice.
     */
    public void addToCards(Listing result, int positionFromAll) {
        items.add(result);
        removeFromAll(positionFromAll);
    }

    public void removeFromCards(int position) {
        if (getCount() != 0) {
            items.remove(position);
        }
    }

    /**
     * Moves the next queued result onto the cards.
     * If there is no more results, do nothing.
     */
    public void loadOneMoreResult() {
        // A missing key, such as a failed ad, still advances next, so gaps are skipped.
        if (next < loaded) {
            if (allItems.containsKey(next)) {
                addToCards(allItems.get(next), next);
                notifyDataSetChanged();
            }
            next++;
            // Keep filling until enough cards are shown or the queue runs out
            if (getCount() < MAX_ITEMS_DISPLAYED_COUNT && next < loaded) {
                loadOneMoreResult();
            }
        }
    }

    // Validate if should request more item
    public boolean shouldRequestMore() {
        // No items, or remaining items count below the threshold
        return loaded == 0 || next >= (loaded - (MAX_ITEMS_DISPLAYED_COUNT-1));
    }

    /**
     * Refreshes only when the ad's placeholder is already a card; a placeholder still in the queue
     * picks up the ad when it is shown, because showAd looks the ad up on every bind.
     */
    private void notifyAdLoaded(int adPosition) {
        for (int position = 0; position < items.size(); position++) {
            Listing item = items.get(position);
            if (item.realmGet$adPosition() == adPosition) {
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Drops the first card carrying this ad position, so a placeholder already on screen
     * disappears.
     */
    private void notifyAdFailed(int adPosition) {
        for (int position = 0; position < items.size(); position++) {
            Listing item = items.get(position);
            if (item.realmGet$adPosition() == adPosition) {
                items.remove(position);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Both cursors restart at 0, so keys and ad positions start over for the next results.
     */
    public void clear() {
        items.clear();
        allItems.clear();
        ads.clear();
        next = 0;
        loaded = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position) != null ? items.get(position).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if ( convertView == null ) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_card, parent, false);
            holder = bindHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Listing result = (Listing)getItem(position);
        // A load still running for what the view showed before must not land on this item.
        holder.imageUrl = null;

        // Both branches set the rating, ad tag and loading views, because a recycled view may last
        // have shown the other kind of item.
        if (result.realmGet$isAd()) {
            showAd(holder, result);
        } else {
            showListing(holder, result);
        }

        return convertView;
    }

    private void showListing(ViewHolder holder, Listing result) {
        if (result.getImageUrl() != null) {
            loadImage(holder, result.getImageUrl());
        }
        holder.rating.setVisibility(View.VISIBLE);
        // The rating is rounded to whole stars, so 3.6 shows as 4.
        holder.rating.setStar(Math.round(result.realmGet$rating()));
        holder.name.setText(result.getName());
        if (result.realmGet$cuisine() != null) {
            holder.cuisine.setText(result.realmGet$cuisine().realmGet$name());
        } else {
            holder.cuisine.setText(null);
        }
        holder.adTag.setVisibility(View.GONE);
        holder.adLoading.setVisibility(View.GONE);
    }

    private void showAd(ViewHolder holder, Listing result) {
        NativeContentAd ad = ads.getNativeAd(result.realmGet$adPosition());
        Log.d("Ads", "Showing ad " + result.realmGet$adPosition());

        // Without a loaded ad the card shows a loading state; notifyAdLoaded redraws it once the
        // ad arrives.
        if (ad == null) {
            // Show loading
            Log.d("Ads", "Ad is not ready");
            holder.adLoading.setVisibility(View.VISIBLE);
            holder.name.setText(null);
            holder.image.setImageDrawable(null);
        } else {
            Log.d("Ads", "Ad is ready");
            holder.adLoading.setVisibility(View.GONE);
            holder.name.setText(ad.getHeadline());

            // Uses the first ad image's drawable when it is present, and otherwise loads the image
            // from its uri.
            NativeAd.Image image = ad.getImages().get(0);
            if (image.getDrawable() != null) {
                holder.image.setImageDrawable(image.getDrawable());
            } else {
                loadImage(holder, image.getUri().toString());
            }

            holder.adHeadline.setText(ad.getHeadline());
            // The headline view is registered with the ad view before the ad is attached.
            holder.adView.setHeadlineView(holder.adHeadline);
            holder.adView.setNativeAd(ad);
        }
        holder.cuisine.setText(null);
        holder.adTag.setVisibility(View.VISIBLE);
        holder.rating.setVisibility(View.GONE);
    }

    private void loadImage(final ViewHolder holder, final String url) {
        final Resources res = context.getResources();
        // Recording the url first means that a later bind or a reset to null makes this load's
        // result be ignored.
        holder.imageUrl = url;
        // The bitmap is requested at 1000 by 1000 and set only if the holder still shows that url
        // when it arrives.
        Images.loadAsBitmap(context, url, new SimpleTarget<Bitmap>(1000, 1000) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (url.equals(holder.imageUrl)) {
                    holder.image.setImageDrawable(new BitmapDrawable(res, resource));
                }
            }
        });
    }

    /**
     * Looks up the card's child views once per inflated view; the holder is then reused through
     * the view's tag.
     */
    private ViewHolder bindHolder(View view) {
        ViewHolder holder = new ViewHolder();

        holder.image = (RoundedImageView) view.findViewById(R.id.listing_image);
        holder.rating = (RatingBar) view.findViewById(R.id.listing_rating);
        holder.name = (TextView) view.findViewById(R.id.listing_name);
        holder.cuisine = (TextView) view.findViewById(R.id.listing_sub_name);
        holder.adView = (NativeContentAdView) view.findViewById(R.id.ad_root);
        holder.adLoading = (AVLoadingIndicatorView) view.findViewById(R.id.ad_loading);
        holder.adHeadline = (TextView) view.findViewById(R.id.ad_headline);
        holder.adTag = (ImageView) view.findViewById(R.id.ad_tag);

        return holder;
    }

    private static class ViewHolder {

        ImageView image;
        RatingBar rating;
        TextView name;
        TextView cuisine;
        NativeContentAdView adView;
        AVLoadingIndicatorView adLoading;
        TextView adHeadline;
        ImageView adTag;
        /**
         * The url of the image this view waits for, if any.
         */
        String imageUrl;

    }

}

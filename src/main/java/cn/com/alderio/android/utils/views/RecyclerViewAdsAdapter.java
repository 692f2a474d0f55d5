/*
 * Extends the list adapter with native ad slots mixed in among the items. When an appended item
 * lands on a data position that Ads marks as an ad slot, the model is stored twice, once as a
 * placeholder for the ad and once as the real row, and an ad is requested for that slot. Those
 * positions get their own view type and holder built from the Ads item layout. Binding looks up
 * the loaded ad by position, one less when a header is shown, and collapses the slot to zero
 * height while no ad is present.
 */
package cn.com.alderio.android.utils.views;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.utils.Ads;
import cn.com.alderio.android.utils.Images;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public class RecyclerViewAdsAdapter<M extends MvpModelInterface> extends RecyclerViewAdapter<M> {
    private static final int TYPE_ADS = 1;

    private Ads ads;

    public RecyclerViewAdsAdapter(Context context, @LayoutRes int itemRes, Ads ads) {
        super(context, itemRes);

        this.ads = ads;
    }

    @Override
    public void add(M item) {
        final int position = getData().size();

        if (Ads.isAdsPosition(position)) {  // Add an extra item in advance for ads
            // Example: with 8 items and position 8 an ad slot, the item sits at 8 as the ad
            // placeholder and again at 9 as the visible row, so the list grows by two.
            super.add(position, item);
            super.add(position + 1, item);

            // Ads are keyed by data position, the same key onBindViewHolder derives after removing
            // the header offset.
            ads.loadNativeAd(position, new Ads.NativeAdListener() {
                @Override
                public void onLoaded(NativeContentAd ad) {
                    // The adapter position is one more than the data position when a header is
                    // shown; rebinding the slot lets it pick up the ad.
                    notifyItemChanged(hasHeader ? position + 1 : position);
                }

                @Override
                public void onFailed() {
                }
            });
        } else {
            super.add(position, item);
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return Ads.isAdsPosition(position) ? TYPE_ADS : super.getDefItemViewType(position);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Ad slots inflate the layout supplied by Ads instead of the item layout.
        return (viewType == TYPE_ADS)
                ? new RecyclerViewAdsAdapter.AdsViewHolder(mContext, getItemView(ads.getItemLayoutRes(), parent))
                : super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewAdsAdapter.AdsViewHolder) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) holder;

            // Removes the header offset to get the data position the ad was loaded under.
            final int adPosition = hasHeader ? position - 1 : position;
            Log.d("Ads", "onBindViewHolder Ad position " + adPosition);
            NativeContentAd ad = ads.getNativeAd(adPosition);

            NativeContentAdView adView = adsViewHolder.getView(R.id.ad_root);
            if (ad == null) {
                // A height of zero hides the placeholder until an ad arrives and notifyItemChanged
                // rebinds it.
                adView.getLayoutParams().height = 0;
                adView.requestLayout();

            } else {
                // Restores the slot's height for a loaded ad.
                adView.getLayoutParams().height = ads.getItemHeightPx();
                adView.requestLayout();

                adsViewHolder.setText(R.id.ad_text, ad.getHeadline());

                // 如果直接返回在 drawable 中，则表示 重复的已经下载过了，不用再次下载。
                NativeAd.Image image = ad.getImages().get(0);
                if (image.getDrawable() != null) {
                    adsViewHolder.setImageDrawable(R.id.ad_image, image.getDrawable());
                } else {
                    Uri imageUri = image.getUri();
                    Log.d("Ads", "Using URI " + imageUri.toString());

                    Images.load(mContext, imageUri, adsViewHolder.getView(R.id.ad_image));
                }

                // Assign native ad object to the native view.
                adView.setHeadlineView(adsViewHolder.getView(R.id.ad_text));
                // Registers the text as the headline view and the image as the call-to-action view
                // before the ad is attached.
                adView.setCallToActionView(adsViewHolder.getView(R.id.ad_image));
                adView.setNativeAd(ad);
            }

        } else {
            // Ordinary rows go through the base binding, which ends in the binder.
            super.onBindViewHolder(holder, position);
        }
    }

    //region >>> 广告的占位符
    private static class AdsViewHolder extends BaseViewHolder {
        protected AdsViewHolder(Context context, View view) {
            super(context, view);
        }
    }
    //endregion
}

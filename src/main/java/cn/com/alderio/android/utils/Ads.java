/*
 * Builds ad unit ids from the stored city name, a screen name chosen by the AdType and an optional
 * category. It loads interstitial, banner and native content ads through the Google Mobile Ads
 * publisher classes and reports results through the listener interfaces declared here. Native ads
 * are loaded per list position, either one at a time or by preloadNativeAds, which schedules loads
 * for positions 0 to 9. Each loaded native ad is cached under its position so getNativeAd can
 * return it later. The static position helpers decide which list rows hold ads and which numbered
 * native id they use, and clear empties the cache and stops a running preload.
 */
package cn.com.alderio.android.utils;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.alderio.android.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.WordUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class Ads {

    /**
     * Application context taken in the constructor; it serves the ad objects, the resources and
     * the preferences lookup.
     */
    private Context context;
    private AdType type;
    /**
     * Category read from the type once; it adds a segment to banner and native ids but never to
     * the interstitial id.
     */
    private String category;

    /**
     * Loaded native ads keyed by the position they were loaded for, filled by the loader callbacks
     * and read by getNativeAd.
     */
    private ConcurrentMap<Integer, NativeContentAd> nativeAds;
    /**
     * Subscription of the running preload, kept so clear can stop its remaining timed loads.
     */
    private Subscription subscription;

    public enum AdType {
        INTERSTITIAL,
        ARTICLE_LIST,
        ARTICLE_DETAIL,
        LISTING_LIST,
        LISTING_DETAIL,
        EVENT_LIST,
        EVENT_DETAIL,
        DEAL_DETAIL,
        DISCOVERY;

        /**
         * The category is held on the shared enum constant, so setCategory changes it for every
         * user of that AdType across the process; an Ads object keeps the one set when it is made.
         */
        private String category;

        public String getCategory() {
            return category;
        }

        public AdType setCategory(String category) {
            this.category = category;
            return this;
        }
    }

    public interface AdListener {
        void onFailed();
    }

    public interface InterstitialAdListener extends AdListener {
        void onLoaded(PublisherInterstitialAd ad);
        void onClosed();
    }

    public interface BannerAdListener extends AdListener {
        void onLoaded();
    }

    public interface NativeAdListener extends AdListener {
        void onLoaded(NativeContentAd ad);
    }

    public Ads(Context ctx, AdType type) {
        this.context = ctx.getApplicationContext();
        this.type = type;
        this.category = type.getCategory();
        nativeAds = new ConcurrentHashMap<>();
    }

    /**
     * The listener gets the ad itself on load so the caller can show it, then onClosed when it is
     * dismissed, or onFailed with the error code dropped.
     */
    public void loadInterstitialAd(InterstitialAdListener listener) {
        PublisherInterstitialAd ad = new PublisherInterstitialAd(context);
        PublisherAdRequest adRequest = buildAdRequest();
        ad.setAdUnitId(getAdId());
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded(ad);
            }

            @Override
            public void onAdClosed() {
                listener.onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onFailed();
            }
        });
        ad.loadAd(adRequest);
    }

    public void loadBannerAd(PublisherAdView adView, BannerAdListener listener) {
        // For the four detail types this is 300 by 250; for other types getSize gives null.
        adView.setAdSizes(getSize());
        adView.setAdUnitId(getAdId());
        adView.loadAd(buildAdRequest());
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onFailed();
            }
        });
    }

    /**
     * Same as the cache-only variant, but the loaded ad or the failure is also reported to the
     * listener.
     */
    public void loadNativeAd(int position, NativeAdListener listener) {
        AdLoader adLoader = buildNativeAdLoader(position, listener);
        PublisherAdRequest adRequest = buildAdRequest();
        adLoader.loadAd(adRequest);
    }

    /**
     * Loads the native ad for the given position into the cache.
     * @param position the position used to pick the ad id and as cache key
     */
    public void loadNativeAd(int position) {
        AdLoader adLoader = buildNativeAdLoader(position);
        PublisherAdRequest adRequest = buildAdRequest();
        adLoader.loadAd(adRequest);
    }

    public void preloadNativeAds() {
        // Also stops the loads of an earlier preload still running.
        clear();
        // One load per second for positions 0..9, started on the main thread as the ad loader needs
        subscription = Observable.interval(1000, TimeUnit.MILLISECONDS).take(10).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long index) {
                // Index runs from 0 to 9, so positions 2 and 6 get the ids ending in _Native_1 and
                // _Native_2, and the other eight share the unnumbered native id while each is
                // still cached under its own index.
                loadNativeAd(index.intValue());
            }
        });
    }


    /**
     * @param position the rawPosition
     * @return the native Ad which has not be loaded will return null
     */
    public NativeContentAd getNativeAd(int position) {
        // Stays null when nothing is cached yet or this position has not loaded, for instance
        // because its load failed or is still running.
        NativeContentAd ad = null;
        if (!nativeAds.isEmpty()) {
            Log.d("Ads", "getNativeAd position " + position);
            if(nativeAds.containsKey(position)) {
                ad = nativeAds.get(position);
                Log.d("Ads", "getNativeAd headline " + ad.getHeadline());
            }
            else {
                Log.w("Ads", "getNativeAd not loaded");
            }
        }
        return ad;
    }

    public static boolean isAdsPosition(int rawPosition) {
        // True for 2 and every fourth position after it, such as 6, 10 and 14; for 7, (7 - 2) % 4
        // is 1, so it is false.
        return rawPosition == 2 || (rawPosition - 2) % 4 == 0;
    }


    /**
     * @param rawPosition the position of adapter item rawPosition which should be the ListView original index
     * @return we need add how many ad position before this raw rawPosition.
     * For example, rawPosition 2 will return 1; rawPosition 6 will return 2; rawPosition 1 will return 0;
     */
    public static int getAdsPosition(int rawPosition) {
        // Only 2, 6 and 10 are mapped, to 1, 2 and 3; every other value gives 0, including the ad
        // position 14 and the -1 used by getAdId(), and getNativeAdId then builds an id with no
        // number suffix.
        int ads = 0;

        switch (rawPosition) {
            case 2: {
                ads = 1;
                break;
            }
            case 6: {
                ads = 2;
                break;
            }
            case 10: {
                ads = 3;
                break;
            }
        }
        return ads;
    }

    public void clear() {
        // A load that started before this call can still finish afterwards and put its ad back,
        // since the loader callback stores without checking.
        nativeAds.clear();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @LayoutRes
    public int getItemLayoutRes() {
        return R.layout.item_ad;
    }

    public int getItemHeightPx() {
        int height;
        // ARTICLE_LIST rows use the article item height; every other type uses the general list
        // item height, both converted from dimension resources to pixels.
        switch (type) {
            case ARTICLE_LIST: {
                height = (int) Screens.dimen2px(context, R.dimen.article_list_item_height);
                break;
            }
            default: {
                height = (int) Screens.dimen2px(context, R.dimen.list_item_height);
                break;
            }
        }
        return height;
    }

    private String getAdId(int position) {
        String adId;
        // Detail types get banner ids, list types and DISCOVERY get native ids numbered by
        // position, and INTERSTITIAL gets an id without category; each of the nine constants has
        // its own case.
        switch (type) {
            case INTERSTITIAL: {
                adId = getInterstitialAdId();
                break;
            }
            case DISCOVERY: {
                adId = getNativeAdId("Discovery", position);
                break;
            }
            case ARTICLE_DETAIL: {
                adId = getBannerAdId("Article");
                break;
            }
            case ARTICLE_LIST: {
                adId = getNativeAdId("Article", position);
                break;
            }
            case LISTING_DETAIL: {
                adId = getBannerAdId("Listing");
                break;
            }
            case LISTING_LIST: {
                adId = getNativeAdId("Listing", position);
                break;
            }
            case EVENT_DETAIL: {
                adId = getBannerAdId("Events");
                break;
            }
            case EVENT_LIST: {
                adId = getNativeAdId("Events", position);
                break;
            }
            case DEAL_DETAIL: {
                adId = getBannerAdId("Deal");
                break;
            }

            default: {
                throw new IllegalArgumentException("Not supported AdType.");
            }
        }
        return adId;
    }

    private String getAdId() {
        // Position -1 maps to ad number 0, so a native type would get its unnumbered id here.
        return getAdId(-1);
    }

    private String getInterstitialAdId() {
        // A null category leaves just the ad_unit_id string, the city and the Interstitial screen.
        String id = buildBaseAdId("Interstitial", null).toString();
        Log.d("Ads", "Interstitial Ad Id " + id);
        return id;
    }

    private String getNativeAdId(String screen, int position) {
        StringBuilder sb = buildBaseAdId(screen, category);
        sb.append("_Native");

        // Example: position 6 gives 2, so a Listing id ends in _Native_2; position 3 gives 0 and
        // no suffix.
        int adNumber = getAdsPosition(position);
        if (adNumber > 0) {
            sb.append("_").append(adNumber);
        }

        Log.d("Ads", "Native Ad Id " + sb.toString());
        return sb.toString();
    }

    private String getBannerAdId(String screen) {
        StringBuilder sb = buildBaseAdId(screen, category);
        Log.d("Ads", "Banner Ad Id " + sb.toString());
        return sb.toString();
    }

    /**
     * Builds "/" + ad_unit_id + "/" + city + "_" + screen, then "_" + category when one is set.
     */
    private StringBuilder buildBaseAdId(String screen, @Nullable String category) {

        String city = Preferences.instance(context).getCityName();
        String adUnitId = context.getResources().getString(R.string.ad_unit_id);

        StringBuilder sb = new StringBuilder();
        sb.append("/").append(adUnitId).append("/").append(city).append("_").append(screen);

        if (!TextUtils.isEmpty(category)) {
            // Example: "food & drink" becomes "Food & Drink", and removing spaces and ampersands
            // leaves "FoodDrink", so the id ends in Beijing_Article_FoodDrink for the city
            // Beijing.
            String categoryName = WordUtils.capitalizeFully(category);
            for(String separator : new String[] {" ", "&", "-", "/"}) {
                categoryName = categoryName.replace(separator, "");
            }
            sb.append("_").append(categoryName);
        }
        return sb;
    }

    private AdSize getSize() {
        AdSize size;

        // Only the four detail types, which load banners, get a 300 by 250 size; every other type
        // returns null.
        switch (type) {
            case ARTICLE_DETAIL:
            case LISTING_DETAIL:
            case EVENT_DETAIL:
            case DEAL_DETAIL: {
                size = new AdSize(300, 250);
                break;
            }
            default: {
                size = null;
            }
        }
        return size;
    }

    private PublisherAdRequest buildAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        context.getResources().getBoolean(R.bool.ad_test);
        return builder.build();
    }

    private AdLoader buildNativeAdLoader(final int position) {
        // Variant without a listener, used by loadNativeAd(int) and so by the preload; results
        // only reach the cache.
        return buildNativeAdLoader(position, null);
    }


    private AdLoader buildNativeAdLoader(final int position, final NativeAdListener listener) {
        // The position is captured by both callbacks, so the ad is cached and logged under the
        // same key it was requested for.
        return new AdLoader
                .Builder(context, getAdId(position))
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd ad) {
                        Log.d("Ads", "onContentAdLoaded " + position + " " + ad.getHeadline());
                        // Replaces any ad cached earlier for this position.
                        nativeAds.put(position, ad);
                        if (listener != null) {
                            listener.onLoaded(ad);
                        }
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure caches nothing, so getNativeAd keeps returning null for this
                        // position until a later load succeeds.
                        Log.d("Ads", "onAdFailedToLoad position: " + position + " error: " + errorCode);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                })
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                .setReturnUrlsForImageAssets(true)
                                .build())
                .build();
    }
}

/*
 * Pairs the view and presenter interfaces for the around-me search. The presenter runs either a
 * map-area search or a keyword search. The view receives that search's listings, its completion or
 * its error.
 */
package cn.com.alderio.android.modules.aroundme;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;
import cn.com.alderio.android.core.mvp.models.Listing;

import com.amap.api.maps2d.model.LatLngBounds;

import java.util.List;

public class AroundMeContract {
    public interface MvpView extends MvpViewInterface<MvpPresenter> {
        /**
         * AroundMePresenter sends here only the listings not already sent since the last category
         * change.
         */
        void onSearchResult(List<Listing> listings);
        void onSearchQueryResults(List<Listing> listings);
        void onSearchCompleted();
        void onSearchError(Throwable throwable);
    }
    public interface MvpPresenter extends MvpPresenterInterface {
        void search(LatLngBounds bounds, long[] categoryIds);
        void search(String query);
    }
}

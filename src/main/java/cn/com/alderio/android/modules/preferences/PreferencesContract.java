/*
 * Splits the preferences screen into a presenter and a view. The presenter fetches cities, listing
 * categories and event categories. The view receives each list through its own callback, and any
 * failed load goes to one shared error callback that does not say which list failed.
 */
package cn.com.alderio.android.modules.preferences;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;

import java.util.List;

public class PreferencesContract {

    public interface MvpPresenter extends MvpPresenterInterface {

        void loadCities();

        void loadListingCategories();

        void loadEventCategories();

    }

    public interface MvpView extends MvpViewInterface<MvpPresenter> {

        void onCitiesLoaded(List<City> cities);

        void onListingCategoriesLoaded(List<ListingCategory> categories);

        void onEventCategoriesLoaded(List<EventCategory> categories);

        void onLoadingError(Throwable e);

    }

}

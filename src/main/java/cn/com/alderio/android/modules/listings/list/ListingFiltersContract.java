/*
 * Contract between the listing filter bar's view and presenter. The presenter loads districts,
 * cuisines and filter options and answers category questions. The view receives each loaded list,
 * or a loading error, through its callbacks.
 */
package cn.com.alderio.android.modules.listings.list;

import android.content.res.Resources;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Option;

import java.util.List;

public class ListingFiltersContract {

  public interface MvpView extends MvpViewInterface<MvpPresenter> {

    void onDistrictsLoaded(List<District> districts);

    void onCuisinesLoaded(List<Cuisine> cuisines);

    void onLoadingError(Throwable e);

    void onFilterOptionsLoaded(List<Option> filterOptions);
  }

  public interface MvpPresenter extends MvpPresenterInterface {

    void loadDistricts();

    void loadCuisines();

    /**
     * Decides whether the cuisine filter applies to the current category. Both the cuisine
     * button's visibility and cuisine loading depend on it.
     */
    boolean shouldShowCuisineFilter();

    void loadFilterOptions(Resources resources);

    int getCategoryIndex();
  }
}

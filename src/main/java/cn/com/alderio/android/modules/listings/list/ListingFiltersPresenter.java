/*
 * Loads district and cuisine lists from repositories on an IO thread and hands them to the view on
 * the main thread. The filter option list is built synchronously from resources. Every load
 * subscription joins one CompositeSubscription, so unsubscribe() cancels all loads still running.
 * Cuisine loading is gated by shouldShowCuisineFilter, which reads the index from
 * withCategoryIndex or the category from withCategory. Those builders must therefore run before
 * loadCuisines.
 */
package cn.com.alderio.android.modules.listings.list;

import android.content.res.Resources;

import cn.com.alderio.android.core.mvp.MvpDataRepo;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.utils.Preferences;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ListingFiltersPresenter implements ListingFiltersContract.MvpPresenter {

  private final static String RESTAURANTS = "Restaurants";

  private ListingFiltersContract.MvpView mvpView;
  private MvpDataRepo<District> districtRepo;
  private MvpDataRepo<Cuisine> cuisineRepo;
  private CompositeSubscription subscriptions;
  private int categoryIndex = 0;
  private ListingCategory category;

  public ListingFiltersPresenter(ListingFiltersContract.MvpView mvpView,
      MvpDataRepoInterface<District> districtRepo, MvpDataRepoInterface<Cuisine> cuisineRepo) {
    this.mvpView = mvpView;
    // Both casts throw ClassCastException if the repository passed in is not an MvpDataRepo.
    this.districtRepo = (MvpDataRepo<District>) districtRepo;
    this.cuisineRepo = (MvpDataRepo<Cuisine>) cuisineRepo;
    subscriptions = new CompositeSubscription();
    // The view gets its presenter as soon as this object exists. Builder values set afterwards are
    // still seen, because the view holds this same instance.
    mvpView.setPresenter(this);
  }

  public ListingFiltersPresenter withCategoryIndex(int categoryIndex) {
    this.categoryIndex = categoryIndex;
    return this;
  }

  public ListingFiltersPresenter withCategory(ListingCategory category){
    this.category = category;
    return this;
  }
  @Override public void subscribe() {

  }

  @Override public void unsubscribe() {
    // An RxJava 1 CompositeSubscription that has been unsubscribed also unsubscribes anything
    // added later at once. Loads started after this call therefore deliver nothing.
    subscriptions.unsubscribe();
  }

  @Override public void loadDistricts() {
    // Fetched on the IO scheduler but observed on the main thread, because the view callbacks
    // touch widgets.
    Subscription s =
        districtRepo.list()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<District>>() {
              @Override public void onCompleted() {
              }

              // Any repository failure goes to the view. onCompleted is empty because onNext
              // already delivered the whole list.
              @Override public void onError(Throwable e) {
                mvpView.onLoadingError(e);
              }

              @Override public void onNext(List<District> districts) {
                mvpView.onDistrictsLoaded(districts);
              }
            });
    subscriptions.add(s);
  }

  @Override public void loadFilterOptions(Resources resources) {
    // Runs synchronously with no repository or threading involved; the view receives the list
    // before this returns.
    mvpView.onFilterOptionsLoaded(Option.getFilterOptions(resources));
  }

  @Override public void loadCuisines() {
    // When the filter does not apply, nothing is requested and the view's onCuisinesLoaded is
    // never called.
    if (shouldShowCuisineFilter()) {
      Subscription s =
          cuisineRepo.list()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<List<Cuisine>>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                  mvpView.onLoadingError(e);
                }

                @Override public void onNext(List<Cuisine> cuisines) {
                  mvpView.onCuisinesLoaded(cuisines);
                }
              });

      subscriptions.add(s);
    }
  }

  @Override public boolean shouldShowCuisineFilter() {
    // Indexes 1 through 3 use the category name stored in Preferences. For example, index 2 with
    // stored name "Restaurants" returns true. Any other index falls back to the category object,
    // and with neither the answer is false.
    if (categoryIndex >= 1 && categoryIndex <= 3) {
      String name =
          Preferences.instance(mvpView.getContext()).getListingCategoryName(categoryIndex);
      return RESTAURANTS.equals(name);
    } else if (category != null){
      return RESTAURANTS.equals(category.realmGet$name());
    }
    return false;
  }

  @Override public int getCategoryIndex() {
    return categoryIndex;
  }
}

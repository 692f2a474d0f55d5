/*
 * Fetches the three option lists for the preferences view and hands each result back through the
 * view's callbacks. Each load subscribes to a repository's list() stream on the io scheduler and
 * delivers on the Android main thread, so view callbacks run on the UI thread. Every subscription
 * is kept in one composite, so unsubscribe can cancel whatever is still pending. The three loads
 * run independently: results may arrive in any order, and one may fail while the others succeed.
 */
package cn.com.alderio.android.modules.preferences;

import cn.com.alderio.android.core.mvp.MvpDataRepo;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.EventCategory;
import cn.com.alderio.android.core.mvp.models.ListingCategory;

import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PreferencesPresenter implements PreferencesContract.MvpPresenter {

    private PreferencesContract.MvpView mvpView;
    private MvpDataRepo<City> cityRepo;
    private MvpDataRepo<ListingCategory> listingCategoryRepo;
    private MvpDataRepo<EventCategory> eventCategoryRepo;

    /**
     * Collects every load's subscription so a pause can cancel them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * Each repository argument must actually be an MvpDataRepo, because the constructor casts it
     * to that class.
     */
    public PreferencesPresenter(PreferencesContract.MvpView mvpView,
            MvpDataRepoInterface<City> cityRepo,
            MvpDataRepoInterface<ListingCategory> listingCategoryRepo,
            MvpDataRepoInterface<EventCategory> eventCategoryRepo) {

        this.mvpView = mvpView;
        this.cityRepo = (MvpDataRepo<City>) cityRepo;
        this.listingCategoryRepo = (MvpDataRepo<ListingCategory>) listingCategoryRepo;
        this.eventCategoryRepo = (MvpDataRepo<EventCategory>) eventCategoryRepo;
        this.subscriptions = new CompositeSubscription();

        // Registers itself with the view at construction, so the view has its presenter as soon as
        // this object exists.
        mvpView.setPresenter(this);
    }

    @Override
    public void loadCities() {
        // Each list emitted by the repository is forwarded unchanged. onCompleted does nothing,
        // and an error goes to the view's shared error callback.
        Subscription subscription =
                cityRepo.list()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<City>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mvpView.onLoadingError(e);
                            }

                            @Override
                            public void onNext(List<City> cities) {
                                mvpView.onCitiesLoaded(cities);
                            }
                        });

        // Tracked so unsubscribe cancels the load if the view pauses before it finishes.
        subscriptions.add(subscription);
    }

    @Override
    public void loadListingCategories() {
        // Same pattern as loadCities, with results going to onListingCategoriesLoaded.
        Subscription subscription =
                listingCategoryRepo.list()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<ListingCategory>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mvpView.onLoadingError(e);
                            }

                            @Override
                            public void onNext(List<ListingCategory> categories) {
                                mvpView.onListingCategoriesLoaded(categories);
                            }
                        });

        subscriptions.add(subscription);
    }

    @Override
    public void loadEventCategories() {
        Subscription subscription =
                eventCategoryRepo.list()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<EventCategory>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                mvpView.onLoadingError(e);
                            }

                            @Override
                            public void onNext(List<EventCategory> categories) {
                                mvpView.onEventCategoriesLoaded(categories);
                            }
                        });

        subscriptions.add(subscription);
    }

    @Override
    public void subscribe() {
        // Called from the view's onResume. The three loads start one after another without waiting
        // for each other.
        loadCities();
        loadListingCategories();
        loadEventCategories();
    }

    @Override
    public void unsubscribe() {
        // clear() keeps the composite usable, so loads started on the next resume still deliver
        subscriptions.clear();
    }

}

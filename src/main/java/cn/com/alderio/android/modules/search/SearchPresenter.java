/*
 * Runs a search on an IO thread and delivers its results to the view on the main thread. The
 * constructor registers this presenter with the view. search stores its subscription so that
 * unsubscribe, or the next search, can cancel it; subscribe does nothing.
 */
package cn.com.alderio.android.modules.search;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter implements SearchContract.MvpPresenter {
  private SearchContract.MvpView mvpView;
  private SearchApi.SearchApiRepoInterface repo;
  private Subscription subscription;

  public SearchPresenter(SearchContract.MvpView mvpView, SearchApi.SearchApiRepoInterface repo) {
    this.mvpView = mvpView;
    this.repo = repo;
    // Registering here means callers need not keep a reference to the presenter.
    this.mvpView.setPresenter(this);
  }

  @Override
  public void subscribe() {

  }

  @Override
  public void unsubscribe() {
    // The null check covers an unsubscribe before any search has run.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }

  @Override
  public void search(String query) {
    // Each call cancels the previous search before storing its own, and always asks for page 1.
    unsubscribe();
    subscription = repo.search(query, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchApi.SearchData>() {
      @Override
      public void onCompleted() {
        mvpView.onSearchCompleted();
      }

      @Override
      public void onError(Throwable e) {
        mvpView.onSearchError(e);
      }

      @Override
      public void onNext(SearchApi.SearchData searchData) {
        // Listings are delivered before events. RxJava calls onCompleted only after onNext, so the
        // view sets loaded after both lists are filled.
        mvpView.onSearchResultsListings(searchData.listings);
        mvpView.onSearchResultsEvents(searchData.events);
      }
    });
  }
}

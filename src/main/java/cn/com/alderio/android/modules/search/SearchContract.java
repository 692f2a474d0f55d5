/*
 * Defines the contract between the search screen and its presenter. For each result the view
 * receives listings, then events, and finally a completion or an error call. The presenter adds a
 * search call to the subscribe and unsubscribe lifecycle.
 */
package cn.com.alderio.android.modules.search;

import cn.com.alderio.android.core.mvp.MvpPresenterInterface;
import cn.com.alderio.android.core.mvp.MvpViewInterface;
import cn.com.alderio.android.core.mvp.models.Event;
import cn.com.alderio.android.core.mvp.models.Listing;

import java.util.List;

public class SearchContract {
  public interface MvpView extends MvpViewInterface<MvpPresenter> {
    void onSearchResultsListings(List<Listing> listings);
    void onSearchResultsEvents(List<Event> events);
    void onSearchCompleted();
    void onSearchError(Throwable e);
  }

  public interface MvpPresenter extends MvpPresenterInterface {
    void search(String query);
  }
}

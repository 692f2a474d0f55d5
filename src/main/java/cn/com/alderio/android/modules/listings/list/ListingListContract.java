/*
 * Narrows the generic model-list MVP contract to Listing items. The only addition is a way for the
 * presenter to report its category name.
 */
package cn.com.alderio.android.modules.listings.list;

import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedListInterface;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedListInterface;
import cn.com.alderio.android.core.mvp.models.Listing;

public class ListingListContract {

  public interface MvpView extends MvpViewModelBasedListInterface<MvpPresenter, Listing> {
  }

  public interface MvpPresenter extends MvpPresenterModelBasedListInterface {

    String getCategoryName();
  }
}

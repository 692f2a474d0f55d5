/*
 * Binds each view field of AroundMeActivity by id and fails with a message naming the field if a
 * required view is missing or has the wrong type. It also routes clicks on the location button to
 * onLocationButtonClicked through a debouncing listener. The Unbinder it returns nulls those
 * fields and removes the click listener, and it can be used only once.
 */
package cn.com.alderio.android.modules.aroundme;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.com.alderio.android.R;
import cn.com.alderio.android.library.fancybutton.FancyButton;

import com.amap.api.maps2d.MapView;
import com.wang.avi.AVLoadingIndicatorView;

public class AroundMeActivity$$ViewBinder<T extends AroundMeActivity> implements ViewBinder<T> {
  /**
   * Each step finds a required view, then casts and assigns it; the single view variable is reused
   * for each one.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.location_button, "field 'locationButton' and method 'onLocationButtonClicked'");
    target.locationButton = finder.castView(view, R.id.location_button, "field 'locationButton'");
    // The unbinder keeps its own reference to this view so the listener can be removed without
    // going through the target field it nulls.
    unbinder.locationButtonView = view;
    // ButterKnife's debouncing listener folds rapid repeated taps into one call to
    // onLocationButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLocationButtonClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.toolbar_search, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.toolbar_search, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.search_text, "field 'searchText'");
    target.searchText = finder.castView(view, R.id.search_text, "field 'searchText'");
    view = finder.findRequiredView(source, R.id.toolbar_map_list, "field 'mapListText'");
    target.mapListText = finder.castView(view, R.id.toolbar_map_list, "field 'mapListText'");
    view = finder.findRequiredView(source, R.id.map_search_query_results, "field 'searchQueryResults'");
    target.searchQueryResults = finder.castView(view, R.id.map_search_query_results, "field 'searchQueryResults'");
    view = finder.findRequiredView(source, R.id.search_loading, "field 'searchLoading'");
    target.searchLoading = finder.castView(view, R.id.search_loading, "field 'searchLoading'");
    view = finder.findRequiredView(source, R.id.map_list, "field 'mapList'");
    target.mapList = finder.castView(view, R.id.map_list, "field 'mapList'");
    view = finder.findRequiredView(source, R.id.map_hide_list_layout, "field 'mapHideListLayout'");
    target.mapHideListLayout = finder.castView(view, R.id.map_hide_list_layout, "field 'mapHideListLayout'");
    view = finder.findRequiredView(source, R.id.map_hide_list_button, "field 'mapHideListButton'");
    target.mapHideListButton = finder.castView(view, R.id.map_hide_list_button, "field 'mapHideListButton'");
    view = finder.findRequiredView(source, R.id.map_categories, "field 'mapCategories'");
    target.mapCategories = finder.castView(view, R.id.map_categories, "field 'mapCategories'");
    view = finder.findRequiredView(source, R.id.map_categories_header, "field 'mapCategoriesHeader'");
    target.mapCategoriesHeader = finder.castView(view, R.id.map_categories_header, "field 'mapCategoriesHeader'");
    view = finder.findRequiredView(source, R.id.map_categories_options, "field 'mapCategoriesOptions'");
    target.mapCategoriesOptions = finder.castView(view, R.id.map_categories_options, "field 'mapCategoriesOptions'");
    view = finder.findRequiredView(source, R.id.map_category_1, "field 'mapCategory1'");
    target.mapCategory1 = finder.castView(view, R.id.map_category_1, "field 'mapCategory1'");
    view = finder.findRequiredView(source, R.id.map_category_2, "field 'mapCategory2'");
    target.mapCategory2 = finder.castView(view, R.id.map_category_2, "field 'mapCategory2'");
    view = finder.findRequiredView(source, R.id.map_category_3, "field 'mapCategory3'");
    target.mapCategory3 = finder.castView(view, R.id.map_category_3, "field 'mapCategory3'");
    return unbinder;
  }

  /**
   * This method is overridable, so a subclass binder can return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AroundMeActivity> implements Unbinder {
    private T target;

    View locationButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is nulled after the first unbind.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The click listener is removed along with the field references, so after this the button no
     * longer calls into the activity.
     */
    protected void unbind(T target) {
      target.root = null;
      target.mapView = null;
      locationButtonView.setOnClickListener(null);
      target.locationButton = null;
      target.loading = null;
      target.searchView = null;
      target.searchText = null;
      target.mapListText = null;
      target.searchQueryResults = null;
      target.searchLoading = null;
      target.mapList = null;
      target.mapHideListLayout = null;
      target.mapHideListButton = null;
      target.mapCategories = null;
      target.mapCategoriesHeader = null;
      target.mapCategoriesOptions = null;
      target.mapCategory1 = null;
      target.mapCategory2 = null;
      target.mapCategory3 = null;
    }
  }
}

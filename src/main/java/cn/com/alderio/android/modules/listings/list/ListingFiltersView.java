/*
 * Drives the listing filter toolbar: a neighbourhood popup with single-choice districts, a filters
 * popup with multiple-choice options, and a single-choice cuisine dialog. setPresenter must come
 * before onCreate, because binding the cuisine button asks the presenter. onCreate finds the
 * popups and binds the buttons. onResume requests every list not yet built, and the loaded
 * callbacks build them. Each selection is written into the shared filterOptions Bundle under
 * "district_id", "filters" or "cuisine_id", and the whole Bundle goes to the FiltersCallback.
 * isNeighbourhoodShowing and isFiltersShowing track which of the two popups is open; at most one
 * is.
 */
package cn.com.alderio.android.modules.listings.list;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.models.Cuisine;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.utils.views.CheckableAdapter;
import cn.com.alderio.android.utils.views.CheckableListView;

import com.google.common.base.Preconditions;

import java.util.Arrays;
import java.util.List;

public class ListingFiltersView implements ListingFiltersContract.MvpView {

  /**
   * Every method receives the whole filterOptions Bundle, so the receiver sees all current
   * selections, not just the one that changed.
   */
  public interface FiltersCallback {
    void onDistrictSelected(Bundle options);

    void onFilterOptionsSelected(Bundle options);

    void onCuisineSelected(Bundle options);
  }

  protected FiltersCallback callback;
  protected ListingFiltersContract.MvpPresenter presenter;

  private Context context;
  private boolean isFiltersShowing;
  private boolean isNeighbourhoodShowing;

  private ViewGroup rootLayout;
  private ViewGroup popupNeighbourhood;
  private ViewGroup popupFilters;
  private FancyButton neighbourhoodButton;
  private FancyButton cuisineButton;
  private CheckableListView districtListView;
  private CheckableListView filtersListView;
  private CheckableAdapter<District> districtAdapter;
  /**
   * State shared by all three filters. It is read when each list loads, to preselect the stored
   * choice.
   */
  protected Bundle filterOptions;
  protected AlertDialog dialogCuisine;

  public ListingFiltersView(Context context) {
    this.context = context;
  }

  public void setFilterCallback(FiltersCallback callback) {
    this.callback = callback;
  }

  public void onCreate(ViewGroup rootLayout) {
    this.rootLayout = rootLayout;
    // The fresh Bundle discards any Bundle passed earlier through setFilterOptions.
    filterOptions = new Bundle();
    initPopups(rootLayout);
    initFilterButtons(rootLayout);
  }

  /**
   * Call this after onCreate and before the lists load, or the stored district and cuisine won't
   * be preselected.
   */
  public void setFilterOptions(Bundle filterOptions) {
    this.filterOptions = filterOptions;
  }

  private void initPopups(ViewGroup rootLayout) {
    initPopupNeighbourhood(rootLayout);
    initPopupFilters(rootLayout);
  }

  private void initFilterButtons(ViewGroup rootLayout) {
    FancyButton button;

    button = (FancyButton) rootLayout.findViewById(R.id.toolbar_buttons_neighbourhood);
    // Each toolbar button is optional in the layout; any that are absent are simply skipped.
    if (button != null) {
      onBindingFilterButton(button);
    }

    button = (FancyButton) rootLayout.findViewById(R.id.toolbar_buttons_filters);
    if (button != null) {
      onBindingFilterButton(button);
    }
    button = (FancyButton) rootLayout.findViewById(R.id.toolbar_buttons_cuisine);
    if (button != null) {
      onBindingFilterButton(button);
    }
  }

  private void initPopupFilters(ViewGroup rootLayout) {
    popupFilters = (ViewGroup) rootLayout.findViewById(R.id.listing_popup_filters);
    // Both popups are required: checkNotNull throws NullPointerException if the layout lacks one.
    Preconditions.checkNotNull(popupFilters);
    // Tapping the popup itself toggles it. For the filters popup, that closes it and applies the
    // checked options.
    popupFilters.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showOrHideFiltersPopup();
      }
    });
  }

  private void initPopupNeighbourhood(ViewGroup rootLayout) {
    popupNeighbourhood = (ViewGroup) rootLayout.findViewById(R.id.listing_popup_neighbourhood);
    Preconditions.checkNotNull(popupNeighbourhood);
    popupNeighbourhood.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showOrHideNeighbourhoodPopup();
      }
    });
  }

  public void onResume() {
    // A null list view or dialog means that data has not been built yet, so only missing data is
    // requested. When the cuisine filter does not apply, loadCuisines is called on every resume
    // but returns without loading.
    if (districtListView == null) {
      presenter.loadDistricts();
    }
    if (filtersListView == null) {
      presenter.loadFilterOptions(context.getResources());
    }
    if (dialogCuisine == null) {
      presenter.loadCuisines();
    }
  }

  public boolean onBackPressed() {
    boolean isCuisineShowing = dialogCuisine != null && dialogCuisine.isShowing();
    // Returns true to consume the back press when anything is open, closing all of it. Returns
    // false so the caller handles back normally.
    if (isNeighbourhoodShowing || isFiltersShowing || isCuisineShowing) {
      hidePopup();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Wires a toolbar button by its id and ignores any other id. The presenter must already be set,
   * because the cuisine case asks it whether to show the button at all.
   */
  public void onBindingFilterButton(View button) {
    switch (button.getId()) {
      case R.id.toolbar_buttons_neighbourhood:
        neighbourhoodButton = (FancyButton) button;
        neighbourhoodButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showOrHideNeighbourhoodPopup();
          }
        });
        break;
      case R.id.toolbar_buttons_filters:
        button.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showOrHideFiltersPopup();
          }
        });
        break;
      case R.id.toolbar_buttons_cuisine:
        cuisineButton = (FancyButton) button;
        if (presenter.shouldShowCuisineFilter()) {
          cuisineButton.setVisibility(View.VISIBLE);
          cuisineButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              onFilterClicked(v);
            }
          });
        } else {
          cuisineButton.setVisibility(View.GONE);
        }
    }
  }

  /**
   * The cuisine dialog only opens once cuisines have loaded; before that, the click does nothing.
   */
  public void onFilterClicked(View button) {
    switch (button.getId()) {
      case R.id.toolbar_buttons_neighbourhood:
        neighbourhoodButton = (FancyButton) button;
        showOrHideNeighbourhoodPopup();
        break;
      case R.id.toolbar_buttons_filters:
        showOrHideFiltersPopup();
        break;
      case R.id.toolbar_buttons_cuisine:
        cuisineButton = (FancyButton) button;
        showOrHideCuisineDialog();
        break;
    }
  }

  /**
   * Handles a choice in the cuisine dialog. It stores the chosen id under "cuisine_id", notifies
   * the callback, relabels the button and closes the dialog.
   */
  private class CuisineItemSelectedListener implements DialogInterface.OnClickListener {
    private FancyButton button;
    private CheckableAdapter<? extends MvpModelInterface> adapter;

    public CuisineItemSelectedListener(FancyButton button,
        CheckableAdapter<? extends MvpModelInterface> adapter, int defaultSelectedPosition) {
      this.button = button;
      this.adapter = adapter;
      // Position 0 is the prepended "all" entry. The button is only relabelled at construction
      // when a specific cuisine was preselected.
      if (defaultSelectedPosition > 0) {
        setSelectedText(adapter.getOption(defaultSelectedPosition));
      }
    }

    @Override public void onClick(DialogInterface dialog, int which) {
      MvpModelInterface option = adapter.getOption(which);
      filterOptions.putLong("cuisine_id", option.getId());
      callback.onCuisineSelected(filterOptions);
      setSelectedText(option);
      // Dismisses through the dialogCuisine field rather than the dialog argument.
      dialogCuisine.dismiss();
    }

    private void setSelectedText(MvpModelInterface option) {
      String prefix = getContext().getResources().getString(R.string.cuisine) + ": ";
      button.setText(prefix + option.getName());
      // The tag keeps the chosen option on the button, alongside the visible label.
      button.setTag(option);
    }
  }

  @Override public void onDistrictsLoaded(List<District> districts) {
    districtListView =
        (CheckableListView) popupNeighbourhood.findViewById(R.id.listing_popup_neighbourhood_options);
    Preconditions.checkNotNull(districtListView);

    // A "nearest" district with id 0 is put at the head of the list. The list passed in is
    // modified, so it must be mutable. Id 0 also matches the default used when no "district_id" is
    // stored.
    District nearest = new District();
    nearest.realmSet$id(0L);
    nearest.realmSet$name(getContext().getResources().getString(R.string.nearest));
    districts.add(0, nearest);

    districtListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    districtAdapter = new CheckableAdapter<>(context, districts);
    districtListView.setAdapter(districtAdapter);
    int checkedPosition =
        districtAdapter.getPositionById(filterOptions.getLong("district_id", 0L));
    // Position 0 is "nearest", the default, so the button keeps its label unless a real district
    // was stored. For example, a stored id found at position 3 checks and scrolls to row 3 and
    // labels the button with it.
    if (checkedPosition > 0) {
      // setSelection moves the list to that row; setItemChecked marks it.
      districtListView.setItemChecked(checkedPosition, true);
      districtListView.setSelection(checkedPosition);
      neighbourhoodButton.setText(districtAdapter.getItem(checkedPosition));
    }
    districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row id is stored, and getPositionById matches it again the next time the
        // list loads.
        filterOptions.putLong("district_id", id);
        neighbourhoodButton.setText(districtAdapter.getItem(position));
        hidePopup();
        callback.onDistrictSelected(filterOptions);
      }
    });
  }

  @Override public void onFilterOptionsLoaded(List<Option> filterOptions) {
    // The parameter shadows the filterOptions Bundle field, so in this method the name means the
    // option list. Category index 4 drops the AMEX offer and AMEX accepted options, and index 5
    // drops AMEX accepted. Removal uses a new Option with an empty name, so it relies on how Option
    // equality compares them.
    int categoryIndex = presenter.getCategoryIndex();
    if(categoryIndex == 4){
      filterOptions.remove(new Option(Option.AMEX_OFFER, ""));
      filterOptions.remove(new Option(Option.AMEX_ACCEPTED, ""));
    } else if (categoryIndex == 5){
      filterOptions.remove(new Option(Option.AMEX_ACCEPTED, ""));
    }
    filtersListView = (CheckableListView) popupFilters.findViewById(R.id.listing_popup_filters_options);
    Preconditions.checkNotNull(filtersListView);
    filtersListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    CheckableAdapter<Option> adapter = new CheckableAdapter<>(context, filterOptions);
    filtersListView.setAdapter(adapter);
    // The stored options that the popup offers show checked, so closing it unchanged keeps them.
    long[] stored = this.filterOptions.getLongArray("filters");
    for (int i = 0; stored != null && i < stored.length; i++) {
      int position = adapter.getPositionById(stored[i]);
      if (adapter.getItemId(position) == stored[i]) {
        filtersListView.setItemChecked(position, true);
      }
    }
    filtersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // most and least expensive exclude each other and sit next to each other in the list
        if (id == Option.MOST_EXPENSIVE) {
          // This runs after the tap has already toggled the tapped row. Checking most expensive
          // clears the row below it, and checking least expensive clears the row above.
          filtersListView.setItemChecked(position + 1, false);
        } else if (id == Option.LEAST_EXPENSIVE) {
          filtersListView.setItemChecked(position - 1, false);
        }
      }
    });
    FancyButton button;
    // The OK button applies the checked options.
    button = (FancyButton) popupFilters.findViewById(R.id.listing_popup_filters_ok);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onFilterOptionsSelected();
      }
    });
  }

  /**
   * The popup is hidden first. The callback fires only when the checked ids differ from those last
   * stored under "filters".
   */
  private void onFilterOptionsSelected() {
    hidePopup();
    // These are adapter item ids, not list positions.
    long[] filterOptionItemIds = keepHiddenOptions(filtersListView.getCheckedItemIds());
    if (filterOptionsChanged(filterOptionItemIds)) {
      filterOptions.putLongArray("filters", filterOptionItemIds);
      callback.onFilterOptionsSelected(filterOptions);
    }
  }

  /**
   * Adds the stored ids that the popup does not offer (the fixed AMEX filter of the AMEX lists),
   * which applying the checked options would otherwise drop.
   */
  private long[] keepHiddenOptions(long[] checked) {
    long[] stored = filterOptions.getLongArray("filters");
    long[] ids = Arrays.copyOf(checked, checked.length + (stored == null ? 0 : stored.length));
    int count = checked.length;
    for (int i = 0; stored != null && i < stored.length; i++) {
      boolean offered = false;
      for (int position = 0; position < filtersListView.getCount(); position++) {
        offered |= filtersListView.getItemIdAtPosition(position) == stored[i];
      }
      if (!offered) {
        ids[count++] = stored[i];
      }
    }
    return Arrays.copyOf(ids, count);
  }

  @Override public void onCuisinesLoaded(List<Cuisine> cuisines) {
    // An "all" entry with id 0 is prepended, so a missing or zero "cuisine_id" preselects it. The
    // list passed in is modified.
    Cuisine all = new Cuisine();
    all.realmSet$id(0L);
    all.realmSet$name(getContext().getResources().getString(R.string.all));
    cuisines.add(0, all);
    CheckableAdapter<Cuisine> adapter = new CheckableAdapter<>(getContext(), cuisines);
    int checkedPosition =
        adapter.getPositionById(filterOptions.getLong("cuisine_id", 0L));
    // The dialog is only built here; showOrHideCuisineDialog shows it. cuisineButton must already
    // be bound, because the listener labels it when a specific cuisine is preselected.
    dialogCuisine = new AlertDialog.Builder(getContext()).setCancelable(true)
        .setSingleChoiceItems(adapter, checkedPosition,
            new CuisineItemSelectedListener(cuisineButton, adapter, checkedPosition))
        .create();
  }

  @Override public void onLoadingError(Throwable e) {
    // Every load failure shows the same message. The failed list stays unbuilt, so the next
    // onResume requests it again.
    Snackbar.make(rootLayout, R.string.error_loading, Snackbar.LENGTH_LONG).show();
  }

  @Override public void setPresenter(ListingFiltersContract.MvpPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public Context getContext() {
    return context;
  }

  /**
   * Opening one popup always hides the other, so at most one is visible.
   */
  private void showOrHideNeighbourhoodPopup() {
    if (isNeighbourhoodShowing) {
      popupNeighbourhood.setVisibility(View.GONE);
      isNeighbourhoodShowing = false;
    } else {
      popupNeighbourhood.setVisibility(View.VISIBLE);
      popupFilters.setVisibility(View.GONE);
      isNeighbourhoodShowing = true;
      isFiltersShowing = false;
    }
  }

  /**
   * Closing the popup through this toggle applies the checked options, the same as pressing OK.
   */
  private void showOrHideFiltersPopup() {
    if (isFiltersShowing) {
      popupFilters.setVisibility(View.GONE);
      isFiltersShowing = false;
      onFilterOptionsSelected();
    } else {
      popupFilters.setVisibility(View.VISIBLE);
      popupNeighbourhood.setVisibility(View.GONE);
      isFiltersShowing = true;
      isNeighbourhoodShowing = false;
    }
  }

  private void showOrHideCuisineDialog() {
    // Does nothing while the dialog is null, which is before cuisines load or whenever the cuisine
    // filter does not apply.
    if (dialogCuisine != null) {
      if (dialogCuisine.isShowing()) {
        dialogCuisine.dismiss();
      } else {
        dialogCuisine.show();
        popupFilters.setVisibility(View.GONE);
        popupNeighbourhood.setVisibility(View.GONE);
        isFiltersShowing = false;
        isNeighbourhoodShowing = false;
      }
    }
  }

  /**
   * Both flags are reset so they match what is on screen.
   */
  private void hidePopup() {
    popupNeighbourhood.setVisibility(View.GONE);
    popupFilters.setVisibility(View.GONE);
    if (dialogCuisine != null && dialogCuisine.isShowing()) {
      dialogCuisine.dismiss();
    }
    isNeighbourhoodShowing = false;
    isFiltersShowing = false;
  }

  /**
   * The arrays are compared by their string form, so order matters: [3, 5] against [5, 3] counts
   * as a change. A missing stored array counts as empty, so applying no selection the first time
   * gives "[]" against "[]", which is no change.
   */
  private boolean filterOptionsChanged(long[] optionItemIds) {
    long[] existOptions = filterOptions.getLongArray("filters");
    if (null == existOptions) {
      existOptions = new long[0];
    }
    return !Arrays.toString(existOptions).equals(Arrays.toString(optionItemIds));
  }
}

/*
 * Turns a category slot or explicit ids into the inherited filterOptions bundle and works out the
 * category name for titles and ads. Slots 1 to 3 take their id and name from Preferences. Slots 4
 * and 5 use fixed filters and labels. Any other slot looks up a category by categoryId and caches
 * it.
 */
package cn.com.alderio.android.modules.listings.list;

import android.content.Context;

import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpDataRepoInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedList;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.core.mvp.models.Option;
import cn.com.alderio.android.core.mvp.repos.ListingCategoryRepo;
import cn.com.alderio.android.utils.Preferences;

public class ListingListPresenter
		extends MvpPresenterModelBasedList<ListingListContract.MvpView, Listing>
		implements ListingListContract.MvpPresenter {

	protected ListingCategory category;
	/**
	 * 0 means no slot, so names come from the categoryId lookup.
	 */
	protected int categoryIndex = 0;
	protected long categoryId = 0;

	public ListingListPresenter(
			ListingListContract.MvpView mvpView,
			MvpDataRepoInterface<Listing> dataRepo) {
		super(mvpView, dataRepo);
	}

	/**
	 * Slots 1 to 3 put one id under "category_ids"; slot 2, for example, uses the id Preferences
	 * stores for slot 2. Slots 4 and 5 put one fixed value under "filters", and any other slot
	 * adds nothing.
	 */
	public ListingListPresenter withCategoryIndex(int categoryIndex) {
		this.categoryIndex = categoryIndex;

		if (categoryIndex >= 1 && categoryIndex <= 3) {
			long id = getCategoryIdByIndex();
			filterOptions.putLongArray("category_ids", new long[] { id });
		} else if (categoryIndex == 4) {
			filterOptions.putLongArray("filters", new long[] { Option.AMEX_OFFER });
		} else if (categoryIndex == 5) {
			filterOptions.putLongArray("filters", new long[] { Option.AMEX_ACCEPTED });
		}

		return this;
	}

	/**
	 * Sets categoryId but leaves categoryIndex unchanged. With the default of 0, getCategoryName
	 * falls through to the lookup by this id.
	 */
	public ListingListPresenter withFilters(long categoryId, long neighbourhoodId, long cuisineId) {
		this.categoryId = categoryId;
		filterOptions.putLongArray("category_ids", new long[] { categoryId });
		filterOptions.putLong("district_id", neighbourhoodId);
		filterOptions.putLong("cuisine_id", cuisineId);

		return this;
	}

	/**
	 * Only a non-null result is cached, so a missing category is looked up again on every call. A
	 * null context falls back to the view's context.
	 */
	public ListingCategory getCategory(Context context) {
		if (category != null) {
			return category;
		}

		Context repoContext = (context == null) ? mvpView.getContext() : context;
		ListingCategoryRepo repo = (ListingCategoryRepo) Injection.instance().provideListingCategoryRepo(repoContext);
		category = repo.getImmediately(categoryId);
		return category;
	}

	public ListingCategory getCategory() {
		return getCategory(null);
	}

	@Override
	public String getCategoryName() {
		if (categoryIndex >= 1 && categoryIndex <= 3) {
			return Preferences.instance(mvpView.getContext())
					.getListingCategoryName(categoryIndex);
		} else if (categoryIndex == 4) {
			return "AMEX SELECTS Offers";
		} else if (categoryIndex == 5) {
			return "AMEX Accepted";
		} else {
			return getCategoryNameById(mvpView.getContext());
		}
	}

	public String getCategoryNameById(Context context) {
		ListingCategory category = getCategory(context);
		return category != null ? category.realmGet$name() : null;
	}

	/**
	 * Returns 0 outside slots 1 to 3, though withCategoryIndex only calls it inside that range.
	 */
	private long getCategoryIdByIndex() {
		return categoryIndex > 0 && categoryIndex <= 3
				? Preferences.instance(mvpView.getContext())
					.getListingCategoryId(categoryIndex)
				: 0;
	}
}

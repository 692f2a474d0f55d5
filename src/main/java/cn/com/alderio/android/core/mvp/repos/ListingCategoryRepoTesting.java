/*
 * Test repository for listing categories that reads the "listing_categories" section of the raw
 * metadata resource as a ListingCategory array.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.ListingCategory;

/**
 * ListingCategory Test Repository
 */
public class ListingCategoryRepoTesting extends MetadataRepoTesting<ListingCategory> {

    public ListingCategoryRepoTesting(Context context) {
        super(context, ListingCategory.class);
        setResource(ListingCategory[].class, R.raw.metadata, "listing_categories");
    }

}

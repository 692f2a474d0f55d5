/*
 * Listing category repository whose list ignores its arguments and returns only the top-level
 * categories through the inherited listTop.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.models.ListingCategory;

import java.util.List;

import rx.Observable;

/**
 * ListingCategory Cache & Data Repository
 */
public class ListingCategoryRepo extends MetadataRepo<ListingCategory> {

    public ListingCategoryRepo(Context context) {
        super(context, ListingCategory.class);
    }

    /**
     * 返回list[root category]
     */
    @Override
    public Observable<List<ListingCategory>> list(int page, Bundle filterOptions) {
        return listTop();
    }

}

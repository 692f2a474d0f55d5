/*
 * Test repository that reads deals from the raw deals resource as a Deal array.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.models.Deal;

/**
 * Test Repository
 */
public class DealRepoTesting extends MvpDataRepoTesting<Deal> {

    public DealRepoTesting(Context context) {
        super(context, Deal.class);
        setResource(Deal[].class, R.raw.deals);
    }

}

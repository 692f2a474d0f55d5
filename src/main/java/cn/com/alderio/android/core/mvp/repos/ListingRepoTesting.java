/*
 * Test repository that serves listings parsed as an array of Listing from the bundled raw resource
 * listings.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpDataRepoTesting;
import cn.com.alderio.android.core.mvp.models.Listing;

public class ListingRepoTesting extends MvpDataRepoTesting<Listing> {
    public ListingRepoTesting(Context context) {
        super(context, Listing.class);
        setResource(Listing[].class, R.raw.listings);
    }
}

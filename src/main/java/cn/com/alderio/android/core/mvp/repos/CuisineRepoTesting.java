/*
 * Test repository that serves cuisines from the raw metadata resource, reading its "cuisine"
 * section as a Cuisine array.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.Cuisine;

/**
 * Cuisine Test Repository
 */
public class CuisineRepoTesting extends MetadataRepoTesting<Cuisine> {

    public CuisineRepoTesting(Context context) {
        super(context, Cuisine.class);
        setResource(Cuisine[].class, R.raw.metadata, "cuisine");
    }

}

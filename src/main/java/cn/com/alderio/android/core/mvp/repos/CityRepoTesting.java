/*
 * Serves dummy cities read as a City array from the "cities" part of the raw metadata resource.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.City;

/*
 * Dummy data for testing
 */
public class CityRepoTesting extends MetadataRepoTesting<City> {
    public CityRepoTesting(Context context) {
        super(context, City.class);
        setResource(City[].class, R.raw.metadata, "cities");
    }
}

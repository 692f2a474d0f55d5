/*
 * Gives City models the shared metadata repo behaviour of MetadataRepo.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;

import cn.com.alderio.android.core.mvp.models.City;

/*
 * Repo of City model
 */
public class CityRepo extends MetadataRepo<City> {
    public CityRepo(Context context) {
        super(context, City.class);
    }
}

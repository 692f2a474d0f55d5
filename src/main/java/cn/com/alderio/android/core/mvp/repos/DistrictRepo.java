/*
 * Lists districts for the city saved in preferences by handing it to the inherited
 * listInCityLevel; the page and filterOptions arguments are ignored.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.models.District;

import java.util.List;

import rx.Observable;

/**
 * District Cache & Data Repository
 */
public class DistrictRepo extends MetadataRepo<District> {

    public DistrictRepo(Context context) {
        super(context, District.class);
    }

    @Override
    public Observable<List<District>> list(int page, Bundle filterOptions) {
        District cityLevel = getPreferences().getDistrictCity();
        // With no saved district city, a new default-valued District is passed on instead.
        if (cityLevel == null) {
            cityLevel = new District();
        }

        return listInCityLevel(cityLevel);
    }

}

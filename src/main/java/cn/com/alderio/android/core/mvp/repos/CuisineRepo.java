/*
 * Lists cuisines for the city saved in preferences by handing it to the inherited listInCityLevel;
 * the page and filterOptions arguments are ignored.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.core.mvp.models.Cuisine;

import java.util.List;

import rx.Observable;

/**
 * Cuisine Cache & Data Repository
 */
public class CuisineRepo extends MetadataRepo<Cuisine> {

    public CuisineRepo(Context context) {
        super(context, Cuisine.class);
    }

    @Override
    public Observable<List<Cuisine>> list(int page, Bundle filterOptions) {
        Cuisine cityLevel = getPreferences().getCuisineCity();
        // With no saved cuisine city, a new default-valued Cuisine is passed on instead, so the
        // call still goes through.
        if (cityLevel == null) {
            cityLevel = new Cuisine();
        }

        return listInCityLevel(cityLevel);
    }

}

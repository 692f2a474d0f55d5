/*
 * Test repository for districts, backed by the "neighbourhoods" section of the raw metadata
 * resource. Its list override splits the inherited result into single districts and keeps those
 * whose name equals the preferred city name. For each kept entry it emits a synthetic "nearest"
 * district with id 0, then that entry's child districts, and gathers everything into one list.
 */
package cn.com.alderio.android.core.mvp.repos;

import android.content.Context;
import android.os.Bundle;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.District;
import cn.com.alderio.android.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * District Test Repository
 */
public class DistrictRepoTesting extends MetadataRepoTesting<District> {

    public DistrictRepoTesting(Context context) {
        super(context, District.class);
        setResource(District[].class, R.raw.metadata, "neighbourhoods");
    }

    /**
     * Returns the districts of the preferred city, preceded by a "nearest" entry with id 0
     */
    @Override
    public Observable<List<District>> list(int page, Bundle filterOptions) {
        // super.list emits whole lists; flatMap turns each list into single districts so they can
        // be filtered one at a time.
        return super.list(page, filterOptions)
                .flatMap(new Func1<List<District>, Observable<District>>() {
                    @Override
                    public Observable<District> call(List<District> districts) {
                        return Observable.from(districts);
                    }
                })
                .filter(new Func1<District, Boolean>() {
                    @Override
                    public Boolean call(District district) {
                        // The preferred city name is read again from Preferences for every
                        // district checked.
                        String prefCity = Preferences.instance(context).getCityName();
                        // The match is an exact, case-sensitive equals; if nothing matches, toList
                        // emits an empty list with no "nearest" entry.
                        return district.getName().equals(prefCity);
                    }
                })
                .flatMap(new Func1<District, Observable<District>>() {
                    @Override
                    public Observable<District> call(District city) {
                        // Example: a matching city with children A and B yields [nearest (id 0),
                        // A, B]; two matching cities would give two "nearest" entries.
                        District nearest = new District();
                        nearest.realmSet$id(0);
                        // The label comes from the R.string.nearest resource, so it follows the
                        // app's localized strings.
                        String name = context.getResources().getString(R.string.nearest);
                        nearest.realmSet$name(name);

                        List<District> list = new ArrayList<>();
                        list.add(nearest);
                        list.addAll(city.realmGet$districts());

                        return Observable.from(list);
                    }
                })
                .toList();
    }

}

/*
 * Describes one filter choice for API requests as an id with a display label, and getFilterOptions
 * offers the full fixed set. Equality and hashing use the id alone, so two options with the same
 * id match even when their labels differ, for example in set lookups or contains checks.
 */
package cn.com.alderio.android.core.mvp.models;

import android.content.res.Resources;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;

import java.util.ArrayList;
import java.util.List;

/*
 * RESTful API filter options
 */
public class Option implements MvpModelInterface {
    public static final long HIGHEST_RATED = 1;
    public static final long NEW_OPENINGS = 2;
    public static final long MOST_EXPENSIVE = 3;
    public static final long LEAST_EXPENSIVE = 4;
    public static final long EDITORS_PICK = 5;
    public static final long HAVING_DEALS = 6;
    public static final long AMEX_OFFER = 8;
    public static final long AMEX_ACCEPTED = 7;

    /**
     * Keys for filter values; none of them is read inside this class.
     */
    public static final String FILTER_DATE = "date";
    public static final String FILTER_CATEGORY_IDS = "category_ids";
    public static final String FILTER_CUISINE_ID = "cuisine_id";
    public static final String FILTER_DISTRICT_ID = "district_id";
    public static final String FILTER_FILTERS = "filters";

    private long id;
    private String name;

    /**
     * Builds a new list on each call, with labels taken from the given Resources. Order follows
     * the add calls, so AMEX_OFFER (8) comes before AMEX_ACCEPTED (7) and list order is not id
     * order.
     */
    public static List<Option> getFilterOptions(Resources res) {
        List<Option> options = new ArrayList<>();
        options.add(new Option(HIGHEST_RATED, res.getString(R.string.highest_rated)));
        options.add(new Option(NEW_OPENINGS, res.getString(R.string.new_openings)));
        options.add(new Option(MOST_EXPENSIVE, res.getString(R.string.most_expensive)));
        options.add(new Option(LEAST_EXPENSIVE, res.getString(R.string.least_expensive)));
        options.add(new Option(EDITORS_PICK, res.getString(R.string.editor_pick)));
        options.add(new Option(HAVING_DEALS, res.getString(R.string.having_deals)));
        options.add(new Option(AMEX_OFFER, res.getString(R.string.filter_amex_offer)));
        options.add(new Option(AMEX_ACCEPTED, res.getString(R.string.filter_amex_accepted)));

        return options;
    }

    public Option(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getHit() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Narrows the long id to int, keeping its low 32 bits; id 5 hashes to 5, and equal ids
        // always give equal hashes, as equals needs.
        return (int)id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            return id == ((Option)o).id;
        }

        // Reached only when o is not an Option, including null, so Object's identity check here
        // always yields false.
        return super.equals(o);
    }
}

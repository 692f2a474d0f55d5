/*
 * Binds up to three category toggle icons to the category ids stored in Preferences slots 1 to 3
 * and tracks which slots are on. Each toggleX call resets its slot to off, shows that slot's off
 * icon and installs a click listener. The listener flips the slot, swaps the icon and tells the
 * ToggleListener. getCheckedId then returns the ids of the slots that are on, in slot order, in
 * the long[] form the presenter's area search takes.
 */
package cn.com.alderio.android.modules.aroundme;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.models.ListingCategory;
import cn.com.alderio.android.utils.Preferences;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class CategoryIconHelper {
    /**
     * Every toggleX call starts its slot in this state, so binding a slot again turns it off.
     */
    private static final boolean DEFAULT_ENABLED = false;

    private Preferences prefs;
    /**
     * One flag per slot, at index n - 1 for slot n; all start false.
     */
    private boolean[] toggles;

    public interface ToggleListener {
        void onToggle(View view, boolean enabled);
    }

    public CategoryIconHelper(Context context) {
        prefs = Preferences.instance(context);
        toggles = new boolean[3];
    }

    /**
     * Slot numbers are 1-based here; toggle converts them to array indexes.
     */
    public void toggleFirst(final ImageView image, final ToggleListener listener) {
        toggle(image, 1, DEFAULT_ENABLED, listener);
    }

    public void toggleSecond(final ImageView image, final ToggleListener listener) {
        toggle(image, 2, DEFAULT_ENABLED, listener);
    }

    public void toggleThird(final ImageView image, final ToggleListener listener) {
        toggle(image, 3, DEFAULT_ENABLED, listener);
    }

    /**
     * Reads each checked slot's id from Preferences at call time. For example, slots 1 and 3 on
     * give a two-element array, and no slot on gives an empty one.
     */
    public long[] getCheckedId() {
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            if (!toggles[i - 1]) continue;
            ids.add(prefs.getListingCategoryId(i));
        }
        long[] result = new long[ids.size()];
        int i = 0;
        for (long id : ids) {
            result[i++] = id;
        }
        return result;
    }

    private void toggle(final ImageView image, final int n, boolean enabled, final ToggleListener listener) {
        // Any n outside 1 to 3 throws IllegalArgumentException before any state changes.
        Preconditions.checkArgument(n >= 1 && n <= 3);
        final int i = n - 1;
        // The flag is set even when no icon is found, but then no click listener is installed, so
        // that slot cannot be toggled afterwards.
        toggles[i] = enabled;
        final int res = getResource(prefs.getListingCategoryId(n), enabled);
        // getResource returns 0 for an unknown category id; then the image and its click handling
        // are left alone.
        if (res > 0) {
            image.setImageResource(res);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the captured slot's flag. The category id is looked up again, so the
                    // icon follows the current preference.
                    toggles[i] = !toggles[i];
                    int res = getResource(prefs.getListingCategoryId(n), toggles[i]);
                    image.setImageResource(res);
                    // The listener runs after the flag and icon change, so a getCheckedId call
                    // inside it already sees the new state.
                    listener.onToggle(v, toggles[i]);
                }
            });
        }
    }

    @DrawableRes
    private int getResource(long categoryId, boolean enabled) {
        if (categoryId == ListingCategory.RESTAURANTS) {
            return enabled ? R.drawable.ic_restaurants : R.drawable.ic_restaurants_hover;
        } else if (categoryId == ListingCategory.CAFES) {
            return enabled ? R.drawable.ic_cafe : R.drawable.ic_cafe_hover;
        } else if (categoryId == ListingCategory.NIGHTCLUBS) {
            return enabled ? R.drawable.ic_nightclubs : R.drawable.ic_nightclubs_hover;
        } else if (categoryId == ListingCategory.BARS_PUBS) {
            return enabled ? R.drawable.ic_pubs : R.drawable.ic_pubs_hover;
        } else if (categoryId == ListingCategory.ARTS_CULTURE) {
            return enabled ? R.drawable.ic_culture : R.drawable.ic_culture_hover;
        } else if (categoryId == ListingCategory.TRAVEL_SIGHTSEEING) {
            return enabled ? R.drawable.ic_travel : R.drawable.ic_travel_hover;
        } else if (categoryId == ListingCategory.GYMS_FITNESS) {
            return enabled ? R.drawable.ic_fitness : R.drawable.ic_fitness_hover;
        } else if (categoryId == ListingCategory.MEDICAL_CARE) {
            return enabled ? R.drawable.ic_clinics : R.drawable.ic_clinics_hover;
        } else if (categoryId == ListingCategory.SPAS_SAUNAS) {
            return enabled ? R.drawable.ic_spas : R.drawable.ic_spas_hover;
        } else if (categoryId == ListingCategory.SALONS_HAIRDRESSERS) {
            return enabled ? R.drawable.ic_hair : R.drawable.ic_hair_hover;
        } else if (categoryId == ListingCategory.SHOPS_MARKETS) {
            return enabled ? R.drawable.ic_markets : R.drawable.ic_markets_hover;
        } else if (categoryId == ListingCategory.EXPAT_SERVICES) {
            return enabled ? R.drawable.ic_user : R.drawable.ic_user_hover;
        } else if (categoryId == ListingCategory.COMMUNITY_GROUPS) {
            return enabled ? R.drawable.ic_groups : R.drawable.ic_groups_hover;
        } else if (categoryId == ListingCategory.FAMILY) {
            return enabled ? R.drawable.ic_family : R.drawable.ic_family_hover;
        } else if (categoryId == ListingCategory.SCHOOLS) {
            return enabled ? R.drawable.ic_education : R.drawable.ic_education_hover;
        }
        return 0;
    }
}

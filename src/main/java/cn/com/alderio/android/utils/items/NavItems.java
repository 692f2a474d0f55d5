/*
 * Builds the ordered list of navigation-drawer entries: a profile header, top-level menu items and
 * indented sub-items, each tagged with a fixed long identifier. createItems adds them top to
 * bottom, reading the user's name, city, logo and category names from Preferences at call time, so
 * each new call reflects the current preferences. One shared instance comes from
 * instance(Context), which keeps only the application context.
 */
package cn.com.alderio.android.utils.items;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Preferences;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.List;

public class NavItems {

    /**
     * Identifiers go up in tens per section, and sub-items take the next numbers after their
     * parent, e.g. listings is 30 and its three sub-items are 31, 32 and 33.
     */
    public static final long ITEM_ID_PROFILE = 10;
    public static final long ITEM_ID_HOME = 20;
    public static final long ITEM_ID_LISTINGS = 30;
    public static final long ITEM_ID_LISTING_1 = 31;
    public static final long ITEM_ID_LISTING_2 = 32;
    public static final long ITEM_ID_LISTING_3 = 33;
    public static final long ITEM_ID_EVENTS = 40;
    public static final long ITEM_ID_EVENT_1 = 41;
    public static final long ITEM_ID_EVENT_2 = 42;
    public static final long ITEM_ID_EVENT_3 = 43;
    public static final long ITEM_ID_AROUND_ME = 50;
    public static final long ITEM_ID_AMEX = 60;
    public static final long ITEM_ID_AMEX_OFFER = 61;
    public static final long ITEM_ID_AMEX_ACCEPTED = 62;
    public static final long ITEM_ID_FAVORITES = 70;
    public static final long ITEM_ID_PREFERENCE = 80;
    public static final long ITEM_ID_ABOUT = 90;

    /**
     * The category indexes are passed straight to the Preferences category-name getters in
     * subItem; INDEX_MAX equals the last category index, 3, and the Amex indexes carry on after
     * it.
     */
    public static final int INDEX_ROOT = 0;
    public static final int INDEX_CATEGORY_1 = 1;
    public static final int INDEX_CATEGORY_2 = 2;
    public static final int INDEX_CATEGORY_3 = 3;
    public static final int INDEX_MAX = 3;
    public static final int INDEX_AMEX_OFFER = 4;
    public static final int INDEX_AMEX_ACCEPTED = 5;

    private Context context;
    public static NavItems instance;
    /**
     * Lazily created and not synchronized; the first Context's application context is kept for
     * every later call, and later arguments are ignored.
     */
    public static NavItems instance(Context context) {
        if(instance == null){
            instance = new NavItems(context);
        }
        return instance;
    }

    private NavItems(Context context) {
        // Keeping the application context rather than the caller's lets this long-lived singleton
        // outlive any Activity that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Add order is display order, and each sub-item must follow its parent; the result holds 17
     * entries, the profile header first.
     */
    public List<IDrawerItem> createItems() {
        List<IDrawerItem> items = new ArrayList<>();
        items.add(profile());
        items.add(item(R.string.home, R.drawable.ic_menu_home, ITEM_ID_HOME));
        items.add(item(R.string.listings, R.drawable.ic_menu_listings, ITEM_ID_LISTINGS));
        // The option string must be exactly "listing" or "event"; any other value makes subItem
        // return null, which would then be added to the list.
        items.add(subItem("listing", INDEX_CATEGORY_1, ITEM_ID_LISTING_1));
        items.add(subItem("listing", INDEX_CATEGORY_2, ITEM_ID_LISTING_2));
        items.add(subItem("listing", INDEX_CATEGORY_3, ITEM_ID_LISTING_3));
        items.add(item(R.string.events, R.drawable.ic_menu_events, ITEM_ID_EVENTS));
        items.add(subItem("event", INDEX_CATEGORY_1, ITEM_ID_EVENT_1));
        items.add(subItem("event", INDEX_CATEGORY_2, ITEM_ID_EVENT_2));
        items.add(subItem("event", INDEX_CATEGORY_3, ITEM_ID_EVENT_3));
        items.add(item(R.string.around_me, R.drawable.ic_menu_around, ITEM_ID_AROUND_ME));
        items.add(item(R.string.amex, R.drawable.ic_card_amex, ITEM_ID_AMEX));
        items.add(subItem(R.string.amex_offer, ITEM_ID_AMEX_OFFER));
        items.add(subItem(R.string.amex_accepted, ITEM_ID_AMEX_ACCEPTED));
        items.add(item(R.string.favorites, R.drawable.ic_menu_favorites, ITEM_ID_FAVORITES));
        items.add(item(R.string.preferences, R.drawable.ic_menu_preference, ITEM_ID_PREFERENCE));
        items.add(item(R.string.about_us, R.drawable.ic_menu_about, ITEM_ID_ABOUT));
        return items;
    }

    private NavProfileItem profile() {
        Preferences prefs = Preferences.instance(context);
        NavProfileItem item = new NavProfileItem()
                .withIdentifier(ITEM_ID_PROFILE)
                .withName(prefs.getUserName())
                .withCity(prefs.getCityName());
        // A null logo falls back to the bundled placeholder; a non-null string goes to
        // withIcon(String), which also records it as the URL that bindView loads.
        String image = prefs.getLogo();
        if(image == null){
            item.withIcon(R.drawable.user_logo_placeholder);
        }else {
            item.withIcon(image);
        }
        return item;
    }

    private NavMenuItem item(@StringRes int nameId, @DrawableRes int iconId,
                             long identifier) {
        return new NavMenuItem(nameId, iconId, identifier);
    }

    /**
     * Picks the name source by option, e.g. ("event", 2, 42) gives a sub-item named by
     * getEventCategoryName(2) with id 42.
     */
    private IDrawerItem subItem(String option, int index, long identifier) {
        Preferences prefs = Preferences.instance(context);
        if(option.equals("listing")){
            return new NavMenuSubItem(prefs.getListingCategoryName(index), identifier);
        }else if(option.equals("event")){
            return new NavMenuSubItem(prefs.getEventCategoryName(index), identifier);
        }
        return null;
    }

    private IDrawerItem subItem(@StringRes int strRes, long identifier) {
        return new NavMenuSubItem(strRes, identifier);
    }

}

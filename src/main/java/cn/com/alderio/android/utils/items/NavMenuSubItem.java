/*
 * Drawer sub-entry whose name comes either from a runtime string or from a string resource; both
 * constructors then run init, which sets the identifier and the same colours NavMenuItem uses, and
 * the item renders with nav_menu_sub_item.
 */
package cn.com.alderio.android.utils.items;

import android.support.annotation.StringRes;

import cn.com.alderio.android.R;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

/**
 * [定制项]
 */
public class NavMenuSubItem extends SecondaryDrawerItem {

    /**
     * Used for category names read from preferences at runtime, while the int overload takes fixed
     * resource labels.
     */
    public NavMenuSubItem(String text, long id) {
        withName(text);
        init(id);
    }

    public NavMenuSubItem(@StringRes int text, long id) {
        withName(text);
        init(id);
    }

    private void init(long id) {
        withIdentifier(id);
        withIconColorRes(R.color.colorMenuItemText);
        withTextColorRes(R.color.colorMenuItemText);
        withSelectedColorRes(R.color.colorMenuItemSelected);
        withSelectedTextColorRes(R.color.colorMenuItemText);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nav_menu_sub_item;
    }

}

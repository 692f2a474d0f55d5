/*
 * Top-level drawer entry built from a string resource, an icon resource and an identifier; the
 * constructor applies shared menu colours, and getLayoutRes swaps in the app's nav_menu_item
 * layout.
 */
package cn.com.alderio.android.utils.items;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import cn.com.alderio.android.R;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

/**
 * [定制项] 菜单项
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class NavMenuItem extends PrimaryDrawerItem {

    public NavMenuItem(@StringRes int text, @DrawableRes int icon, long id) {
        withName(text);
        withIcon(icon);
        withIdentifier(id);
        // The icon is tinted with the same colour as the text, and only the background changes
        // when the item is selected.
        withIconColorRes(R.color.colorMenuItemText);
        withTextColorRes(R.color.colorMenuItemText);
        withSelectedColorRes(R.color.colorMenuItemSelected);
        withSelectedTextColorRes(R.color.colorMenuItemText);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nav_menu_item;
    }

}

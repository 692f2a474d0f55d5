/*
 * Custom drawer header showing the user's name, city and avatar, implementing the library's
 * profile interface so it can sit in the drawer list. Builder-style with* setters store values in
 * holders and return this; bindView copies them into the views that ViewHolder looks up, and
 * getFactory supplies that holder. A string icon takes its own path: it is remembered in imageUrl
 * and loaded through Images with a placeholder, while every other icon kind is applied through
 * ImageHolder.
 */
package cn.com.alderio.android.utils.items;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Images;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;

/**
 * [定制项] 账号
 */

public class NavProfileItem extends AbstractDrawerItem<NavProfileItem, NavProfileItem.ViewHolder>
        implements IProfile<NavProfileItem> {

    /**
     * Set only by withIcon(String); the other icon setters leave it as it is, so once a URL has
     * been set, bindView keeps loading that URL.
     */
    protected String imageUrl;
    protected StringHolder name;
    protected StringHolder city;
    protected ImageHolder icon;

    @Override
    public NavProfileItem withName(String name) {
        this.name = new StringHolder(name);
        return this;
    }

    @Override
    public StringHolder getName() {
        return name;
    }

    public NavProfileItem withCity(String city) {
        this.city = new StringHolder(city);
        return this;
    }

    public StringHolder getCity() {
        return city;
    }

    /**
     * Email is not kept: this setter stores nothing and returns null instead of the item, and
     * getEmail always returns null.
     */
    @Override
    public NavProfileItem withEmail(String email) {
        return null;
    }

    @Override
    public StringHolder getEmail() {
        return null;
    }

    @Override
    public NavProfileItem withIcon(Drawable icon) {
        this.icon = new ImageHolder(icon);
        return this;
    }

    @Override
    public NavProfileItem withIcon(Bitmap bitmap) {
        this.icon = new ImageHolder(bitmap);
        return this;
    }

    @Override
    public NavProfileItem withIcon(@DrawableRes int iconRes) {
        this.icon = new ImageHolder(iconRes);
        return this;
    }

    @Override
    public NavProfileItem withIcon(String url) {
        this.icon = new ImageHolder(url);
        imageUrl = url;
        return this;
    }

    @Override
    public NavProfileItem withIcon(Uri uri) {
        this.icon = new ImageHolder(uri);
        return this;
    }

    @Override
    public NavProfileItem withIcon(IIcon icon) {
        this.icon = new ImageHolder(icon);
        return this;
    }

    @Override
    public ImageHolder getIcon() {
        return icon;
    }

    /**
     * The layout id resource doubles as the item's view type, so the adapter gives this header its
     * own view type.
     */
    @Override
    public int getType() {
        return R.id.nav_header_profile;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nav_header_profile;
    }

    @Override
    public void bindView(ViewHolder holder) {
        // bind the basic view parts 名字
        StringHolder.applyTo(getName(), holder.name);
        // 城市
        StringHolder.applyTo(getCity(), holder.city);

        // Loads the remembered URL with the placeholder as fallback; otherwise ImageHolder applies
        // the stored icon, or hides the view when there is none, using the profile-drawer-item tag
        // for the drawer image loader.
        if (imageUrl != null) { // 加载图像
            Images.load(holder.icon.getContext(), imageUrl, holder.icon, R.drawable.user_logo_placeholder);
        } else {
            String tag = DrawerImageLoader.Tags.PROFILE_DRAWER_ITEM.name();
            // we use the default one
            ImageHolder.applyToOrSetInvisible(getIcon(), holder.icon, tag);
        }

        // Applies the library's standard vertical padding for drawer items to the whole row.
        DrawerUIUtils.setDrawerVerticalPadding(holder.view);

        // call the onPostBindView method to trigger post bind view actions (like the listener to modify the item if required)
        onPostBindView(this, holder.itemView);
    }

    @Override
    public ViewHolderFactory<ViewHolder> getFactory() {
        // Returns a new factory on each call; it holds no state and only wraps a view in a
        // ViewHolder.
        return new ItemFactory();
    }

    public static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView icon;
        private TextView name;
        private TextView city;

        /**
         * Private, yet reachable from ItemFactory because both are nested in the same outer class;
         * the three child views are looked up once by their ids in nav_header_profile.
         */
        private ViewHolder(View view) {
            super(view);
            this.view = view;
            this.icon = (ImageView) view.findViewById(R.id.nav_header_image);
            this.name = (TextView) view.findViewById(R.id.nav_header_name);
            this.city = (TextView) view.findViewById(R.id.nav_header_city);
        }
    }
}

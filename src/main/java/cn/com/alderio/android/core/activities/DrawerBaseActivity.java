/*
 * Base for screens with a navigation drawer. onCreate inflates the subclass layout, sets up the
 * toolbar and then builds the drawer, and this order is required because the drawer toggle needs
 * toolbar and the light and dark variants. The drawer's items come from NavItems, its width is
 * computed by Screens with factor 0.75, and while it opens the main content slides sideways. The
 * back key closes an open drawer before it leaves the screen.
 */
package cn.com.alderio.android.core.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.com.alderio.android.R;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.items.NavItems;

import com.google.common.base.Preconditions;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public abstract class DrawerBaseActivity extends BaseActivity implements Drawer.OnDrawerItemClickListener {
    protected Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        setupToolbar();
        setupDrawer();
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @LayoutRes
    protected abstract int getContentLayout();

    protected void setupDrawer() {
        initDrawer();
        prepareDrawer();
    }

    /**
     * Replaces the drawer's items with a list that NavItems builds afresh.
     */
    protected void resetDrawerItems() {
        drawer.setItems(NavItems.instance(this).createItems());
    }

    protected void openDrawer() {
        drawer.openDrawer();
    }

    private void initDrawer() {
        int drawerWidthPx = Screens.getWidthPixels(this, 0.75f);
        drawer = new DrawerBuilder().withActivity(this)
                .withTranslucentStatusBar(false)
                .withSliderBackgroundColorRes(R.color.colorPrimaryDark)
                .withDrawerItems(NavItems.instance(this).createItems())
                .withDrawerWidthPx(drawerWidthPx)
                .withActionBarDrawerToggleAnimated(true)
                .build();
        drawer.setOnDrawerItemClickListener(DrawerBaseActivity.this);
    }

    private void prepareDrawer() {
        // The content layout must contain main_layout, the view that is shifted while the drawer
        // slides.
        final ViewGroup mainView = (ViewGroup) findViewById(R.id.main_layout);
        Preconditions.checkNotNull(mainView);
        final DrawerLayout drawerLayout = drawer.getDrawerLayout();
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content by the open fraction times the drawer width. For example, a
                // 600 px drawer that is half open (0.5) shifts it by 300 px. The drawer is then
                // brought to the front and a layout pass is requested so it stays drawn above the
                // moved content.
                mainView.setTranslationX(slideOffset * (drawerView.getWidth()));
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // The built-in indicator is off, and the hamburger and logo views toggle the drawer
        // instead. Both the light and dark variants must therefore exist and contain those views.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        };
        toolbarLight.findViewById(R.id.toolbar_hamburger).setOnClickListener(listener);
        toolbarDark.findViewById(R.id.toolbar_hamburger).setOnClickListener(listener);
        toolbarLight.findViewById(R.id.toolbar_logo).setOnClickListener(listener);
        toolbarDark.findViewById(R.id.toolbar_logo).setOnClickListener(listener);
    }
}

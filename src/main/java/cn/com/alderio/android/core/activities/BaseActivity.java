/*
 * Shared base for the app's screens. It wires a toolbar that may hold three alternative layouts
 * (light, dark and transparent), each with an optional back button, a search box that expands and
 * launches SearchActivity with the typed keyword, and a title. Subclasses set their content view
 * and then call setupToolbar, which must run before any toolbar helper because those helpers read
 * the fields it fills. Every activity context is wrapped for Calligraphy fonts, and screen views
 * are reported through an analytics Tracker that is fetched on first use.
 */
package cn.com.alderio.android.core.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.fragments.ModelBasedFragment;
import cn.com.alderio.android.modules.search.SearchActivity;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Animations;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.analytics.AnalyticsTrackers;
import cn.com.alderio.android.utils.analytics.Trackable;
import cn.com.alderio.android.utils.views.OnBackPressedListener;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.common.base.Preconditions;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import qiu.niorgai.StatusBarCompat;

import rx.functions.Action1;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Declares ModelBasedFragment.Host but does not implement its callbacks; ModelBasedActivity
 * supplies onRescuePresenter.
 */
public abstract class BaseActivity extends AppCompatActivity implements ModelBasedFragment.Host {
    protected Toolbar toolbar;
    /**
     * These variants are looked up inside toolbar, and each stays null when the inflated layout
     * does not include it.
     */
    protected ViewGroup toolbarLight;
    protected ViewGroup toolbarDark;
    protected ViewGroup toolbarTransparent;
    /**
     * Cached Tracker, filled by getTracker on first use.
     */
    private Tracker tracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initToolbar fills toolbar, initToolbarLayout searches it for the variants,
     * and initSearch and initActionBar then read those. Call it after setContentView, because
     * every view here is found by id.
     */
    protected void setupToolbar() {
        initToolbar();
        initToolbarLayout();
        initSearch();
        initActionBar();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Throws NullPointerException at once if the content layout has no view with id toolbar.
        Preconditions.checkNotNull(toolbar);
        setSupportActionBar(toolbar);
    }

    protected void initToolbarLayout() {
        toolbarLight = (ViewGroup) toolbar.findViewById(R.id.toolbar_light);
        toolbarDark = (ViewGroup) toolbar.findViewById(R.id.toolbar_dark);
        toolbarTransparent = (ViewGroup) toolbar.findViewById(R.id.toolbar_transparent);

        // One listener is shared by every variant's back button, so each one behaves like the
        // system back key.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        if (toolbarLight != null) {
            ImageButton back = (ImageButton) toolbarLight.findViewById(R.id.toolbar_back);
            if (back != null) {
                back.setOnClickListener(listener);
            }
        }
        if (toolbarDark != null) {
            ImageButton back = (ImageButton) toolbarDark.findViewById(R.id.toolbar_back);
            if (back != null) {
                back.setOnClickListener(listener);
            }
        }
        if (toolbarTransparent != null) {
            ImageButton back = (ImageButton) toolbarTransparent.findViewById(R.id.toolbar_back);
            if (back != null) {
                back.setOnClickListener(listener);
            }
        }
    }

    protected void initSearch() {
        setupSearchAction(toolbarLight);
        setupSearchAction(toolbarDark);
        setupSearchAction(toolbarTransparent);
    }

    /**
     * Does nothing for a null container, or for one that lacks either the search trigger or the
     * search layout. Once both exist, search_text and search_cancel must also exist or
     * Preconditions throws.
     */
    protected void setupSearchAction(final ViewGroup searchContainer) {
        if (searchContainer != null && searchContainer.findViewById(R.id.menu_search) != null) {
            // Each container's taps hide and show its own trigger.
            final View searchMenu = searchContainer.findViewById(R.id.menu_search);
            final View searchLayout = searchContainer.findViewById(R.id.search_layout);
            if (searchMenu != null && searchLayout != null) {
                final EditText searchText = (EditText) searchLayout.findViewById(R.id.search_text);
                Preconditions.checkNotNull(searchText);
                // throttleFirst keeps only the first tap in each 500 ms window, so a double tap
                // does not restart the expand animation.
                RxView.clicks(searchMenu).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Animations.expandWidth(searchLayout, Screens.getWidthPixels(BaseActivity.this, 1.0f));
                        requestFocus(searchText);
                        searchMenu.setVisibility(View.GONE);
                    }
                });
                // Makes the keyboard show a search action, which the listener below matches.
                searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String keyword = searchText.getText().toString();
                            // A search starts only for a non-empty keyword. Returning false for
                            // blank input or for other actions leaves the event to default
                            // handling. For example, pressing search with an empty field opens
                            // nothing.
                            if (!TextUtils.isEmpty(keyword)) {
                                Activities.goTo(BaseActivity.this, SearchActivity.class).with("search", keyword).start();
                                return true;
                            }
                        }
                        return false;
                    }
                });

                View cancelButton = searchLayout.findViewById(R.id.search_cancel);
                Preconditions.checkNotNull(cancelButton);
                RxView.clicks(cancelButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The trigger comes back only when the collapse animation ends, not at the
                        // moment of the tap.
                        Animations.collapseWidth(searchLayout, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                searchMenu.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // The keyboard is hidden at once, while the collapse animation is still
                        // running.
                        dismissKeyboard();
                    }
                });
            }
        }
    }

    protected void initActionBar() {
        // Needs the setSupportActionBar call from initToolbar. It turns off the built-in home, up
        // and title so that only the custom toolbar views show.
        ActionBar ab = getSupportActionBar();
        Preconditions.checkNotNull(ab);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // A light or dark variant gives a primary-coloured status bar. A transparent variant alone
        // makes the status bar translucent. With no variant, the status bar is left as it is.
        if (toolbarLight != null || toolbarDark != null) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        } else if (toolbarTransparent != null){
            StatusBarCompat.translucentStatusBar(this);
        }
    }

    /**
     * Each light or dark variant that is present must contain toolbar_title. The transparent
     * variant never gets a title.
     */
    protected void setToolbarTitle(@StringRes int title) {
        if (toolbarLight != null) {
            TextView light = (TextView) toolbarLight.findViewById(R.id.toolbar_title);
            light.setText(title);
        }
        if (toolbarDark != null) {
            TextView dark = (TextView) toolbarDark.findViewById(R.id.toolbar_title);
            dark.setText(title);
        }
    }

    protected void setToolbarTitle(String title) {
        if (toolbarLight != null) {
            TextView light = (TextView) toolbarLight.findViewById(R.id.toolbar_title);
            light.setText(title);
        }
        if (toolbarDark != null) {
            TextView dark = (TextView) toolbarDark.findViewById(R.id.toolbar_title);
            dark.setText(title);
        }
    }

    /**
     * Switches which variant is visible and sets the matching toolbar background; the visibility
     * of the transparent variant is not changed.
     */
    protected void useLightToolbar() {
        if (toolbarLight != null) {
            toolbarLight.setVisibility(View.VISIBLE);
        }
        if (toolbarDark != null) {
            toolbarDark.setVisibility(View.GONE);
        }
        toolbar.setBackgroundResource(R.color.colorPrimary);
    }

    protected void useDarkToolbar() {
        if (toolbarLight != null) {
            toolbarLight.setVisibility(View.GONE);
        }
        if (toolbarDark != null) {
            toolbarDark.setVisibility(View.VISIBLE);
        }
        toolbar.setBackgroundResource(R.color.colorWhite);
    }

    /**
     * toolbarDark must be non-null because it is read without a check. Only the calendar button of
     * the dark variant is affected.
     */
    protected void showCalendarButton(View.OnClickListener onClickListener) {
        View calendarDark = toolbarDark.findViewById(R.id.menu_calendar);
        if (calendarDark != null) {
            calendarDark.setVisibility(View.VISIBLE);
            calendarDark.setOnClickListener(onClickListener);
        }
    }

    protected void hideCalendarButton() {
        View calendarDark = toolbarDark.findViewById(R.id.menu_calendar);
        if (calendarDark != null) {
            calendarDark.setVisibility(View.GONE);
        }
    }

    /**
     * Both toolbarLight and toolbarDark must be non-null because they are read without a check;
     * the same holds for hideSearchButton.
     */
    protected void showSearchButton() {
        View searchLight = toolbarLight.findViewById(R.id.menu_search);
        if (searchLight != null) {
            searchLight.setVisibility(View.VISIBLE);
        }
        View searchDark = toolbarDark.findViewById(R.id.menu_search);
        if (searchDark != null) {
            searchDark.setVisibility(View.VISIBLE);
        }
    }

    protected void hideSearchButton() {
        View searchLight = toolbarLight.findViewById(R.id.menu_search);
        if (searchLight != null) {
            searchLight.setVisibility(View.GONE);
        }
        View searchDark = toolbarDark.findViewById(R.id.menu_search);
        if (searchDark != null) {
            searchDark.setVisibility(View.GONE);
        }
    }

    protected void requestFocus(EditText edit) {
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a side effect of focus, not as an explicit
        // request from the user.
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // When nothing has focus, a new View stands in so the window-token lookup has an object to
        // call.
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void setToolbarScrollable(boolean scrollable) {
        // The toolbar's layout params must be AppBarLayout.LayoutParams, which means the toolbar
        // sits directly inside an AppBarLayout; otherwise this cast throws.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        if (scrollable) {
            // SCROLL with ENTER_ALWAYS moves the toolbar off screen with the content and brings it
            // back on any downward scroll. Flags of 0 keep it pinned.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(0);
        }
    }

    /**
     * The fragment in the content frame takes Back first when it listens for it, for example to
     * close an open filter popup or calendar.
     */
    @Override
    public void onBackPressed() {
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!(content instanceof OnBackPressedListener)
                || !((OnBackPressedListener) content).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here lets Calligraphy apply the default font set at app start to
        // the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void sendTrack(String screen) {
        // A null or empty screen name is dropped without sending anything.
        if (!TextUtils.isEmpty(screen)) {
            getTracker().setScreenName(screen);
            getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void sendTrack(Trackable trackable) {
        if (trackable != null && !TextUtils.isEmpty(trackable.getScreenName())) {
            getTracker().setScreenName(trackable.getScreenName());
            String[] dimensions = trackable.getCustomDimensions();
            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            // Custom dimension indices start at 1, so array slot i goes to dimension i + 1. For
            // example, with {"a", "b"}, dimension 1 is "a" and dimension 2 is "b".
            if (dimensions != null && dimensions.length > 0) {
                for (int i = 0; i < dimensions.length; i++) {
                    builder.setCustomDimension(i + 1, dimensions[i]);
                }
            }
            getTracker().send(builder.build());
        }
    }

    public void dispatchTracks() {
        AnalyticsTrackers.getInstance().dispatch();
    }

    protected Tracker getTracker() {
        // Fetched once from the shared AnalyticsTrackers, then reused for the rest of this
        // activity's life.
        if (tracker == null) {
            tracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        }
        return tracker;
    }
}

/*
 * The home screen, reached after the splash screen or the walkthrough. It is a drawer screen whose
 * content frame first shows the article list; picking a drawer item swaps the content for that
 * item's list or the preferences, or opens that item's screen. The listings bring their filter
 * buttons and a Discovery button to the toolbar, the events their calendar, week picker and a
 * Happening now button. Back goes first to the drawer, then to the shown fragment when it listens
 * for back, and only then leaves the screen. At most once a day it checks for a newer version.
 */
package cn.com.alderio.android.core.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.Update;
import cn.com.alderio.android.modules.aroundme.AroundMeActivity;
import cn.com.alderio.android.modules.articles.list.ArticleListFragment;
import cn.com.alderio.android.modules.articles.list.ArticleListPresenter;
import cn.com.alderio.android.modules.events.list.EventListFragment;
import cn.com.alderio.android.modules.events.list.EventListPresenter;
import cn.com.alderio.android.modules.events.list.HappeningNowActivity;
import cn.com.alderio.android.modules.listings.discovery.DiscoveryActivity;
import cn.com.alderio.android.modules.listings.favorites.FavoritesActivity;
import cn.com.alderio.android.modules.listings.list.ListingListFragment;
import cn.com.alderio.android.modules.listings.list.ListingListPresenter;
import cn.com.alderio.android.modules.login.LoginActivity;
import cn.com.alderio.android.modules.login.LoginBaseActivity;
import cn.com.alderio.android.modules.preferences.PreferencesFragment;
import cn.com.alderio.android.modules.preferences.PreferencesPresenter;
import cn.com.alderio.android.modules.update.UpdateContract;
import cn.com.alderio.android.modules.update.UpdatePresenter;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.items.NavItems;
import cn.com.alderio.android.utils.views.OnPreferenceUpdatedListener;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.File;

/**
 * Acts as the update view and as the preferences listener. Every content switch builds the
 * fragment, attaches its presenter, sets up the toolbar and only then shows the fragment.
 */
public class MainActivity extends DrawerBaseActivity
        implements UpdateContract.MvpView, OnPreferenceUpdatedListener {
    /**
     * Bundle key for the event category index. showEvents writes it and eventPresenter reads it
     * back, so both must use this same key.
     */
    private static final String ARG_EVENT_CATEGORY_INDEX = "event_category_index";

    /**
     * Assigned only in setPresenter. onCreate keeps no reference to the UpdatePresenter it builds,
     * so onResume and onPause rely on it having come back through setPresenter.
     */
    private UpdateContract.MvpPresenter updatePresenter;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are set once here; showListings and useToolbarOf only change whether the
        // buttons are visible.
        findViewById(R.id.menu_discovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.goTo(MainActivity.this, DiscoveryActivity.class).start();
            }
        });
        findViewById(R.id.menu_happening_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.goTo(MainActivity.this, HappeningNowActivity.class).start();
            }
        });
        new UpdatePresenter(this, Injection.instance().provideUpdateApiRepo(this));
        // Runs on every creation, even when savedInstanceState is not null, so the content frame
        // always starts from a new article list.
        showArticles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile header shows whoever logged in meanwhile, from any screen.
        resetDrawerItems();
        // Paired with unsubscribe in onPause, so the update check only runs while this screen is
        // in front.
        updatePresenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updatePresenter.unsubscribe();
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        long id = drawerItem.getIdentifier();
        if (id == NavItems.ITEM_ID_PROFILE) {
            // A profile click while logged in does nothing; logging out asks for the login screen
            // with a result.
            if (!Preferences.instance(this).isUserLoggedIn()) {
                Activities.goTo(this, LoginActivity.class)
                        .startForResult(LoginBaseActivity.REQUEST_LOGIN);
            }
        } else if (id == NavItems.ITEM_ID_HOME) {
            showArticles();
        } else if (id == NavItems.ITEM_ID_LISTINGS) {
            // INDEX_ROOT stands for the whole list, not for one category slot.
            showListings(NavItems.INDEX_ROOT);
        } else if (id >= NavItems.ITEM_ID_LISTING_1 && id <= NavItems.ITEM_ID_LISTING_3) {
            // The slot index is the id's offset from ITEM_ID_LISTINGS; an id two above it shows
            // the listings at index 2. The slot ids and index constants in NavItems must therefore
            // stay aligned.
            showListings((int) (id - NavItems.ITEM_ID_LISTINGS));
        } else if (id == NavItems.ITEM_ID_AMEX_OFFER) {
            showListings(NavItems.INDEX_AMEX_OFFER);
        } else if (id == NavItems.ITEM_ID_AMEX_ACCEPTED) {
            showListings(NavItems.INDEX_AMEX_ACCEPTED);
        } else if (id == NavItems.ITEM_ID_EVENTS) {
            showEvents(NavItems.INDEX_ROOT);
        } else if (id >= NavItems.ITEM_ID_EVENT_1 && id <= NavItems.ITEM_ID_EVENT_3) {
            // Same offset rule as the listing slots, taken from ITEM_ID_EVENTS.
            showEvents((int) (id - NavItems.ITEM_ID_EVENTS));
        } else if (id == NavItems.ITEM_ID_AROUND_ME) {
            Activities.goTo(this, AroundMeActivity.class).start();
        } else if (id == NavItems.ITEM_ID_FAVORITES) {
            Activities.goTo(this, FavoritesActivity.class).start();
        } else if (id == NavItems.ITEM_ID_PREFERENCE) {
            showPreferences();
        }
        // Returning false leaves the click unconsumed, so the drawer library goes on with its own
        // handling, such as closing the drawer.
        return false;
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface fragment) {
        if (fragment instanceof ArticleListFragment) {
            new ArticleListPresenter((ArticleListFragment) fragment,
                    Injection.instance().provideArticleRepo(this));
        } else if (fragment instanceof ListingListFragment) {
            listingPresenter((ListingListFragment) fragment);
        } else if (fragment instanceof EventListFragment) {
            eventPresenter((EventListFragment) fragment);
        }
    }

    private ListingListPresenter listingPresenter(ListingListFragment fragment) {
        // Dereferences getArguments(), so the fragment must already carry its arguments;
        // newInstance(index) is what supplies them for the listings shown here.
        return new ListingListPresenter(fragment, Injection.instance().provideListingRepo(this))
                .withCategoryIndex(fragment.getArguments().getInt(ListingListFragment.ARG_CATEGORY_INDEX));
    }

    private EventListPresenter eventPresenter(EventListFragment fragment) {
        // The arguments must be set before this call; showEvents sets them just before calling
        // this.
        return new EventListPresenter(fragment, Injection.instance().provideEventRepo(this))
                .withCategoryIndex(fragment.getArguments().getInt(ARG_EVENT_CATEGORY_INDEX));
    }

    @Override
    public void onPreferenceUpdated() {
        // Preference changes can affect the drawer, so it is rebuilt the same way onResume does.
        resetDrawerItems();
    }

    @Override
    public void onNewVersion(Update update) {
        // A newer version is downloaded straight away, with no prompt on this screen.
        updatePresenter.download(update);
    }

    @Override
    public void onNewVersionDownloaded(File file) {
        // The file from onNewVersionDownloaded goes straight to installation.
        Activities.install(this, file);
    }

    @Override
    public void setPresenter(UpdateContract.MvpPresenter presenter) {
        updatePresenter = presenter;
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }

    private void showArticles() {
        ArticleListFragment fragment = ArticleListFragment.newInstance();
        // The presenter is attached before the fragment is shown.
        onRescuePresenter(fragment);
        useToolbarOf(R.string.app_name, false);
        show(fragment);
    }

    private void showListings(int index) {
        ListingListFragment fragment = ListingListFragment.newInstance(index);
        ListingListPresenter presenter = listingPresenter(fragment);
        // This first hides every screen-specific button; the listing buttons are only made visible
        // after it. Calling it later would hide them again.
        useToolbarOf(R.string.listings, false);
        // The whole list keeps the generic title; a pinned slot or an AMEX list is named after it.
        if (index != NavItems.INDEX_ROOT) {
            // getCategoryName depends on the index passed through withCategoryIndex inside
            // listingPresenter.
            setToolbarTitle(presenter.getCategoryName());
        }
        findViewById(R.id.toolbar_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.menu_discovery).setVisibility(View.VISIBLE);
        // The fragment binds its three toolbar buttons before it is shown.
        fragment.onBindingToolbarButton(findViewById(R.id.toolbar_buttons_neighbourhood));
        fragment.onBindingToolbarButton(findViewById(R.id.toolbar_buttons_filters));
        fragment.onBindingToolbarButton(findViewById(R.id.toolbar_buttons_cuisine));
        show(fragment);
    }

    private void showEvents(int index) {
        // Final because the calendar listener below calls it.
        final EventListFragment fragment = EventListFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(ARG_EVENT_CATEGORY_INDEX, index);
        // Must come before eventPresenter, which reads this index from the arguments.
        fragment.setArguments(args);
        EventListPresenter presenter = eventPresenter(fragment);
        useToolbarOf(R.string.events, true);
        // The whole list keeps the generic title; a pinned slot or an AMEX list is named after it.
        if (index != NavItems.INDEX_ROOT) {
            setToolbarTitle(presenter.getCategoryName());
        }
        // The calendar click goes to this fragment instance; the next content switch replaces the
        // listener.
        showCalendarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onClickCalendar(v);
            }
        });
        View weekView = findViewById(R.id.toolbar_event_week_view);
        weekView.setVisibility(View.VISIBLE);
        // The week view is made visible after useToolbarOf, which hides it, and is then handed to
        // the fragment.
        fragment.onBindingToolbarButton(weekView);
        show(fragment);
    }

    private void showPreferences() {
        PreferencesFragment fragment = PreferencesFragment.newInstance();
        // The preferences presenter takes the city, listing category and event category
        // repositories; no toolbar buttons are added for it.
        new PreferencesPresenter(fragment, Injection.instance().provideCityRepo(this),
                Injection.instance().provideListingCategoryRepo(this),
                Injection.instance().provideEventCategoryRepo(this));
        useToolbarOf(R.string.preferences, false);
        show(fragment);
    }

    /**
     * Titles the toolbar and shows its light or dark variant, with none of the buttons that
     * belong to one screen.
     */
    private void useToolbarOf(int title, boolean dark) {
        setToolbarTitle(title);
        if (dark) {
            useDarkToolbar();
        } else {
            useLightToolbar();
        }
        // Every content switch passes through here, so calendar, listing and week buttons from the
        // previous content are hidden.
        hideCalendarButton();
        findViewById(R.id.toolbar_buttons).setVisibility(View.GONE);
        findViewById(R.id.menu_discovery).setVisibility(View.GONE);
        findViewById(R.id.toolbar_event_week_view).setVisibility(View.GONE);
    }

    private void show(Fragment fragment) {
        // Every list and the preferences share the one content frame, so each call swaps out
        // whatever fragment came before.
        Activities.replaceFragment(getSupportFragmentManager(), fragment, R.id.content_frame);
    }
}

/*
 * Shows listings near the user on a map, together with a slide-up list, category filters and a
 * debounced text search. A one-shot high-accuracy location fix moves the camera to the user and
 * drops an azure marker. One second later it asks the presenter for listings inside the visible
 * map bounds, filtered by the checked categories, and every later camera stop repeats that
 * request. The presenter answers through onSearchResult, onSearchCompleted and onSearchError,
 * which add red markers one at a time and fill the list. Lifecycle hooks are forwarded to the
 * MapView, and onPause stops location updates, the search subscription and the presenter, which
 * onResume restarts.
 */
package cn.com.alderio.android.modules.aroundme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.activities.BaseActivity;
import cn.com.alderio.android.core.injection.Injection;
import cn.com.alderio.android.core.mvp.MvpViewModelBasedInterface;
import cn.com.alderio.android.core.mvp.models.City;
import cn.com.alderio.android.core.mvp.models.Listing;
import cn.com.alderio.android.library.fancybutton.FancyButton;
import cn.com.alderio.android.modules.listings.detail.ListingDetailActivity;
import cn.com.alderio.android.modules.listings.list.ListingItemBinder;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.Animations;
import cn.com.alderio.android.utils.Images;
import cn.com.alderio.android.utils.Layouts;
import cn.com.alderio.android.utils.Permissions;
import cn.com.alderio.android.utils.Preferences;
import cn.com.alderio.android.utils.Screens;
import cn.com.alderio.android.utils.views.RecyclerViewAdapter;
import cn.com.alderio.android.utils.views.RecyclerViewSpacingDivider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hedgehog.ratingbar.RatingBar;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the map's location source, the location client's listener, the camera listener and the
 * info-window adapter, so most map events come back into this one object.
 */
public class AroundMeActivity extends BaseActivity implements LocationSource, AMapLocationListener,
        AMap.OnCameraChangeListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AroundMeContract.MvpView {

    /**
     * Minimum zoom used by moveTo, so focusing a point never zooms out: a current zoom of 15
     * becomes 18, while a zoom of 19 stays 19.
     */
    private static final int MIN_ZOOM = 18;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that, so every
     * setup method must run after the bind.
     */
    @BindView(R.id.root) ViewGroup root;
    @BindView(R.id.map) MapView mapView;
    @BindView(R.id.location_button) ImageView locationButton;
    @BindView(R.id.loading) AVLoadingIndicatorView loading;
    @BindView(R.id.toolbar_search) ViewGroup searchView;
    @BindView(R.id.search_text) EditText searchText;
    @BindView(R.id.toolbar_map_list) TextView mapListText;
    @BindView(R.id.search_loading) AVLoadingIndicatorView searchLoading;
    @BindView(R.id.map_search_query_results) ListView searchQueryResults;
    @BindView(R.id.map_list) RecyclerView mapList;
    @BindView(R.id.map_hide_list_layout) ViewGroup mapHideListLayout;
    @BindView(R.id.map_hide_list_button) FancyButton mapHideListButton;
    @BindView(R.id.map_categories) ViewGroup mapCategories;
    @BindView(R.id.map_categories_header) TextView mapCategoriesHeader;
    @BindView(R.id.map_categories_options) ViewGroup mapCategoriesOptions;
    @BindView(R.id.map_category_1) ImageView mapCategory1;
    @BindView(R.id.map_category_2) ImageView mapCategory2;
    @BindView(R.id.map_category_3) ImageView mapCategory3;

    /**
     * Ids of the category toggles that are on, re-read from the helper on each toggle; while no
     * toggle has fired it is null, and requestData then substitutes an empty array.
     */
    private long[] checkedCategories;

    /**
     * Listener the map passes to activate; deactivate clears it, so fixes that arrive after
     * onPause are not forwarded to the map's location layer.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMap map;
    /**
     * A single marker that is reused across fixes; it is reset to null whenever map.clear()
     * removes it, so markMyLocation adds a fresh one instead of moving a removed marker.
     */
    private Marker myLocationMarker;
    /**
     * Last successful fix, or null before the first one; it is used for the info-window distance
     * and to re-mark the user after the map is cleared.
     */
    private Location lastLocation;
    /**
     * Created by setupLocation and destroyed and nulled by deactivate; startLocation and activate
     * rebuild it when it is missing.
     */
    private AMapLocationClient locationClient;
    RecyclerViewAdapter<Listing> mapListAdapter;
    /**
     * Set by moveToCity so the camera stop that follows is skipped once instead of loading data
     * for the city centre.
     */
    private boolean movingToCity = false;
    ArrayAdapter<Listing> searchQueryAdapter;
    /**
     * Last query sent to the presenter; a new query that differs from it only in letter case is
     * not sent again.
     */
    private String lastSearch;
    /**
     * Makes onResume start a location fix only on the first resume.
     */
    private boolean firstLoading = true;
    /**
     * One info-window view, inflated on first use and reused for every marker; infoHolder holds
     * its bound child views.
     */
    private ViewGroup infoWindow;
    private InfoHolder infoHolder;

    /**
     * Built once and reused across resumes, while searchSubscription is replaced on each onResume
     * and released in onPause.
     */
    private Observable<CharSequence> searchObservable;
    private Subscription searchSubscription;

    /**
     * Adds the markers of a search result one a frame; a category toggle drops the ones it has not
     * added yet, as it clears the map.
     */
    private final Handler handler = new Handler();
    /**
     * The one-second wait after a fix before its data is requested, released at destroy.
     */
    private Subscription requestDataTimer;

    /**
     * initPresenter never assigns this field itself; it is only set through setPresenter.
     */
    private AroundMeContract.MvpPresenter presenter;

    /**
     * The order matters: views are bound first, the map is set up before setupLocation (whose
     * moveToMyCity animates the map camera), and the presenter is created last.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_around_me);
        sendTrack("Around me");

        ButterKnife.bind(this);

        setupToolbar();

        setupMap(savedInstanceState);
        setupLocation();

        setupMapList();
        setupMapCategories();

        setupSearchInput();
        // A granted permission starts a fix here; onResume also starts one on the first resume.
        requestPermission();

        initPresenter();
    }

    /**
     * On refusal it shows an indefinite snackbar whose action asks again, so the prompt repeats
     * until it is granted or the snackbar is dismissed.
     */
    private void requestPermission() {
        Permissions.requestLocation(this, new Permissions.Callback() {
            @Override
            public void onGranted() {
                startLocation();
            }

            @Override
            public void onRefused() {
                Snackbar.make(root, R.string.location_no_permission, Snackbar.LENGTH_INDEFINITE).setAction(R.string.grant,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermission();
                            }
                        }).show();
            }
        });
    }

    @OnClick(R.id.location_button)
    public void onLocationButtonClicked(View view) {
        startLocation();
    }

    /**
     * Receives each result from the location client; only a successful fix moves the camera and
     * triggers a data load.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.e("Map", "onLocationChanged");
        if (location == null) return;

        // Only error code 0 counts as a usable fix; any other code is logged, brings the location
        // button back and leaves the camera, the markers and lastLocation unchanged.
        if (location.getErrorCode() == 0) {
            if (locationListener != null) locationListener.onLocationChanged(location);
            lastLocation = location;
            moveToMyLocationAndRequestData(location);
        } else {
            int code = location.getErrorCode();
            String info = location.getErrorInfo();
            Log.e("Map", code  + " " + info);
            hideLoading();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.d("Map", "onCameraChangeFinish " + cameraPosition.target.toString());
        if (movingToCity) {
            movingToCity = false;
        } else {
            requestData();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * The runnable marks the head of the list, removes it and reposts itself every 16 ms until the
     * list is empty, so the list passed in must allow remove(0) and is consumed. Because
     * handler.post runs only after this method returns, the adapter receives the full list first.
     * For example, three listings are marked at roughly 0, 16 and 32 ms.
     */
    @Override
    public void onSearchResult(final List<Listing> listings) {
        // Adds one marker per frame
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listings.isEmpty()) {
                    Listing listing = listings.get(0);
                    markListing(listing);
                    listings.remove(0);
                    handler.postDelayed(this, 16);
                }
            }
        });
        mapListAdapter.add(listings);
    }

    /**
     * Only reports the failure and restores the location button; any markers and list items
     * already added stay in place.
     */
    @Override
    public void onSearchError(Throwable e) {
        Snackbar.make(root, R.string.error_loading, Snackbar.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void onSearchCompleted() {
        hideLoading();
        mapListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchQueryResults(List<Listing> results) {
        searchQueryResults.setVisibility(View.VISIBLE);
        searchQueryAdapter.clear();
        searchQueryAdapter.addAll(results);
        searchQueryAdapter.notifyDataSetChanged();
        searchLoading.setVisibility(View.GONE);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        Log.d("Map", "activate");
        locationListener = listener;
        if (null == locationClient) {
            setupLocation();
        }
        startLocation();
    }

    @Override
    public void deactivate() {
        Log.d("Map", "deactivate");
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = Layouts.inflateGroup(this, R.layout.map_info_window);
            infoHolder = new InfoHolder();
            ButterKnife.bind(infoHolder, infoWindow);
        }

        Listing listing = (Listing) marker.getObject();

        Images.load(this, listing.getImageUrl(), infoHolder.image, R.drawable.bg_placeholder);
        infoHolder.title.setText(listing.realmGet$name());

        infoHolder.subTitle.setText(null);
        if (listing.realmGet$cuisine() != null) {
            infoHolder.subTitle.setText(listing.realmGet$cuisine().realmGet$name());
        }

        // The rating is rounded to a whole star: 3.5 shows 4 and 3.4 shows 3.
        infoHolder.rating.setStar(Math.round(listing.realmGet$rating()));

        if (lastLocation != null) {
            // The straight-line distance is cast to whole metres, so 152.8 m shows as 152.
            int distance = (int)AMapUtils.calculateLineDistance(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    new LatLng(listing.realmGet$latitude(), listing.realmGet$longitude())
            );
            infoHolder.distance.setText(getResources().getString(R.string.distance_m, String.valueOf(distance)));
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Listing model = (Listing) marker.getObject();
        Activities.goTo(this, ListingDetailActivity.class)
                .with("model_id", model.getId())
                .withTransition(infoWindow, R.string.transition_listing_image)
                .start();
    }

    /**
     * The client is set to one-shot, high-accuracy mode, so each startLocation yields a single
     * fix. The camera also moves to the saved city while that fix is pending.
     */
    private void setupLocation() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClientOption.setOnceLocation(true);
        locationClient.setLocationOption(locationClientOption);
        moveToMyCity();
    }

    /**
     * From here on the MapView receives the activity lifecycle calls. This class is registered as
     * the location source and as the camera and info-window handler, and the map's built-in
     * location button is turned off in favour of locationButton.
     */
    private void setupMap(@Nullable Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        map.setMapLanguage("en");
        map.setMyLocationEnabled(true);
        map.setLocationSource(this);
        map.setOnCameraChangeListener(this);
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_list_dark));
        map.setMyLocationStyle(myLocationStyle);

        map.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * The dropdown shows each Listing through its toString, as ArrayAdapter does by default;
     * tapping a row hides the dropdown and focuses the map on that listing.
     */
    private void setupSearchInput() {
        searchQueryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        searchQueryResults.setAdapter(searchQueryAdapter);
        searchQueryResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchQueryResults.setVisibility(View.GONE);
                Listing result = searchQueryAdapter.getItem(position);
                moveToListing(result);
            }
        });
    }

    /**
     * Text changes are debounced by 500 ms and handled on the main thread. Empty text only hides
     * the spinner, and a query equal to lastSearch ignoring case, such as "Pizza" after "pizza",
     * is skipped. This skip also covers the current text, which RxTextView emits again each time
     * the observable is subscribed on resume.
     */
    private void subscribeForSearch() {
        if (null == searchObservable) {
            searchObservable = RxTextView.textChanges(searchText)
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        searchSubscription = searchObservable.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence query) {
                if (TextUtils.isEmpty(query)) {
                    searchLoading.setVisibility(View.GONE);
                } else if (lastSearch != null && lastSearch.equalsIgnoreCase(query.toString())) {
                    searchLoading.setVisibility(View.GONE);
                } else {
                    lastSearch = query.toString();
                    searchLoading.setVisibility(View.VISIBLE);
                    presenter.search(query.toString());
                }
            }
        });
    }

    /**
     * The toolbar text toggles the list: opening it shows the category bar with its options
     * collapsed, and closing it hides both. The suggestion dropdown is always dismissed first.
     * Tapping a list item focuses the map on that listing.
     */
    private void setupMapList() {
        mapListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchQueryResults.setVisibility(View.GONE);
                if (mapList.getVisibility() == View.GONE) {
                    showMapList();
                    mapCategories.setVisibility(View.VISIBLE);
                    mapCategoriesOptions.setVisibility(View.GONE);
                } else {
                    hideMapList();
                    mapCategories.setVisibility(View.GONE);
                    mapCategoriesOptions.setVisibility(View.GONE);
                }
            }
        });

        mapList.setHasFixedSize(true);
        mapList.setLayoutManager(new LinearLayoutManager(this));

        mapListAdapter = new RecyclerViewAdapter<>(this, R.layout.item_listing);
        mapListAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Listing model = mapListAdapter.getItem(position);
                moveToListing(model);
            }
        });
        mapListAdapter.openLoadAnimation();
        mapListAdapter.setBinder(new ListingItemBinder());
        mapList.setAdapter(mapListAdapter);

        int dividerSize = (int) Screens.dimen2px(this, R.dimen.list_item_divider_size);
        mapList.addItemDecoration(new RecyclerViewSpacingDivider(dividerSize, false));

        mapHideListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMapList();
                mapCategories.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The header expands the options to a fixed height over 200 ms and hides the list when the
     * animation ends, or collapses the options if they are already visible. Any toggle refreshes
     * the checked ids, clears every marker and list item, re-marks the user if a fix exists and
     * reloads the visible region.
     */
    private void setupMapCategories() {
        mapCategoriesHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapCategoriesOptions.getVisibility() == View.VISIBLE) {
                    Animations.collapseHeight(mapCategoriesOptions);
                } else {
                    int height = (int) Screens.dimen2px(getContext(), R.dimen.map_categories_options_height);
                    Animations.expandHeight(mapCategoriesOptions, height, 200, new Animations.OnFinishCallback() {
                        @Override
                        public void onFinish() {
                            hideMapList();
                        }
                    });
                }
            }
        });

        final CategoryIconHelper helper = new CategoryIconHelper(this);
        CategoryIconHelper.ToggleListener toggleListener = new CategoryIconHelper.ToggleListener() {
            @Override
            public void onToggle(View view, boolean checked) {
                checkedCategories = helper.getCheckedId();
                map.clear();
                handler.removeCallbacksAndMessages(null);
                // map.clear() has removed the user marker as well, so the reference is dropped to
                // make markMyLocation add a new one.
                myLocationMarker = null;
                if (lastLocation != null) {
                    markMyLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
                mapListAdapter.clear();
                requestData();
            }
        };
        helper.toggleFirst(mapCategory1, toggleListener);
        helper.toggleSecond(mapCategory2, toggleListener);
        helper.toggleThird(mapCategory3, toggleListener);
    }

    /**
     * The search toolbar comes back at once, while the list slides down by a distance equal to its
     * width over 500 ms and becomes GONE only when the animation ends.
     */
    private void hideMapList() {
        searchView.setVisibility(View.VISIBLE);
        mapList.animate()
                .translationY(mapList.getWidth())
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mapList.setVisibility(View.GONE);
                    }
                })
                .start();
        mapHideListLayout.setVisibility(View.GONE);
    }

    /**
     * The list starts offset downward by map_list_height and slides up to 0. setListener(null)
     * removes the end listener left by hideMapList, which would otherwise set the list GONE when
     * this show animation ends.
     */
    private void showMapList() {
        float translation = Screens.dimen2px(this, R.dimen.map_list_height);
        mapList.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        mapList.setTranslationY(translation);
        mapList.animate()
                .translationY(0)
                .setListener(null)
                .setDuration(500)
                .start();
        mapHideListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the client if deactivate nulled it, then swaps the location button for the spinner
     * until a search completes or fails.
     */
    private void startLocation() {
        if (null == locationClient) {
            setupLocation();
        }
        showLoading();
        locationClient.startLocation();
    }

    private void showLoading() {
        locationButton.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        locationButton.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void moveToLocation(Location location) {
        moveTo(location.getLatitude(), location.getLongitude());
    }

    private void moveToListing(Listing listing) {
        moveTo(listing.realmGet$latitude(), listing.realmGet$longitude());
        Marker marker = markListing(listing);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * Animates to the point while keeping at least MIN_ZOOM, taking the larger of the current
     * zoom and MIN_ZOOM.
     */
    private void moveTo(double latitude, double longitude) {
        LatLng target = new LatLng(latitude, longitude);
        float zoom = Math.max(map.getCameraPosition().zoom, MIN_ZOOM);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, zoom);
        map.animateCamera(update);
    }

    /**
     * Pans without changing the zoom and sets movingToCity, so the camera stop that results does
     * not load data.
     */
    private void moveToCity(double latitude, double longitude) {
        movingToCity = true;
        LatLng target = new LatLng(latitude, longitude);
        CameraUpdate update = CameraUpdateFactory.changeLatLng(target);
        map.animateCamera(update);
    }

    /**
     * requestData reads the visible region when it runs, so the one-second timer lets the camera
     * animation from moveToLocation run before the bounds are taken. The subscription is kept so
     * that onDestroy cancels it; onPause does not.
     */
    private void moveToMyLocationAndRequestData(AMapLocation location) {
        moveToLocation(location);
        markMyLocation(location.getLatitude(), location.getLongitude());

        requestDataTimer = Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        requestData();
                    }
                });
    }

    /**
     * Maps the saved city id to a fixed centre; any other id leaves the camera and movingToCity as
     * they are.
     */
    private void moveToMyCity() {
        long cityId = Preferences.instance(this).getCityId();
        if (cityId == City.SHANGHAI) {
            // Shanghai
            moveToCity(31.231706, 121.472644);
        } else if (cityId == City.BEIJING) {
            // Beijing
            moveToCity(39.904983, 116.427287);
        } else if (cityId == City.GUANGZHOU) {
            // Guangzhou
            moveToCity(23.125178, 113.280637);
        } else if (cityId == City.SHENZHEN) {
            // Shenzhen
            moveToCity(22.547, 114.085947);
        } else if( cityId == City.SUZHOU) {
            // Suzhou
            moveToCity(31.299379, 120.619585);
        }
    }

    /**
     * Sends the current visible bounds and the checked category ids; before any toggle an empty id
     * array is sent.
     */
    private void requestData() {
        showLoading();
        if (checkedCategories == null) {
            checkedCategories = new long[0];
        }
        presenter.search(map.getProjection().getVisibleRegion().latLngBounds, checkedCategories);
    }

    /**
     * A listing with a latitude or longitude at or below zero, for example (0, 121.4), gets no
     * marker, and null is returned so moveToListing shows no info window. Each marker carries its
     * Listing as its object, which the info-window methods read back.
     */
    private Marker markListing(Listing model) {
        Marker marker = null;
        if (!(model.realmGet$latitude() <= 0) && !(model.realmGet$longitude() <= 0)) {
            LatLng point = new LatLng(model.realmGet$latitude(), model.realmGet$longitude());
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .title(model.getName())
                    .snippet(model.realmGet$cuisine() != null ? model.realmGet$cuisine().realmGet$name() : "")
                    .position(point);
            marker = map.addMarker(markerOptions);
            marker.setObject(model);
        }
        return marker;
    }

    /**
     * Keeps one marker for the user, adding it the first time and moving it afterwards; the
     * invalidate redraws the map after the move.
     */
    private Marker markMyLocation(double latitude, double longitude) {
        if (myLocationMarker == null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(bitmapDescriptor)
                    .position(new LatLng(latitude, longitude));
            myLocationMarker = map.addMarker(markerOptions);
        } else {
            myLocationMarker.setPosition(new LatLng(latitude, longitude));
            mapView.invalidate();
        }
        return myLocationMarker;
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPresenter();
        mapView.onResume();
        if (firstLoading) {
            startLocation();
            firstLoading = false;
        }
        subscribeForSearch();
        presenter.subscribe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        checkPresenter();
        mapView.onPause();
        deactivate();
        searchSubscription.unsubscribe();
        presenter.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        if (mapList.getVisibility() == View.VISIBLE) {
            hideMapList();
            mapCategories.setVisibility(View.GONE);
        } else if (searchQueryResults.getVisibility() == View.VISIBLE) {
            searchQueryResults.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestDataTimer != null) requestDataTimer.unsubscribe();
        mapView.onDestroy();
    }

    @Override
    public void setPresenter(AroundMeContract.MvpPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRescuePresenter(MvpViewModelBasedInterface view) {
        initPresenter();
    }

    private void checkPresenter() {
        if (presenter == null) {
            initPresenter();
        }
    }

    /**
     * Builds a presenter from this view and the repository supplied by Injection; the new instance
     * is not kept here.
     */
    private void initPresenter() {
        Injection injection = Injection.instance();
        new AroundMePresenter(this, injection.provideAroundMeApiRepo(this));
    }

    /**
     * Holds the views of the shared info window, bound once in getInfoWindow.
     */
    class InfoHolder {
        @BindView(R.id.info_image) ImageView image;
        @BindView(R.id.info_title) TextView title;
        @BindView(R.id.info_sub_title) TextView subTitle;
        @BindView(R.id.info_rating) RatingBar rating;
        @BindView(R.id.info_distance) TextView distance;
    }
}

/*
 * Base fragment that shows one location on an embedded, non-interactive AMap 2D map and can hand
 * that location to an external map app. onCreateView destroys any map view left from an earlier
 * view. A subclass then calls initMap to bind mapView and map, and afterwards zoomAndMarker to
 * centre and pin a point; zoomAndMarker and addMarker dereference both fields, so they need
 * initMap first. The lifecycle overrides forward resume, pause, destroy and state saving to
 * mapView only while it is set. gotoMap and openMap wire the separate goto_map button and launch
 * the external app.
 */
package cn.com.alderio.android.core.fragments;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.alderio.android.R;
import cn.com.alderio.android.core.mvp.MvpModelInterface;
import cn.com.alderio.android.core.mvp.MvpPresenterModelBasedInterface;
import cn.com.alderio.android.utils.Activities;
import cn.com.alderio.android.utils.geo.GeoModel;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.common.base.Preconditions;

public abstract class ModelBasedMapFragment<P extends MvpPresenterModelBasedInterface, M extends MvpModelInterface>
        extends ModelBasedShareFragment<P, M> {
    /**
     * Null until initMap binds it, and set back to null in onCreateView; the lifecycle forwards
     * check it for that reason.
     */
    protected MapView mapView;
    /**
     * Obtained from mapView in initMap and never cleared. initMap still re-runs after a view
     * rebuild because it also checks mapView.
     */
    protected AMap map;

    /**
     * Bound by gotoMap; stays null if the layout has no goto_map view.
     */
    protected ImageView gotoMap;

    /**
     * Subclasses override this to use a different map view id; initMap looks up whatever id it
     * returns.
     */
    @IdRes
    protected int mapRes() {
        return R.id.map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The parent's return value is not used; rootLayout, which initMap and the snackbars read
        // later, is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        // A rebuilt view has a new map view: the old one is destroyed, and initMap sets up the new.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        return rootLayout;
    }

    /**
     * Runs setup only once per view: later calls do nothing while both mapView and map are set.
     * Throws if the layout has no view with mapRes().
     */
    protected void initMap() {
        if (mapView == null || map == null) {
            mapView = (MapView) rootLayout.findViewById(mapRes());
            Preconditions.checkNotNull(mapView);
            // The map view is created with no saved state, whatever the fragment itself received.
            mapView.onCreate(null);
            map = mapView.getMap();
            map.setMapLanguage("en");

            // Every gesture and control is switched off, so the map is a fixed preview; the
            // per-gesture calls repeat what setAllGesturesEnabled(false) already covers.
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setScaleControlsEnabled(false);
            uiSettings.setScrollGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setZoomGesturesEnabled(false);

            // Resumed here because the fragment's onResume only forwards when mapView is set, so a
            // map bound after that callback would otherwise stay paused.
            mapView.onResume();
        }
    }

    /**
     * A zero in either coordinate counts as no location: lat 31.2 with lng 0 hides the map instead
     * of moving it. Otherwise the camera jumps to zoom 20 and a new marker is added, and earlier
     * markers are left in place.
     */
    protected void zoomAndMarker(final double lat, final double lng) {
        if (lat != 0 && lng != 0) {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 20f);
            map.moveCamera(camera);
            addMarker(lat, lng);
            mapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.GONE);
        }
    }

    protected void addMarker(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        // Default marker pin with a hue of 0.
        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(0.0f);
        MarkerOptions options = new MarkerOptions().icon(icon).position(latLng);
        map.addMarker(options);
    }

    /**
     * Looks up the goto_map image and attaches the listener; when the layout lacks it, nothing is
     * wired.
     */
    protected void gotoMap(View.OnClickListener listener) {
        gotoMap = findImageView(R.id.goto_map);
        if (gotoMap != null) {
            gotoMap.setOnClickListener(listener);
        }
    }

    /**
     * Returns true whenever the model has non-zero coordinates, even if no app could open them. A
     * null model or a zero coordinate shows a short snackbar and returns false.
     */
    protected boolean openMap(GeoModel model) {
        boolean opened = false;
        if (model != null && model.getLatitude() != 0 && model.getLongitude() != 0) {
            try {
                Activities.openMap(getActivity(), model);
            } catch (ActivityNotFoundException e) {
                Snackbar.make(rootLayout, R.string.map_app_not_found, Snackbar.LENGTH_LONG).show();
            }
            // Set after the try, so it is also reached when the catch ran.
            opened = true;
        } else {
            Snackbar.make(rootLayout, R.string.location_not_available,
                    Snackbar.LENGTH_SHORT).show();
        }
        return opened;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view writes its own state into the same bundle as the fragment.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}

// Stand-in for Google Play services maps (not served here): the map, keeping its camera, markers, settings and listeners.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map: its camera, markers, polylines, padding, layers, settings and camera listeners. It draws no tiles.
 * Its view pans the camera under a one-finger drag and holds the compass (id 1, shown only for a
 * rotated camera, so never here) and the my-location button (id 2).
 */
public class GoogleMap {
    private static final float MAX_ZOOM = 21f;
    final FrameLayout view;
    private final View myLocationButton;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
    private float minZoom = 2f;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean trafficEnabled;
    private boolean indoorEnabled = true;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    GoogleMap(Context context) {
        view = new FrameLayout(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float lastX, lastY;
            private boolean moving;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastX = event.getX();
                    lastY = event.getY();
                    moving = false;
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (!moving && Math.hypot(event.getX() - lastX, event.getY() - lastY) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        return true;
                    }
                    if (!moving) {
                        moving = true;
                        if (cameraMoveStartedListener != null) {
                            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
                        }
                    }
                    double scale = pixelsPerDegree(cameraPosition.zoom);
                    LatLng target = cameraPosition.target;
                    cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(target.latitude + (event.getY() - lastY) / scale,
                            target.longitude - (event.getX() - lastX) / scale), cameraPosition.zoom);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (moving && cameraIdleListener != null) {
                        cameraIdleListener.onCameraIdle();
                    }
                    moving = false;
                }
                return true;
            }
        });
        LinearLayout controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        ImageView compass = new ImageView(context);
        compass.setId(1);
        compass.setImageResource(android.R.drawable.ic_menu_compass);
        compass.setVisibility(View.GONE);
        controls.addView(compass);
        myLocationButton = new ImageView(context);
        myLocationButton.setId(2);
        ((ImageView) myLocationButton).setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the library's button: the camera goes to the device's location, if known.
                LocationManager manager = (LocationManager) v.getContext().getSystemService(Context.LOCATION_SERVICE);
                String provider = manager.getBestProvider(new Criteria(), true);
                Location location = provider == null ? null : manager.getLastKnownLocation(provider);
                if (location != null) {
                    animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom));
                }
            }
        });
        controls.addView(myLocationButton);
        view.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        updateControls();
    }

    /**
     * Shows the my-location button while the layer and the button setting are both on.
     */
    void updateControls() {
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    private double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Moves the camera at once (a box is fitted to the padded view), then tells the move-started
     * and idle listeners.
     */
    public final void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = update.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            double fit = Math.min((view.getWidth() - paddingLeft - paddingRight - 2 * update.padding)
                            / (update.bounds.northeast.longitude - update.bounds.southwest.longitude),
                    (view.getHeight() - paddingTop - paddingBottom - 2 * update.padding)
                            / (update.bounds.northeast.latitude - update.bounds.southwest.latitude));
            zoom = (float) (Math.log(fit / pixelsPerDegree(0)) / Math.log(2));
        }
        if (Float.isNaN(zoom)) {
            zoom = cameraPosition.zoom;
        }
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        cameraPosition = CameraPosition.fromLatLngZoom(target, Math.max(minZoom, Math.min(MAX_ZOOM, zoom)));
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    /**
     * Moves the camera like moveCamera; the animation completes at once.
     */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Adds a marker made from the options as they are now.
     */
    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /**
     * Adds a polyline made from the options as they are now.
     */
    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public final Projection getProjection() {
        return new Projection(cameraPosition.target, pixelsPerDegree(cameraPosition.zoom),
                paddingLeft + (view.getWidth() - paddingLeft - paddingRight) / 2f,
                paddingTop + (view.getHeight() - paddingTop - paddingBottom) / 2f);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Sets the smallest zoom the camera may have; the camera is raised to it at its next move.
     */
    public final void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    /**
     * Sets the view's padding; the camera target sits at the centre of what is left.
     */
    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /**
     * Turns the my-location layer on or off; needs a location permission to turn it on.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        Context context = view.getContext();
        if (enabled && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        updateControls();
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    /**
     * There are no tiles to load: the callback runs once the map's view has been laid out.
     */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }
}

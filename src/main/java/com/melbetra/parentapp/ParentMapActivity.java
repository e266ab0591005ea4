/*
 * Shows a parent's kids in a horizontal, snapping carousel over a map and, for the kid in the
 * centre, decides which assigned driver to present: pickup, drop, one driver for both trips, or
 * the Hd-prefixed set used when saturday_status is "true" and addedBy is set. It also places home
 * and school markers for that kid. fetchKidsList loads the kids, pads the list with blank entries
 * and calls setupKidsList; scrolling, tapping or the arrows then call showSelectedKid, which fills
 * the panels and sets trackedKidId and trackedDriverId. While the screen is resumed,
 * refreshRunnable sends trackDriver every refreshInterval milliseconds. Each reply sets four trip
 * flags that updateDriverPanel and updateAttendanceViews read, and updateDriverLocation moves,
 * turns and slides the van marker. clearDriverDisplay nulls the tracked ids, so later ticks send
 * nothing, and the lifecycle methods pair the refresh handler and broadcast receiver between
 * onResume and onPause.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.melbetra.parentapp.adapter.KidsListAdapter2;
import com.melbetra.parentapp.entity.DriverLocationDTO;
import com.melbetra.parentapp.entity.KidsListDTO;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own listener for the navigation drawer menu, for the Play services client's
 * connect and failure callbacks, for fused location updates and for the asynchronous map load.
 * getMapAsync in onCreate starts the chain: onMapReady builds the client and onConnected requests
 * updates.
 */
public class ParentMapActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * itemWidth and viewWidth are pixel sizes that the first pre-draw pass in setupKidsList fills
     * in. itemWidth comes from the item_dob_width dimension and viewWidth from the measured
     * RecyclerView. Both are zero until that pass, so the slot arithmetic in snapToNearestKid and
     * showSelectedKid depends on it having run.
     */
    public float itemWidth;
    /**
     * Running horizontal offset of the carousel in pixels, the sum of every dx reported to
     * onScrolled since setup reset it to zero. Divided by itemWidth it gives how many items have
     * passed the centre slot.
     */
    public int scrollX;
    public int viewWidth;
    /**
     * Polling loop for the tracked driver. onResume posts it after refreshInterval; each run sends
     * one trackDriver request when the network is up and both tracked ids are set, then posts
     * itself again. onPause removes it. With refreshInterval at 6000 a request goes out about
     * every six seconds.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(ParentMapActivity.this)) {
                // clearDriverDisplay nulls both ids, and updateDriverPanel nulls trackedDriverId
                // once no stage is left to follow. In those states the loop keeps ticking but
                // sends nothing until showSelectedKid or updateDriverPanel sets the pair again.
                if (trackedKidId != null && trackedDriverId != null) {
                    trackDriver(trackedKidId, trackedDriverId);
                }
            } else {
                // Offline, no request is sent and this toast repeats on every tick, so it
                // reappears every refreshInterval milliseconds until the connection returns or the
                // activity pauses.
                Toast.makeText(ParentMapActivity.this, getString(R.string.no_internet_connecction), Toast.LENGTH_SHORT).show();
            }
            // The repost sits outside both branches, so a skipped or offline tick does not end the
            // loop; only handler.removeCallbacks in onPause stops it.
            handler.postDelayed(this, refreshInterval);
        }
    };
    private TextView parentNameText, parentMobileText,toolbarTitle,kidNameText,kidNotTaggedText,helloText;
    private CircleImageView parentProfileImage,driverImage;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Play services client created by buildGoogleApiClient; it stays null until location
     * permission is available, which is why onRequestPermissionsResult and onStop check it before
     * use.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private GoogleMap mMap;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ImageView editProfileIcon,highlightKidImage;
    private LinearLayout profileEditLayout,kidDetailsLayout,kidInfoLayout;
    private RelativeLayout kidsNotFoundLayout, kidNotTaggedLayout,driverInfoLayout,tagDriverLayout,updateKidDetailsLayout;
    /**
     * Adapter for the carousel, created in the first pre-draw pass of setupKidsList. The delayed
     * selection task and showSelectedKid test it for null because they can run before that pass.
     */
    private KidsListAdapter2 kidsAdapter;
    private RecyclerView dob_list_view;
    private Button tagPickupButton,tagDropButton,updateKidButton;
    private TextView morningPickupTimeText,morningDropTimeText,eveningPickupTimeText,eveningDropTimeText,etaText,kidPickupTimeText,pickupTimeLabel,etaLabel;
    private ImageView morningStatusImage,morningDropStatusImage,eveningPickupStatusImage,eveningDropStatusImage;
    /**
     * Main-thread handler created in onCreate that carries refreshRunnable; it must exist before
     * onResume posts to it.
     */
    private Handler handler;
    /**
     * Kid entries shown by the carousel. After fetchKidsList a blank entry sits at index 0 and
     * another after the last kid, so real kids occupy indices 1 through size minus 2. Every index
     * into this list is therefore one more than the carousel slot that shows it.
     */
    private ArrayList<KidsListDTO.KidArrayList> kidsList = new ArrayList<>();
    private TextView notificationCountText;
    /**
     * refreshInterval is the polling period in milliseconds, used both for the first delay in
     * onResume and for each repost. notificationCount mirrors the notification_count preference
     * shown in the toolbar badge.
     */
    private int notificationCount,refreshInterval = 6000;
    private KidsListDTO kidsListResponse;
    /**
     * Static, so the reference outlives any single instance. Every use removes it from the map
     * when it is non-null, and onDestroy drops the reference.
     */
    private static Polyline tripMarker;
    /**
     * Set by the first back press and cleared by a timer two seconds later; a second press inside
     * that window leaves the activity.
     */
    private boolean backPressedOnce = false;
    /**
     * Allows one automatic repeat of fetchKidsList after an SSL handshake error. Any response or
     * any later error resets it, so a future failure may retry once again.
     */
    private boolean kidsListRetried = false;
    private ImageView callImage,leftArrowImage,rightArrowImage,imageIndicator;
    private TextView driverNameText,vehicleNameText,vehicleNumberText;
    /**
     * Behaviour of the driver card at the bottom of the screen; the card itself is
     * driverInfoLayout. Its collapsed or expanded state is toggled by tapping the card in
     * onCreate.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * addedBy doubles as a switch: the Hd-prefixed driver fields are used only when it is non-null
     * and the kid's saturday_status is "true". driverMobile is the number that the call icon
     * dials.
     */
    private String addedBy, driverMobile;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private LinearLayout arrowIndicatorLayout;
    private FrameLayout kidImageFrame;
    /**
     * Details of the selected kid, copied in showSelectedKid and passed as extras to the
     * tag-driver and edit-kid screens. driverImageUrl is also what the driver avatar opens full
     * screen.
     */
    private String schoolName = "", kidClass = "", driverImageUrl,kidProfileImage = "",kidId = "";
    /**
     * Horizontal padding that centres one item in the carousel, (viewWidth - itemWidth) / 2.
     * setupKidsList gives both fields the same value, so they cancel in the slot formulas and the
     * slot reduces to scrollX / itemWidth.
     */
    public float startOffset;
    public float centerOffset;
    /**
     * Carousel slot that snapToNearestKid last aimed at, after its clamps at both ends.
     */
    private int expectedKidPosition;
    private NavigationView nav_view;
    /**
     * kidsListInitialized records that the layout manager, adapter and listeners of the carousel
     * exist. isAnimatingRotation blocks overlapping rotation animations. canScrollKids lets at
     * most one showSelectedKid call run within one second of scroll activity.
     */
    private boolean kidsListInitialized, isAnimatingRotation,canScrollKids = true;
    /**
     * Trip state from the latest trackDriver reply. hasPickedUp and hasDropped tell
     * updateDriverPanel whether to show the pickup driver, the drop driver or neither.
     * isMorningTrip or isEveningTrip being true is what makes updateAttendanceViews show the
     * distance and ETA rows.
     */
    private boolean hasPickedUp = false,hasDropped = false,isMorningTrip = false,isEveningTrip = false;
    /**
     * Created in onCreate and overwritten in place with each driver position. updateDriverLocation
     * writes into it without a null check, so it must exist before the first reply.
     */
    private Location driverLocation;
    /**
     * home and school are parsed from the selected kid's stored coordinates in showSelectedKid;
     * driverLatLng is the last position from trackDriver. updateEta measures from driverLatLng to
     * home, so both must be set before a morning or evening trip is reported.
     */
    private LatLng home,driverLatLng,school;
    /**
     * The van marker, at most one at a time. showDriverAt creates it only when this is null, and
     * every removal also nulls it; that null is how the next position knows to create a new
     * marker.
     */
    private Marker driverMarker;
    /**
     * Home and school markers of the selected kid. Every path that draws a new pair removes the
     * old one first, so only one pair stays on the map.
     */
    private Marker home_marker,school_marker;
    /**
     * trackedKidId and trackedDriverId are the pair refreshRunnable polls with. schoolId2 is the
     * kid's school id, forwarded to the tag-driver and edit screens.
     */
    private String trackedKidId, trackedDriverId,schoolId2 = "";
    /**
     * Set by a tap on a kid or an arrow, so that the next showSelectedKid uses selectedKidPosition
     * instead of deriving the kid from scrollX. showSelectedKid clears it after reading it.
     */
    private Boolean kidSelectedFromList = false;
    /**
     * Both are indices into kidsList, not carousel slots. currentKidIndex is the kid that every
     * panel method reads, kept one above the slot the carousel centres because of the blank first
     * entry.
     */
    private int selectedKidPosition,currentKidIndex;
    /**
     * Listens for the "myKidsVan" broadcast while the activity is resumed and refreshes the
     * toolbar badge.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is read from the notification_count preference, not from the intent, so
            // the sender must store the new count before broadcasting. The badge is shown even
            // when the stored count is zero.
            notificationCount = prefs.getInt(String.valueOf("notification_count"),0);
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(notificationCount+"");
        }
    };

    // Bearing in degrees (0-360) from the first point to the second
    private double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {
        // Each of the four coordinates is turned from degrees into radians by multiplying with
        // 3.14159 / 180 before the spherical formula.
        double lat1 = latLng1.latitude * 3.14159 / 180.0;
        double long1 = latLng1.longitude * 3.14159 / 180.0;
        double lat2 = latLng2.latitude * 3.14159 / 180.0;
        double long2 = latLng2.longitude * 3.14159 / 180.0;
        // Initial great-circle bearing from atan2(y, x), with y = sin(dLong) * cos(lat2) and x =
        // cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLong). From (0, 0) to (0, 1), y is
        // positive and x is 0, so atan2 gives pi/2, which is 90 degrees, due east.
        double bearing = Math.atan2(Math.sin(long2 - long1) * Math.cos(lat2), Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(long2 - long1));
        // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps that onto 0
        // to 360. Due west gives -90 and becomes 270; due east stays 90 because 450 % 360 is 90.
        bearing = (Math.toDegrees(bearing) + 360.0) % 360.0;
        return bearing;
    }

    /**
     * Called when the carousel goes idle. It rounds the scroll offset to the nearest slot, keeps
     * the result off the adapter's final position and hands it to scrollToKid. That call centres
     * the slot and, unless a selection ran within the last second, refreshes the kid panels.
     */
    private void snapToNearestKid(RecyclerView recyclerView) {
        // With startOffset equal to centerOffset this is round(scrollX / itemWidth). With
        // itemWidth 300, scrollX 420 gives round(1.4) = 1, while scrollX 480 gives round(1.6) = 2.
        expectedKidPosition = Math.round((scrollX + centerOffset - startOffset) / itemWidth);
        ConsoleLogger.print("expected date " + expectedKidPosition);
        // A result of -1 is raised to slot 0; smaller values are passed on unchanged.
        if (expectedKidPosition == -1) {
            expectedKidPosition = 0;
        } else if (expectedKidPosition >= recyclerView.getAdapter().getItemCount() - 1) {
            // A slot at or beyond the adapter's last index is moved down by one; with 6 adapter
            // items, a computed slot of 5 becomes 4.
            expectedKidPosition--;
        }
        // The clamped slot is scrolled to; the kid selection inside scrollToKid still derives its
        // index from scrollX.
        scrollToKid(recyclerView, expectedKidPosition);
    }

    /**
     * Scrolls the carousel so the given slot is centred, then updates the kid panels. The
     * canScrollKids gate lets one showSelectedKid call through and stays closed for a second. This
     * matters because each scroll that ends at idle calls snapToNearestKid, which calls back into
     * this method.
     */
    private void scrollToKid(RecyclerView recyclerView, int position) {
        // Pixel distance to the target: slot times itemWidth minus the current scrollX, with the
        // two offsets cancelling. Slot 2, itemWidth 300 and scrollX 480 give 120, a smooth scroll
        // 120 px to the right; a negative value scrolls left.
        float scrollTo = position * itemWidth + startOffset - centerOffset - scrollX;
        // A zero distance means the slot is already centred, so no scroll starts and no further
        // idle event follows from this call.
        if (scrollTo != 0) {
            recyclerView.smoothScrollBy((int) scrollTo, 0);
        }
        // showSelectedKid runs while the smooth scroll is only starting, so it reads scrollX
        // before the scroll has moved. Through the same rounding it picks index slot plus one, the
        // kid that snapToNearestKid rounded to.
        if (canScrollKids) {
            canScrollKids = false;
            showSelectedKid();
        }
        // A new Handler on the main thread reopens the gate one second later. Calls made in
        // between still scroll, but they do not reselect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                canScrollKids = true;
            }
        }, 1000);
    }

    /**
     * Centres the camera on the driver at zoom 16 and, only when there is no van marker yet,
     * creates one there. An existing marker is left where it is, for animateMarker to move.
     */
    private void showDriverAt(LatLng latLng) {
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            // The anchor is the icon's centre, so the van turns about its middle when rotateMarker
            // changes the rotation; the title is the reverse-geocoded address of the first
            // position. Any exception from the map or the geocoder is printed and the marker stays
            // null, so the next position tries again.
            if (driverMarker == null) {
                    driverMarker = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_van_marker))
                            .title(AppUtils.reverseGeocode(this, latLng.latitude, latLng.longitude)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the marker from its current rotation to toRotation over one second in 16 ms steps,
     * about 60 frames. While one animation runs, further calls are ignored rather than queued, so
     * a bearing that arrives mid-turn is dropped.
     */
    private void rotateMarker(final Marker marker, final float toRotation) {
        if (!isAnimatingRotation) {
            final Handler handler = new Handler();
            final long start = SystemClock.uptimeMillis();
            // The start value is read once, so every frame blends between fixed endpoints instead
            // of compounding from the marker's latest rotation.
            final float startRotation = marker.getRotation();
            final long duration = 1000;

            final Interpolator interpolator = new LinearInterpolator();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    isAnimatingRotation = true;
                    long elapsed = SystemClock.uptimeMillis() - start;
                    float t = interpolator.getInterpolation((float) elapsed / duration);

                    // Linear blend of the two angles: going from 0 to 90 degrees, at 500 ms t is
                    // 0.5 and rot is 45. The blend follows the numeric difference, so turning from
                    // 350 to 10 sweeps back through 180 rather than across 0.
                    float rot = t * toRotation + (1 - t) * startRotation;
                    marker.setRotation(-rot > 180 ? rot / 2 : rot);
                    if (t < 1.0) {
                        // Post again 16ms later.
                        handler.postDelayed(this, 16);
                    } else {
                        // Cleared only after the final frame, when t has reached 1, which lets
                        // rotateMarker start again for the next position.
                        isAnimatingRotation = false;
                    }
                }
            });
        }
    }

    /**
     * Applies one trackDriver reply. It stores the driver's first reported position, refreshes the
     * attendance and ETA views, and moves the van marker only if the position changed at
     * four-decimal precision. attendanceresult must be non-null; the trackDriver callers pass it
     * only inside branches that checked it.
     */
    private void updateDriverLocation(DriverLocationDTO driver, final List<DriverLocationDTO.Attendanceresult> attendanceresult) {
        // No entry in ipresult means the driver is not reporting a position, which ends in
        // showDriverNotInTrip and removes any marker.
        if (driver.getIpresult() != null && driver.getIpresult().size() > 0) {
            double latitude = driver.getIpresult().get(0).getCurrent_latitude();
            double longitude = driver.getIpresult().get(0).getCurrent_longitude();
            LatLng driverLatLngs = new LatLng(latitude, longitude);
            // driverLatLng is updated before updateAttendanceViews runs below, because updateEta
            // reads this field rather than a parameter; reversing the order would measure the
            // distance from the previous position.
            driverLocation.setLatitude(latitude);
            driverLocation.setLongitude(longitude);
            driverLatLng = driverLatLngs;
            // Attendance rows exist, so leave and the per-slot times are taken from the first row.
            if (attendanceresult.size() != 0) {
                String leaveType = attendanceresult.get(0).getLeavetype();
                if (leaveType != null && !leaveType.isEmpty()) {
                    // A leavetype equal to the fullday string means the kid is away all day. The
                    // driver card is hidden, the message names the kid at currentKidIndex, and the
                    // method returns before the marker is touched, so no van is drawn.
                    if (leaveType.equalsIgnoreCase(getString(R.string.fullday))){
                        showDriverNotInTrip();
                        kidNotTaggedText.setText(getString(R.string.kid_on_leave,kidsList.get(currentKidIndex).getFirst_name()));
                        return;
                    }
                    // Any other leave type, or none, falls through to the normal attendance
                    // display.
                    updateAttendanceViews(driver,attendanceresult);
                } else {
                    updateAttendanceViews(driver,attendanceresult);
                }
            } else {
                // No attendance rows: updateAttendanceViews skips its per-slot part for an empty
                // list but still sets the ETA rows, and then all four trip slots here are forced
                // to the not-available text with blank icons.
                updateAttendanceViews(driver,attendanceresult);
                progressBar.setVisibility(View.GONE);
                kidInfoLayout.setVisibility(View.VISIBLE);
                morningPickupTimeText.setText(getResources().getString(R.string.na));
                morningStatusImage.setImageResource(android.R.color.transparent);
                morningDropTimeText.setText(getResources().getString(R.string.na));
                morningDropStatusImage.setImageResource(android.R.color.transparent);
                eveningPickupTimeText.setText(getResources().getString(R.string.na));
                eveningPickupStatusImage.setImageResource(android.R.color.transparent);
                eveningDropTimeText.setText(getResources().getString(R.string.na));
                eveningDropStatusImage.setImageResource(android.R.color.transparent);
            }
            // A marker already exists, so only a real change of position triggers the camera move,
            // the rotation and the slide.
            if (driverMarker != null) {
                // Positions are compared as text rounded to four decimals, about 11 m of latitude.
                // 12.97161 and 12.97164 both print as 12.9716, so that much jitter leaves the
                // marker alone.
                DecimalFormat df = new DecimalFormat(".####");
                if (!df.format(driverMarker.getPosition().latitude).equals(df.format(driverLatLngs.latitude))
                        || !df.format(driverMarker.getPosition().longitude).equals(df.format(driverLatLngs.longitude))) {
                    // Recentres the camera on the new position; since a marker exists,
                    // showDriverAt adds nothing.
                    showDriverAt(driverLatLngs);
                    // Bearing from the marker's old position to the new one, so the van faces its
                    // direction of travel. It is read before animateMarker starts changing the
                    // marker's position.
                    rotateMarker(driverMarker, (float) bearingBetweenLocations(driverMarker.getPosition(), driverLatLngs));
                    // Slides the marker over three seconds, which ends before the next six-second
                    // poll arrives.
                    animateMarker(driverMarker, driverLatLngs);
                }
            } else {
                // First position after the marker was removed or never made: showDriverAt creates
                // it directly at that point, without animation.
                showDriverAt(driverLatLngs);
            }
        } else {
            // With no position, any marker for this driver is removed and the not-in-trip message
            // is shown, while polling continues.
            showDriverNotInTrip();
        }
    }

    /**
     * Confirms with the parent, then places a direct call to the driver's number. The call starts
     * only if CALL_PHONE is already granted; without it the dialog closes and nothing more
     * happens, since no permission request is made here.
     */
    private void showCallDialog(final String mobileNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert))
                .setMessage(getString(R.string.call_driver))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_CALL dials at once instead of opening the dialer, which is why
                        // the CALL_PHONE check below comes before startActivity.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialog.dismiss();
                        if (ActivityCompat.checkSelfPermission(ParentMapActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            startActivity(intent);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the kid and driver ids to the trackdriver endpoint and turns the reply into the four
     * trip flags, then into panel, attendance, ETA and marker updates. The parameters shadow the
     * kidId field. Nothing is returned; every effect happens later inside the Volley callbacks.
     */
    private void trackDriver(final String kidId, final String driverId) {
        try {
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                    "https://transit.example/index.php/api_transit/trackdriver",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ConsoleLogger.print("track driver " + response);
                            final DriverLocationDTO driver;
                            try {
                                // A malformed reply is printed and ignored, so the screen keeps
                                // its previous state until the next poll.
                                driver = new Gson().fromJson(response, DriverLocationDTO.class);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                return;
                            }
                            // Gson returns null for an empty body, so a null result is skipped
                            // like a parse error.
                            if (driver != null) {
                                // The tree below reads only the first attendance row. In each
                                // branch the flags are set before updateDriverPanel and
                                // updateDriverLocation run, because both methods read them.
                                List<DriverLocationDTO.Attendanceresult> attendanceresult = driver.getAttendanceresult();
                                // An empty attendance list is treated as the start of the day: a
                                // morning trip with nothing picked up yet, so the pickup driver is
                                // shown and the ETA is computed to home.
                                if (attendanceresult!= null && attendanceresult.size() == 0){
                                    isMorningTrip = true;
                                    isEveningTrip = false;
                                    hasPickedUp = false;
                                    hasDropped = false;
                                    updateDriverPanel();
                                    updateDriverLocation(driver,attendanceresult);
                                } else if (attendanceresult!= null&& attendanceresult.size() > 0) {
                                    // Branch order matters here. The evening pickup status is
                                    // tested first, so a reply whose evening pickup matches the
                                    // picked string is decided in this branch whatever the morning
                                    // fields say, and later branches see only other evening
                                    // values.
                                    if (attendanceresult.get(0).getEvening_pickup_status() != null && attendanceresult.get(0).getEvening_pickup_status().toString().equalsIgnoreCase(getString(R.string.picked))) {
                                        if (attendanceresult.get(0).getEvening_drop_status() == null) {
                                            // Picked up in the evening and not yet dropped: an
                                            // evening trip is running, the drop driver is shown
                                            // and the ETA is measured to home.
                                            hasPickedUp = true;
                                            hasDropped = false;
                                            isMorningTrip = false;
                                            isEveningTrip = true;
                                            updateDriverPanel();
                                            updateDriverLocation(driver, attendanceresult);
                                        } else if (attendanceresult.get(0).getEvening_drop_status() != null &&
                                                attendanceresult.get(0).getEvening_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                            // Evening drop recorded, so the day is finished.
                                            // updateDriverLocation still refreshes the attendance
                                            // rows, and any marker it places is removed right
                                            // after, so none stays on the map.
                                            hasPickedUp = true;
                                            hasDropped = true;
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                            if (driverMarker != null) {
                                                driverMarker.remove();
                                                driverMarker = null;
                                            }
                                        }
                                    }else if (attendanceresult.get(0).getEvening_pickup_status() != null && attendanceresult.get(0).getEvening_pickup_status().toString().equalsIgnoreCase("NOTPICKED")) {
                                        // An evening pickup marked NOTPICKED closes the day
                                        // without a trip. Both flags become true, the marker is
                                        // removed and no position is applied, so the panel falls
                                        // to its no-trip state.
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        hasPickedUp = true;
                                        hasDropped = true;
                                        if (driverMarker != null) {
                                            driverMarker.remove();
                                            driverMarker = null;
                                        }
                                        updateAttendanceViews(driver,attendanceresult);
                                        updateDriverPanel();
                                    }else if (attendanceresult.get(0).getMorning_pickup_status() == null) {
                                        // No morning pickup yet: a morning trip towards the kid's
                                        // home, so the ETA is shown from the driver to home.
                                        isMorningTrip = true;
                                        isEveningTrip = false;
                                        hasPickedUp = false;
                                        hasDropped = false;
                                        updateDriverPanel();
                                        updateDriverLocation(driver,attendanceresult);
                                    } else if (attendanceresult.get(0).getMorning_pickup_status().toString().equalsIgnoreCase(getString(R.string.picked))) {
                                        if (attendanceresult.get(0).getMorning_drop_status() == null) {
                                            // Picked up in the morning but not yet dropped. No
                                            // trip flag is set, so the ETA rows are hidden, while
                                            // hasPickedUp false keeps the pickup driver in the
                                            // panel and the marker keeps following the van.
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            hasPickedUp = false;
                                            hasDropped = false;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                        } else if (attendanceresult.get(0).getMorning_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                            if (attendanceresult.get(0).getEvening_pickup_status() == null) {
                                                // Dropped at school and no evening pickup yet.
                                                // hasPickedUp true and hasDropped false select the
                                                // drop driver for the afternoon, but the van is not
                                                // followed, so the marker is removed and no position
                                                // is applied.
                                                updateAttendanceViews(driver,attendanceresult);
                                                hasPickedUp = true;
                                                hasDropped = false;
                                                isMorningTrip = false;
                                                isEveningTrip = false;
                                                if (driverMarker != null) {
                                                    driverMarker.remove();
                                                    driverMarker = null;
                                                }
                                                updateDriverPanel();
                                            } else if (attendanceresult.get(0).getEvening_pickup_status().toString().equalsIgnoreCase(getString(R.string.picked))) {
                                                if (attendanceresult.get(0).getEvening_drop_status() == null) {
                                                    hasPickedUp = true;
                                                    hasDropped = false;
                                                    isMorningTrip = false;
                                                    isEveningTrip = true;
                                                    updateDriverPanel();
                                                    updateDriverLocation(driver,attendanceresult);
                                                } else if (attendanceresult.get(0).getEvening_drop_status() != null && attendanceresult.get(0).getEvening_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                                    hasPickedUp = true;
                                                    hasDropped = true;
                                                    isMorningTrip = false;
                                                    isEveningTrip = false;
                                                    updateAttendanceViews(driver,attendanceresult);
                                                    etaText.setText(getString(R.string.na));
                                                    kidPickupTimeText.setText(getString(R.string.na));
                                                    if (driverMarker != null) {
                                                        driverMarker.remove();
                                                        driverMarker = null;
                                                    }
                                                    updateDriverPanel();
                                                    updateDriverLocation(driver,attendanceresult);
                                                } else {
                                                    hasPickedUp = true;
                                                    hasDropped = false;
                                                    isMorningTrip = false;
                                                    isEveningTrip = true;
                                                    updateDriverPanel();
                                                    updateDriverLocation(driver,attendanceresult);
                                                }
                                            }
                                        }else {
                                            // A morning drop status other than the dropped string
                                            // leaves every flag false: the pickup driver is shown,
                                            // the ETA is hidden and the marker is still updated.
                                            hasPickedUp = false;
                                            hasDropped = false;
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                        }
                                    }else if (attendanceresult.get(0).getMorning_pickup_status().toString().equalsIgnoreCase("NOTPICKED")) {
                                        // Morning NOTPICKED with no evening pickup yet is handled
                                        // like the dropped-at-school case: the drop driver waits
                                        // for the afternoon and no marker is drawn.
                                        if (attendanceresult.get(0).getEvening_pickup_status() == null) {
                                            updateAttendanceViews(driver,attendanceresult);
                                            hasPickedUp = true;
                                            hasDropped = false;
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            if (driverMarker != null) {
                                                driverMarker.remove();
                                                driverMarker = null;
                                            }
                                            updateDriverPanel();
                                        } else if (attendanceresult.get(0).getEvening_pickup_status().toString().equalsIgnoreCase(getString(R.string.picked))) {
                                            if (attendanceresult.get(0).getEvening_drop_status() == null) {
                                                hasPickedUp = true;
                                                hasDropped = false;
                                                isMorningTrip = false;
                                                isEveningTrip = true;
                                                updateDriverPanel();
                                                updateDriverLocation(driver,attendanceresult);
                                            }else if (attendanceresult.get(0).getEvening_drop_status() != null && attendanceresult.get(0).getEvening_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                                hasPickedUp = true;
                                                hasDropped = true;
                                                isMorningTrip = false;
                                                isEveningTrip = false;
                                                updateAttendanceViews(driver,attendanceresult);
                                                etaText.setText(getString(R.string.na));
                                                kidPickupTimeText.setText(getString(R.string.na));
                                                if (driverMarker != null) {
                                                    driverMarker.remove();
                                                    driverMarker = null;
                                                }
                                                updateDriverPanel();
                                                updateDriverLocation(driver,attendanceresult);
                                            } else {
                                                hasPickedUp = true;
                                                hasDropped = false;
                                                isMorningTrip = false;
                                                isEveningTrip = true;
                                                updateDriverPanel();
                                                updateDriverLocation(driver,attendanceresult);
                                            }
                                        } else if (attendanceresult.get(0).getEvening_pickup_status().equalsIgnoreCase("NOTPICKED")) {
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            hasPickedUp = true;
                                            hasDropped = true;
                                            if (driverMarker != null) {
                                                driverMarker.remove();
                                                driverMarker = null;
                                            }
                                            updateAttendanceViews(driver,attendanceresult);
                                            updateDriverPanel();
                                        }
                                    }else if (attendanceresult.get(0).getMorning_drop_status() == null) {
                                        // The morning pickup holds some other non-null value and
                                        // no morning drop exists. The panel is refreshed with all
                                        // flags false before the position check below.
                                        hasPickedUp = false;
                                        hasDropped = false;
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        updateDriverPanel();
                                        if (!attendanceresult.get(0).getMorning_pickup_status().equalsIgnoreCase("NOTPICKED")){
                                            updateDriverLocation(driver,attendanceresult);
                                        }
                                    }else if (attendanceresult.get(0).getMorning_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                        // From here on the morning pickup is none of null, the
                                        // picked string or NOTPICKED. A morning drop matching the
                                        // dropped string hides the driver card through
                                        // showDriverNotInTrip, without calling updateDriverPanel.
                                        hasPickedUp = true;
                                        hasDropped = false;
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        showDriverNotInTrip();
                                    } else if (attendanceresult.get(0).getEvening_pickup_status() == null) {
                                        // No evening pickup yet in this state also means there is
                                        // no trip to follow, so only the not-in-trip message is
                                        // shown.
                                        hasPickedUp = true;
                                        hasDropped = false;
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        showDriverNotInTrip();
                                    } else if (attendanceresult.get(0).getEvening_pickup_status().toString().equalsIgnoreCase(getString(R.string.picked))) {
                                        if (attendanceresult.get(0).getEvening_drop_status() == null) {
                                            hasPickedUp = true;
                                            hasDropped = false;
                                            isMorningTrip = false;
                                            isEveningTrip = true;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                        } else if (attendanceresult.get(0).getEvening_drop_status() != null && attendanceresult.get(0).getEvening_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                            hasPickedUp = true;
                                            hasDropped = true;
                                            isMorningTrip = false;
                                            isEveningTrip = false;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                        }else {
                                            hasPickedUp = true;
                                            hasDropped = false;
                                            isMorningTrip = false;
                                            isEveningTrip = true;
                                            updateDriverPanel();
                                            updateDriverLocation(driver,attendanceresult);
                                        }
                                    }else  if (attendanceresult.get(0).getEvening_drop_status() == null) {
                                        // The evening pickup is set but does not match the picked
                                        // string, and no evening drop exists yet: it is treated as
                                        // an evening trip, with the drop driver and ETA shown.
                                        hasPickedUp = true;
                                        hasDropped = false;
                                        isMorningTrip = false;
                                        isEveningTrip = true;
                                        updateDriverPanel();
                                        updateDriverLocation(driver,attendanceresult);
                                    } else if (attendanceresult.get(0).getEvening_drop_status() != null && attendanceresult.get(0).getEvening_drop_status().toString().equalsIgnoreCase(getString(R.string.dropped))) {
                                        // Evening drop matches the dropped string: the day is
                                        // finished, both ETA texts are set to not-available and
                                        // the marker is removed after the panel update.
                                        hasPickedUp = true;
                                        hasDropped = true;
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        updateDriverPanel();
                                        updateAttendanceViews(driver,attendanceresult);
                                        etaText.setText(getString(R.string.na));
                                        kidPickupTimeText.setText(getString(R.string.na));
                                        if (driverMarker != null) {
                                            driverMarker.remove();
                                            driverMarker = null;
                                        }
                                    }else {
                                        // Any remaining combination is treated as finished and not
                                        // in a trip.
                                        hasPickedUp = true;
                                        hasDropped = true;
                                        isMorningTrip = false;
                                        isEveningTrip = false;
                                        showDriverNotInTrip();
                                    }
                                }else  {
                                    // A null attendance list is treated as a finished day.
                                    // showDriverNotInTrip hides the driver card, and the position
                                    // in ipresult is not applied.
                                    isMorningTrip = false;
                                    isEveningTrip = false;
                                    hasPickedUp = true;
                                    hasDropped = true;
                                    showDriverNotInTrip();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The periodic refresh retries when the SSL handshake failed
                    if (error != null && error.getMessage() != null) {
                        // Only the message text is inspected, so detection depends on the
                        // exception's class name appearing in it; in both cases the error is only
                        // logged.
                        if (error.getMessage().toString().contains("SSLHandshakeException")) {
                            ConsoleLogger.print("track driver SSL handshake failed, next refresh retries");
                        }
                    }
                    ConsoleLogger.print("track driver error " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields sent with the POST carry the ids captured when the request was
                    // built. The log line next to them prints the current fields instead, which
                    // can differ if the selection changed before Volley built the body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("kid_id", kidId);
                    params.put("driver_id", driverId);
                    ConsoleLogger.print("request: kidId " + trackedKidId + " DriverId " + trackedDriverId);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Matches the form encoding that StringRequest applies to the map returned by
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            // Queued on the shared request queue. Any exception while building or queueing is
            // printed, and the next refresh tick simply tries again.
            RequestManager.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the straight-line distance from the driver to home and an estimated travel time. Both
     * arguments must be non-null; callers pass driverLatLng and home, and Location.distanceTo
     * returns metres on the WGS84 ellipsoid.
     */
    private void updateEta(LatLng currentDriverLatLng,LatLng homeLatLng) {
        Location driverNewLocation = new Location("");
        driverNewLocation.setLatitude(currentDriverLatLng.latitude);
        driverNewLocation.setLongitude(currentDriverLatLng.longitude);
        Location homeLocation = new Location("");
        homeLocation.setLatitude(homeLatLng.latitude);
        homeLocation.setLongitude(homeLatLng.longitude);
        // Metres to kilometres: 2,450 m becomes 2.45 km.
        float kilometers = driverNewLocation.distanceTo(homeLocation) / 1000;
        pickupTimeLabel.setVisibility(View.VISIBLE);
        etaLabel.setVisibility(View.VISIBLE);
        kidPickupTimeText.setVisibility(View.VISIBLE);
        etaText.setVisibility(View.VISIBLE);
        // The distance goes into kidPickupTimeText with one decimal, formatted in the device's
        // default locale, so 3.27 km shows as "3.3 km", with a comma where that locale uses one.
        kidPickupTimeText.setText(String.format("%.1f",kilometers) +" km");
        Location driverLoc = new Location(LocationManager.GPS_PROVIDER);
        driverLoc.setLatitude(driverLatLng.latitude);
        driverLoc.setLongitude(driverLatLng.longitude);
        // Travel time estimated from the distance at a fixed speed
        float minutes = (kilometers * 100)/12;
        // Minutes are km * 100 / 12, a fixed speed of 7.2 km/h. 3 km gives 25 minutes; 0.15 km
        // gives 1.25, which is cut to 1 and shown as "1 min". Anything under 0.12 km shows "0
        // mins".
        if ((int) minutes == 1) {
            etaText.setText((int) minutes+" min");
        }else {
            etaText.setText((int) minutes+" mins");
        }
    }

    /**
     * Fills the four trip slots from the first attendance row and decides whether the distance and
     * ETA rows are shown. A slot shows its time with a green tick when the status literal is
     * PICKED or DROPPED, the status text itself for NOTPICKED or NOTDROPPED, and the not-available
     * text when no time is recorded.
     */
    private void updateAttendanceViews(DriverLocationDTO driver,List<DriverLocationDTO.Attendanceresult> attendanceResultList){
        // Ends the loading state that showSelectedKid started, so the panel appears as soon as any
        // tracking reply reaches this method.
        progressBar.setVisibility(View.GONE);
        kidInfoLayout.setVisibility(View.VISIBLE);
        // An empty list leaves the four slots as they were; updateDriverLocation sets them to
        // not-available itself in that case.
        if (attendanceResultList.size() != 0) {
            // Statuses are compared here case-sensitively with uppercase literals. A recorded time
            // with any other status leaves that slot's previous text and icon in place.
            if (attendanceResultList.get(0).getMorningpickuptime()!=null){
                if (attendanceResultList.get(0).getMorning_pickup_status().equals("PICKED")) {
                    morningPickupTimeText.setText(attendanceResultList.get(0).getMorningpickuptime());
                    morningStatusImage.setImageResource(R.drawable.ic_accept_green);
                } else if (attendanceResultList.get(0).getMorning_pickup_status().equals("NOTPICKED")) {
                    morningPickupTimeText.setText(attendanceResultList.get(0).getMorning_pickup_status());
                }
            } else {
                morningPickupTimeText.setText(getResources().getString(R.string.na));
                morningStatusImage.setImageResource(android.R.color.transparent);
            }
            if (attendanceResultList.get(0).getMorningdroptime() != null) {
                if (attendanceResultList.get(0).getMorning_drop_status() != null) {
                    if (attendanceResultList.get(0).getMorning_drop_status().equals("DROPPED")) {
                        morningDropTimeText.setText(attendanceResultList.get(0).getMorningdroptime());
                        morningDropStatusImage.setImageResource(R.drawable.ic_accept_green);
                    } else if (attendanceResultList.get(0).getMorning_drop_status().equals("NOTDROPPED")) {
                        morningDropTimeText.setText(attendanceResultList.get(0).getMorning_drop_status());
                    }
                }
            } else {
                morningDropTimeText.setText(getResources().getString(R.string.na));
                morningDropStatusImage.setImageResource(android.R.color.transparent);
            }

            if (attendanceResultList.get(0).getEveningpickuptime() != null) {
                if (attendanceResultList.get(0).getEvening_pickup_status() != null) {
                    if (attendanceResultList.get(0).getEvening_pickup_status().equals("PICKED")) {
                        eveningPickupTimeText.setText(attendanceResultList.get(0).getEveningpickuptime());
                        eveningPickupStatusImage.setImageResource(R.drawable.ic_accept_green);
                    } else if (attendanceResultList.get(0).getEvening_pickup_status().equals("NOTPICKED")) {
                        eveningPickupTimeText.setText(attendanceResultList.get(0).getEvening_pickup_status());
                    }
                }
            } else {
                eveningPickupTimeText.setText(getResources().getString(R.string.na));
                eveningPickupStatusImage.setImageResource(android.R.color.transparent);
            }

            if (attendanceResultList.get(0).getEveningdroptime()!= null) {
                if (attendanceResultList.get(0).getEvening_drop_status() != null) {
                    if (attendanceResultList.get(0).getEvening_drop_status().equals("DROPPED")) {
                        eveningDropTimeText.setText(attendanceResultList.get(0).getEveningdroptime());
                        eveningDropStatusImage.setImageResource(R.drawable.ic_accept_green);
                    } else if (attendanceResultList.get(0).getEvening_drop_status().equals("NOTDROPPED")) {
                        eveningDropTimeText.setText(attendanceResultList.get(0).getEvening_drop_status());
                    }
                }
            } else {
                eveningDropTimeText.setText(getResources().getString(R.string.na));
                eveningDropStatusImage.setImageResource(android.R.color.transparent);
            }
        }
        // The ETA rows appear only during a morning or evening trip, and both trips measure from
        // the driver to home. Any other state, or a null driver, hides all four ETA views.
        if (driver!= null) {
            if (isMorningTrip){
                updateEta(driverLatLng,home);
            } else if (isEveningTrip){
                updateEta(driverLatLng,home);
            }else{
                pickupTimeLabel.setVisibility(View.GONE);
                etaLabel.setVisibility(View.GONE);
                kidPickupTimeText.setVisibility(View.GONE);
                etaText.setVisibility(View.GONE);
            }
        }else{
            pickupTimeLabel.setVisibility(View.GONE);
            etaLabel.setVisibility(View.GONE);
            kidPickupTimeText.setVisibility(View.GONE);
            etaText.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before calling logout; the network check has already happened in
     * onNavigationItemSelected.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.log_out))
                .setMessage(getString(R.string.logout_message))
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                });
        builder.create().show();
    }

    /**
     * Binds the kid carousel. A delayed task scrolls to the first real kid and selects it. On the
     * first call a one-shot pre-draw listener measures the view and creates the layout manager,
     * adapter, scroll listener and arrow handlers; later calls only hand the new kidsList to the
     * existing adapter.
     */
    private void setupKidsList() {
        dob_list_view = (RecyclerView) findViewById(R.id.kidsRecyclerView);
        // The highlight is shown whenever kids exist; fetchKidsList hides it again when none do.
        highlightKidImage.setVisibility(View.VISIBLE);
        if (dob_list_view != null) {
            // The one-second delay gives the pre-draw pass time to create the adapter; if that
            // pass has not happened yet, kidsAdapter is null and nothing is selected.
            dob_list_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (kidsAdapter != null) {
                        // count - (count - 1) is 1 for any count, so this always scrolls to
                        // position 1. It then selects the kid at the current scroll offset, which
                        // is index 1 while scrollX is still zero.
                        dob_list_view.scrollToPosition(kidsAdapter.getItemCount() - ((kidsAdapter.getItemCount() -1)));
                        showSelectedKid();
                    }
                }
            }, 1000);
        }
        // The listener runs just before the next frame is drawn, when the RecyclerView has its
        // measured width; reading the width any earlier would give zero.
        dob_list_view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!kidsListInitialized) {
                    // Removed at once, so the setup below runs a single time for this
                    // registration.
                    dob_list_view.getViewTreeObserver().removeOnPreDrawListener(this);
                    viewWidth = dob_list_view.getMeasuredWidth();
                    itemWidth = getResources().getDimension(R.dimen.item_dob_width);

                    // Padding that centres one item: a width of 1080 and an item of 300 give 390
                    // px on each side. The same value is passed to the adapter as its start
                    // offset.
                    centerOffset = (viewWidth - itemWidth) / 2;
                    startOffset = centerOffset;
                    // scrollX restarts at zero because the new layout manager starts at the first
                    // item.
                    scrollX = 0;

                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    dob_list_view.setLayoutManager(linearLayoutManager);

                    dob_list_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            synchronized (this) {
                                // Every stop snaps the list to the nearest slot, and that snap
                                // also triggers the kid selection through scrollToKid.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    snapToNearestKid(recyclerView);
                                }
                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Signed deltas are summed, so a fling right and back brings scrollX
                            // back to where it started.
                            scrollX += (dx);
                        }
                    });
                    if (kidsList == null){
                        kidsList = new ArrayList<KidsListDTO.KidArrayList> ();

                    }
                    // The click callback delivers the position as a string, used directly as the
                    // kidsList index; the slot scrolled to is one less because of the blank first
                    // entry. A non-numeric string would throw NumberFormatException out of the
                    // callback.
                    kidsAdapter = new KidsListAdapter2(kidsList, (int) startOffset, ParentMapActivity.this,new KidsListAdapter2.KidsListClickListener() {

                        @Override
                        public void onKidClicked(KidsListDTO.KidArrayList item,String position) {
                            kidSelectedFromList = true;
                            selectedKidPosition = Integer.parseInt(position);
                            scrollToKid(dob_list_view,(Integer.parseInt(position)-1));
                        }
                    });
                    dob_list_view.setAdapter(kidsAdapter);
                    // Initial highlight on the adapter's last position; the first showSelectedKid
                    // call replaces it.
                    kidsAdapter.setSelectedPosition(kidsAdapter.getItemCount() -1);
                    // This flag is only ever set to true, so every later setupKidsList call takes
                    // the else branch below and keeps this adapter and these listeners.
                    kidsListInitialized = true;
                    leftArrowImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When the first visible position is 0, the left arrow does nothing.
                            // Otherwise that position becomes the kid index and one less becomes
                            // the slot: first visible 2 selects kidsList index 2 at slot 1.
                            if ((linearLayoutManager.findFirstVisibleItemPosition() != 0)){
                                kidSelectedFromList = true;
                                selectedKidPosition = Integer.parseInt(String.valueOf(linearLayoutManager.findFirstVisibleItemPosition()));
                                scrollToKid(dob_list_view,(Integer.parseInt(String.valueOf(linearLayoutManager.findFirstVisibleItemPosition()))-1));
                            }
                        }
                    });
                    rightArrowImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mirrors the left arrow with the last visible position and does
                            // nothing when that position is the last list index. Last visible 3 in
                            // a list of 6 selects index 3 at slot 2.
                            if ((linearLayoutManager.findLastVisibleItemPosition() != kidsList.size()-1)){
                                kidSelectedFromList = true;
                                selectedKidPosition = Integer.parseInt(String.valueOf(linearLayoutManager.findLastVisibleItemPosition()));
                                scrollToKid(dob_list_view,(Integer.parseInt(String.valueOf(linearLayoutManager.findLastVisibleItemPosition()))-1));
                            }
                        }
                    });
                } else {
                    // Repeat runs only refresh the adapter's data; the geometry and listeners from
                    // the first run stay as they are.
                    dob_list_view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (kidsAdapter != null && kidsList != null) {
                        kidsAdapter.setItems(kidsList);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Updates everything for the kid at the carousel centre. It resets the tracking display, works
     * out currentKidIndex, styles the arrows, picks the driver to present, and sets up the tag
     * buttons, the status message and the map markers. The driver comes from the kid's stored
     * fields here; later trackDriver replies refine it through updateDriverPanel.
     */
    private void showSelectedKid() {
        // Loading state that lasts until a trackDriver reply reaches updateAttendanceViews or
        // updateDriverLocation, both of which hide the progress bar.
        progressBar.setVisibility(View.VISIBLE);
        kidInfoLayout.setVisibility(View.GONE);
        kidPickupTimeText.setText("---");
        etaText.setText("---");
        // The van marker belongs to the previous kid's driver, so it is removed before any new
        // tracking starts.
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
        if (!kidSelectedFromList) {
            // Index from the scroll position plus one for the blank first entry: scrollX 600 with
            // itemWidth 300 gives slot 2 and kid index 3.
            currentKidIndex = Math.round((scrollX + centerOffset - startOffset) / itemWidth);
            currentKidIndex = currentKidIndex + 1;
        } else {
            // A tap or arrow press supplies the index directly. The flag is consumed here, so the
            // next scroll-based selection uses scrollX again.
            currentKidIndex = selectedKidPosition;
            kidSelectedFromList = false;
        }
        ConsoleLogger.print("setColor data position--------"+ currentKidIndex);
        if (kidsAdapter != null && kidsList != null) {
            // The adapter gets the current list and highlights the same index that the panels use.
            kidsAdapter.setItems(kidsList);
            kidsAdapter.setSelectedPosition(currentKidIndex);
            kidNotTaggedText.setVisibility(View.VISIBLE);
            leftArrowImage.setVisibility(View.VISIBLE);
            rightArrowImage.setVisibility(View.VISIBLE);
            // Arrow backgrounds mark the ends. A size of 3 leaves one kid between the two blanks,
            // so both arrows are blue. Index 1, the first kid, makes only the left blue; index
            // size minus 2, the last kid, makes only the right blue; any kid in between shows both
            // yellow.
            if (kidsList.size() == 3){
                leftArrowImage.setBackgroundResource(R.drawable.small_circle_blue);
                rightArrowImage.setBackgroundResource(R.drawable.small_circle_blue);
            }else if (currentKidIndex == 1){
                leftArrowImage.setBackgroundResource(R.drawable.small_circle_blue);
                rightArrowImage.setBackgroundResource(R.drawable.small_circle_yellow);
            }else if ((currentKidIndex == kidsList.size()-2)){
                leftArrowImage.setBackgroundResource(R.drawable.small_circle_yellow);
                rightArrowImage.setBackgroundResource(R.drawable.small_circle_blue);
            } else {
                leftArrowImage.setBackgroundResource(R.drawable.small_circle_yellow);
                rightArrowImage.setBackgroundResource(R.drawable.small_circle_yellow);
            }
            // Everything below reads kidsList at currentKidIndex. Any exception, such as an index
            // outside the list or a NumberFormatException from a coordinate, is printed and the
            // remaining updates for this kid are skipped, leaving the panel partly filled.
            try {
                kidDetailsLayout.setVisibility(View.VISIBLE);
                kidNameText.setText(kidsList.get(currentKidIndex).getFirst_name());
                // Both tag buttons start hidden; only the branches below that find a missing
                // driver make them visible.
                tagPickupButton.setVisibility(View.GONE);
                tagDropButton.setVisibility(View.GONE);
                // kidId, addedBy and schoolId2 are kept for the tag and edit screens that the
                // buttons in onCreate open.
                kidId = kidsList.get(currentKidIndex).getId();
                ConsoleLogger.print("kid id " + kidId);
                addedBy = kidsList.get(currentKidIndex).getAdded_by();
                schoolId2 = kidsList.get(currentKidIndex).getSchool_id();
                // First pass: choose whose name, vehicle, photo and phone to show from today's
                // statuses. The drop driver is chosen when both a morning and an evening pickup
                // status exist, or a morning status comes with NOTPICKED or a recorded morning
                // drop. The pickup driver is chosen when there is no morning status, or a picked
                // morning has no drop yet.
                if (kidsList.get(currentKidIndex).getToday_morning_pickup_status() != null) {
                    if (kidsList.get(currentKidIndex).getToday_evening_pickup_status() != null) {
                        // Each choice uses the Hd-prefixed fields when saturday_status is "true"
                        // (case ignored) and addedBy is set, and the regular fields otherwise; the
                        // same test recurs throughout this method and in updateDriverPanel.
                        if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy  != null)) {
                            // A missing last name shows the first name alone instead of appending
                            // the text "null".
                            if (kidsList.get(currentKidIndex).getHddropdriverlast_name() == null) {
                                driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name());
                            } else {
                                driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHddropdriverlast_name());
                            }
                            vehicleNameText.setText(kidsList.get(currentKidIndex).getHddropvehicletype());
                            vehicleNumberText.setText(kidsList.get(currentKidIndex).getHddropvehicle_number());
                            // Setting both tracked ids here is what lets refreshRunnable start
                            // polling this driver. The second pass below clears them again through
                            // clearDriverDisplay when no accepted driver applies.
                            trackedKidId = kidsList.get(currentKidIndex).getId();
                            trackedDriverId = kidsList.get(currentKidIndex).getHddropdriverid();
                            // The photo URL is the shared profile-pictures path plus the stored
                            // file name; Picasso shows the kid placeholder while the image loads.
                            driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHddropprofileimage();
                            Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                            driverMobile = kidsList.get(currentKidIndex).getHddropmobile();
                        } else {
                            // Regular drop driver when the Hd condition does not hold.
                            if (kidsList.get(currentKidIndex).getDropdriverlast_name() == null) {
                                driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name());
                            } else {
                                driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getDropdriverlast_name());
                            }
                            vehicleNameText.setText(kidsList.get(currentKidIndex).getDropvehicletype());
                            vehicleNumberText.setText(kidsList.get(currentKidIndex).getDropvehicle_number());
                            trackedKidId = kidsList.get(currentKidIndex).getId();
                            trackedDriverId = kidsList.get(currentKidIndex).getDropdriverid();
                            driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getDropprofileimage();
                            Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                            driverMobile = kidsList.get(currentKidIndex).getDropmobile();
                        }
                    } else if (kidsList.get(currentKidIndex).getToday_morning_pickup_status().equalsIgnoreCase(getString(R.string.picked)) ||
                            kidsList.get(currentKidIndex).getToday_morning_pickup_status().equalsIgnoreCase("NOTPICKED")) {
                        // A morning pickup marked NOTPICKED moves straight on to the drop driver
                        // for the afternoon.
                        if (kidsList.get(currentKidIndex).getToday_morning_pickup_status().equalsIgnoreCase("NOTPICKED")) {
                            if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy  != null)) {
                                if (kidsList.get(currentKidIndex).getHddropdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHddropdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getHddropvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getHddropvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getHddropdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHddropprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getHddropmobile();
                            } else {
                                if (kidsList.get(currentKidIndex).getDropdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getDropdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getDropvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getDropvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getDropdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getDropprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getDropmobile();
                            }
                        } else if (kidsList.get(currentKidIndex).getToday_morning_drop_status() != null) {
                            // Morning drop recorded: the afternoon drop driver is next.
                            if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy != null)) {
                                if (kidsList.get(currentKidIndex).getHddropdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHddropdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getHddropvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getHddropvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getHddropdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHddropprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getHddropmobile();
                            } else {
                                if (kidsList.get(currentKidIndex).getDropdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getDropdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getDropvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getDropvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getDropdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getDropprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getDropmobile();
                            }
                        } else if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&& (addedBy != null)) {
                            // Picked up in the morning but not yet dropped: the Hd pickup driver
                            // is still the one carrying the kid.
                            if (kidsList.get(currentKidIndex).getHdpickupdriverlast_name() == null) {
                                driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name());
                            } else {
                                driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHdpickupdriverlast_name());
                            }
                            vehicleNameText.setText(kidsList.get(currentKidIndex).getHdpickupvehicletype());
                            vehicleNumberText.setText(kidsList.get(currentKidIndex).getHdpickupvehicle_number());
                            trackedKidId = kidsList.get(currentKidIndex).getId();
                            trackedDriverId = kidsList.get(currentKidIndex).getHdpickupdriverid();
                            driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHdpickupprofileimage();
                            Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                            driverMobile = kidsList.get(currentKidIndex).getHdpickupmobile();
                        } else {
                            if (kidsList.get(currentKidIndex).getPickupdriverlast_name() == null) {
                                driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name());
                            } else {
                                driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getPickupdriverlast_name());
                            }
                            vehicleNameText.setText(kidsList.get(currentKidIndex).getPickupvehicletype());
                            vehicleNumberText.setText(kidsList.get(currentKidIndex).getPickupvehicle_number());
                            trackedKidId = kidsList.get(currentKidIndex).getId();
                            trackedDriverId = kidsList.get(currentKidIndex).getPickupdriverid();
                            driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getPickupprofileimage();
                            Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                            driverMobile = kidsList.get(currentKidIndex).getPickupmobile();
                        }
                    }
                } else if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy  != null)) {
                    // No morning status yet today: the pickup driver comes first.
                    if (kidsList.get(currentKidIndex).getHdpickupdriverlast_name() == null) {
                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name());
                    } else {
                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHdpickupdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getHdpickupvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getHdpickupvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getHdpickupdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHdpickupprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                    driverMobile = kidsList.get(currentKidIndex).getHdpickupmobile();
                } else {
                    // Regular pickup driver when the Hd condition does not hold.
                    if (kidsList.get(currentKidIndex).getPickupdriverlast_name() == null) {
                        driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name());
                    } else {
                        driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getPickupdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getPickupvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getPickupvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getPickupdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getPickupprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                    driverMobile = kidsList.get(currentKidIndex).getPickupmobile();
                }
                // Second pass: decide the status area and the map. Without a home latitude and
                // without a taggedkid value the kid's details are incomplete, so only the
                // update-details prompt is shown and tracking is cleared.
                if ((kidsList.get(currentKidIndex).getHome_latitude() == null) && (kidsList.get(currentKidIndex).getTaggedkid() == null)) {
                    kidNotTaggedText.setText(getString(R.string.kid_details_update,kidsList.get(currentKidIndex).getFirst_name()));
                    tagDriverLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.VISIBLE);
                    clearDriverDisplay();
                } else if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy  != null)) {
                    // Hd case with neither an Hd pickup nor an Hd drop driver: the not-tagged
                    // message is shown, and the school name, class and photo are saved for the tag
                    // screen.
                    if ((kidsList.get(currentKidIndex).getHdpickupdriverid() == null) && (kidsList.get(currentKidIndex).getHddropdriverid() == null)) {
                        updateKidDetailsLayout.setVisibility(View.GONE);
                        kidNotTaggedText.setText(getString(R.string.kid_not_tagged_to_driver,kidsList.get(currentKidIndex).getFirst_name()));
                        schoolName = kidsList.get(currentKidIndex).getSchool_name();
                        kidClass = kidsList.get(currentKidIndex).getStd();
                        kidProfileImage = kidsList.get(currentKidIndex).getProfileimage();
                        // The tag buttons appear only when taggedkid is null and stay hidden
                        // otherwise.
                        if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                            tagDriverLayout.setVisibility(View.VISIBLE);
                            tagPickupButton.setVisibility(View.VISIBLE);
                            tagDropButton.setVisibility(View.VISIBLE);
                        } else {
                            tagDriverLayout.setVisibility(View.GONE);
                            tagPickupButton.setVisibility(View.GONE);
                            tagDropButton.setVisibility(View.GONE);
                        }
                        // clearDriverDisplay removes the old home and school markers and stops
                        // polling before the new pair is drawn below.
                        clearDriverDisplay();
                        // Coordinates are stored as strings and parsed here; a null or non-numeric
                        // value throws, and the catch at the end of the method takes over.
                        home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                        school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                        home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                        school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                        school_marker.showInfoWindow();
                        // The camera fits both markers with 200 px of padding. Because onMapReady
                        // sets a minimum zoom of 16, distant home and school points cannot both
                        // come into view.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(home_marker.getPosition());
                        builder.include(school_marker.getPosition());
                        LatLngBounds bounds = builder.build();
                        int padding = 200;
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        mMap.animateCamera(cu);
                    } else {
                        // An Hd drop driver exists, so the drop tag button is hidden. The pickup
                        // tag button is offered only when there is no Hd pickup driver and
                        // taggedkid is null.
                        if (kidsList.get(currentKidIndex).getHddropdriverid() != null) {
                            tagDropButton.setVisibility(View.GONE);
                            if (kidsList.get(currentKidIndex).getHdpickupdriverid() == null) {
                                if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                                    tagPickupButton.setVisibility(View.VISIBLE);
                                } else {
                                    tagPickupButton.setVisibility(View.GONE);
                                }
                            }
                            // A drop status that is neither waiting nor waiting_for_school means
                            // the driver has answered: rejected is handled first, and any other
                            // answer shows the driver card.
                            if (!kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                if (kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                    if (kidsList.get(currentKidIndex).getHdpickupdriverid() != null) {
                                        // With a pickup driver as well, the message says whether
                                        // both drivers rejected the kid or only the drop driver
                                        // did.
                                        if (kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                            kidNotTaggedText.setText(getString(R.string.kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                        } else {
                                            kidNotTaggedText.setText(getString(R.string.drop_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                        }
                                    }  else{
                                        kidNotTaggedText.setText(getString(R.string.drop_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                    // A rejected driver is not tracked: the display is cleared and
                                    // only home and school are marked.
                                    clearDriverDisplay();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                } else {
                                    // Accepted: the drop driver's card replaces the not-tagged
                                    // message, and this driver becomes the tracked one.
                                    driverInfoLayout.setVisibility(View.VISIBLE);
                                    kidNotTaggedLayout.setVisibility(View.GONE);
                                    if (kidsList.get(currentKidIndex).getHddropdriverlast_name() == null) {
                                        driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name());
                                    } else {
                                        driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHddropdriverlast_name());
                                    }
                                    vehicleNameText.setText(kidsList.get(currentKidIndex).getHddropvehicletype());
                                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getHddropvehicle_number());
                                    trackedKidId = kidsList.get(currentKidIndex).getId();
                                    trackedDriverId = kidsList.get(currentKidIndex).getHddropdriverid();
                                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHddropprofileimage();
                                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                    driverMobile = kidsList.get(currentKidIndex).getHddropmobile();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                    // The old markers are removed explicitly here because this
                                    // path does not go through clearDriverDisplay.
                                    if (home_marker != null) {
                                        home_marker.remove();
                                    }
                                    if (school_marker != null) {
                                        school_marker.remove();
                                    }
                                    if (tripMarker != null) {
                                        tripMarker.remove();
                                    }
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                }
                            } else {
                                // The drop driver has not answered yet; the message depends on
                                // whether a pickup driver exists and has already answered.
                                if (kidsList.get(currentKidIndex).getHdpickupdriverid() != null) {
                                    if (!kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                        kidNotTaggedText.setText(getString(R.string.drop_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    } else {
                                        kidNotTaggedText.setText(getString(R.string.kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.drop_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                                clearDriverDisplay();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            }
                        } else {
                            // No Hd drop driver at all, so the drop tag button is offered.
                            tagDropButton.setVisibility(View.VISIBLE);
                        }
                        // The pickup side runs after the drop side and writes the same views, so
                        // when both drivers exist its outcome replaces the drop side's message or
                        // card.
                        if (kidsList.get(currentKidIndex).getHdpickupdriverid() != null) {
                            if (kidsList.get(currentKidIndex).getHddropdriverid() == null) {
                                if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                                    tagDropButton.setVisibility(View.VISIBLE);
                                } else {
                                    tagDropButton.setVisibility(View.GONE);
                                }
                            }
                            // Same three outcomes as the drop side, read from the Hd pickup
                            // status: rejected, answered otherwise, or still waiting.
                            if (!kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                if (kidsList.get(currentKidIndex).getHdpickupstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                    if (kidsList.get(currentKidIndex).getHddropdriverid() != null) {
                                        if (kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                            kidNotTaggedText.setText(getString(R.string.kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                        } else {
                                            kidNotTaggedText.setText(getString(R.string.pickup_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                        }
                                    }  else{
                                        kidNotTaggedText.setText(getString(R.string.pickup_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                    clearDriverDisplay();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                } else {
                                    // Accepted pickup driver: its card and ids become the tracked
                                    // ones and replace an accepted drop driver set above.
                                    driverInfoLayout.setVisibility(View.VISIBLE);
                                    kidNotTaggedLayout.setVisibility(View.GONE);
                                    if (kidsList.get(currentKidIndex).getHdpickupdriverlast_name() == null) {
                                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name());
                                    } else {
                                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getHdpickupdriverlast_name());
                                    }
                                    vehicleNameText.setText(kidsList.get(currentKidIndex).getHdpickupvehicletype());
                                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getHdpickupvehicle_number());
                                    trackedKidId = kidsList.get(currentKidIndex).getId();
                                    trackedDriverId = kidsList.get(currentKidIndex).getHdpickupdriverid();
                                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHdpickupprofileimage();
                                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                    driverMobile = kidsList.get(currentKidIndex).getHdpickupmobile();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                    if (home_marker != null) {
                                        home_marker.remove();
                                    }
                                    if (school_marker != null) {
                                        school_marker.remove();
                                    }
                                    if (tripMarker != null) {
                                        tripMarker.remove();
                                    }
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                }
                            } else {
                                // The pickup driver has not answered yet; the message depends on
                                // whether the drop driver has answered.
                                if (kidsList.get(currentKidIndex).getHddropdriverid() != null) {
                                    if (!kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getHddropstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                        kidNotTaggedText.setText(getString(R.string.pickup_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    } else {
                                        kidNotTaggedText.setText(getString(R.string.kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.pickup_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                                clearDriverDisplay();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            }
                        }
                    }
                } else if ((kidsList.get(currentKidIndex).getBothdriverid() == null) && (kidsList.get(currentKidIndex).getPickupdriverid() == null) && (kidsList.get(currentKidIndex).getDropdriverid() == null)) {
                    // Regular case with no pickup, drop or combined driver: the same not-tagged
                    // handling as the Hd case above.
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    tagDriverLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedText.setText(getString(R.string.kid_not_tagged_to_driver,kidsList.get(currentKidIndex).getFirst_name()));
                    schoolName = kidsList.get(currentKidIndex).getSchool_name();
                    kidClass = kidsList.get(currentKidIndex).getStd();
                    kidProfileImage = kidsList.get(currentKidIndex).getProfileimage();
                    if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                        tagPickupButton.setVisibility(View.VISIBLE);
                        tagDropButton.setVisibility(View.VISIBLE);
                    } else {
                        tagPickupButton.setVisibility(View.GONE);
                        tagDropButton.setVisibility(View.GONE);
                    }
                    clearDriverDisplay();
                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                    school_marker.showInfoWindow();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(home_marker.getPosition());
                    builder.include(school_marker.getPosition());
                    LatLngBounds bounds = builder.build();
                    int padding = 200;
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                    mMap.animateCamera(cu);
                } else {
                    // Regular drop driver present: the same structure as the Hd drop block, using
                    // the dropdriver and dropstatus fields.
                    if (kidsList.get(currentKidIndex).getDropdriverid() != null) {
                        tagDropButton.setVisibility(View.GONE);
                        if (kidsList.get(currentKidIndex).getPickupdriverid() == null) {
                            if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                                tagPickupButton.setVisibility(View.VISIBLE);
                            } else {
                                tagPickupButton.setVisibility(View.GONE);
                            }
                        }
                        if (!kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                            if (kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                if (kidsList.get(currentKidIndex).getPickupdriverid() != null) {
                                    if (kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                        kidNotTaggedText.setText(getString(R.string.kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    } else {
                                        kidNotTaggedText.setText(getString(R.string.drop_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.drop_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                                clearDriverDisplay();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            } else {
                                // Accepted regular drop driver becomes the tracked one.
                                driverInfoLayout.setVisibility(View.VISIBLE);
                                kidNotTaggedLayout.setVisibility(View.GONE);
                                if (kidsList.get(currentKidIndex).getDropdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name() + " " + kidsList.get(currentKidIndex).getDropdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getDropvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getDropvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getDropdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getDropprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getDropmobile();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                if (home_marker != null) {
                                    home_marker.remove();
                                }
                                if (school_marker != null) {
                                    school_marker.remove();
                                }
                                if (tripMarker != null) {
                                    tripMarker.remove();
                                }
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            }
                        } else {
                            // The regular drop driver has not answered yet; the message is chosen
                            // by the pickup driver's state.
                            if (kidsList.get(currentKidIndex).getPickupdriverid() != null) {
                                if (!kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                    kidNotTaggedText.setText(getString(R.string.drop_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                            } else {
                                kidNotTaggedText.setText(getString(R.string.drop_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                            }
                            clearDriverDisplay();
                            home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                            school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                            home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                            school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                            school_marker.showInfoWindow();
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(home_marker.getPosition());
                            builder.include(school_marker.getPosition());
                            LatLngBounds bounds = builder.build();
                            int padding = 200;
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            mMap.animateCamera(cu);
                        }
                    } else {
                        // No regular drop driver, so the drop tag button is offered.
                        tagDropButton.setVisibility(View.VISIBLE);
                    }
                    // The regular pickup side runs after the drop side, so its outcome wins where
                    // both drivers exist.
                    if (kidsList.get(currentKidIndex).getPickupdriverid() != null) {
                        if (kidsList.get(currentKidIndex).getDropdriverid() == null) {
                            if (kidsList.get(currentKidIndex).getTaggedkid() == null) {
                                tagDropButton.setVisibility(View.VISIBLE);
                            } else {
                                tagDropButton.setVisibility(View.GONE);
                            }
                        }
                        if (!kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                            if (kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                if (kidsList.get(currentKidIndex).getDropdriverid() != null) {
                                    if (kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                        kidNotTaggedText.setText(getString(R.string.kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    } else {
                                        kidNotTaggedText.setText(getString(R.string.pickup_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    }
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.pickup_kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                                clearDriverDisplay();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            } else {
                                // Accepted regular pickup driver: its card and ids replace
                                // whatever the drop side set.
                                driverInfoLayout.setVisibility(View.VISIBLE);
                                kidNotTaggedLayout.setVisibility(View.GONE);
                                if (kidsList.get(currentKidIndex).getPickupdriverlast_name() == null) {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name());
                                } else {
                                    driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name() + " " + kidsList.get(currentKidIndex).getPickupdriverlast_name());
                                }
                                vehicleNameText.setText(kidsList.get(currentKidIndex).getPickupvehicletype());
                                vehicleNumberText.setText(kidsList.get(currentKidIndex).getPickupvehicle_number());
                                trackedKidId = kidsList.get(currentKidIndex).getId();
                                trackedDriverId = kidsList.get(currentKidIndex).getPickupdriverid();
                                driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getPickupprofileimage();
                                Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                driverMobile = kidsList.get(currentKidIndex).getPickupmobile();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                if (home_marker != null) {
                                    home_marker.remove();
                                }
                                if (school_marker != null) {
                                    school_marker.remove();
                                }
                                if (tripMarker != null) {
                                    tripMarker.remove();
                                }
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            }
                        } else {
                            // The regular pickup driver has not answered yet; the message is
                            // chosen by the drop driver's state.
                            if (kidsList.get(currentKidIndex).getDropdriverid() != null) {
                                if (!kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                    kidNotTaggedText.setText(getString(R.string.pickup_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                } else {
                                    kidNotTaggedText.setText(getString(R.string.kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                }
                            } else {
                                kidNotTaggedText.setText(getString(R.string.pickup_kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                            }
                            clearDriverDisplay();
                            home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                            school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                            home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                            school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                            school_marker.showInfoWindow();
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            builder.include(home_marker.getPosition());
                            builder.include(school_marker.getPosition());
                            LatLngBounds bounds = builder.build();
                            int padding = 200;
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            mMap.animateCamera(cu);
                        }
                    }
                    // The combined driver is considered only when there is no separate pickup or
                    // drop driver; it covers both trips, so both tag buttons are hidden.
                    if ((kidsList.get(currentKidIndex).getDropdriverid() == null) && (kidsList.get(currentKidIndex).getPickupdriverid() == null)) {
                        if (kidsList.get(currentKidIndex).getBothdriverid() != null) {
                            tagPickupButton.setVisibility(View.GONE);
                            tagDropButton.setVisibility(View.GONE);
                            // The combined driver has answered: rejected clears tracking, and
                            // anything else shows the driver card.
                            if (!kidsList.get(currentKidIndex).getBothstatus().equalsIgnoreCase(getString(R.string.waiting)) && !kidsList.get(currentKidIndex).getBothstatus().equalsIgnoreCase(getString(R.string.waiting_for_school))) {
                                if (kidsList.get(currentKidIndex).getBothstatus().equalsIgnoreCase(getString(R.string.rejected))) {
                                    kidNotTaggedText.setText(getString(R.string.kid_rejected_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                    clearDriverDisplay();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                } else {
                                    // Accepted combined driver: the card, vehicle, photo and phone
                                    // come from the both-prefixed fields, and tracking switches to
                                    // this driver.
                                    driverInfoLayout.setVisibility(View.VISIBLE);
                                    kidNotTaggedLayout.setVisibility(View.GONE);
                                    driverNameText.setText(kidsList.get(currentKidIndex).getBothdriverfirst_name() + " " + kidsList.get(currentKidIndex).getBothdriverlast_name());
                                    vehicleNameText.setText(kidsList.get(currentKidIndex).getBothvehicletype());
                                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getBothvehicle_number());
                                    trackedKidId = kidsList.get(currentKidIndex).getId();
                                    trackedDriverId = kidsList.get(currentKidIndex).getBothdriverid();
                                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getBothprofileimage();
                                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                                    driverMobile = kidsList.get(currentKidIndex).getBothmobile();
                                    home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                    school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));

                                    if (home_marker != null) {
                                        home_marker.remove();
                                    }
                                    if (school_marker != null) {
                                        school_marker.remove();
                                    }
                                    if (tripMarker != null) {
                                        tripMarker.remove();
                                    }
                                    home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                    school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                    school_marker.showInfoWindow();
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    builder.include(home_marker.getPosition());
                                    builder.include(school_marker.getPosition());
                                    LatLngBounds bounds = builder.build();
                                    int padding = 200;
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                    mMap.animateCamera(cu);
                                }
                            } else {
                                // The combined driver has not answered yet: the not-yet-accepted
                                // message is shown and nothing is tracked.
                                kidNotTaggedText.setText(getString(R.string.kid_not_yet_accepted_by_driver,kidsList.get(currentKidIndex).getFirst_name()));
                                clearDriverDisplay();
                                home = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getHome_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getHome_longitude()));
                                school = new LatLng(Double.parseDouble(kidsList.get(currentKidIndex).getSchool_latitude()), Double.parseDouble(kidsList.get(currentKidIndex).getSchool_longitude()));
                                home_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(home).icon(BitmapDescriptorFactory.fromResource(R.drawable.home_blue)));
                                school_marker = mMap.addMarker(new MarkerOptions().draggable(true).position(school).title(kidsList.get(currentKidIndex).getSchool_name()).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_icon)));
                                school_marker.showInfoWindow();
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                builder.include(home_marker.getPosition());
                                builder.include(school_marker.getPosition());
                                LatLngBounds bounds = builder.build();
                                int padding = 200;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                                mMap.animateCamera(cu);
                            }
                        } else {
                            tagPickupButton.setVisibility(View.VISIBLE);
                            tagDropButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch (Exception e){
                // Printing is the only handling; the kid name and any views set before the failure
                // keep their new values.
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the parent's kids and routes the app by the reply. An inactive or missing account
     * status goes to login, no kids goes to kid creation, and a non-empty list is padded and
     * handed to setupKidsList. An SSL handshake error leads to one automatic retry.
     */
    private void fetchKidsList() {
        try {
            // Showing the progress dialog is best-effort: a failure, for instance after the window
            // is gone, is ignored and the request still goes out.
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception n) {
        }

        try {
            // POST with a parent_id form field and HIGH priority, so Volley serves it ahead of
            // normal-priority requests on the same queue.
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                     "https://transit.example/index.php/api_transit/kidslist",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any response ends the retry window, so a later SSL failure may retry
                            // once again.
                            kidsListRetried = false;
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception n) {
                            }
                            if (response != null) {
                                ConsoleLogger.printLong("kids details " + response);
                                try {
                                    // On a parse failure the toast appears and the method returns
                                    // before kidsList is cleared, so the carousel keeps its old
                                    // data.
                                    kidsListResponse = new Gson().fromJson(response, KidsListDTO.class);
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ParentMapActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ConsoleLogger.print("array size" + String.valueOf(kidsListResponse));
                                // The old kids are dropped before the account checks, so a
                                // redirect to login leaves none behind in this instance.
                                kidsList.clear();
                                if (kidsListResponse != null) {
                                    // Any account status other than Y, compared without case,
                                    // sends the user to login as a parent. NEW_TASK with
                                    // CLEAR_TASK empties the back stack, so Back does not return
                                    // here.
                                    if ((kidsListResponse != null) && (kidsListResponse.getAccount_status() != null) && (!kidsListResponse.getAccount_status().equalsIgnoreCase("Y"))) {
                                        Intent intent = new Intent(ParentMapActivity.this, LoginActivity.class);
                                        intent.putExtra("is_parent_or_driver", "parent");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        return;
                                    } else if ((kidsListResponse != null) && (kidsListResponse.getAccount_status() == null)) {
                                        // A reply without any account status is handled the same
                                        // way as an inactive account.
                                        Intent intent = new Intent(ParentMapActivity.this, LoginActivity.class);
                                        intent.putExtra("is_parent_or_driver", "parent");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                        return;
                                    }
                                    try {
                                        // Version check against the app's own code 15. All of it
                                        // is wrapped, so a missing version object or a non-numeric
                                        // version is printed and skipped without blocking the kid
                                        // list.
                                        ConsoleLogger.print("server version " + kidsListResponse.getVersion().getVersion() + " " + kidsListResponse.getVersion().getForce_update());
                                        ConsoleLogger.print("app version code " + 15);
                                        // donot_show_again defaults to true, so the prompt appears
                                        // unless that preference has been set to false.
                                        if (prefs.getBoolean("donot_show_again", true)) {
                                            // A server version of 16 or higher prompts for an
                                            // update; 15 or lower does not.
                                            if (Integer.valueOf(kidsListResponse.getVersion().getVersion()) > 15) {
                                                boolean cancelable = true;
                                                // Only the exact text "false" keeps the dialog
                                                // cancelable; any other force_update value,
                                                // including "FALSE", makes it mandatory.
                                                if (kidsListResponse.getVersion().getForce_update().equals("false")) {
                                                    cancelable = true;
                                                } else {
                                                    cancelable = false;
                                                }
                                                AppUtils.showUpdateDialog(ParentMapActivity.this, cancelable);
                                            }
                                        }
                                    }catch (Exception n) {
                                        n.printStackTrace();
                                    }
                                    // The arrows and the status area become visible here; the
                                    // empty branches below hide them again.
                                    arrowIndicatorLayout.setVisibility(View.VISIBLE);
                                    kidNotTaggedLayout.setVisibility(View.VISIBLE);
                                    // kidsList now points at the list that getResult returned, so
                                    // the padding below is written into that list.
                                    kidsList = kidsListResponse.getResult();
                                    if ((kidsList != null) && (kidsList.size() > 0)) {
                                        // Blank entries go in before the first kid and at the
                                        // index given by getResult's size, so the carousel can
                                        // centre the first and last kids. When getResult returns
                                        // this same list, two kids become blank, kid, kid, blank.
                                        kidsList.add(0, new KidsListDTO.KidArrayList());
                                        kidsList.add(kidsListResponse.getResult().size(), new KidsListDTO.KidArrayList());
                                        kidsNotFoundLayout.setVisibility(View.GONE);
                                        toolbarTitle.setText("");
                                        kidImageFrame.setVisibility(View.VISIBLE);
                                        coordinatorLayout.setVisibility(View.VISIBLE);
                                        arrowIndicatorLayout.setVisibility(View.VISIBLE);
                                        // Stores whether at least one kid exists, as true here and
                                        // false in the empty branch.
                                        prefsEditor.putBoolean("is_kid_created", true);
                                        prefsEditor.apply();
                                        // setupKidsList runs only after the padding, since its
                                        // selection and arrow logic assume the blank first entry.
                                        setupKidsList();
                                    } else {
                                        // No kids: the empty state is shown, the flag is stored as
                                        // false, and the parent is sent to CreateKidAccount in a
                                        // fresh task while this activity finishes.
                                        kidsNotFoundLayout.setVisibility(View.VISIBLE);
                                        highlightKidImage.setVisibility(View.GONE);
                                        kidImageFrame.setVisibility(View.GONE);
                                        arrowIndicatorLayout.setVisibility(View.GONE);
                                        coordinatorLayout.setVisibility(View.GONE);
                                        kidDetailsLayout.setVisibility(View.GONE);
                                        toolbarTitle.setText(getString(R.string.kids_add));
                                        prefsEditor.putBoolean("is_kid_created", false);
                                        prefsEditor.apply();
                                        Intent intent = new Intent(ParentMapActivity.this, CreateKidAccount.class);
                                        intent.putExtra("isFromParentMap", true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    // A null reply object leaves the user on this screen in the
                                    // empty state, without any redirect.
                                    kidsNotFoundLayout.setVisibility(View.VISIBLE);
                                    highlightKidImage.setVisibility(View.GONE);
                                    kidImageFrame.setVisibility(View.GONE);
                                    arrowIndicatorLayout.setVisibility(View.GONE);
                                    coordinatorLayout.setVisibility(View.GONE);
                                    kidDetailsLayout.setVisibility(View.GONE);
                                    toolbarTitle.setText(getString(R.string.kids_add));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A failure hides the carousel arrows and the status area, since neither has
                    // valid content.
                    arrowIndicatorLayout.setVisibility(View.GONE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    // Retry once when the SSL handshake failed
                    if (error != null && error.getMessage() != null) {
                        // Detection relies on the message text. A second SSL failure, or any other
                        // error that has a message, shows the failure toast and re-arms the flag;
                        // an error without a message only shows the toast.
                        if (error.getMessage().toString().contains("SSLHandshakeException") && !kidsListRetried) {
                            kidsListRetried = true;
                            fetchKidsList();
                        } else {
                            kidsListRetried = false;
                            Toast.makeText(ParentMapActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ParentMapActivity.this, getString(R.string.failed_to_fetch_data), Toast.LENGTH_SHORT).show();
                    }
                    ConsoleLogger.print("Fetch kid error: " + error.getMessage());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The parent id comes from the user_id preference; an empty string is sent
                    // when it is missing.
                    params.put("parent_id", prefs.getString("user_id", ""));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public Request.Priority getPriority() {
                    // HIGH lets this request go ahead of normal-priority requests, such as the
                    // driver polls, that are waiting in the same queue.
                    return Request.Priority.HIGH;
                }
            };
            RequestManager.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the driver-not-in-trip message instead of the driver card and removes the van marker.
     * Unlike clearDriverDisplay it keeps trackedKidId and trackedDriverId, so polling continues
     * and a later reply can bring the card back through updateDriverPanel.
     */
    private void showDriverNotInTrip() {
        kidNotTaggedText.setText(getString(R.string.driver_not_in_trip));
        kidNotTaggedLayout.setVisibility(View.VISIBLE);
        driverInfoLayout.setVisibility(View.GONE);
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
    }

    /**
     * Logs the user out on the server, then clears the local login flags and opens the
     * introduction screen in a new task. The progress dialog covers the request, and each of the
     * two callbacks dismisses it.
     */
    private void logout() {
        try {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST,
                     "https://transit.example/index.php/api_transit/userlogout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ConsoleLogger.print("Logout response " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success means a status field equal to the sign_out_success
                                // string, ignoring case. Any other status, or a reply that is not
                                // JSON or lacks a status, shows the logout error dialog and leaves
                                // the user logged in.
                                if ((jsonObject != null) && (jsonObject.getString("status") != null) && (jsonObject.getString("status").equalsIgnoreCase(getString(R.string.sign_out_success)))) {
                                    // Both the driver and parent login flags are cleared and two
                                    // stored parent fields are reset; other preferences, such as
                                    // user_id, stay as they are.
                                    prefsEditor = prefs.edit();
                                    prefsEditor.putBoolean("is_driver_logged_in", false);
                                    prefsEditor.putBoolean("is_parent_logged_in", false);
                                    prefsEditor.putString("parent_alternatenumber", "");
                                    prefsEditor.putString("parent_occupation", "");
                                    prefsEditor.apply();
                                    // The new task replaces this one, and the slide animation is
                                    // applied as this activity finishes.
                                    Intent intent = new Intent(ParentMapActivity.this, IntroductionActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                                } else {
                                    AppUtils.showAlertDialog(ParentMapActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showAlertDialog(ParentMapActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ConsoleLogger.print("Logout Error: " + error.getMessage());
                    Toast.makeText(ParentMapActivity.this, getString(R.string.error_while_logout), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The default for user_id is itself a read of user_id, so the effective
                    // default is the empty string.
                    params.put("user_id", prefs.getString("user_id", prefs.getString("user_id", "")));
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };
            RequestManager.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the panel in its no-driver state and stops tracking. Nulling both ids makes
     * refreshRunnable skip trackDriver on every tick until showSelectedKid or updateDriverPanel
     * sets them again.
     */
    private void clearDriverDisplay() {
        kidNotTaggedLayout.setVisibility(View.VISIBLE);
        driverInfoLayout.setVisibility(View.GONE);
        trackedKidId = null;
        trackedDriverId = null;
        if (driverMarker != null) {
            driverMarker.remove();
            driverMarker = null;
        }
        // Home and school markers are removed from the map, but their fields keep the old objects;
        // most callers assign fresh markers right after.
        if (home_marker != null) {
            home_marker.remove();
        }
        if (school_marker != null) {
            school_marker.remove();
        }
        if (tripMarker != null) {
            tripMarker.remove();
        }
    }

    /**
     * Refreshes the driver card from the trip flags after each trackDriver reply: the pickup
     * driver until hasPickedUp, then the drop driver until hasDropped, otherwise no driver.
     * currentKidIndex must be a valid index into kidsList. Unlike showSelectedKid it does not
     * change driverMobile, so the call icon keeps the number set there.
     */
    private void updateDriverPanel(){
        // Same incomplete-details check as in showSelectedKid: the update prompt is shown and
        // tracking stops.
        if ((kidsList.get(currentKidIndex).getHome_latitude() == null) && (kidsList.get(currentKidIndex).getTaggedkid() == null)) {
            kidNotTaggedText.setText(getString(R.string.kid_details_update,kidsList.get(currentKidIndex).getFirst_name()));
            tagDriverLayout.setVisibility(View.GONE);
            updateKidDetailsLayout.setVisibility(View.VISIBLE);
            clearDriverDisplay();
        }else{
            // Hd set, chosen by the same saturday_status and addedBy test as in showSelectedKid.
            if (kidsList.get(currentKidIndex).getSaturday_status().equalsIgnoreCase("true")&&(addedBy  != null)) {
                // Pickup driver while the kid has not been picked up; for example, a reply with no
                // attendance rows sets hasPickedUp false and lands here when an Hd pickup driver
                // exists.
                if (!hasPickedUp && kidsList.get(currentKidIndex).getHdpickupdriverid() != null){
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    if (kidsList.get(currentKidIndex).getHdpickupdriverlast_name()== null){
                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name());
                    }else{
                        driverNameText.setText(kidsList.get(currentKidIndex).getHdpickupdriverfirst_name()+ " " + kidsList.get(currentKidIndex).getHdpickupdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getHdpickupvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getHdpickupvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getHdpickupdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHdpickupprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                } else if(!hasDropped  && kidsList.get(currentKidIndex).getHddropdriverid() != null) {
                    // After pickup and before drop, the Hd drop driver takes over the card and the
                    // tracked id.
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    if (kidsList.get(currentKidIndex).getHddropdriverlast_name()== null){
                        driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name());
                    }else{
                        driverNameText.setText(kidsList.get(currentKidIndex).getHddropdriverfirst_name()+ " " + kidsList.get(currentKidIndex).getHddropdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getHddropvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getHddropvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getHddropdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getHddropprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                } else if(!hasPickedUp && !hasDropped){
                    // Nothing picked up or dropped and no Hd driver to show: the not-tagged
                    // message.
                    driverInfoLayout.setVisibility(View.GONE);
                    kidNotTaggedLayout.setVisibility(View.VISIBLE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    kidNotTaggedText.setText(getString(R.string.kid_not_tagged_to_driver,kidsList.get(currentKidIndex).getFirst_name()));
                } else {
                    // Both stages over, or no driver for the remaining stage. The card stays
                    // visible, but trackedDriverId is nulled so polling stops, and the van marker
                    // is removed.
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    trackedDriverId = null;
                    if (driverMarker != null) {
                        driverMarker.remove();
                        driverMarker = null;
                    }
                }
            } else {
                // Regular drivers count only when a first name is present and their status equals
                // the accepted string, ignoring case; a pickup driver still pending is passed over
                // for the next option.
                if (!hasPickedUp && kidsList.get(currentKidIndex).getPickupdriverfirst_name() != null && kidsList.get(currentKidIndex).getPickupstatus().equalsIgnoreCase(getString(R.string.accepted))){
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    if (kidsList.get(currentKidIndex).getPickupdriverlast_name()== null){
                        driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name());
                    }else{
                        driverNameText.setText(kidsList.get(currentKidIndex).getPickupdriverfirst_name()+ " " + kidsList.get(currentKidIndex).getPickupdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getPickupvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getPickupvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getPickupdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getPickupprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                } else if(!hasDropped  && kidsList.get(currentKidIndex).getDropdriverfirst_name() != null && kidsList.get(currentKidIndex).getDropstatus().equalsIgnoreCase(getString(R.string.accepted))){
                    // Drop driver once the kid is picked up, or while the pickup driver is not
                    // accepted, as long as the drop is not done.
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    if (kidsList.get(currentKidIndex).getDropdriverlast_name()== null){
                        driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name());
                    }else{
                        driverNameText.setText(kidsList.get(currentKidIndex).getDropdriverfirst_name()+ " " + kidsList.get(currentKidIndex).getDropdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getDropvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getDropvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getDropdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getDropprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                } else if(!hasDropped && kidsList.get(currentKidIndex).getBothdriverfirst_name() != null && kidsList.get(currentKidIndex).getBothstatus().equalsIgnoreCase(getString(R.string.accepted))){
                    // The combined driver is the last candidate for a kid not yet dropped.
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    if (kidsList.get(currentKidIndex).getBothdriverlast_name()== null){
                        driverNameText.setText(kidsList.get(currentKidIndex).getBothdriverfirst_name());
                    }else{
                        driverNameText.setText(kidsList.get(currentKidIndex).getBothdriverfirst_name()+ " " + kidsList.get(currentKidIndex).getBothdriverlast_name());
                    }
                    vehicleNameText.setText(kidsList.get(currentKidIndex).getBothvehicletype());
                    vehicleNumberText.setText(kidsList.get(currentKidIndex).getBothvehicle_number());
                    trackedKidId = kidsList.get(currentKidIndex).getId();
                    trackedDriverId = kidsList.get(currentKidIndex).getBothdriverid();
                    driverImageUrl = "https://transit.example/assets/profile_pictures/" + kidsList.get(currentKidIndex).getBothprofileimage();
                    Picasso.with(ParentMapActivity.this).load(driverImageUrl).placeholder(R.drawable.icon_kid).into(driverImage);
                } else if (!hasPickedUp && !hasDropped){
                    // No stage has started and no accepted driver exists: the same not-tagged
                    // message as in the Hd case.
                    driverInfoLayout.setVisibility(View.GONE);
                    kidNotTaggedLayout.setVisibility(View.VISIBLE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    kidNotTaggedText.setText(getString(R.string.kid_not_tagged_to_driver,kidsList.get(currentKidIndex).getFirst_name()));
                } else {
                    // Day over, or no accepted driver for the remaining stage: polling stops
                    // because trackedDriverId is nulled.
                    driverInfoLayout.setVisibility(View.VISIBLE);
                    kidNotTaggedLayout.setVisibility(View.GONE);
                    updateKidDetailsLayout.setVisibility(View.GONE);
                    trackedDriverId = null;
                    if (driverMarker != null) {
                        driverMarker.remove();
                        driverMarker = null;
                    }
                }
            }
        }
    }

    /**
     * No action is taken when the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * The parent's own position is only logged here; the map's my-location layer, enabled after a
     * permission grant, is what displays it.
     */
    @Override
    public void onLocationChanged(Location location) {
        ConsoleLogger.print("onLocationChanged parent ");
    }

    /**
     * Once the client connects, fused updates are requested every 10 s at balanced power, but only
     * if fine location is already granted; otherwise checkLocationPermission asks for it.
     */
    @Override
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (checkLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * A failed connection is ignored, and the map simply gets no parent location updates.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Stores the map used by every marker and camera call. mMap is null until this runs, so the
     * marker code in showSelectedKid relies on the map being ready first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // A minimum zoom of 16 keeps the view at street level; camera moves that would zoom out
        // further, including the home-to-school fits, stop at 16.
        mMap.setMinZoomPreference(16f);
        // From Android 6.0 location is a runtime permission, so the client is built only once it
        // has been granted; older versions grant it at install and build straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }
    }

    /**
     * Slides the marker from its current position to toPosition over three seconds in 16 ms
     * frames, blending latitude and longitude linearly. Nothing runs when the map is not ready or
     * the target is null.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng startPosition;
        if (mMap != null) {
            // The start point goes through a round trip into screen pixels and back, so it is the
            // position of the marker's pixel rather than its exact coordinates.
            Projection proj = mMap.getProjection();
            Point startPoint = proj.toScreenLocation(marker.getPosition());
            startPosition = proj.fromScreenLocation(startPoint);
            final Interpolator interpolator = new LinearInterpolator();
            if (toPosition != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long elapsed = SystemClock.uptimeMillis() - start;
                            // t is the elapsed fraction of 3000 ms: after 1500 ms it is 0.5.
                            float t = interpolator.getInterpolation((float) elapsed / 3000);
                            // A straight blend in degrees: at t 0.5, a move from (12.0, 77.0) to
                            // (12.2, 77.4) is at (12.1, 77.2).
                            double lng = t * toPosition.longitude + (1 - t) * startPosition.longitude;
                            double lat = t * toPosition.latitude + (1 - t) * startPosition.latitude;
                            marker.setPosition(new LatLng(lat, lng));
                            // Frames keep being posted until t reaches 1.
                            if (t < 1.0) {
                                handler.postDelayed(this, 16);
                            }
                        } catch (NullPointerException n) {
                            // A NullPointerException during a frame is printed and that frame does
                            // not repost, which ends the animation.
                            n.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the screen for the chosen drawer entry, closes the drawer, and returns true so the
     * entry is shown as selected. An entry without a case here, such as home, only closes the
     * drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.kids: {
                startActivity(new Intent(this, KidsActivity.class));

            }
            break;

            case R.id.history: {
                Intent intent = new Intent(this, ParentHistoryActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.support: {
                Intent intent = new Intent(this, ParentSupportActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.logOut: {
                // Logout needs the server request, so without a connection only a toast appears
                // and the dialog is not opened.
                if (AppUtils.isNetworkAvailable(ParentMapActivity.this)) {
                    showLogoutDialog();
                } else {
                    Toast.makeText(ParentMapActivity.this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.driver: {
                Intent intent = new Intent(this, DriversListActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.applyLeave: {
                Intent intent = new Intent(this, CalendarActivity.class);
                startActivity(intent);
            }
            break;
        }
        // Every selection closes the drawer, including the logout entry whose dialog is still
        // open.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Creates the Play services client with this activity as both connection listeners and starts
     * connecting; onConnected then requests location updates.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Returns true when fine location is granted. Otherwise it requests it under code 99, which
     * onRequestPermissionsResult handles, and returns false; the rationale check leads to the same
     * request either way.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Results from screens this activity started: code 1 from TagDriverActivity, code 2 from
     * EditKidsDetails and code 10 from CreateKidAccount opened by the floating button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After a successful tag request, the returned kid name is toasted, then the activity
            // restarts itself in a fresh task so every list and panel is rebuilt from a new fetch.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.hasExtra("kidName")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.req_to_tag_sent, data.getStringExtra("kidName")), Toast.LENGTH_LONG).show();
                        }
                    }
                    Intent intent = new Intent(this, ParentMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;
            // A saved kid edit restarts this screen in the same way; a cancelled edit changes
            // nothing.
            case 2:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, ParentMapActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                break;

            // A kid created from the floating button is loaded in place by a new fetch instead of
            // a restart, and only when the result carries kidName.
            case 10:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.hasExtra("kidName")) {
                            kidsNotFoundLayout.setVisibility(View.GONE);
                            toolbarTitle.setText("");
                            kidImageFrame.setVisibility(View.VISIBLE);
                            coordinatorLayout.setVisibility(View.VISIBLE);
                            kidDetailsLayout.setVisibility(View.VISIBLE);
                            fetchKidsList();
                            // is_added_from_parent is reset once the new kid has been handled.
                            prefsEditor = prefs.edit();
                            prefsEditor.putBoolean("is_added_from_parent", false);
                            prefsEditor.apply();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Back first closes the drawer. Otherwise the first press only warns, and a second press
     * within two seconds exits.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        } else if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, getString(R.string.press_back_to_exit), Toast.LENGTH_SHORT).show();
        // A new main-thread Handler clears the flag after 2000 ms, which closes the window for the
        // second press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Builds the screen: binds the views, preferences and progress dialog, starts the asynchronous
     * map load, wires the drawer and every click handler, and finally calls fetchKidsList. The
     * fetch comes last because its callbacks use the views and preferences set up before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; content transitions enable the
        // shared-element animation used when the driver photo is opened.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_parent_map);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Handler for refreshRunnable, created here so it exists before onResume posts to it.
        handler = new Handler();
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        kidImageFrame = (FrameLayout) findViewById(R.id.kidsImageFrameLayout);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        notificationCountText = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        arrowIndicatorLayout = (LinearLayout) findViewById(R.id.arrowIndicatorLayout);
        leftArrowImage = (ImageView) findViewById(R.id.leftArrowImage);
        rightArrowImage = (ImageView) findViewById(R.id.rightArrowImage);
        imageIndicator = (ImageView) findViewById(R.id.imageIndicator);
        kidNameText = (TextView) findViewById(R.id.kidName);
        kidDetailsLayout = (LinearLayout) findViewById(R.id.kidsDetailLayout);
        highlightKidImage = (ImageView) findViewById(R.id.highLightKidImageView);
        kidsNotFoundLayout = (RelativeLayout) findViewById(R.id.noKidsFoundLayout);
        kidNotTaggedLayout = (RelativeLayout) findViewById(R.id.kidNotTagged);
        helloText = (TextView) findViewById(R.id.helloTextView);
        kidNotTaggedText = (TextView) findViewById(R.id.kidNotTaggedTextView);
        tagPickupButton = (Button) findViewById(R.id.tagPickupDriverButton);
        tagDropButton = (Button) findViewById(R.id.tagDropDriverButton);
        morningPickupTimeText = (TextView) findViewById(R.id.morningPickupTextView);
        morningDropTimeText = (TextView) findViewById(R.id.morningDropTimeTextView);
        eveningPickupTimeText = (TextView) findViewById(R.id.eveningPickupTimeTextView);
        eveningDropTimeText = (TextView) findViewById(R.id.eveningDropTimeTextView);
        etaText = (TextView) findViewById(R.id.etaTextView);
        kidPickupTimeText = (TextView) findViewById(R.id.kidPickupTimeTextView);
        morningStatusImage = (ImageView) findViewById(R.id.morningStatusImageView);
        morningDropStatusImage = (ImageView) findViewById(R.id.morningDropStatusImageView);
        eveningPickupStatusImage = (ImageView) findViewById(R.id.eveningPickupStatusImageView);
        eveningDropStatusImage = (ImageView) findViewById(R.id.eveningDropStatusImageView);
        kidInfoLayout = (LinearLayout) findViewById(R.id.kidInfoLayout);
        pickupTimeLabel = (TextView) findViewById(R.id.pickupTimeTextView);
        etaLabel = (TextView) findViewById(R.id.eta);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tagDriverLayout = (RelativeLayout) findViewById(R.id.tagDriverButtonLayout);
        updateKidDetailsLayout = (RelativeLayout) findViewById(R.id.updateKidDetailsLayout);
        updateKidButton = (Button) findViewById(R.id.updateKidButton);
        // Default shared preferences hold the login, profile and notification values read
        // throughout; some callbacks reassign prefsEditor before writing.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // One dialog shared by fetchKidsList and logout.
        progressDialog = new ProgressDialog(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady follows asynchronously and sets mMap, which is null until then.
        mapFragment.getMapAsync(this);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        nav_view = (NavigationView) findViewById(R.id.nav_view);
        nav_view.setNavigationItemSelectedListener(this);
        nav_view.setItemIconTintList(null);
        nav_view.setCheckedItem(R.id.home);
        // On Android 4.4 and older, a separate text style is applied to the drawer items.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            nav_view.setItemTextAppearance(R.style.NavigationDrawerStyle);
        }
        nav_view.getMenu().findItem(R.id.home).setIcon(R.drawable.home_blue);
        View view = nav_view.getHeaderView(0);
        parentProfileImage = (CircleImageView) view.findViewById(R.id.imageView);
        parentNameText = (TextView) view.findViewById(R.id.parentName);
        parentMobileText = (TextView) view.findViewById(R.id.mobileNumber);
        editProfileIcon = (ImageView) view.findViewById(R.id.editProfile);
        profileEditLayout = (LinearLayout) view.findViewById(R.id.profileedit);
        driverImage = (CircleImageView) findViewById(R.id.driverImageView);
        driverNameText = (TextView) findViewById(R.id.driverName);
        vehicleNameText = (TextView) findViewById(R.id.vehicleName);
        vehicleNumberText = (TextView) findViewById(R.id.vehicleNumber);
        callImage = (ImageView) findViewById(R.id.callImage);
        driverInfoLayout = (RelativeLayout) findViewById(R.id.driverInfoLayout);
        parentNameText.setText(prefs.getString("first_name", "") + " " + prefs.getString("last_name", "")
        );
        parentMobileText.setText(prefs.getString("mobile_no", ""));
        helloText.setText("Welcome " +prefs.getString("first_name", "") + " " + prefs.getString("last_name", "")+",");
        // The Location that updateDriverLocation writes each position into; it must exist before
        // the first trackDriver reply arrives.
        driverLocation = new Location("gps");
        driverImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        driverImage.setBorderWidth(8);
        parentProfileImage.setBorderColor(ContextCompat.getColor(this, R.color.yellow));
        parentProfileImage.setBorderWidth(8);
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentMapActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });
        driverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The driver photo opens full screen only after showSelectedKid has set a URL.
                // From Android 5.0 the avatar animates into the new screen as the shared element
                // named robot.
                if (driverImageUrl != null) {
                    Intent intent = new Intent(ParentMapActivity.this, ViewImageActivity.class);
                    intent.putExtra("imagePath", driverImageUrl);
                    intent.putExtra("title", " ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ParentMapActivity.this, driverImage, "robot");
                        startActivity(intent, options.toBundle());
                    } else {
                        startActivity(intent);
                    }
                }

            }
        });
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call icon does nothing until showSelectedKid has stored a driver's number.
                if (driverMobile != null) {
                    showCallDialog(driverMobile);
                }
            }
        });
        editProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(ParentMapActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });
        profileEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawer.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(ParentMapActivity.this, EditParentProfileActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentMapActivity.this, CreateKidAccount.class);
                intent.putExtra("isFromParentMap", true);
                // Request code 10 brings the result back to onActivityResult, which reloads the
                // list in place.
                startActivityForResult(intent, 10);
            }
        });

        // The driver card is a bottom sheet. The arrow image shows up when the sheet is collapsed
        // and down in every other state.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.driverInfoLayout));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(ParentMapActivity.this, R.drawable.up_arrow));
                } else {
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(ParentMapActivity.this, R.drawable.down_arrow));
                }
            }
        });

        driverInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the card toggles between collapsed and expanded and sets the arrow
                // directly.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(ParentMapActivity.this, R.drawable.down_arrow));
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    imageIndicator.setImageDrawable(ContextCompat.getDrawable(ParentMapActivity.this, R.drawable.up_arrow));
                }
            }
        });
        tagPickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tagging needs the kid's home position; without it an alert asks for the details.
                // The extras give TagDriverActivity the kid and school data kept by
                // showSelectedKid.
                if (kidsList.get(currentKidIndex).getHome_latitude() != null) {
                    if (kidsList.size() > 0) {
                        Intent intent = new Intent(ParentMapActivity.this, TagDriverActivity.class);
                        intent.putExtra("kidName", kidNameText.getText().toString());
                        intent.putExtra("schoolName", schoolName);
                        intent.putExtra("class", kidClass);
                        intent.putExtra("kidId", kidId);
                        intent.putExtra("addedBy", addedBy);
                        intent.putExtra("schoolId", schoolId2);
                        intent.putExtra("isPickupOrDrop","pickup");
                        // request is notDone while the drop tag button is still visible and done
                        // otherwise.
                        if(tagDropButton.getVisibility()==View.VISIBLE){
                            intent.putExtra("request","notDone");
                        }else{
                            intent.putExtra("request","done");
                        }
                        // Result code 1 is handled in onActivityResult, which restarts this screen
                        // on success.
                        intent.putExtra("kidImageUrl", "https://transit.example/assets/profile_pictures/" + kidProfileImage);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    AppUtils.showAlertDialog(ParentMapActivity.this, "Alert", "Please update your kid details properly to tag driver.");
                }
            }
        });
        tagDropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (kidsList.get(currentKidIndex).getHome_latitude() != null) {
                    if (kidsList.size() > 0) {
                        Intent intent = new Intent(ParentMapActivity.this, TagDriverActivity.class);
                        intent.putExtra("kidName", kidNameText.getText().toString());
                        intent.putExtra("schoolName", schoolName);
                        intent.putExtra("class", kidClass);
                        intent.putExtra("kidId", kidId);
                        intent.putExtra("addedBy", addedBy);
                        intent.putExtra("schoolId", schoolId2);
                        intent.putExtra("isPickupOrDrop","drop");
                        // For the drop side, request follows the pickup tag button's visibility
                        // instead.
                        if(tagPickupButton.getVisibility()==View.VISIBLE){
                            intent.putExtra("request","notDone");
                        }else{
                            intent.putExtra("request","done");
                        }
                        intent.putExtra("kidImageUrl", "https://transit.example/assets/profile_pictures/" + kidProfileImage);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    AppUtils.showAlertDialog(ParentMapActivity.this, "Alert", "Please update your kid details properly to tag driver.");
                }
            }
        });
        updateKidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentMapActivity.this, EditKidsDetails.class);
                intent.putExtra("kid_id", kidId);
                // school_id is the kid's school only when addedBy is set; otherwise the string "0"
                // is sent.
                if (addedBy != null){
                    intent.putExtra("school_id", schoolId2);
                }else{
                    intent.putExtra("school_id", "0");
                }
                intent.putExtra("is_from_parent",true);
                startActivityForResult(intent, 2);
            }
        });
        // The kid list is fetched on every creation, including each self-restart from
        // onActivityResult and onStart.
        fetchKidsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static polyline reference, so it does not keep this activity's map object
        // reachable after destruction.
        tripMarker = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here because onResume registers it; the pairing keeps exactly one
        // registration while the screen is resumed.
        unregisterReceiver(notificationReceiver);
        // Stops the polling loop while the screen is not in front; onResume starts it again.
        handler.removeCallbacks(refreshRunnable);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception n){
        }
    }

    /**
     * Handles the fine-location request code 99 from checkLocationPermission. On a grant, the
     * client is built if it does not exist yet and the my-location layer is enabled; on denial
     * only a toast appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // mGoogleApiClient is null when onMapReady found no permission, so this
                        // grant is where the client is first built.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // mMap is set by now because the permission request comes from
                        // checkLocationPermission, which is called only in onMapReady or in
                        // onConnected after it.
                        mMap.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Starts the polling loop after one interval, loads the badge count and registers for the
     * notification broadcast, undoing what onPause did.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(refreshRunnable, refreshInterval);
        notificationCount = prefs.getInt("notification_count", 0);
        // Broadcast action "myKidsVan"; notificationReceiver then rereads the stored count.
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
        // A count of zero hides the badge; any positive count is shown as a number.
        if (notificationCount > 0) {
            notificationCountText.setVisibility(View.VISIBLE);
            notificationCountText.setText(notificationCount + "");
        } else {
            notificationCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the first drawer entry, reloads the parent's photo and, when is_kid_refres_required is
     * set, restarts this activity in a fresh task.
     */
    @Override
    protected void onStart() {
        super.onStart();
        nav_view.getMenu().getItem(0).setChecked(true);
        Picasso.with(this).load("https://transit.example/assets/profile_pictures/" + prefs.getString("parent_profile_image", "")).into(parentProfileImage);
        // The flag is cleared before the restart, so the new instance does not restart again.
        if (prefs.getBoolean("is_kid_refres_required", false)) {
            prefsEditor.putBoolean("is_kid_refres_required", false);
            prefsEditor.apply();
            Intent intent = new Intent(this, ParentMapActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stops fused location updates and disconnects the client when the screen is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The isConnected check keeps removeLocationUpdates from running on a client that never
        // finished connecting.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }
}

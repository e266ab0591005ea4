/*
 * Runs the driver's live trip screen: it fetches the current trip, mirrors its kids into four
 * local attendance tables (morning pickup, morning drop, evening pickup, evening drop), and lists
 * and marks its stops. Control runs from onMapReady into the location setup and into loadTrip.
 * loadTrip picks the morning or the evening loader, begin empties the tables, addKid stores each
 * kid, and showTrip rebuilds the list and markers and may end the trip. Tapping a row calls
 * openStop, which opens one of four dialogs. The dialogs put the kids they settle into the static
 * attendedKids and call onResultMessage, which writes the statuses and redraws. Location fixes
 * move a van marker and, while tripRunning is true, are posted to the backend.
 */
package com.melbetra.parentapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.dialog.AttendanceDialog;
import com.melbetra.parentapp.dialog.EveningDropDialog;
import com.melbetra.parentapp.dialog.KidAttendanceDialog;
import com.melbetra.parentapp.dialog.KidAttendanceDialog2;
import com.melbetra.parentapp.entity.EveningTripsDTO;
import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.entity.KidsEveningDropDTO;
import com.melbetra.parentapp.entity.KidsEveningPickUpDTO;
import com.melbetra.parentapp.entity.KidsMorningDropDTO;
import com.melbetra.parentapp.entity.MorningPickUpsDTOs;
import com.melbetra.parentapp.entity.MorningPickupKidListDTO;
import com.melbetra.parentapp.listener.MessageListener;
import com.melbetra.parentapp.network.FormRequest;
import com.melbetra.parentapp.network.RequestManager;
import com.melbetra.parentapp.utility.AppUtils;
import com.melbetra.parentapp.utility.ConsoleLogger;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The independent driver's home: the trip started on the route screen, its stops on the map and in
 * a list, and the van where the driver is. Tapping a stop opens its attendance dialog; the trip ends
 * when no kid is left waiting. OrganizedDriverMapActivity shows a school slot's trip the same way.
 */
public class DriverMapsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, MessageListener {

    /** Set by the attendance dialogs: a pickup or a drop dialog is no longer on screen. */
    public static boolean attendanceDialogShown, dropDialogShown;
    /** Kids the dialogs counted as picked up and as dropped. */
    public static int pickedCount, droppedCount;
    /** Kids the dialogs have settled (whatever their status), and of them those picked up and dropped. */
    public static ArrayList<Object> attendedKids = new ArrayList<>(), pickedKids = new ArrayList<>();
    /**
     * This field and the static fields above are static so that the dialogs can reach them without
     * a reference to this screen. They therefore outlive any one instance and are shared by all of
     * them.
     */
    public static ArrayList<KidsMorningDropDTO> droppedKids = new ArrayList<>();

    /**
     * The base that post prefixes to every endpoint name, so "endtrip" is posted to this prefix
     * followed by endtrip.
     */
    private static final String URL = "https://transport.example/index.php/api/";
    /** kid_status of a kid still to be picked up or dropped in the attendance tables. */
    private static final String PENDING = "pending";
    /**
     * One Gson instance parses the backend replies and also makes the JSON round-trip copies in
     * the as method.
     */
    private static final Gson GSON = new Gson();

    /**
     * Default preferences. They hold the login fields (driver_id, the names, mobile, profileimage,
     * school_u_id), the is_driver_started flag and notification_count.
     */
    protected SharedPreferences prefs;
    /**
     * Holds the four attendance tables; begin and a successful logout empty all of them.
     */
    private DataStoreHelper dataStoreHelper;
    /** The trip's kids in stop order; home_latitude/longitude and kid_address hold each one's own stop. */
    private ArrayList<KidsMorningDropDTO> kids = new ArrayList<>();
    /**
     * Chooses the tables, the dialogs, the order of the stops and the trip_type sent to endtrip.
     */
    protected boolean morning;
    /**
     * While this is false, showTrip lists no stops and location fixes are not posted. endTrip
     * clears it at once, before the backend replies.
     */
    private boolean tripRunning;
    /**
     * Null until the first location fix. showTrip centres on the first stop only while it is still
     * null.
     */
    Marker driverMarker;
    /** The stops listed: a kid's id or a school's name, the place, its latitude and longitude. */
    private ArrayList<String[]> stops = new ArrayList<>();
    /**
     * Runs in parallel with stops: addStop appends to both, so a list position is also an index
     * into stops.
     */
    private ArrayList<String> rows = new ArrayList<>();
    /**
     * Only the markers of the stops; showTrip removes all of them and builds them again on every
     * call.
     */
    private ArrayList<Marker> stopMarkers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Empty for the trips this screen loads. begin sets it, and it is passed to each dialog and to
     * endtrip.
     */
    private String slotId = "";
    /** Whether the open dialog takes pickups (else drops). */
    private boolean atPickup;
    /**
     * Set in onMapReady before anything else uses it. Every path that draws on the map starts from
     * there.
     */
    private GoogleMap map;
    private GoogleApiClient apiClient;
    private TextView tripStatusText, notificationCountText;
    private ProgressDialog progressDialog;
    /**
     * Refreshes the badge whenever a "myKidsVan" broadcast arrives. It is registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotificationCount();
        }
    };

    /**
     * Sets up the toolbar, the drawer, the profile header and the stop list. The map request comes
     * last, and its callback starts the location setup and the trip loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_map);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dataStoreHelper = new DataStoreHelper(this);
        progressDialog = new ProgressDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.app_name);
        notificationCountText = (TextView) toolbar.findViewById(R.id.notificationCountTextView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.home);
        // the shared driver menu, titled as on the other driver screens of this driver kind
        Menu menu = navigationView.getMenu();
        // A stored school_u_id marks a school-organized driver. onNavigationItemSelected uses the
        // same test to choose which screens the renamed items open.
        if (prefs.getString("school_u_id", null) != null) {
            menu.findItem(R.id.kids).setTitle(R.string.slots);
            menu.findItem(R.id.request).setTitle(R.string.kids_list);
        } else {
            menu.findItem(R.id.kids).setTitle(R.string.arrange_route);
            // Drivers who are not school-organized do not get the add-point entry.
            menu.findItem(R.id.add_point).setVisible(false);
        }
        View header = navigationView.getHeaderView(0);
        // The picture address is the profile-picture folder plus the stored file name. The same
        // address and full name are passed on when the picture is tapped.
        final String photo = "https://transport.example/assets/profile_pictures/" + prefs.getString("profileimage", "");
        final String name = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
        ((TextView) header.findViewById(R.id.parentName)).setText(name);
        ((TextView) header.findViewById(R.id.mobileNumber)).setText(prefs.getString("mobile", ""));
        CircleImageView profileImage = (CircleImageView) header.findViewById(R.id.imageView);
        Picasso.with(this).load(photo).placeholder(R.drawable.icon_kid).into(profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverMapsActivity.this, ViewImageActivity.class)
                        .putExtra("imagePath", photo).putExtra("title", name));
            }
        });
        header.findViewById(R.id.edit_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverMapsActivity.this, EditDriverProfileActivity.class));
            }
        });
        toolbar.findViewById(R.id.notificationImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverMapsActivity.this, NotificationActivity.class));
            }
        });
        tripStatusText = (TextView) findViewById(R.id.trip_status);
        ListView stopList = (ListView) findViewById(R.id.stops);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        stopList.setAdapter(adapter);
        // The clicked position indexes stops directly, which works because rows and stops are
        // always appended together.
        stopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openStop(stops.get(position));
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before connect or loadTrip can reach any code that draws markers.
        map = googleMap;
        // Request code 99 is matched in onRequestPermissionsResult. loadTrip runs whether or not
        // the permission is granted, so the stops still show without location.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            connect();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
        }
        loadTrip();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied result or an empty one (as on a cancelled request) only shows a toast. In that
        // case no client is built, and the van marker never appears.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            connect();
        } else {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A fresh client is built each time the permission check passes. onStart reconnects the
     * existing one after the screen returns from being stopped.
     */
    private void connect() {
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        apiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes about every 10 seconds; each fix arrives at
        // onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
                new LocationRequest().setInterval(10000L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Moves the van to the driver's fix and, while a trip runs, gives the position to the backend,
     * where the parents' trackdriver reads it.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng at = new LatLng(location.getLatitude(), location.getLongitude());
        // The first fix creates the van marker, centred on the point by the 0.5 anchors; later
        // fixes only move it.
        if (driverMarker == null) {
            driverMarker = map.addMarker(new MarkerOptions().position(at).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_van_marker)));
        } else {
            driverMarker.setPosition(at);
        }
        // The camera follows every fix at zoom 15, so it overrides the first-stop framing done in
        // showTrip.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(at, 15));
        // The position is posted as "busy" only while a trip runs. With no listener passed, post
        // just logs the reply.
        if (tripRunning) {
            post("updatedriverlocation", null, "driver_id", prefs.getString("driver_id", ""),
                    "current_latitude", String.valueOf(at.latitude), "current_longitude", String.valueOf(at.longitude),
                    "current_status", "busy");
        }
    }

    /**
     * Loads the trip that runs now: the morning one while it is started and not ended, else the
     * evening one (changemorningpickuporder / changeeveningdroporder start them).
     */
    protected void loadTrip() {
        // The morning trip is always checked first; only when it is not running does the evening
        // request go out.
        post("morningpickupordersofdriver", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<MorningPickUpsDTOs> stops = GSON.fromJson(response, MorningPickupKidListDTO.class).getFinalvalues();
                // The first stop's statuses stand for the whole trip. For example, a start status
                // of "STARTED" with any non-null end status counts as ended and falls through to
                // the evening trip, and so does an empty or missing list.
                if (stops == null || stops.isEmpty() || !"STARTED".equals(stops.get(0).getMorning_start_status())
                        || stops.get(0).getMorning_end_status() != null) {
                    loadEveningTrip();
                    return;
                }
                // The empty slot id marks this screen's own trip, and true marks it as running
                // before the kids are added.
                begin(true, "", true);
                for (MorningPickUpsDTOs stop : stops) {
                    // Only rows with the role "kids" become kids. School stops are rebuilt later
                    // in showTrip from the school fields of these kids.
                    if ("kids".equals(stop.getRole_type())) {
                        // In the morning a kid's own stop is the home, so the home address and
                        // coordinates go into the stop fields.
                        addKid(stop.getU_id(), stop.getFirst_name(), stop.getLast_name(), stop.getProfileimage(),
                                stop.getSchool_name(), stop.getHome_address(), stop.getHome_latitude(), stop.getHome_longitude(),
                                stop.getSchool_latitude(), stop.getSchool_longitude(),
                                stop.getParent_first_name() + " " + stop.getParent_last_name(), stop.getParent_mobile(),
                                stop.getMorning_pickup_status(), stop.getMorning_drop_status());
                    }
                }
                showTrip();
            }
        }, "driver_id", prefs.getString("driver_id", ""));
    }

    private void loadEveningTrip() {
        post("eveningdropordersofdriver", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<EveningTripsDTO> stops;
                try {
                    // The evening reply is a bare JSON array. A parse failure or a null result
                    // shows an error toast and returns before begin, so whatever is on screen
                    // stays.
                    stops = GSON.fromJson(response, new TypeToken<List<EveningTripsDTO>>() { }.getType());
                } catch (com.google.gson.JsonParseException e) {
                    stops = null;
                }
                if (stops == null) {
                    Toast.makeText(DriverMapsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, an empty list, or a first stop whose start status is not "STARTED",
                // gives false.
                boolean running = !stops.isEmpty() && "STARTED".equals(stops.get(0).getEvening_start_status())
                        && stops.get(0).getEvening_end_status() == null;
                // begin runs even when the trip is not running. The tables are emptied anyway, and
                // showTrip then shows the not-running text.
                begin(false, "", running);
                for (EveningTripsDTO stop : stops) {
                    // Kids are stored only for a running trip. Here the drop address and
                    // coordinates stand in the kid's stop fields.
                    if (running && "kids".equals(stop.getRole_type())) {
                        addKid(stop.getU_id(), stop.getFirst_name(), stop.getLast_name(), stop.getProfileimage(),
                                stop.getSchool_name(), stop.getDrop_address(), stop.getDrop_latitude(), stop.getDrop_longitude(),
                                stop.getSchool_latitude(), stop.getSchool_longitude(),
                                stop.getParent_first_name() + " " + stop.getParent_last_name(), stop.getParent_mobile(),
                                stop.getEvening_pickup_status(), stop.getEvening_drop_status());
                    }
                }
                showTrip();
            }
        }, "driver_id", prefs.getString("driver_id", ""));
    }

    /** Starts showing a trip (addKid then adds its kids): the attendance tables are emptied for it. */
    protected void begin(boolean morning, String slotId, boolean running) {
        // The fields are set before anything else because addKid, which follows, reads morning to
        // choose its tables.
        this.morning = morning;
        this.slotId = slotId;
        tripRunning = running;
        kids.clear();
        // All four tables are emptied whatever the trip kind, so reloading the trip never
        // duplicates rows and leaves nothing from the other half of the day.
        dataStoreHelper.deleteAllKids();
        dataStoreHelper.deleteAllMorningDropKids();
        dataStoreHelper.deleteAllEveningKids();
        dataStoreHelper.deleteAllEveningDropKids();
        // The running flag is saved as soon as a trip is chosen, not when the kids arrive.
        saveTripState(running);
    }

    /** Keeps, for the other screens, whether a trip runs. */
    protected void saveTripState(boolean running) {
        // Stored under is_driver_started. endTrip writes false here only after the backend
        // confirms.
        prefs.edit().putBoolean("is_driver_started", running).apply();
    }

    /**
     * Adds a kid of the trip with its stop (home in the morning, drop point in the evening) and
     * today's pickup and drop statuses: it goes into the pickup table, and once picked up into the
     * drop table.
     */
    protected void addKid(String id, String firstName, String lastName, String image, String school, String address,
                          String latitude, String longitude, String schoolLatitude, String schoolLongitude,
                          String parentName, String parentMobile, String pickup, String drop) {
        // Every kid is built as this one record type for either trip, and its home coordinate
        // fields carry the drop point in the evening.
        KidsMorningDropDTO kid = new KidsMorningDropDTO();
        kid.setKid_id(id);
        kid.setFirst_name(firstName);
        kid.setLast_name(lastName);
        kid.setKid_image(image);
        kid.setSchool_name(school);
        kid.setKid_address(address);
        kid.setHome_latitude(latitude);
        kid.setHome_longitude(longitude);
        kid.setSchool_latitude(schoolLatitude);
        kid.setSchool_longitude(schoolLongitude);
        kid.setParent_name(parentName);
        kid.setParent_mobile(parentMobile);
        kids.add(kid);
        // The order is set after the add, so it is the kid's 1-based position: the third kid added
        // gets 3.
        kid.setKid_order(kids.size());
        // A missing pickup status counts as pending.
        kid.setKid_status(pickup == null ? PENDING : pickup);
        if (morning) {
            // The morning pickup table takes a copy with the same order number; the kid in the
            // list stays the original object.
            dataStoreHelper.addKidsToTable(as(kid, KidLocationDataDTO.class));
        } else {
            // the evening pickup list shows its kid_order one lower
            KidsEveningPickUpDTO eveningKid = as(kid, KidsEveningPickUpDTO.class);
            // For example, the third kid is stored in the evening pickup table with order 4.
            eveningKid.setKid_order(kid.getKid_order() + 1);
            dataStoreHelper.addEveningKidsToTable(eveningKid);
        }
        // The picked status is compared with the resource string in any letter case. A kid already
        // picked up today also goes into the drop table, carrying its drop status.
        if (getString(R.string.picked).equalsIgnoreCase(pickup)) {
            toDropTable(kid, drop);
        }
    }

    private void toDropTable(KidsMorningDropDTO kid, String status) {
        // This changes the kid held in the list itself, so from here on its status is the drop
        // status.
        kid.setKid_status(status == null ? PENDING : status);
        if (morning) {
            // the morning drop list shows its kid_order one higher
            KidsMorningDropDTO dropKid = as(kid, KidsMorningDropDTO.class);
            // For example, the third kid is stored in the morning drop table with order 2.
            dropKid.setKid_order(kid.getKid_order() - 1);
            dataStoreHelper.addMorningDropKidsToTable(dropKid);
        } else {
            // The evening drop copy keeps the kid's own order number.
            dataStoreHelper.addEveningDropKidsToTable(as(kid, KidsEveningDropDTO.class));
        }
    }

    /** The same kid as another attendance record (the four kinds share their field names). */
    private static <T> T as(Object kid, Class<T> type) {
        // Serializing one record and reading it back as another copies every field whose name
        // matches. Fields the target type does not have are dropped, and fields the source lacks
        // keep their defaults.
        return GSON.fromJson(GSON.toJson(kid), type);
    }

    /**
     * A linear search of the trip's kids by id. A school name finds no kid and returns null, which
     * openStop uses to tell school stops from home stops.
     */
    private KidsMorningDropDTO kid(String id) {
        for (KidsMorningDropDTO kid : kids) {
            if (kid.getKid_id().equals(id)) {
                return kid;
            }
        }
        return null;
    }

    /** The kids of the list at a stop: the kid of that id, or the kids of that school. */
    private static <T> ArrayList<T> at(ArrayList<T> list, String stop) {
        // Each entry is copied only to read its kid_id and school_name, so the list may hold any
        // of the four record kinds. The matches come back as the original objects, in list order.
        ArrayList<T> here = new ArrayList<>();
        for (T kid : list) {
            KidsMorningDropDTO record = as(kid, KidsMorningDropDTO.class);
            if (stop.equals(record.getKid_id()) || stop.equals(record.getSchool_name())) {
                here.add(kid);
            }
        }
        return here;
    }

    /**
     * Lists the trip's stops (in the morning the kids' homes, then their schools; in the evening the
     * schools, then the kids' drop points) with their states, marks those with work left on the map,
     * and ends the trip once no kid is waiting.
     */
    protected void showTrip() {
        // Every call starts from nothing: the stops, the rows and the stop markers are all
        // rebuilt, so showTrip can run again after each change in attendance.
        stops.clear();
        rows.clear();
        for (Marker marker : stopMarkers) {
            marker.remove();
        }
        stopMarkers.clear();
        // With no running trip the list is shown empty, and the early return skips the ending
        // check.
        if (!tripRunning) {
            tripStatusText.setText(R.string.trip_not_running);
            adapter.notifyDataSetChanged();
            return;
        }
        // Gives one school stop for each distinct school name, in the order the kids first name
        // it. Kids at schools A, B and A give the stops A and B. The name serves as both the key
        // and the label of the stop.
        ArrayList<String[]> schools = new ArrayList<>();
        ArrayList<String> schoolNames = new ArrayList<>();
        for (KidsMorningDropDTO kid : kids) {
            if (!schoolNames.contains(kid.getSchool_name())) {
                schoolNames.add(kid.getSchool_name());
                schools.add(new String[]{kid.getSchool_name(), kid.getSchool_name(), kid.getSchool_latitude(), kid.getSchool_longitude()});
            }
        }
        // In the evening the schools come before the kids' stops; in the morning, below, they come
        // after, which matches the direction of travel.
        if (!morning) {
            addSchools(schools);
        }
        for (KidsMorningDropDTO kid : kids) {
            // In the evening a kid already in the drop table shows its drop status, and any other
            // kid shows its evening pickup status. In the morning only the pickup status is read.
            String drop = morning ? null : dataStoreHelper.checkEveningDropStatus(kid.getKid_id());
            String status = drop != null ? drop
                    : morning ? dataStoreHelper.checkStatus(kid.getKid_id()) : dataStoreHelper.checkEveningStatus(kid.getKid_id());
            // A kid's stop gets a home marker only while its status is pending; other kids are
            // listed without one.
            addStop(new String[]{kid.getKid_id(), kid.getKid_address(), kid.getHome_latitude(), kid.getHome_longitude()},
                    getString(R.string.stop_row, kid.getFirst_name() + " " + kid.getLast_name(), status),
                    PENDING.equals(status) ? R.drawable.home_blue : 0);
        }
        if (morning) {
            addSchools(schools);
        }
        adapter.notifyDataSetChanged();
        // Before the first location fix the camera frames the first marked stop at zoom 14; after
        // that it follows the van.
        if (driverMarker == null && !stopMarkers.isEmpty()) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(stopMarkers.get(0).getPosition(), 14));
        }
        // The counts come from the tables of the trip being shown.
        tripStatusText.setText(morning
                ? getString(R.string.morning_trip_counts, dataStoreHelper.getPickedKidsCount(), dataStoreHelper.getKidsCount(),
                dataStoreHelper.getDropedKidsCount())
                : getString(R.string.evening_trip_counts, dataStoreHelper.getEveningPicksCount(),
                dataStoreHelper.getEveningPickupKidsCount(), dataStoreHelper.getEveningDropedKidsCount()));
        // Both of the current trip's tables, pickup and drop, are checked with PENDING, and
        // endTrip runs only when both checks hold. Because endTrip clears tripRunning, the next
        // showTrip lists nothing.
        if (morning ? dataStoreHelper.checkTripsStatus(PENDING) && dataStoreHelper.checkMorningDropTripsStatus(PENDING)
                : dataStoreHelper.checkEveningTripsStatus(PENDING) && dataStoreHelper.checkEveningDropTripsStatus(PENDING)) {
            endTrip();
        }
    }

    private void addSchools(ArrayList<String[]> schools) {
        for (String[] school : schools) {
            // The count covers every record of that school in the morning drop table (morning) or
            // the evening pickup table (evening), whatever each record's status.
            int waiting = morning ? at(dataStoreHelper.retrieveMorningDropKids(), school[0]).size()
                    : at(dataStoreHelper.retrieveEveningKids(), school[0]).size();
            // School stops always get a marker, even when their count is 0.
            addStop(school, getString(R.string.stop_row, school[0], getString(R.string.kids_waiting, waiting)), R.drawable.school_icon);
        }
    }

    /** Lists a stop and, with an icon, marks it on the map. */
    private void addStop(String[] stop, String row, int icon) {
        // The stop and its row are appended together, which keeps list positions valid as indexes
        // into stops.
        stops.add(stop);
        rows.add(row);
        // Coordinates that are null or not numbers make the parse throw. The exception is caught
        // here, so the stop stays listed but gets no marker.
        try {
            if (icon != 0) {
                stopMarkers.add(map.addMarker(new MarkerOptions().title(stop[1]).icon(BitmapDescriptorFactory.fromResource(icon))
                        .position(new LatLng(Double.parseDouble(stop[2]), Double.parseDouble(stop[3])))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a stop's attendance dialog with the kids waiting there: pickups at the homes in the
     * morning and at school in the evening, drops at school in the morning and at the homes in the
     * evening.
     */
    private void openStop(String[] stop) {
        // For example, a kid's stop in the morning gives true (pickup at home), and a school stop
        // in the morning gives false. In the evening a school stop gives true and a kid's stop
        // gives false (drop at home).
        atPickup = morning == (kid(stop[0]) != null);
        ArrayList<?> waiting;
        DialogFragment dialog;
        // Each branch reads the matching table, keeps only the kids at this stop, and gives the
        // dialog the stop's label and coordinates.
        if (morning && atPickup) {
            ArrayList<KidLocationDataDTO> here = at(dataStoreHelper.retrieveKids(), stop[0]);
            KidAttendanceDialog2 pickup = new KidAttendanceDialog2(here, this, slotId, this);
            pickup.setPickupPlace(stop[1], stop[2], stop[3]);
            waiting = here;
            dialog = pickup;
        } else if (morning) {
            ArrayList<KidsMorningDropDTO> here = at(dataStoreHelper.retrieveMorningDropKids(), stop[0]);
            AttendanceDialog drop = new AttendanceDialog(here, this, slotId, this);
            drop.setDropPlace(stop[1], stop[2], stop[3]);
            waiting = here;
            dialog = drop;
        } else if (atPickup) {
            ArrayList<KidsEveningPickUpDTO> here = at(dataStoreHelper.retrieveEveningKids(), stop[0]);
            KidAttendanceDialog pickup = new KidAttendanceDialog(here, this, slotId, this);
            pickup.setPickupPlace(stop[1], stop[2], stop[3]);
            waiting = here;
            dialog = pickup;
        } else {
            ArrayList<KidsEveningDropDTO> here = at(dataStoreHelper.retrieveEveningDropKids(), stop[0]);
            EveningDropDialog drop = new EveningDropDialog(here, this, slotId, this);
            drop.setDropPlace(stop[1], stop[2], stop[3]);
            waiting = here;
            dialog = drop;
        }
        // A stop with nobody in the table only shows a toast. The "attendance" tag keeps a second
        // dialog from opening while one is on screen.
        if (waiting.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_kid_waiting), Toast.LENGTH_SHORT).show();
        } else if (getFragmentManager().findFragmentByTag("attendance") == null) {
            dialog.show(getFragmentManager(), "attendance");
        }
    }

    /**
     * Hears the open dialog settle kids: their statuses go into the tables (a kid picked up now
     * waits to be dropped) and the stops are shown again.
     */
    @Override
    public void onResultMessage(String kidId, String status) {
        // the dialogs put each kid they settle into attendedKids; the drop-all reply names none
        for (Object settled : attendedKids) {
            // atPickup, as set by the last openStop, decides which table each settled record
            // updates.
            KidsMorningDropDTO kid = as(settled, KidsMorningDropDTO.class);
            if (!atPickup) {
                if (morning) {
                    dataStoreHelper.updateMorningDropKid(kid.getKid_status(), kid.getKid_id());
                } else {
                    dataStoreHelper.updateEveningDropKid(kid.getKid_status(), kid.getKid_id());
                }
                continue;
            }
            if (morning) {
                dataStoreHelper.updateKid(kid.getKid_status(), kid.getKid_id());
            } else {
                dataStoreHelper.updateEveningKid(kid.getKid_status(), kid.getKid_id());
            }
            // A kid just marked picked up is moved into the drop table; the null status there
            // makes it pending.
            if (kid.getKid_status().equalsIgnoreCase(getString(R.string.picked))) {
                toDropTable(kid(kid.getKid_id()), null);
            }
        }
        // Both static lists are emptied so that the next dialog starts with no settled kids,
        // whichever screen it reports to.
        attendedKids.clear();
        OrganizedDriverMapActivity.attendedKids.clear();
        // The redraw can also end the trip when this result settled the last pending kid.
        showTrip();
    }

    /** Ends the trip on the backend once every kid is done. */
    private void endTrip() {
        // Clearing the flag first stops the location posts at once. The saved flag changes only
        // when the backend replies.
        tripRunning = false;
        post("endtrip", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                saveTripState(false);
                tripStatusText.setText(R.string.trip_completed);
            }
        }, "driver_id", prefs.getString("driver_id", ""), "slot_id", slotId, "trip_type", morning ? "MORNING" : "EVENING");
    }

    /** Posts the fields (name, value, ...) to an endpoint; the reply goes to the listener (if any, else to the log). */
    protected void post(final String endpoint, Response.Listener<String> listener, final String... fields) {
        // Without a listener the reply is only logged, as for the location updates.
        if (listener == null) {
            listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ConsoleLogger.print(endpoint + " response " + response);
                }
            };
        }
        // The fields are passed through as name, value pairs. On an error the progress dialog is
        // dismissed, whether or not it is showing, and a toast is shown.
        FormRequest request = new FormRequest(URL + endpoint, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ConsoleLogger.print(endpoint + " error " + error);
                progressDialog.dismiss();
                Toast.makeText(DriverMapsActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }, fields);
        RequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The same school_u_id test as in onCreate, so each renamed item opens the screen its
        // title names.
        boolean organized = prefs.getString("school_u_id", null) != null;
        Class<?> next = null;
        switch (item.getItemId()) {
            case R.id.kids:
                next = organized ? SlotsActivity.class : KidPickUpDetailsActivity.class;
                break;
            case R.id.request:
                next = organized ? KidsListActivity.class : DriverKidsListActivity.class;
                break;
            case R.id.history:
                next = DriverHistoryActivity.class;
                break;
            case R.id.support:
                next = DriverSupportActivity.class;
                break;
            case R.id.add_point:
                next = AddPointActivity.class;
                break;
            case R.id.logOut:
                if (AppUtils.isNetworkAvailable(this)) {
                    showLogoutDialog();
                } else {
                    Toast.makeText(this, getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Opening another screen finishes this one. Logout instead keeps it until the backend
        // confirms.
        if (next != null) {
            startActivity(new Intent(this, next));
            finish();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    private void showLogoutDialog() {
        // Only the yes button signs out; no just dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.log_out).setMessage(R.string.logout_message)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).create().show();
    }

    /** Signs the driver out; the stored trip goes with the login. */
    private void logout() {
        // The progress dialog stays until the reply arrives, or until post's error listener
        // dismisses it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        post("userlogout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The status is compared with the resource string in any letter case. Any
                    // other status, a missing field or a body that is not JSON shows the same
                    // alert and keeps the driver signed in.
                    if (new JSONObject(response).getString("status").equalsIgnoreCase(getString(R.string.sign_out_success))) {
                        // The login flag is cleared and all four tables are emptied, so the next
                        // driver sees nothing of this trip.
                        prefs.edit().putBoolean("is_driver_logged_in", false).apply();
                        dataStoreHelper.deleteAllKids();
                        dataStoreHelper.deleteAllMorningDropKids();
                        dataStoreHelper.deleteAllEveningKids();
                        dataStoreHelper.deleteAllEveningDropKids();
                        Toast.makeText(DriverMapsActivity.this, getString(R.string.log_out_success), Toast.LENGTH_SHORT).show();
                        // The two flags clear the task, so back cannot return to this screen.
                        startActivity(new Intent(DriverMapsActivity.this, IntroductionActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        AppUtils.showAlertDialog(DriverMapsActivity.this, getString(R.string.logout_error),
                                getString(R.string.error_while_logout));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showAlertDialog(DriverMapsActivity.this, getString(R.string.logout_error), getString(R.string.error_while_logout));
                }
            }
        }, "user_id", prefs.getString("driver_id", ""));
    }

    private void showNotificationCount() {
        // The badge is hidden when the count is 0 or was never stored.
        int count = prefs.getInt("notification_count", 0);
        notificationCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        notificationCountText.setText(String.valueOf(count));
    }

    /** The attendance dialogs size their host's window to its content; the map keeps the whole screen (its drawer needs it). */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // Every change of window attributes is forced back to full size before it is applied.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects a client created earlier in connect. The first one is built only after the
        // permission is granted.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNotificationCount();
        // Registered here and unregistered in onPause, so the two calls always come in pairs.
        registerReceiver(notificationReceiver, new IntentFilter("myKidsVan"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Location updates are removed and the client disconnected only when it is connected,
        // since both calls need a connected client.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    }
}

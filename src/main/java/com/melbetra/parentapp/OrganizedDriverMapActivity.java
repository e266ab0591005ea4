package com.melbetra.parentapp;

import com.android.volley.Response;
import com.melbetra.parentapp.entity.KidsMorningDropDTO;
import com.melbetra.parentapp.entity.SlotKidsResponseDTO;

import java.util.ArrayList;

/**
 * The school driver's home: the slot trip started on SlotsActivity, shown and driven as
 * DriverMapsActivity does an independent driver's trip.
 */
public class OrganizedDriverMapActivity extends DriverMapsActivity {

    // this screen's own copies of the fields the attendance dialogs set beside DriverMapsActivity's
    public static boolean attendanceDialogShown, dropDialogShown;
    public static int pickedCount, droppedCount;
    public static ArrayList<Object> attendedKids = new ArrayList<>(), pickedKids = new ArrayList<>();
    public static ArrayList<KidsMorningDropDTO> droppedKids = new ArrayList<>();

    /** Loads the slot trip the driver started last today (currentslotkids); it runs while STARTED. */
    @Override
    protected void loadTrip() {
        post("currentslotkids", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SlotKidsResponseDTO trip = new com.google.gson.Gson().fromJson(response, SlotKidsResponseDTO.class);
                boolean running = !trip.getTrip_status().isEmpty() && "STARTED".equals(trip.getTrip_status().get(0).getStatus());
                begin(running && !trip.getResult().get(0).getTrip_type().endsWith("EVENING"),
                        running ? trip.getResult().get(0).getSlot_id() : "", running);
                for (SlotKidsResponseDTO.Result stop : trip.getResult()) {
                    if (running && "kid".equals(stop.getRole_type())) {
                        addKid(stop.getKid_id(), stop.getKid_firstname(), stop.getKid_lastname(), stop.getKid_profileimage(),
                                trip.getDriver_school(), morning ? stop.getHome_address() : stop.getDrop_address(),
                                morning ? stop.getHome_latitude() : stop.getDrop_latitude(),
                                morning ? stop.getHome_longitude() : stop.getDrop_longitude(),
                                stop.getSchool_location_latitude(), stop.getSchool_location_longitude(),
                                stop.getParent_firstname() + " " + stop.getParent_lastname(), stop.getParent_mobile(),
                                stop.getPickup_status(), stop.getDrop_status());
                    }
                }
                showTrip();
            }
        }, "driver_id", prefs.getString("driver_id", ""));
    }

    /** A slot can be started on SlotsActivity (slot_status) while none runs. */
    @Override
    protected void saveTripState(boolean running) {
        super.saveTripState(running);
        prefs.edit().putBoolean("slot_status", !running).apply();
    }
}

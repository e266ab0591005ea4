package com.melbetra.parentapp;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

public class DriverMapsActivity extends AppCompatActivity {
    public static boolean attendanceDialogShown, isAttendanceDialogShowing, dropDialogShown;
    public static int droppedCount, pickedCount, pickedKidsCount;
    public static ArrayList<Object> attendedKids = new ArrayList<>(), droppedKids = new ArrayList<>(), pickedKids = new ArrayList<>();
    public static ArrayList<com.melbetra.parentapp.entity.KidLocationDataDTO> markedKids = new ArrayList<>();
    public static ArrayList<com.melbetra.parentapp.entity.KidsEveningDropDTO> processedKids = new ArrayList<>();
}

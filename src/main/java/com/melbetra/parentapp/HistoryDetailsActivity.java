package com.melbetra.parentapp;

import android.support.v7.app.AppCompatActivity;

public class HistoryDetailsActivity extends AppCompatActivity {
}

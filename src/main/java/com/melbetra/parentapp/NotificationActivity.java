/*
 * Reads the user id stored under "userid" in the default preferences and loads that user's rows
 * from DataStoreHelper into a NotificationAdapter. The empty-state text is re-checked after the
 * first load, after each adapter callback and after delete-all. Writing zero to notification_count
 * on every create is what resets the badge, which ParentHistoryActivity and the other parent
 * screens read back in onResume.
 */
package com.melbetra.parentapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.melbetra.parentapp.adapter.NotificationAdapter;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.listener.ActionListener;

/**
 * The push messages stored for the signed-in user, newest first; each can be deleted, or all at
 * once. Opening the list clears the badge count the other screens show.
 */
public class NotificationActivity extends AppCompatActivity {
    /**
     * Local store shared by the first load and delete-all; it is created before the adapter
     * because the adapter's initial list comes from it.
     */
    private DataStoreHelper dataStore;
    private NotificationAdapter notificationAdapter;
    private TextView noNotificationsView;
    private String userId;

    /**
     * Shows the empty text when no row is left.
     */
    private void showEmptyText() {
        // Depends on the adapter's current list, so it must run after every change to it; for
        // example, deleting the last of 1 row leaves a count of 0 and shows the text.
        noNotificationsView.setVisibility(notificationAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(getString(R.string.notifications));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every create, including recreation after rotation, so the badge resets whenever
        // this screen is rebuilt.
        preferences.edit().putInt("notification_count", 0).apply();
        // With no stored id, "" is what both store queries receive.
        userId = preferences.getString("userid", "");
        dataStore = new DataStoreHelper(this);
        noNotificationsView = (TextView) findViewById(R.id.no_notifications);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter deletes a row itself and reloads the list, then calls back here.
        notificationAdapter = new NotificationAdapter(this, dataStore.retrieveNotifications(userId), new ActionListener() {
            @Override
            public void onAction() {
                showEmptyText();
            }
        });
        recyclerView.setAdapter(notificationAdapter);
        // Needed once here because the first load fires no adapter callback.
        showEmptyText();
        findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list returned by deleteAllNotifications replaces the adapter's data; the
                // empty text is then re-checked.
                notificationAdapter.updateNotifications(dataStore.deleteAllNotifications(userId));
                showEmptyText();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
        // whichever screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

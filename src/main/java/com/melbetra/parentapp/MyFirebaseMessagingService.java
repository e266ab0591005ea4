package com.melbetra.parentapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.melbetra.parentapp.database.DataStoreHelper;
import com.melbetra.parentapp.database.NotificationDTO;
import com.melbetra.parentapp.utility.ConsoleLogger;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private SharedPreferences switchSoundPreferences, defaultPreferences;
    private String soundSwitch;
    private SharedPreferences.Editor editor;
    private int notificationCount = 0;

    /**
     * The action must match KidsListActivity's receiver filter. No extras are sent, so receivers
     * read the count from preferences.
     */
    static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent("myKidsVan");
        context.sendBroadcast(intent);
    }

    private void showNotification(String message) {
        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNotificationId(), intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setContentText("My Gcm Message ")
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                .setContentTitle("School Ride app")
                .setColor(getResources().getColor(R.color.notification))
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This is a second random draw, separate from the pending intent's request code. A fresh
        // id per message keeps earlier notifications instead of replacing them, unless two ids
        // collide.
        notificationManager.notify(randomNotificationId(), notificationBuilder.build());

    }

    private int getNotificationIcon() {
        // From Lollipop the status bar draws small icons as white silhouettes, so the transparent
        // variant is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_transprent : R.drawable.notification_icon;
    }

    private void saveNotification(String notification) {
        DataStoreHelper dataStoreHelper = new DataStoreHelper(this);
        NotificationDTO notificationDTO = new NotificationDTO();
        notificationDTO.setNotificationMessage("" + notification);
        // Two messages saved in the same millisecond get the same id. A null body is stored as the
        // text "null".
        notificationDTO.setNotificationId(String.valueOf(System.currentTimeMillis()));
        notificationDTO.setUserId(defaultPreferences.getString("userid", ""));
        dataStoreHelper.addNotification(notificationDTO);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    private static void releaseOnCompletion(MediaPlayer mp) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    public int randomNotificationId() {
        Random rand = new Random();
        // nextInt(8999) yields 0 to 8998, so ids fall in 1000 to 9998.
        int notId = rand.nextInt(8999) + 1000;
        return notId;
    }

    // Counts and stores each incoming push message, plays the matching sound and shows a notification
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String data = intent.getStringExtra("gcm.notification.body");
            ConsoleLogger.print("data : " + data);
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(MyKidsVanApplication.getAppContext());
            // The count is saved before the broadcast below. apply updates the in-memory
            // preferences at once, so the activity reading it on the broadcast sees the new value.
            notificationCount = defaultPreferences.getInt("notification_count", 0);
            notificationCount++;
            switchSoundPreferences = getSharedPreferences("switchsound", Context.MODE_PRIVATE);
            soundSwitch = switchSoundPreferences.getString("switch", "");
            editor = defaultPreferences.edit();
            editor.putInt("notification_count", notificationCount);
            editor.apply();
            // A failed save does not stop the sound or the notification.
            try {
                saveNotification(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) {
                data = "";
            }
            try {
                MediaPlayer mp = new MediaPlayer();
                MediaPlayer idle = mp;
                // An unset "switch" value counts as on. Sound is muted only when it holds
                // something other than "on".
                if (soundSwitch.isEmpty() || soundSwitch.equals("on")) {
                    // Check order matters: "has been dropped to school" is tested before the
                    // broader "has been dropped", so a school drop-off gets its own sound rather
                    // than the location one.
                    if (data.contains("has been picked up from school")) {
                        ConsoleLogger.print("has been picked up from school");

                        if (!mp.isPlaying()) {
                            mp = MediaPlayer.create(this, R.raw.picked_from_school);
                            mp.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            mp.setLooping(false);
                            mp.start();
                        }

                    } else if (data.contains("has been dropped to school")) {
                        ConsoleLogger.print("dropped to school");

                        if (!mp.isPlaying()) {
                            mp = MediaPlayer.create(this, R.raw.dropped_to_school);
                            mp.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            mp.setLooping(false);
                            mp.start();
                        }
                    } else if (data.contains("has been dropped")) {
                        ConsoleLogger.print("has been dropped");

                        if (!mp.isPlaying()) {
                            mp = MediaPlayer.create(this, R.raw.dropped_to_location);
                            mp.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            mp.setLooping(false);
                            mp.start();
                        }
                    } else if (data.contains("has been picked up from home")) {
                        ConsoleLogger.print("picked from home");
                        if (!mp.isPlaying()) {
                            mp = MediaPlayer.create(this, R.raw.picked_from_location);
                            mp.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);
                            mp.setLooping(false);
                            mp.start();
                        }

                    } else {
                        ConsoleLogger.print("defult message");
                    }
                }

                idle.release();
                if (mp != idle) {
                    releaseOnCompletion(mp);
                }

                // trip_ended is stored whether or not sound is enabled.
                if (data.contains("trip is ended by school")) {
                    editor.putString("trip_ended", data);
                    editor.apply();
                }

                sendUpdateBroadcast(MyKidsVanApplication.getAppContext());
                showNotification(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

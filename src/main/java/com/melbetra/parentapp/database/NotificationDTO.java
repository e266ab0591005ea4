/*
 * Plain value holder for one notification's fields, all kept as strings and read or written
 * through paired accessors with no validation or conversion.
 */
package com.melbetra.parentapp.database;

public class NotificationDTO {
    private String columnId,userId,notificationId,date,tripName,notificationMessage;


    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getTripName() {
        return tripName;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // The time shares the tripName field
    public String getTime() {
        return tripName;
    }

    /**
     * Writes the same field as setTripName, so after setTime("08:30"), getTripName also returns
     * "08:30".
     */
    public void setTime(String time) {
        this.tripName = time;
    }

    /**
     * Reads the tripName field, not columnId; getColumnId is the accessor that returns columnId.
     */
    public String getcolumid() {
        return tripName;
    }
}

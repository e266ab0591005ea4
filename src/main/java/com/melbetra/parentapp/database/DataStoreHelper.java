/*
 * Stores and reads a local SQLite database with four attendance tables (morning pick-up, morning
 * drop, evening pick-up and evening drop), a per-kid scheduler table and a notification table.
 * Each public data method opens a writable connection through the DataStore helper and runs its
 * statements. It then closes both the helper and the connection before returning, so no connection
 * is held between calls. Kid rows are written as eleven named columns and read back by column
 * position, so the table layout in DataStore and the index mapping here must stay aligned. Status
 * checks answer yes/no questions from row counts, and the retrieve methods turn cursor rows into
 * DTO lists.
 */
package com.melbetra.parentapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.melbetra.parentapp.entity.KidLocationDataDTO;
import com.melbetra.parentapp.entity.KidsEveningDropDTO;
import com.melbetra.parentapp.entity.KidsEveningPickUpDTO;
import com.melbetra.parentapp.entity.KidsMorningDropDTO;
import com.melbetra.parentapp.entity.SchedulerDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Caches no results; every call reads or writes the database directly.
 */
public class DataStoreHelper {


    /**
     * Source of the connection; close() closes it together with the connection it handed out.
     */
    private DataStore dbHelper;
    /**
     * Kept from the constructor; within this class it is only passed to DataStore.
     */
    private Context context;
    /**
     * Reassigned by every open() and shared by all methods, so it is only meaningful between a
     * method's open() and its close().
     */
    private SQLiteDatabase database;


    /**
     * Creates the helper only; no connection exists until a data method calls open().
     */
    public DataStoreHelper(Context context){

        this.context = context;
        dbHelper = new DataStore(context);
    }

    /**
     * Maps null to the empty string because SQLiteStatement.bindString rejects a null argument;
     * any other value passes through unchanged, so a field written as null reads back as "" and
     * not as null.
     */
    private String checkNull(String val)
    {
        if(val==null)
            val="";
        return val;
    }

    /**
     * Closes the helper first, then the connection if it is still open. Requires a prior open(),
     * since database is null until then and would throw NullPointerException here.
     */
    private void close(){
        dbHelper.close();
        if(database.isOpen()){
            database.close();
        }
    }

    /**
     * Puts a writable connection into the shared field; every public data method calls this first
     * and pairs it with close().
     */
    private void open(){
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns true when evening_drop_attendance_table has at least one row. count(*) always yields
     * exactly one row, so moveToFirst and getInt(0) also work on an empty table, giving 0 and
     * false.
     */
    public boolean EveningDropTableRowsCount(){
        boolean res=false;
        open();
        String countQuery = "select count(*) from evening_drop_attendance_table";
        Cursor mcursor = database.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        if(icount>0) {
            res=true;
            mcursor.close();
            close();
        }
        else{
            mcursor.close();
            close();
        }
        return res;
    }

    /**
     * Same non-empty test as EveningDropTableRowsCount, applied to evening_attendance_table.
     */
    public boolean EveningTableRowsCount(){
        boolean res=false;
        open();
        String countQuery = "select count(*) from evening_attendance_table";
        Cursor mcursor = database.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        if(icount>0) {
            res=true;
            mcursor.close();
            close();
        }
        else{
            mcursor.close();
            close();
        }
        return res;
    }

    // The below method adds the kids into evening_drop_attendance_table
    public void addEveningDropKidsToTable(KidsEveningDropDTO kidDetails){


        open();

        // Placeholders are bound by position in the order of the column list, so adding a column
        // means changing both the list and every bind index. The table's first column is not set
        // here; the retrieve methods read it into setColumid.
        SQLiteStatement statement = database.compileStatement("insert into evening_drop_attendance_table(kid_id , first_name , last_name , school_name , kid_address , kid_status , kid_image , stored_date , parent_name , parent_mobile , kid_order)values(?, ?, ?, ?, ?,?,?,?,?,?,?);");

        statement.bindString(1, checkNull(kidDetails.getKid_id()));
        statement.bindString(2, checkNull(kidDetails.getFirst_name()));
        statement.bindString(3, checkNull(kidDetails.getLast_name()));
        statement.bindString(4, checkNull(kidDetails.getSchool_name()));
        statement.bindString(5, checkNull(kidDetails.getKid_address()));
        statement.bindString(6, checkNull(kidDetails.getKid_status()));
        statement.bindString(7, checkNull(kidDetails.getKid_image()));
        statement.bindString(8, checkNull(kidDetails.getStored_date()));
        statement.bindString(9, checkNull(kidDetails.getParent_name()));
        statement.bindString(10, checkNull(kidDetails.getParent_mobile()));
        // String.valueOf turns the order into its decimal text, e.g. 3 is stored as "3"; the
        // evening and morning-drop retrieve methods parse it back with Integer.parseInt.
        statement.bindString(11, checkNull(String.valueOf(kidDetails.getKid_order())));
        // No duplicate check is made, so each call adds a row; checkEveningDropAlreadyExist tells
        // whether the kid is already present.
        statement.executeInsert();
        statement.close();
        close();

    }

    // The below method adds the kids into evening_attendance_table
    public void addEveningKidsToTable(KidsEveningPickUpDTO kidDetails){


        open();

        SQLiteStatement statement = database.compileStatement("insert into evening_attendance_table(kid_id , first_name , last_name , school_name , kid_address , kid_status , kid_image , stored_date , parent_name , parent_mobile , kid_order)values(?, ?, ?, ?, ?,?,?,?,?,?,?);");

        // Binding layout matches addEveningDropKidsToTable exactly; checkEveningAlreadyExist is
        // the matching presence test.
        statement.bindString(1, checkNull(kidDetails.getKid_id()));
        statement.bindString(2, checkNull(kidDetails.getFirst_name()));
        statement.bindString(3, checkNull(kidDetails.getLast_name()));
        statement.bindString(4, checkNull(kidDetails.getSchool_name()));
        statement.bindString(5, checkNull(kidDetails.getKid_address()));
        statement.bindString(6, checkNull(kidDetails.getKid_status()));
        statement.bindString(7, checkNull(kidDetails.getKid_image()));
        statement.bindString(8, checkNull(kidDetails.getStored_date()));
        statement.bindString(9, checkNull(kidDetails.getParent_name()));
        statement.bindString(10, checkNull(kidDetails.getParent_mobile()));
        statement.bindString(11, checkNull(String.valueOf(kidDetails.getKid_order())));
        statement.executeInsert();
        statement.close();
        close();

    }

    /**
     * Upsert keyed on month_and_year, day_of_month and kid_id. An existing row for that kid and
     * day gets every column overwritten; otherwise a new row is inserted.
     */
    public void addEventsToSchedulerTable(SchedulerDTO kidDetails){

        open();
        ContentValues values = new ContentValues();
        // Nulls become "" before storage, so the same key values must be used by the lookup below
        // to find an earlier row.
        values.put("month_and_year",checkNull(kidDetails.getMonthAndYear()));
        values.put("day_of_month",checkNull(kidDetails.getDayOfMonth()));
        values.put("day_tag",checkNull(kidDetails.getDayTag()));
        values.put("kid_name",checkNull(kidDetails.getKidName()));
        values.put("kid_id",checkNull(kidDetails.getKidId()));
        values.put("parent_id",checkNull(kidDetails.getParentId()));
        values.put("leave_only",checkNull(kidDetails.getLeaveType()));
        values.put("date_in_millis",kidDetails.getDateInMilliSeconds());

        // Only the existence of a row matters here; the selected columns are never read.
        String selectQuery = "SELECT  *  FROM scheduler_table WHERE day_of_month=? AND kid_id=? AND month_and_year=?;";

        // The lookup ignores parent_id. The same day number of another month is another row.
        Cursor cursor = database.rawQuery(selectQuery,new String[] { String.valueOf(kidDetails.getDayOfMonth()), String.valueOf(kidDetails.getKidId()), checkNull(kidDetails.getMonthAndYear()) });
        // Update the existing entry for this kid and day, otherwise insert a new one
        if (cursor != null && cursor.getCount() > 0) {
            // The update rewrites all eight columns, including leave_only, day_tag, parent_id and
            // date_in_millis, so a later call fully replaces an earlier one. For example, a kid
            // entered for day 12 with one leave_only value and then again with another keeps a
            // single row holding the second value.
            database.update("scheduler_table", values, "kid_id = ? AND day_of_month = ? AND month_and_year = ?", new String[] { kidDetails.getKidId(), kidDetails.getDayOfMonth(), checkNull(kidDetails.getMonthAndYear()) });
        }else {
            // With CONFLICT_REPLACE, a row that clashes with a unique constraint of the table is
            // deleted and this one inserted, instead of the insert failing.
            database.insertWithOnConflict("scheduler_table", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
    }

    // The below method adds the kids into morning_attendance_table
    public void addKidsToTable(KidLocationDataDTO kidDetails){


        open();

        // Same eleven bindings as the evening inserts, so retrieveAllKids and retrieveKids can
        // read the row by position.
        SQLiteStatement statement = database.compileStatement("insert into morning_attendance_table(kid_id , first_name , last_name , school_name , kid_address , kid_status , kid_image , stored_date , parent_name , parent_mobile , kid_order)values(?, ?, ?, ?, ?,?,?,?,?,?,?);");

        statement.bindString(1, checkNull(kidDetails.getKid_id()));
        statement.bindString(2, checkNull(kidDetails.getFirst_name()));
        statement.bindString(3, checkNull(kidDetails.getLast_name()));
        statement.bindString(4, checkNull(kidDetails.getSchool_name()));
        statement.bindString(5, checkNull(kidDetails.getKid_address()));
        statement.bindString(6, checkNull(kidDetails.getKid_status()));
        statement.bindString(7, checkNull(kidDetails.getKid_image()));
        statement.bindString(8, checkNull(kidDetails.getStored_date()));
        statement.bindString(9, checkNull(kidDetails.getParent_name()));
        statement.bindString(10, checkNull(kidDetails.getParent_mobile()));
        statement.bindString(11, checkNull(String.valueOf(kidDetails.getKid_order())));
        statement.executeInsert();
        statement.close();
        close();

    }

    // The below method adds the kids into morning_drop_attendance_table
    public void addMorningDropKidsToTable(KidsMorningDropDTO kidDetails){


        open();

        // Same eleven bindings again; checkMorningDropAlreadyExist reports whether the kid already
        // has a row.
        SQLiteStatement statement = database.compileStatement("insert into morning_drop_attendance_table(kid_id , first_name , last_name , school_name , kid_address , kid_status , kid_image , stored_date , parent_name , parent_mobile , kid_order)values(?, ?, ?, ?, ?,?,?,?,?,?,?);");

        statement.bindString(1, checkNull(kidDetails.getKid_id()));
        statement.bindString(2, checkNull(kidDetails.getFirst_name()));
        statement.bindString(3, checkNull(kidDetails.getLast_name()));
        statement.bindString(4, checkNull(kidDetails.getSchool_name()));
        statement.bindString(5, checkNull(kidDetails.getKid_address()));
        statement.bindString(6, checkNull(kidDetails.getKid_status()));
        statement.bindString(7, checkNull(kidDetails.getKid_image()));
        statement.bindString(8, checkNull(kidDetails.getStored_date()));
        statement.bindString(9, checkNull(kidDetails.getParent_name()));
        statement.bindString(10, checkNull(kidDetails.getParent_mobile()));
        statement.bindString(11, checkNull(String.valueOf(kidDetails.getKid_order())));
        statement.executeInsert();
        statement.close();
        close();

    }
    /**
     * Stores one notification for a user. The date, time and time_stamp values come from the
     * device clock at insert time, not from the DTO.
     */
    public void addNotification(NotificationDTO notificationDetails){

        open();

        SQLiteStatement statement = database.compileStatement("insert into notification_data(use_id , date , time , notification_message , notification_id , time_stamp)values(?, ?, ?, ?, ?, ?);");

        statement.bindString(1, checkNull(notificationDetails.getUserId()));
        // dd/MM/yyyy pads day and month to two digits and uses the default time zone.
        statement.bindString(2, checkNull(String.valueOf(new SimpleDateFormat("dd/MM/yyyy").format(new Date()))));
        // The short time style follows the default locale, so this text varies between devices;
        // ordering uses time_stamp instead.
        statement.bindString(3, checkNull(String.valueOf(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()))));
        statement.bindString(4, checkNull(notificationDetails.getNotificationMessage()));
        statement.bindString(5, checkNull(notificationDetails.getNotificationId()));
        // Milliseconds since the epoch, stored as text; retrieveNotifications sorts on this column
        // to list the newest first.
        statement.bindString(6, checkNull(String.valueOf(System.currentTimeMillis())));
        statement.executeInsert();
        statement.close();
        close();

    }
    /**
     * Despite the name, true means morning_attendance_table has no row with this kid_id (the kid
     * may be added), and false means a row already exists.
     */
    public boolean checkAlreadyExist(String kidId){

        open();
        boolean proceed = false;
        String select = " select kid_id from morning_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            proceed =true;
        }
        return proceed;

    }

    /**
     * Same inverted presence test as checkAlreadyExist, applied to evening_attendance_table.
     */
    public boolean checkEveningAlreadyExist(String kidId){

        open();
        boolean proceed = false;
        String select = " select kid_id from evening_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            proceed =true;
        }
        return proceed;

    }
    /**
     * Same inverted presence test, applied to evening_drop_attendance_table.
     */
    public boolean checkEveningDropAlreadyExist(String kidId){

        open();
        boolean proceed = false;
        String select = " select kid_id from evening_drop_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            proceed =true;
        }
        return proceed;

    }

    /**
     * Returns the kid_status of the first matching evening-drop row, or null when the kid has
     * none. moveToNext from the cursor's start lands on the first row; if one kid has several
     * rows, only the row SQLite returns first is read.
     */
    public String checkEveningDropStatus(String kidId){

        open();
        String status = null;
        String select = " select kid_status from evening_drop_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.moveToNext();
            status = cursor.getString(0);

        }
        cursor.close();
        close();

        return status;

    }


    /**
     * Returns true when no evening-drop row has the given status, e.g. "pending" yields true once
     * every kid has moved to another status, and false while any row still has it.
     */
    public boolean checkEveningDropTripsStatus(String kidstatus){
        open();
        boolean status = false;
        String select = " select kid_status from evening_drop_attendance_table where kid_status = ? ;";
        Cursor cursor = database.rawQuery(select,new String[] {kidstatus});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            status =true;
        }
        return status;

    }
    /**
     * Same first-row status lookup as checkEveningDropStatus, for evening_attendance_table; null
     * when the kid is absent.
     */
    public String checkEveningStatus(String kidId){

        open();
        String status = null;
        String select = " select kid_status from evening_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.moveToNext();
            status = cursor.getString(0);

        }
        cursor.close();
        close();

        return status;

    }


    /**
     * True when no evening pick-up row has this status; false as soon as one does.
     */
    public boolean checkEveningTripsStatus(String kidstatus){
        open();
        boolean status = false;
        String select = " select kid_status from evening_attendance_table where kid_status = ? ;";
        Cursor cursor = database.rawQuery(select,new String[] {kidstatus});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            status =true;
        }
        return status;

    }

    /**
     * Unlike the check*TripsStatus methods, this one is not inverted. It returns true only when
     * the kid has an evening pick-up row with exactly this status, and false otherwise, including
     * when the kid is absent.
     */
    public boolean checkKidEveningTripStatus(String kidId,String kidStatus){

        boolean isTripStatus = true;
        open();
        Cursor mCursor = database
            .rawQuery(
                " select * from evening_attendance_table where kid_id = ?"
                    + " AND kid_status = ?",
                new String[] {kidId,kidStatus}
            );

        if (mCursor.getCount() > 0){
            mCursor.close();
            close();
        }else {
            mCursor.close();
            close();
            isTripStatus =false;
        }
        return isTripStatus;
    }

    /**
     * Returns true when no morning pick-up row at this kid_order has status PICKED or NOTPICKED;
     * rows at that order with any other status, such as pending, do not make it false.
     */
    public boolean checkKidOrder(int oder) {
        open();
        boolean isOdervalid = false;
        Cursor mCursor = database
            .rawQuery(
                " select * from morning_attendance_table where kid_order = " + oder
                    + " AND (kid_status = 'PICKED' OR kid_status = 'NOTPICKED');",null

            );

        if (mCursor.getCount() > 0) {
            mCursor.close();
            close();
        } else {
            mCursor.close();
            close();
            isOdervalid = true;
        }
        return isOdervalid;
    }

    /**
     * Morning counterpart of checkKidEveningTripStatus: true only when morning_attendance_table
     * has a row for this kid with exactly this status.
     */
    public boolean checkKidTripStatus(String kidId,String kidStatus){




        boolean isTripStatus = true;
        open();
      Cursor mCursor = database
          .rawQuery(
          " select * from morning_attendance_table where kid_id = ?"
              + " AND kid_status = ?",
              new String[] {kidId,kidStatus}
      );

        if (mCursor.getCount() > 0){
            mCursor.close();
            close();
        }else {
            mCursor.close();
            close();
            isTripStatus =false;
        }
        return isTripStatus;
    }
    /**
     * Inverted presence test for morning_drop_attendance_table: true when the kid has no row
     * there.
     */
    public boolean checkMorningDropAlreadyExist(String kidId){

        open();
        boolean proceed = false;
        String select = " select kid_id from morning_drop_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            proceed =true;
        }
        return proceed;


    }

    /**
     * Returns the first matching morning-drop status, or null when the kid has no row.
     */
    public String checkMorningDropStatus(String kidId){

        open();
        String status = null;
        String select = " select kid_status from morning_drop_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
            cursor.moveToNext();
            status = cursor.getString(0);

        }
        cursor.close();
        close();

        return status;

    }


    /**
     * True when no morning-drop row has this status, e.g. no row left as "pending".
     */
    public boolean checkMorningDropTripsStatus(String kidstatus){
        open();
        boolean status = false;
        String select = " select kid_status from morning_drop_attendance_table where kid_status = ? ;";
        Cursor cursor = database.rawQuery(select,new String[] {kidstatus});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            status =true;
        }
        return status;

    }
    /**
     * Returns the first matching morning pick-up status, or null when the kid is absent.
     */
    public String checkStatus(String kidId){

        open();
        String status = null;
        String select = " select kid_status from morning_attendance_table where kid_id = ?;";
        Cursor cursor = database.rawQuery(select,new String[] {kidId});

        if (cursor.getCount() > 0){
              cursor.moveToNext();
            status = cursor.getString(0);

        }
        cursor.close();
        close();

        return status;

    }


    /**
     * True when no morning pick-up row has this status; false while any row has it.
     */
    public boolean checkTripsStatus(String kidstatus){
        open();
        boolean status = false;
        String select = " select kid_status from morning_attendance_table where kid_status = ? ;";
        Cursor cursor = database.rawQuery(select,new String[] {kidstatus});

        if (cursor.getCount() > 0){
            cursor.close();
            close();
        }else {
            cursor.close();
            close();
            status =true;
        }
        return status;

    }

    /**
     * Empties the evening-drop table in one statement; the other tables are untouched.
     */
    public void deleteAllEveningDropKids(){

        open();
        database.execSQL("delete from evening_drop_attendance_table");
        close();

    }

    /**
     * Empties evening_attendance_table only.
     */
    public void deleteAllEveningKids(){
        open();
        database.execSQL("delete from evening_attendance_table");
        close();
    }
    // The below method is for deleting all kids from morning_attendance_table
    public void deleteAllKids(){
        open();
        database.execSQL("delete from morning_attendance_table");
        close();
    }


    /**
     * Empties morning_drop_attendance_table only.
     */
    public void deleteAllMorningDropKids(){

        open();
        database.execSQL("delete from morning_drop_attendance_table");
        close();

    }


    /**
     * Removes every notification stored for this user id and returns a new empty list; the deleted
     * rows are not read back.
     */
    public ArrayList<NotificationDTO> deleteAllNotifications(String id){
        open();
        ArrayList<NotificationDTO> notificationDTOS = new ArrayList<NotificationDTO>();
        String deleteQuery = "DELETE FROM notification_data WHERE use_id=?";


        SQLiteStatement statement = database.compileStatement(deleteQuery);
        statement.bindString(1, String.valueOf(id));
        statement.executeUpdateDelete();
        statement.close();
        close();
        return notificationDTOS;
    }

    /**
     * Deletes every evening-drop row with this kid_id; when no row matches, nothing changes and
     * nothing is reported.
     */
    public void deleteEveningDropKid(String kid)
    {
        open();
        database.delete("evening_drop_attendance_table", "kid_id = ?", new String[] {kid });
        close();
    }


    /**
     * Deletes the kid's evening pick-up rows by kid_id.
     */
    public void deleteEveningKid(String kid)
    {
        open();
        database.delete("evening_attendance_table", "kid_id = ?", new String[] {kid });
        close();
    }

    // The below method is for deleting a particular kid
    public void deleteKid(String kid)
    {
        open();
        database.delete("morning_attendance_table", "kid_id = ?", new String[] {kid });
        close();
    }


    /**
     * Deletes the kid's morning-drop rows by kid_id.
     */
    public void deleteMorningDropKid(String kid)
    {
        open();
        database.delete("morning_drop_attendance_table", "kid_id = ?", new String[] {kid });
        close();

    }

    /**
     * Matches notification_id, the value stored from the DTO, not the table's first column.
     */
    public void deleteNotificationById(String notificationId){
        open();
        database.delete("notification_data", "notification_id=?", new String[] {notificationId });
        close();
    }

    /**
     * Matches only day_of_month and kid_id, so the day number is cleared in every stored month;
     * for example, day 5 removes the kid's day-5 row in each month_and_year present.
     */
    public void deleteSchedulerRowByDate(String dayOfMonth,String kidId){
        open();
        database.delete("scheduler_table", "day_of_month = ? AND kid_id =?", new String[] {dayOfMonth,kidId});
        close();
    }

    /**
     * Removes all of the kid's scheduler rows across every month and day.
     */
    public void deleteSchedulerRowByKid(String kidId){
        open();
        database.delete("scheduler_table", "kid_id =?", new String[] {kidId });
        close();
    }

    /**
     * Issues the same delete as deleteSchedulerRowByKid.
     */
    public void deleteSchedulerRowForKid(String kidId){

        open();
        database.delete("scheduler_table", "kid_id =?", new String[] {kidId });
        close();
    }

    /**
     * Counts morning-drop rows with status DROPPED by loading the matching rows and taking the
     * cursor size. The literal must match exactly the text stored through updateMorningDropKid.
     */
    public int getDropedKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from morning_drop_attendance_table where kid_status =  'DROPPED' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }
    /**
     * Total number of evening-drop rows, whatever their status.
     */
    public int getEveningDropKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from evening_drop_attendance_table";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }
    /**
     * Evening-drop rows whose status is exactly DROPPED.
     */
    public int getEveningDropedKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from evening_drop_attendance_table where kid_status =  'DROPPED' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }
    /**
     * Evening pick-up rows whose status is exactly PICKED.
     */
    public int getEveningPicksCount(){
        open();

        int count = 0;
        String selectQuery = "select * from evening_attendance_table where kid_status =  'PICKED' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Total number of evening pick-up rows, whatever their status.
     */
    public int getEveningPickupKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from evening_attendance_table";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Total number of morning pick-up rows, whatever their status.
     */
    public int getKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from morning_attendance_table";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }
    /**
     * Total number of morning-drop rows, whatever their status.
     */
    public int getMorningDropKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from morning_drop_attendance_table";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }
    /**
     * Morning pick-up rows whose status is exactly PICKED.
     */
    public int getPickedKidsCount(){
        open();

        int count = 0;
        String selectQuery = "select * from morning_attendance_table where kid_status =  'PICKED' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Reads every evening-drop row into a DTO, sorted by kid_id in descending order; an empty
     * table gives an empty list.
     */
    public ArrayList<KidsEveningDropDTO> retrieveAllEveningDropKids(){
        open();
        String selectQuery = "select * from evening_drop_attendance_table order by kid_id desc;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsEveningDropDTO> kidList = new ArrayList<KidsEveningDropDTO>();

        while (cursor.moveToNext())
        {
            KidsEveningDropDTO kidsDataDTO = new KidsEveningDropDTO();
            // Fields are read by position: index 0 is the table's first column, which the insert
            // does not set, and indexes 1 to 11 follow the insert's column list order.
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            // kid_order is parsed from its stored text; text that is not an integer makes
            // Integer.parseInt throw NumberFormatException.
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));

            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }

    /**
     * Evening pick-up version of retrieveAllEveningDropKids, with the same positional mapping and
     * descending kid_id order.
     */
    public ArrayList<KidsEveningPickUpDTO> retrieveAllEveningKids(){
        open();
        String selectQuery = "select * from evening_attendance_table order by kid_id desc;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsEveningPickUpDTO> kidList = new ArrayList<KidsEveningPickUpDTO>();

        while (cursor.moveToNext())
        {
            KidsEveningPickUpDTO kidsDataDTO = new KidsEveningPickUpDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));

            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }
    /**
     * All morning pick-up rows, sorted by kid_id in descending order, using the same positional
     * mapping.
     */
    public ArrayList<KidLocationDataDTO> retrieveAllKids(){
        open();
        String selectQuery = "select * from morning_attendance_table order by kid_id desc;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidLocationDataDTO> kidList = new ArrayList<KidLocationDataDTO>();

        while (cursor.moveToNext())
        {
            KidLocationDataDTO kidsDataDTO = new KidLocationDataDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            // Here kid_order is read with getInt instead of Integer.parseInt, so the cursor does
            // the text-to-number conversion.
            kidsDataDTO.setKid_order(cursor.getInt(11));

            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }
    /**
     * All morning-drop rows, sorted by kid_id in descending order.
     */
    public ArrayList<KidsMorningDropDTO> retrieveAllMorningDropKids(){
        open();
        String selectQuery = "select * from morning_drop_attendance_table order by kid_id desc;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsMorningDropDTO> kidList = new ArrayList<KidsMorningDropDTO>();

        while (cursor.moveToNext())
        {
            KidsMorningDropDTO kidsDataDTO = new KidsMorningDropDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));

            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }

    /**
     * Returns only evening-drop rows whose status is exactly the lowercase text pending; a row
     * updated to any other status text drops out of this list.
     */
    public ArrayList<KidsEveningDropDTO> retrieveEveningDropKids(){
        open();
        String selectQuery = "select * from evening_drop_attendance_table where kid_status =  'pending' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsEveningDropDTO> kidList = new ArrayList<KidsEveningDropDTO>();

        while (cursor.moveToNext())
        {
            KidsEveningDropDTO kidsDataDTO = new KidsEveningDropDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));
            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }

    /**
     * Evening pick-up rows still at status pending.
     */
    public ArrayList<KidsEveningPickUpDTO> retrieveEveningKids(){
        open();
        String selectQuery = "select * from evening_attendance_table where kid_status =  'pending' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsEveningPickUpDTO> kidList = new ArrayList<KidsEveningPickUpDTO>();

        while (cursor.moveToNext())
        {
            KidsEveningPickUpDTO kidsDataDTO = new KidsEveningPickUpDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));
            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }




    /**
     * Returns one month's scheduler rows for one parent, earliest first by date_in_millis. The
     * filter uses parent_id although addEventsToSchedulerTable keys rows without it, so a kid's
     * row stored under another parent id is not returned.
     */
    public ArrayList<SchedulerDTO> retrieveEventsFromTable(String monthAndYear,String parentId){
        open();

        ArrayList<SchedulerDTO> kidList = new ArrayList<SchedulerDTO>();
        String selectQuery = "SELECT * FROM scheduler_table WHERE month_and_year=? AND parent_id=? ORDER BY date_in_millis ASC;";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{monthAndYear,parentId});

        while (cursor.moveToNext())
        {
            SchedulerDTO schedulerDTO = new SchedulerDTO();
            // Index 0 is skipped; indexes 1 to 8 are mapped as month_and_year, day_of_month,
            // day_tag, kid_name, kid_id, parent_id, leave_only and date_in_millis, the last read
            // as a long.
            schedulerDTO.setMonthAndYear(cursor.getString(1));
            schedulerDTO.setDayOfMonth(cursor.getString(2));
            schedulerDTO.setDayTag(cursor.getString(3));
            schedulerDTO.setKidName(cursor.getString(4));
            schedulerDTO.setKidId(cursor.getString(5));
            schedulerDTO.setParentId(cursor.getString(6));
            schedulerDTO.setLeaveType(cursor.getString(7));
            schedulerDTO.setDateInMilliSeconds(cursor.getLong(8));

            kidList.add(schedulerDTO);
        }
        cursor.close();
        close();
        return kidList;
    }

    /**
     * Morning pick-up rows still at status pending; kid_order is read with getInt as in
     * retrieveAllKids.
     */
    public ArrayList<KidLocationDataDTO> retrieveKids(){
        open();
        String selectQuery = "select * from morning_attendance_table where kid_status =  'pending' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidLocationDataDTO> kidList = new ArrayList<KidLocationDataDTO>();

        while (cursor.moveToNext())
        {
            KidLocationDataDTO kidsDataDTO = new KidLocationDataDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(cursor.getInt(11));
            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }

    /**
     * Morning-drop rows still at status pending.
     */
    public ArrayList<KidsMorningDropDTO> retrieveMorningDropKids(){
        open();
        String selectQuery = "select * from morning_drop_attendance_table where kid_status =  'pending' ;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        ArrayList<KidsMorningDropDTO> kidList = new ArrayList<KidsMorningDropDTO>();

        while (cursor.moveToNext())
        {
            KidsMorningDropDTO kidsDataDTO = new KidsMorningDropDTO();
            kidsDataDTO.setColumid(cursor.getString(0));
            kidsDataDTO.setKid_id(cursor.getString(1));
            kidsDataDTO.setFirst_name(cursor.getString(2));
            kidsDataDTO.setLast_name(cursor.getString(3));
            kidsDataDTO.setSchool_name(cursor.getString(4));
            kidsDataDTO.setKid_address(cursor.getString(5));
            kidsDataDTO.setKid_status(cursor.getString(6));
            kidsDataDTO.setKid_image(cursor.getString(7));
            kidsDataDTO.setStored_date(cursor.getString(8));
            kidsDataDTO.setParent_name(cursor.getString(9));
            kidsDataDTO.setParent_mobile(cursor.getString(10));
            kidsDataDTO.setKid_order(Integer.parseInt(cursor.getString(11)));
            kidList.add(kidsDataDTO);
        }
        cursor.close();
        close();
        return kidList;
    }
    /**
     * Lists a user's notifications newest first by the stored time_stamp; index 6 onward,
     * including time_stamp itself, is not copied into the DTO.
     */
    public ArrayList<NotificationDTO> retrieveNotifications(String id){
        open();
        String selectQuery = "select * from notification_data where use_id=? order by time_stamp desc;";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        ArrayList<NotificationDTO> notificationDTOS = new ArrayList<NotificationDTO>();

        while (cursor.moveToNext())
        {
            NotificationDTO notificationDTO = new NotificationDTO();
            notificationDTO.setColumnId(cursor.getString(0));
            notificationDTO.setUserId(cursor.getString(1));
            notificationDTO.setDate(cursor.getString(2));
            notificationDTO.setTime(cursor.getString(3));
            notificationDTO.setNotificationMessage(cursor.getString(4));
            notificationDTO.setNotificationId(cursor.getString(5));
            notificationDTOS.add(notificationDTO);
        }
        cursor.close();
        close();
        return notificationDTOS;
    }

    /**
     * Non-empty test for morning_drop_attendance_table, using the same single-row count(*) read as
     * EveningDropTableRowsCount.
     */
    public boolean tableMorningDropRowsCount() {
        boolean res = false;
        open();
        String countQuery = "select count(*) from morning_drop_attendance_table";
        Cursor mcursor = database.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        if (icount > 0) {
            res = true;
            mcursor.close();
            close();
        } else {
            mcursor.close();
            close();
        }
        return res;
    }
    /**
     * Non-empty test for morning_attendance_table.
     */
    public boolean tableRowsCount(){
        boolean res=false;
        open();
        String countQuery = "select count(*) from morning_attendance_table";
        Cursor mcursor = database.rawQuery(countQuery, null);
        mcursor.moveToFirst();
        int icount = mcursor.getInt(0);
        if(icount>0) {
            res=true;
            mcursor.close();
            close();
        }
        else{
            mcursor.close();
            close();
        }
        return res;
    }
    /**
     * Sets kid_status on every evening-drop row with this kid_id. A null status is stored as "",
     * which matches none of the status literals used by the count and retrieve methods.
     */
    public void updateEveningDropKid(String kidStatus, String kidId)
    {
        open();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("kid_status", checkNull(kidStatus));
        database.update("evening_drop_attendance_table", updatedValues, "kid_id= ?", new String[]{kidId});
        close();
    }
    /**
     * Changes only kid_status on the kid's evening pick-up rows; the other columns keep their
     * values.
     */
    public void updateEveningKid(String kidStatus, String kidId)
    {
        open();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("kid_status", checkNull(kidStatus));
        database.update("evening_attendance_table", updatedValues, "kid_id= ?", new String[]{kidId});
        close();
    }
    // The below method updates a particular kid
    public void updateKid(String kidStatus, String kidId)
    {
        // Only kid_status changes, on every morning pick-up row with this kid_id; null becomes "".
        open();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("kid_status", checkNull(kidStatus));
        database.update("morning_attendance_table", updatedValues, "kid_id= ?", new String[]{kidId});
        close();

    }

    /**
     * Changes only kid_status on the kid's morning-drop rows; null is stored as "".
     */
    public void updateMorningDropKid(String kidStatus, String kidId)
    {
        open();
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("kid_status", checkNull(kidStatus));
        database.update("morning_drop_attendance_table", updatedValues, "kid_id= ?", new String[]{kidId});
        close();
    }






}

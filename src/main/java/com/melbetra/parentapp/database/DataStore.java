/*
 * Defines the schema of the app's local SQLite database and creates it on first open.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and it runs six
 * create table statements: a notification table, a scheduler table and four attendance tables with
 * an identical column layout. Column and table names are public constants so other code can build
 * queries and content values against them. Apart from the autoincrement keys, no constraints are
 * declared, and every other column is VARCHAR, INT or STRING, so SQLite applies loose type
 * affinity.
 */
package com.melbetra.parentapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataStore extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "my_school_van.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number exceeds the version stored in an existing
     * file; onUpgrade has no body, so raising the number alone leaves existing tables unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    // Table Names
    public static final String TABLE_NOTIFICATION = "notification_data";
    /**
     * Autoincrement key of the notification table and all four attendance tables; the scheduler
     * table uses PRIMARY_KEY instead.
     */
    public static final String COLUMN_ID = "_id";
    public static final String NOTIFICATION_ID = "notification_id";
    /**
     * Autoincrement key column of the scheduler table only.
     */
    public static final String PRIMARY_KEY = "key";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String NOTIFICATION_MESSAGE = "notification_message";
    /**
     * The column is named use_id, so queries must use this constant rather than the literal
     * user_id.
     */
    public static final String USER_ID = "use_id";
    public static final String TIME_STAMP = "time_stamp";
    /**
     * Yields _id as an integer autoincrement key followed by six VARCHAR columns in this order:
     * use_id, date, time, notification_message, notification_id, time_stamp.
     */
    private final String TABLE_NOTIFICATION_CREATE =
            "create table " + TABLE_NOTIFICATION + "(" +
                    COLUMN_ID + " integer primary key autoincrement"
                    + ", "
                    + USER_ID + " VARCHAR"
                    + ", "
                    + DATE + " VARCHAR"
                    + ", "
                    + TIME + " VARCHAR"
                    + ", "
                    + NOTIFICATION_MESSAGE + " VARCHAR"
                    + ", "
                    + NOTIFICATION_ID + " VARCHAR"
                    + ", "
                    + TIME_STAMP + " VARCHAR"
                    + ");";

    // SCHEDULER_DATA TABLE
    public static final String SCHEDULER_TABLE = "scheduler_table";
    /**
     * Scheduler columns; month-and-year and day-of-month are separate text columns kept alongside
     * the millisecond value.
     */
    public static final String MONTH_AND_YEAR = "month_and_year";
    public static final String DAY_OF_MONTH = "day_of_month";
    public static final String DAY_TAG = "day_tag";
    public static final String KID_NAME = "kid_name";
    public static final String KID_ID = "kid_id";
    public static final String PARENT_ID = "parent_id";
    /**
     * The SQL column is leave_only even though the constant is LEAVE_TYPE; only the literal
     * reaches SQLite.
     */
    public static final String LEAVE_TYPE = "leave_only";
    /**
     * Declared VARCHAR, so an inserted number is stored as text and compares as text in SQL unless
     * cast: "999" sorts after "1000".
     */
    public static final String DATE_IN_MILLIS = "date_in_millis";

    /**
     * Yields key as an integer autoincrement key plus eight VARCHAR columns, from month_and_year
     * through date_in_millis.
     */
    private static final String CREATE_SCHEDULER_TABLE = "create table " + SCHEDULER_TABLE + "(" +
            PRIMARY_KEY + " integer primary key autoincrement"
            + ", "
            + MONTH_AND_YEAR + " VARCHAR"
            + ", "
            + DAY_OF_MONTH + " VARCHAR"
            + ", "
            + DAY_TAG + " VARCHAR"
            + ", "
            + KID_NAME + " VARCHAR"
            + ", "
            + KID_ID + " VARCHAR"
            + ", "
            + PARENT_ID + " VARCHAR"
            + ", "
            + LEAVE_TYPE + " VARCHAR"
            + ", "
            + DATE_IN_MILLIS + " VARCHAR"
            + ");";
// Kids Attendance Table
    public static final String KID_FIRST_NAME = "first_name";
    /**
     * The attendance tables reuse KID_ID, which is VARCHAR in the scheduler table but INT here.
     */
    public static final String KID_LAST_NAME = "last_name";
    public static final String KID_SCHOOL_NAME = "school_name";
    public static final String KID_ADDRESS = "kid_address";
    public static final String KID_STATUS = "kid_status";
    public static final String KID_IMAGE = "kid_image";
    /**
     * Stored as VARCHAR text; no date type or format is enforced.
     */
    public static final String STORED_DATE = "stored_date";
    public static final String PARENT_NAME = "parent_name";
    public static final String PARENT_MOBILE = "parent_mobile";
    /**
     * Declared INT, which gives integer affinity, so ORDER BY kid_order sorts numerically: 2 comes
     * before 10.
     */
    public static final String KID_ORDER = "kid_order";

    /**
     * Four attendance table names; each table gets the same eleven-column layout defined below.
     */
    public static final String MORNING_ATTENDANCE_TABLE = "morning_attendance_table";
    public static final String MORNING_DROP_ATTENDANCE_TABLE = "morning_drop_attendance_table";

    public static final String EVENING_ATTENDANCE_TABLE = "evening_attendance_table";
    public static final String EVENING_DROP_ATTENDANCE_TABLE = "evening_drop_attendance_table";

    /**
     * Yields _id plus eleven columns: kid_id and kid_order as INT, kid_image as STRING and the
     * other eight as VARCHAR. A column change must be repeated in the three separately written
     * copies that follow.
     */
    private final String KIDS_MORNING_ATTENDANCE_TABLE =
            "create table " + MORNING_ATTENDANCE_TABLE + "(" +
                    COLUMN_ID + " integer primary key autoincrement"
                    + " , "
                    + KID_ID + " INT"
                    + ", "
                    + KID_FIRST_NAME + " VARCHAR"
                    + ", "
                    + KID_LAST_NAME + " VARCHAR"
                    + ", "
                    + KID_SCHOOL_NAME + " VARCHAR"
                    + ", "
                    + KID_ADDRESS + " VARCHAR"
                    + ", "
                    + KID_STATUS + " VARCHAR"
                    + ", "
                    + KID_IMAGE + " STRING"
                    + ", "
                    + STORED_DATE + " VARCHAR"
                    + ", "
                    + PARENT_NAME + " VARCHAR"
                    + ", "
                    + PARENT_MOBILE + " VARCHAR"
                    + ", "
                    + KID_ORDER + " INT"
                    + ");";
    /**
     * Same columns as the morning table; only the table name differs.
     */
    private final String KIDS_MORNING_DROP_ATTENDANCE_TABLE =
            "create table " + MORNING_DROP_ATTENDANCE_TABLE + "(" +
                    COLUMN_ID + " integer primary key autoincrement"
                    + " , "
                    + KID_ID + " INT"
                    + ", "
                    + KID_FIRST_NAME + " VARCHAR"
                    + ", "
                    + KID_LAST_NAME + " VARCHAR"
                    + ", "
                    + KID_SCHOOL_NAME + " VARCHAR"
                    + ", "
                    + KID_ADDRESS + " VARCHAR"
                    + ", "
                    + KID_STATUS + " VARCHAR"
                    + ", "
                    + KID_IMAGE + " STRING"
                    + ", "
                    + STORED_DATE + " VARCHAR"
                    + ", "
                    + PARENT_NAME + " VARCHAR"
                    + ", "
                    + PARENT_MOBILE + " VARCHAR"
                    + ", "
                    + KID_ORDER + " INT"
                    + ");";


    /**
     * Same columns as the morning table; only the table name differs.
     */
    private final String KIDS_EVENING_ATTENDANCE_TABLE =
            "create table " + EVENING_ATTENDANCE_TABLE + "(" +
                    COLUMN_ID + " integer primary key autoincrement"
                    + " , "
                    + KID_ID + " INT"
                    + ", "
                    + KID_FIRST_NAME + " VARCHAR"
                    + ", "
                    + KID_LAST_NAME + " VARCHAR"
                    + ", "
                    + KID_SCHOOL_NAME + " VARCHAR"
                    + ", "
                    + KID_ADDRESS + " VARCHAR"
                    + ", "
                    + KID_STATUS + " VARCHAR"
                    + ", "
                    + KID_IMAGE + " STRING"
                    + ", "
                    + STORED_DATE + " VARCHAR"
                    + ", "
                    + PARENT_NAME + " VARCHAR"
                    + ", "
                    + PARENT_MOBILE + " VARCHAR"
                    + ", "
                    + KID_ORDER + " INT"
                    + ");";
    /**
     * Same columns as the morning table; only the table name differs.
     */
    private final String KIDS_EVENING_DROP_ATTENDANCE_TABLE =
            "create table " + EVENING_DROP_ATTENDANCE_TABLE + "(" +
                    COLUMN_ID + " integer primary key autoincrement"
                    + " , "
                    + KID_ID + " INT"
                    + ", "
                    + KID_FIRST_NAME + " VARCHAR"
                    + ", "
                    + KID_LAST_NAME + " VARCHAR"
                    + ", "
                    + KID_SCHOOL_NAME + " VARCHAR"
                    + ", "
                    + KID_ADDRESS + " VARCHAR"
                    + ", "
                    + KID_STATUS + " VARCHAR"
                    + ", "
                    + KID_IMAGE + " STRING"
                    + ", "
                    + STORED_DATE + " VARCHAR"
                    + ", "
                    + PARENT_NAME + " VARCHAR"
                    + ", "
                    + PARENT_MOBILE + " VARCHAR"
                    + ", "
                    + KID_ORDER + " INT"
                    + ");";

    /**
     * Passes a null cursor factory, so the default cursors are used; the file is opened or created
     * only when a readable or writable database is first requested.
     */
    public DataStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Order of the six statements does not matter because no table references another.
     * SQLiteOpenHelper runs this inside a transaction, so if one statement throws, none of the
     * tables are kept and the version is not recorded.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_NOTIFICATION_CREATE);
        database.execSQL(CREATE_SCHEDULER_TABLE);
        database.execSQL(KIDS_MORNING_ATTENDANCE_TABLE);
        database.execSQL(KIDS_EVENING_ATTENDANCE_TABLE);
        database.execSQL(KIDS_MORNING_DROP_ATTENDANCE_TABLE);
        database.execSQL(KIDS_EVENING_DROP_ATTENDANCE_TABLE);
    }

    /**
     * Runs when DATABASE_VERSION is above the stored version; with an empty body, new tables or
     * columns appear only in freshly created database files.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}

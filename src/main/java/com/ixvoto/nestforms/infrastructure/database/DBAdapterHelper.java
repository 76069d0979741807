/*
 * Stores the app's forms, responses, uploaded files, members, brands, dispatches and
 * custom-database (CDB) data in one SQLite database, and converts rows to and from the domain
 * model objects. All callers share one helper from the synchronized getInstance, together with the
 * table and column constants below. onCreate builds any missing tables, and onUpgrade runs every
 * migration block whose version is above the stored one. Bulk saves from a sync (forms, form
 * items, sections, brands, CDB groups and items) build multi-row INSERT statements, flush them in
 * chunks of INSERT_ROW_LIMIT where they split at all, and report each row through
 * SaveDbDataCallback. Single-row upserts first try an UPDATE keyed by id and INSERT when no row
 * changed. Reads load related data eagerly: a response loads its items, each item its files, and
 * the response its form with creator member, brand and optionally sections and items, each through
 * further queries.
 */
package com.ixvoto.nestforms.infrastructure.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvoto.nestforms.app.NestFormsApp;
import com.ixvoto.nestforms.domain.model.Brand;
import com.ixvoto.nestforms.domain.model.CDBColumn;
import com.ixvoto.nestforms.domain.model.CDBGroup;
import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.domain.model.CDBTable;
import com.ixvoto.nestforms.domain.model.Comment;
import com.ixvoto.nestforms.domain.model.CopyResponse;
import com.ixvoto.nestforms.domain.model.DataStatus;
import com.ixvoto.nestforms.domain.model.Dispatch;
import com.ixvoto.nestforms.domain.model.FileHandle;
import com.ixvoto.nestforms.domain.model.FileInfo;
import com.ixvoto.nestforms.domain.model.FileNest;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.FormSection;
import com.ixvoto.nestforms.domain.model.Locker;
import com.ixvoto.nestforms.domain.model.Member;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.ResponseItem;
import com.ixvoto.nestforms.domain.model.cdb.ImportSettings;
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState;
import com.ixvoto.nestforms.domain.model.forms.options.FormOptions;
import com.ixvoto.nestforms.domain.utils.DateTimeUtils;
import com.ixvoto.nestforms.infrastructure.database.sqlbuilder.SQLBuilder;
import com.ixvoto.nestforms.infrastructure.database.sqlbuilder.SQLBuilderValue;
import com.ixvoto.nestforms.infrastructure.model.TypeOfResponse;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.DispatchTag;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.CustomdbFieldRelations;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.infrastructure.settings.Settings;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends SQLiteOpenHelper, so getReadableDatabase and getWritableDatabase open the FORMS database
 * lazily and, on the first open, call onCreate or onUpgrade against DATABASE_VERSION.
 */
public class DBAdapterHelper extends SQLiteOpenHelper {
    /**
     * Process-wide instance set by getInstance. Several methods call db.getReadableDatabase() or
     * db.getWritableDatabase() instead of using this. Because the constructor is private and only
     * getInstance calls it, db is the same object as this.
     */
    private static DBAdapterHelper db;
    /**
     * Number of rows after which an accumulated multi-row INSERT is executed and a fresh statement
     * is started. This keeps each SQL string bounded when thousands of rows arrive from a sync.
     */
    private final static int INSERT_ROW_LIMIT = 500;
    //<editor-fold defaultstate="collapsed" desc="Database  ">
    public static final String DATABASE_NAME = "FORMS";
    /**
     * Stored in the database file. Raising it makes the next open call onUpgrade with the old
     * number, so every schema change needs both a matching "if (oldVersion < N)" block in
     * onUpgrade and an updated CREATE string for fresh installs.
     */
    private static final int DATABASE_VERSION = 43;
    /**
     * Marker for an unset id. It is also the default of MEMBERS.member_photo_id in the create
     * statement below.
     */
    public static final int NOT_DEFINED_VALUE = -1;

    //<editor-fold defaultstate="collapsed" desc="TABLES AND COLUMNS">

    private static final String
        TABLENAME_BRANDS = "BRANDS",
        TABLENAME_FORMS = "FORMS",
        TABLENAME_FORM_ITEMS = "FORM_ITEMS",
        TABLENAME_FORM_SECTIONS = "FORM_SECTIONS",
        TABLENAME_RESPONSES = "RESPONSES",
        TABLENAME_RESPONSE_ITEMS = "RESPONSE_ITEMS",
        TABLENAME_MEMBERS = "MEMBERS",
        TABLENAME_EVENTS = "EVENTS",
        TABLENAME_EVENT_ITEMS = "EVENT_ITEMS",
        TABLENAME_FILES = "FILES",
        TABLENAME_INFORMATION_NOTES = "INFORMATION_NOTES",
        TABLENAME_DISPATCHES = "DISPATCHES",
        TABLENAME_CDB_GROUPS = "CDB_GROUPS",
        TABLENAME_CDB_COLUMNS = "CDB_COLUMNS",
        TABLENAME_CDB_ITEMS = "CDB_ITEMS",
        TABLENAME_CDB_TABLES = "CDB_TABLES",
        TABLENAME_CDB_HANDLES = "CDB_HANDLES";

    /**
     * Column names shared by all tables. Some constants name the same column: CREATOR_MEMBER_ID
     * and MEMBER_ID are both member_id, CREATOR_MEMBER_LABEL and MEMBER_LABEL are member_label,
     * DEFAULT_VALUES and DEF_VALUES are def_values, and CLONE_NUM and CLONE_INDEX are clone_num.
     * Editing a value only affects tables created afterwards, because existing database files keep
     * their old column names and every CREATE uses "if not exists".
     */
    private static final String
        SERVER_ID = "server_id",
        ID = "id",
        STATUS = "status",
        OWNER_ID = "owner_id",
        CREATED = "created",
        MODIFIED = "modified",
        MEMBER_ID = "member_id",
        DELETED = "deleted",
        CREATOR_MEMBER_ID = "member_id",
        CREATOR_MEMBER_LABEL = "member_label",
        MEMBER_LABEL = "member_label",
        RESPONSE_NUMBER = "response_number",
        FORM_ID = "form_id",
        FORM_ITEM_ID = "form_item_id",
        FORM_SECTION_ID = "form_section_id",
        GPS = "gps",
        BRAND_ID = "brand_id",
        NOTE = "note",
        RESPONSE_ID = "response_id",
        VALUE = "value",
        TABLE_ID = "table_id",
        GROUP_ID = "group_id",
        VALUE_INT = "value_int",
        SERVER_ITEM_ID = "server_item_id",
        URI = "uri",
        UPLOADED = "uploaded",
        DATE_FROM = "date_from",
        DATE_TO = "date_to",
        TIME_FROM = "time_from",
        TIME_TO = "time_to",
        CLONE_NUM = "clone_num",
        DEFAULT_VALUES = "def_values",
        TITLE = "title",
        DESC = "desc",
        VIEW = "view",
        ACTION = "action",
        SINCE_APP_CODE = "since_app_code",
        END_APP_CODE = "end_app_code",
        IS_SHOWN = "is_shown",
        NAME = "name",
        NAME_CACHE = "name_cache",
        FIELD_TYPE = "field_type",
        DEF_VALUES = "def_values",
        POSITION = "position",
        REQUIRED = "required",
        OPTIONS = "options",
        PAGE_NAME = "page_name",
        PAGE_NUM = "page_num",
        RESPONSE_NAME_FORMAT = "response_name_format",
        PREFILLED_DATA = "prefilled_data",
        CDB_DATA = "cdb_data",
        IS_FREQUENT = "is_frequent",
        IS_PUBLIC = "is_public",
        RESPONSE_COUNTER = "response_counter",
        MAP_LAT = "map_lat",
        MAP_LNG = "map_lng",
        CDB_TABLES = "customdb_tables",
        FORM_OPTIONS = "form_options",
        LAST_VISIT = "last_visit",
        PLANNED_DATETIME = "planned_datetie",
        LEVEL = "level",
        IS_ACTIVE = "is_active",
        RESPONSE_FREQUENCY = "response_frequency",
        HANDLE_ID = "handle_id",
        CDB_FIELD_RELATIONS = "customdb_field_relationss",
        HANDLE = "handle",
        DATE_OPTION = "date_option",
        OPTIONS_JSON = "options_json",
        COLOR_THEME = "color_theme",
        SOURCE = "source",
        LOGO_ID = "logo_id",
        SAVE_TIMESTamp = "save_timestamp",
        RESPONSE_POSTPONE = "postpone_start",
        FILE_ID = "file_id",
        ERROR_MESSAGE = "error_message",
        UPLOAD_ATTEMPTS = "upload_attempts",
        IMPORT_SETTINGS = "import_settings",
        SUBLINE = "subline",
        LOCKER = "locker",
        FORM_TYPE = "form_type",
        COLUMN_ID = "column_id",
        MEMBER_PHOTO_ID = "member_photo_id",
        FORM_MODIFIED = "form_modified",
        LOCAL_MODIFIED = "local_modified",
        PARENT_ID = "parent_id",
        CLONE_INDEX = "clone_num",
        DISPATCH_ID = "dispatch_id",
        TAGS = "tags";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table BRANDS">
    private static final String DATABASE_CREATE_BRANDS =
            "create table if not exists " + TABLENAME_BRANDS + "(" +
                    ID + " integer primary key, " +
                    NAME + " text," +
                    LOGO_ID + " integer," +
                    COLOR_THEME + " text default " + Brand.ColorTheme.DEFAULT_THEME + ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table FORMS">
    private static final String DATABASE_CREATE_FORMS =
            "create table if not exists " + TABLENAME_FORMS + "(" +
                    ID + " integer, " +
                    NAME + " text not null," +
                    STATUS + " text default " + Form.FormStatus.ACTIVE + "," +
                    OWNER_ID + " integer," +
                    BRAND_ID + " integer," +
                    CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    CREATOR_MEMBER_ID + " INTEGER," +
                    DELETED + " INTEGER DEFAULT 0," +
                    RESPONSE_NAME_FORMAT + " text," +
                    IS_FREQUENT + " integer DEFAULT 0," + //0-disabled, 1-enabled
                    IS_PUBLIC + " integer DEFAULT 0," + //0-disabled, 1-enabled
                    RESPONSE_COUNTER + " integer DEFAULT 0," +
                    CDB_TABLES + " text," +
                    CDB_FIELD_RELATIONS + " text," +
                    FORM_OPTIONS + " text," +
                    FORM_TYPE + " text," +
                    "primary key (" + ID + ", " + OWNER_ID + ")" + ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table FORM_SECTIONS">
    private static final String DATABASE_CREATE_FORM_SECTIONS =
            "create table if not exists " + TABLENAME_FORM_SECTIONS + "(" +
                          ID + " integer primary key, " +
                          FORM_ID + " integer not null," +
                          NAME + " text," +
                          POSITION + " integer," +
                          CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                          MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
                          ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table FORM_ITEMS">
    private static final String DATABASE_CREATE_FORM_ITEMS =
            "create table if not exists " + TABLENAME_FORM_ITEMS + "(" +
                    ID + " integer primary key, " +
                    FORM_ID + " integer not null," +
                    FORM_SECTION_ID + " integer not null," +
                    NAME + " text," +
                    FIELD_TYPE + " text," +
                    DEFAULT_VALUES + " text," +
                    POSITION + " integer," +
                    REQUIRED + " int DEFAULT 0," +
                    CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    FILE_ID + " int DEFAULT -1," +
                    OPTIONS_JSON + " text" +
                    ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table MEMBERS">
    private static final String DATABASE_CREATE_MEMBERS =
            "create table if not exists " + TABLENAME_MEMBERS + "(" +
                          ID + " integer primary key, " +
                          MEMBER_LABEL + " text," +
                          MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                          MEMBER_PHOTO_ID + " integer default " + NOT_DEFINED_VALUE +
                        ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table RESPONSES">
    private static final String DATABASE_CREATE_RESPONSES =
            "create table if not exists " + TABLENAME_RESPONSES + "(" +
                    ID + " integer primary key autoincrement, " +
                    OWNER_ID + " integer not null," +
                    FORM_ID + " integer not null," +
                    DISPATCH_ID + " integer," +
                    STATUS + " text not null," +
                    GPS + " integer not null," +
                    MAP_LAT + " float," +
                    MAP_LNG + " float," +
                    NAME + " text not null," +
                    NAME_CACHE + " text DEFAULT null," +
                    BRAND_ID + " integer," +
                    CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    FORM_MODIFIED + " INTEGER DEFAULT 0," +
                    MEMBER_ID + " INTEGER," +
                    SERVER_ID + " INTEGER DEFAULT -1," + //default value -1 = not uploaded
                    DELETED + " INTEGER DEFAULT 0," +
                    DATE_FROM + " DATETIME DEFAULT null," +
                    DATE_TO + " DATETIME DEFAULT null," +
                    SOURCE + " text DEFAULT static," +
                    PARENT_ID + " integer," +
                    SAVE_TIMESTamp + " INTEGER DEFAULT 0," +
                    RESPONSE_POSTPONE + " INTEGER DEFAULT 0," +
                    RESPONSE_NUMBER + " INTEGER DEFAULT 1" +
                    ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table RESPONSE_ITEMS">
    private static final String DATABASE_CREATE_RESPONSE_ITEMS =
            "create table if not exists " + TABLENAME_RESPONSE_ITEMS + "(" +
                          ID + " integer primary key autoincrement, " +
                          FORM_ITEM_ID + " integer not null," +
                          RESPONSE_ID + " integer not null," +
                          VALUE + " text," +
                          VALUE_INT + " integer," +
                          MAP_LAT + " float," +
                          MAP_LNG + " float," +
                          SERVER_ITEM_ID + " integer," +
                          MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                          CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                          UPLOADED + " integer DEFAULT 0," +
                          CLONE_NUM + " integer DEFAULT 0," +
                          LOCKER + " text " +
                          ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table FILES">
    private static final String DATABASE_CREATE_FILES =
            "create table if not exists " + TABLENAME_FILES + "(" +
                    ID + " integer primary key autoincrement, " +
                    RESPONSE_ID + " integer not null," +
                    FORM_ITEM_ID + " integer not null," +
                    NOTE + " text," +
                    URI + " text," +
                    UPLOADED + " integer," +
                    MAP_LAT + " float," +
                    MAP_LNG + " float," +
                    CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    HANDLE + " text," +
                    CLONE_NUM + " integer DEFAULT 0," +
                    DELETED + " integer DEFAULT 0," +
                    FILE_ID + " integer DEFAULT 0," +
                    ERROR_MESSAGE + " text," +
                    UPLOAD_ATTEMPTS + " integer DEFAULT 0 " +
                    ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table INFORMATION_NOTES">
    private static final String DATABASE_CREATE_INFORMATION_NOTES =
            "create table if not exists " + TABLENAME_INFORMATION_NOTES + "(" +
                    ID + " integer primary key, " +
                    TITLE + " text not null," +
                    DESC + " integer," +
                    VIEW + " text," +
                    ACTION + " text," +
                    SINCE_APP_CODE + " integer default " + -1 +
                    "," + END_APP_CODE + " integer default " + -1 +
                    "," + IS_SHOWN + " integer default " + 0 +
                    ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Table DISPATCHES">
    private static final String DATABASE_CREATE_DISPATCHES =
            "create table if not exists " + TABLENAME_DISPATCHES + "(" +
                    ID + " integer, " +
                    FORM_ID + " integer, " +
                    MEMBER_ID + " integer, " +
                    OWNER_ID + " integer, " +
                    TABLE_ID + " integer, " +
                    GROUP_ID + " text, " +
                    NAME + " text, " +
                    MAP_LAT + " float," +
                    MAP_LNG + " float," +
                    STATUS + " text not null," +
                    TIME_FROM + " text," +
                    TIME_TO + " text," +
                    DATE_FROM + " text," +
                    DATE_TO + " text," +
                    DATE_OPTION + " text," +
                    PREFILLED_DATA + " text," +
                    CDB_DATA + " text," +
                    CREATED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    LOCAL_MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
                    IS_ACTIVE + " integer default 0," +
                    SUBLINE + " text," +
                    TAGS + " text," +
                    "primary key (" + ID + ", " + OWNER_ID + ")" + ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table CDB_GROUPS ">
    private static final String DATABASE_CREATE_CDB_GROUPS =
        "create table if not exists " + TABLENAME_CDB_GROUPS + "(" +
        ID + " integer, " +
        TABLE_ID + " integer," +
        HANDLE_ID + " integer," +
        PARENT_ID + " integer," +
        LEVEL + " integer," +
        STATUS + " text," +
        MAP_LAT + " float," +
        MAP_LNG + " float," +
        PLANNED_DATETIME + " text," +
        RESPONSE_FREQUENCY + " text," +
        LAST_VISIT + " text," +
        IS_ACTIVE + " integer," +
        MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
        OWNER_ID + " integer," +
        "primary key (" + ID + ", " + OWNER_ID + ")" + ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table CDB_COLUMNS ">
    private static final String DATABASE_CREATE_CDB_COLUMNS =
        "create table if not exists " + TABLENAME_CDB_COLUMNS + "(" +
            ID + " integer primary key, " +
            TABLE_ID + " integer," +
            HANDLE_ID + " integer," +
            NAME + " text," +
            IMPORT_SETTINGS + " text," +
            MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table CDB_Items ">
    private static final String DATABASE_CREATE_CDB_ITEMS =
        "create table if not exists " + TABLENAME_CDB_ITEMS + "(" +
            ID + " integer primary key, " +
            COLUMN_ID + " integer," +
            GROUP_ID + " integer," +
            VALUE + " text," +
            MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table CDB_TABLES ">
    private static final String DATABASE_CREATE_CDB_TABLES =
        "create table if not exists " + TABLENAME_CDB_TABLES + "(" +
            ID + " integer, " +
            OWNER_ID + " integer," +
            NAME + " text," +
            MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP," +
            "primary key (" + ID + ", " + OWNER_ID + ")" + ");";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NEW Table CDB_Table_Handles ">
    private static final String DATABASE_CREATE_CDB_HANDLES =
        "create table if not exists " + TABLENAME_CDB_HANDLES + "(" +
            ID + " integer primary key, " +
            OWNER_ID + " integer," +
            TABLE_ID + " integer," +
            NAME + " text," +
            MODIFIED + " DATETIME DEFAULT CURRENT_TIMESTAMP" +
            ");";
    //</editor-fold>

    //</editor-fold>

    private final Gson gson = new Gson();
    /**
     * Context passed to the first getInstance call. It is used for Settings lookups such as the
     * logged member id, and for the toast shown by upsertMultipleForms.
     */
    private final Context ctx;

    /**
     * Private, so instances only come from getInstance. It passes DATABASE_NAME and
     * DATABASE_VERSION to SQLiteOpenHelper, which opens no file until a database is first
     * requested.
     */
    private DBAdapterHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        ctx = context;
    }

    /**
     * Lazily creates the single helper. The method is synchronized so two threads calling at once
     * cannot build two helpers on the same file. Calls after the first ignore their ctx argument
     * and return the existing instance.
     */
    protected synchronized static DBAdapterHelper getInstance(Context ctx) {
        if (db == null) {
            db = new DBAdapterHelper(ctx);
        }

        return db;
    }

    /**
     * Current time in the text form TimeFunctions uses for DATETIME columns. setResponseStatus and
     * setFormStatus use it to bump modified together with a status change.
     */
    private static String getDateTime() {
        return TimeFunctions.getDatetimeString(TimeFunctions.getTime());
    }

    /**
     * Runs when the database file has no schema yet, and also from the version-27 migration step.
     * Every statement is "create table if not exists", so running it on a partly built database
     * only adds the tables that are missing.
     */
    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_RESPONSES);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_RESPONSE_ITEMS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_FORM_ITEMS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_FILES);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_FORMS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_FORM_SECTIONS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_MEMBERS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_BRANDS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_INFORMATION_NOTES);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_DISPATCHES);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_CDB_COLUMNS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_CDB_GROUPS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_CDB_ITEMS);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_CDB_TABLES);
        paramSQLiteDatabase.execSQL(DATABASE_CREATE_CDB_HANDLES);
    }

    /**
     * Migrations are cumulative: each block tests oldVersion < N, so a device going from 20 to 43
     * runs every block from 22 upwards, in file order. Blocks must stay in ascending order because
     * later ones alter tables that earlier ones rebuild from the current CREATE strings. Versions
     * 26 and 40 have no block of their own.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reports the step as text such as "38-43" to analytics before any schema work starts.
        AnalyticsEvent.send("upgrade", "db", oldVersion + "-" + newVersion);

        // Below 22, the old EVENTS, EVENT_ITEMS, FILES, FORMS, FORM_ITEMS and BRANDS tables are
        // each renamed to a temp table, recreated from today's CREATE string, refilled with INSERT
        // ... SELECT, and the temp copy is dropped. Columns that did not exist in the old layout
        // take the defaults of the new CREATE strings.
        if(oldVersion < 22){  //migration
            //Change name of old event tables into response tables, let the column id stay the same

            Settings settings = Settings.getInstance(NestFormsApp.Companion.getContext());
            // Lets Settings migrate its own stored values together with the schema. It uses the
            // application context from NestFormsApp, not ctx.
            settings.onUpgrade();//update saved data

            // Databases below 21 have no server_id or parent_id in EVENTS, so this branch copies
            // rows without those two columns and the responses get the default server_id of -1.
            if(oldVersion < 21){

                //Event to response
                db.execSQL("ALTER TABLE EVENTS RENAME TO temp_events");
                // Events become responses. The old text login column is cast to the integer
                // owner_id, and ids are kept, so response items copied later still point at the
                // right response.
                db.execSQL(DATABASE_CREATE_RESPONSES);
                db.execSQL("INSERT INTO " + TABLENAME_RESPONSES + " (" + ID + ", " + OWNER_ID + ", " + FORM_ID +
                    ", " + STATUS + ", " + GPS + ", " + NAME + ", " + BRAND_ID +
                    ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", " + DATE_FROM + ", " + DATE_TO + ", " + SOURCE + ")" +
                    " SELECT " + ID + ", CAST(login as INTEGER), " + FORM_ID + ", " + STATUS +
                    ", " + GPS + ", " + NAME + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", " + DATE_FROM + ", " + DATE_TO + ", " + SOURCE +
                    " FROM temp_events");
                db.execSQL("DROP TABLE IF EXISTS temp_events");
            }else{

                //Event to response
                db.execSQL("ALTER TABLE EVENTS RENAME TO temp_events");
                db.execSQL(DATABASE_CREATE_RESPONSES);
                // Same copy as the branch above, but it also carries server_id and parent_id,
                // which exist in EVENTS from version 21.
                db.execSQL("INSERT INTO " + TABLENAME_RESPONSES + " (" + ID + ", " + OWNER_ID + ", " + FORM_ID +
                    ", " + STATUS + ", " + GPS + ", " + NAME + ", " + BRAND_ID +
                    ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " +
                    SERVER_ID + ", " + DELETED + ", " + DATE_FROM + ", " + DATE_TO + ", " + SOURCE + ", " + PARENT_ID + ")" +
                    " SELECT " + ID + ", CAST(login as INTEGER), " + FORM_ID + ", " + STATUS +
                    ", " + GPS + ", " + NAME + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " +
                    SERVER_ID + ", " + DELETED + ", " + DATE_FROM + ", " + DATE_TO + ", " + SOURCE + ", " + PARENT_ID +
                    " FROM temp_events");
                db.execSQL("DROP TABLE IF EXISTS temp_events");
            }

            //modify status to new status convention
            //In progress to active
            //awaiting upload to awaiting_upload
            //finished to finished
            //new IS NEW
            db.execSQL("UPDATE " + TABLENAME_RESPONSES +
                " SET "+ STATUS + " = CASE " + STATUS +
                " WHEN " + " 'in progress' " + " THEN '" + Response.ResponseStatus.ACTIVE +
                "'WHEN " + " 'awaiting upload' " + " THEN '" + Response.ResponseStatus.AWAITING_UPLOAD +
                "'WHEN " + " 'finished' " + " THEN '" + Response.ResponseStatus.FINISHED +
                "'WHEN " + " 'new' " + " THEN '" + Response.ResponseStatus.NEW + "'END;");

            //Form items
            db.execSQL("ALTER TABLE FORM_ITEMS RENAME TO temp_form_items");
            // FORM_ITEMS has just been renamed to temp_form_items. Each copied item gets
            // form_section_id 0 because the old layout had no sections, and options_json stays
            // null.
            db.execSQL(DATABASE_CREATE_FORM_ITEMS);
            db.execSQL("INSERT INTO " + TABLENAME_FORM_ITEMS + " (" + ID + ", " + FORM_ID + ", " + FORM_SECTION_ID + ", " + NAME + ", " + FIELD_TYPE + ", " + DEFAULT_VALUES + ", " + POSITION + ", " + REQUIRED + ", " + CREATED + ", " + FILE_ID + ")" +
                " SELECT " + ID + ", " + FORM_ID + ", 0, " + NAME + ", " + FIELD_TYPE + ", " + DEFAULT_VALUES + ", " + POSITION + ", " + REQUIRED + ", " + CREATED + ", " + FILE_ID + " FROM temp_form_items");
            db.execSQL("DROP TABLE IF EXISTS temp_form_items");

            //Event_items to Response_items
            db.execSQL("ALTER TABLE EVENT_ITEMS RENAME TO temp_event_items");
            db.execSQL(DATABASE_CREATE_RESPONSE_ITEMS);
            // Ids are copied unchanged and event_id is mapped to response_id. The locker column,
            // added later, stays null.
            db.execSQL("INSERT INTO " + TABLENAME_RESPONSE_ITEMS + " (" + ID + ", " + FORM_ITEM_ID + ", " + RESPONSE_ID + ", " + VALUE + ", " + VALUE_INT + ", " + MAP_LAT + ", " + MAP_LNG + ", " + SERVER_ITEM_ID + ", " + MODIFIED + ", " + CREATED + ", " + UPLOADED + ", " + CLONE_NUM + ")" +
                " SELECT " + ID + ", " + FORM_ITEM_ID + ", event_id, " + VALUE + ", " + VALUE_INT + ", " + MAP_LAT + ", " + MAP_LNG + ", " + SERVER_ITEM_ID + ", " + MODIFIED + ", " + CREATED + ", " + UPLOADED + ", " + CLONE_NUM + " FROM temp_event_items");
            db.execSQL("DROP TABLE IF EXISTS temp_event_items");

            //FILES
            db.execSQL("ALTER TABLE FILES RENAME TO temp_files");
            db.execSQL(DATABASE_CREATE_FILES);
            // Files keep their ids and event_id becomes response_id. The columns added later
            // (deleted, file_id, error_message, upload_attempts) take their defaults.
            db.execSQL("INSERT INTO " + TABLENAME_FILES + " (" + ID + ", " + RESPONSE_ID + ", " + FORM_ITEM_ID + ", " + NOTE + ", " + URI + ", " + UPLOADED + ", " + MAP_LAT + ", " + MAP_LNG + ", " + CREATED + ", " + HANDLE + ", " + CLONE_NUM + ")" +
                " SELECT " + ID + ", event_id, " + FORM_ITEM_ID + ", " + NOTE + ", " + URI + ", " + UPLOADED + ", " + MAP_LAT + ", " + MAP_LNG + ", " + CREATED + ", " + HANDLE + ", " + CLONE_NUM + " FROM temp_files");
            db.execSQL("DROP TABLE IF EXISTS temp_files");

            //set handles to new ones
            ContentValues cv = new ContentValues();
            // Rewrites the old lower-case handle texts to FileHandle enum names, so
            // getFilesFromCursor can parse them with FileHandle.valueOf.
            cv.put(HANDLE, FileHandle.AUDIO.name());
            db.update(TABLENAME_FILES, cv, HANDLE + "='audio'",null);

            cv = new ContentValues();
            cv.put(HANDLE, FileHandle.SIGNATURE.name());
            db.update(TABLENAME_FILES, cv, HANDLE + "='signature'",null);

            cv = new ContentValues();
            cv.put(HANDLE, FileHandle.IMAGE.name());
            // After the two updates above, every handle that is neither AUDIO nor SIGNATURE
            // becomes IMAGE. This update must stay last of the three, or it would also catch the
            // old 'audio' and 'signature' rows.
            db.update(TABLENAME_FILES, cv,HANDLE + "!='" + FileHandle.AUDIO + "' AND " + HANDLE + "!='" + FileHandle.SIGNATURE + "'",null);

            // every file needs a response item for its form item and clone
            Cursor c = db.query(TABLENAME_FILES, null, null, null, null,null,null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Cursor co = db.query(TABLENAME_RESPONSE_ITEMS, null, RESPONSE_ID + "=" + c.getInt(c.getColumnIndex(RESPONSE_ID)) + " AND " + FORM_ITEM_ID + "=" + c.getInt(c.getColumnIndex(FORM_ITEM_ID)) + " AND " + CLONE_NUM + "=" + c.getInt(c.getColumnIndex(CLONE_NUM)), null, null, null, null);
                // Inserts an empty response item only when no item has the same response, form
                // item and clone number. selectResponseItems attaches files through their response
                // items, so a file without one would not be loaded with its response.
                if(co.getCount() == 0){
                    ContentValues re = new ContentValues();
                    re.put(RESPONSE_ID, c.getInt(c.getColumnIndex(RESPONSE_ID)));
                    re.put(FORM_ITEM_ID, c.getInt(c.getColumnIndex(FORM_ITEM_ID)));
                    re.put(CLONE_NUM, c.getInt(c.getColumnIndex(CLONE_NUM)));
                    db.insert(TABLENAME_RESPONSE_ITEMS,null,re);
                }
                co.close();
                c.moveToNext();
            }
            c.close();

            //FORMS
            db.execSQL("ALTER TABLE FORMS RENAME TO temp_forms");
            db.execSQL(DATABASE_CREATE_FORMS);
            // The old event_name_format column becomes response_name_format. Customdb tables,
            // relations, form options and form type start as null.
            db.execSQL("INSERT INTO " + TABLENAME_FORMS +
                " (" + ID + ", " + NAME + ", " + STATUS + ", " + OWNER_ID + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", " + RESPONSE_NAME_FORMAT + ", " + IS_FREQUENT + ", " + IS_PUBLIC + ")" +
                " SELECT " + ID + ", " + NAME + ", " + STATUS + ", " + OWNER_ID + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", event_name_format, " + IS_FREQUENT + ", " + IS_PUBLIC +
                " FROM temp_forms");
            db.execSQL("DROP TABLE IF EXISTS temp_forms");

            //set status to new status convention
            //not deleted to active
            //deleted to deleted
            db.execSQL("UPDATE " + TABLENAME_FORMS + " SET "+ STATUS + " = CASE " + DELETED + " WHEN " + " 0 " + " THEN '" + Form.FormStatus.ACTIVE + "'WHEN " + " 1 " + " THEN '" + Form.FormStatus.DELETED + "'END;");

            //BRANDS
            //id, name, logo_id, color theme
            db.execSQL("ALTER TABLE BRANDS RENAME TO temp_brands");
            // Rebuilding BRANDS with the same four columns applies the current CREATE string,
            // including its color_theme default.
            db.execSQL(DATABASE_CREATE_BRANDS);
            db.execSQL("INSERT INTO " + TABLENAME_BRANDS + " (" + ID + ", " + NAME + ", " + LOGO_ID + ", " + COLOR_THEME + ")" +
                " SELECT " + ID + ", " + NAME + ", " + LOGO_ID + ", " + COLOR_THEME +
                " FROM temp_brands");
            db.execSQL("DROP TABLE IF EXISTS temp_brands");

            // Must run after FORM_ITEMS and RESPONSE_ITEMS have been rebuilt, because
            // groupComments reads both using the new column names, such as form_section_id and
            // options_json.
            groupComments(db);

            // Strips option text from the stored values of choice fields; see
            // cleanResponseItemsOptFromVals.
            cleanResponseItemsOptFromVals(db);
        }

        // Rebuilds FILES from the current CREATE string, keeping the eleven columns listed.
        // Columns that exist only in the newer layout take their defaults.
        if(oldVersion < 23){
            db.execSQL("ALTER TABLE FILES RENAME TO temp_files");
            db.execSQL(DATABASE_CREATE_FILES);
            db.execSQL("INSERT INTO " + TABLENAME_FILES + " (" + ID + ", " + RESPONSE_ID + ", " + FORM_ITEM_ID + ", " + NOTE + ", " + URI + ", " + UPLOADED + ", " + MAP_LAT + ", " + MAP_LNG + ", " + CREATED + ", " + HANDLE + ", " + CLONE_NUM + ")" +
                " SELECT " + ID + ", " + RESPONSE_ID + ", " + FORM_ITEM_ID + ", " + NOTE + ", " + URI + ", " + UPLOADED + ", " + MAP_LAT + ", " + MAP_LNG + ", " + CREATED + ", " + HANDLE + ", " + CLONE_NUM +
                " FROM temp_files");
            db.execSQL("DROP TABLE IF EXISTS temp_files");
        }

        // Rebuilds FORM_ITEMS the same way as the pre-22 step, again setting form_section_id to 0
        // for every item.
        if(oldVersion < 24){
            db.execSQL("ALTER TABLE " + TABLENAME_FORM_ITEMS + " RENAME TO temp_form_items");
            db.execSQL(DATABASE_CREATE_FORM_ITEMS);
            db.execSQL("INSERT INTO " + TABLENAME_FORM_ITEMS + " (" + ID + ", " + FORM_ID + ", " + FORM_SECTION_ID + ", " + NAME + ", " + FIELD_TYPE + ", " + DEFAULT_VALUES + ", " + POSITION + ", " + REQUIRED + ", " + CREATED + ", " + FILE_ID + ")" +
                " SELECT " + ID + ", " + FORM_ID + ", 0, " + NAME + ", " + FIELD_TYPE + ", " + DEFAULT_VALUES + ", " + POSITION + ", " + REQUIRED + ", " + CREATED + ", " + FILE_ID + " FROM temp_form_items");
            db.execSQL("DROP TABLE IF EXISTS temp_form_items");
        }

        if(oldVersion < 25){
            //Copy response_name_format, is_frequent, response_counter columns for forms, create CDB tables
            db.execSQL("ALTER TABLE " + TABLENAME_FORMS + " RENAME TO temp_forms");
            // The copy now includes response_counter. CDB_GROUPS and CDB_COLUMNS, created just
            // below, are dropped again and recreated by the version-27 block.
            db.execSQL(DATABASE_CREATE_FORMS);
            db.execSQL("INSERT INTO " + TABLENAME_FORMS + " (" + ID + ", " + NAME + ", " + STATUS + ", " + OWNER_ID + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", " + RESPONSE_NAME_FORMAT + ", " + IS_FREQUENT + ", " + IS_PUBLIC + ", " + RESPONSE_COUNTER + ")" +
                " SELECT " + ID + ", " + NAME + ", " + STATUS + ", " + OWNER_ID + ", " + BRAND_ID + ", " + CREATED + ", " + MODIFIED + ", " + MEMBER_ID + ", " + DELETED + ", " + RESPONSE_NAME_FORMAT + ", " + IS_FREQUENT + ", " + IS_PUBLIC + ", " + RESPONSE_COUNTER +
                " FROM temp_forms");
            db.execSQL("DROP TABLE IF EXISTS temp_forms");

            db.execSQL(DATABASE_CREATE_CDB_COLUMNS);
            db.execSQL(DATABASE_CREATE_CDB_GROUPS);
            db.execSQL(DATABASE_CREATE_CDB_ITEMS);
        }

        // Drops the two CDB tables whose layout changed and lets onCreate recreate them, along
        // with any other missing table. The cached CDB rows are lost here, so Settings is flagged
        // for a full refresh.
        if (oldVersion < 27) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CDB_GROUPS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_CDB_COLUMNS);
            onCreate(db);

            Settings.getInstance(ctx).setFullRefreshNeeded(true);
        }

        // add response name cache column
        if (oldVersion < 28) {
            // ADD COLUMN fails when the column already exists. For example, a database upgraded
            // from below 22 got RESPONSES from the current CREATE string, which already contains
            // name_cache. Only that duplicate-column error is swallowed; any other SQLException is
            // rethrown and aborts the upgrade.
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                           " ADD COLUMN " + NAME_CACHE + " text DEFAULT null");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + NAME_CACHE)) {
                    throw e;
                }
            }
        }

        // add response item lockers column
        if (oldVersion < 29) {
            // Same guard as version 28. A RESPONSE_ITEMS table rebuilt by the pre-22 step already
            // has the locker column.
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSE_ITEMS +
                           " ADD COLUMN " + LOCKER + " text");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + LOCKER)) {
                    throw e;
                }
            }
        }

        // add error_message column
        if (oldVersion < 30) {
            // A FILES table rebuilt by the version-23 step already has error_message, hence the
            // same duplicate-column guard.
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_FILES +
                    " ADD COLUMN " + ERROR_MESSAGE + " text");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + ERROR_MESSAGE)) {
                    throw e;
                }
            }
        }

        //Add form Sections, Drop FORM_ITEMS AND clear customdb_field_relationss
        if (oldVersion < 31) {
            // FORM_ITEMS is dropped and recreated empty rather than copied, so no stored form item
            // survives this step. It is then filled by later saves such as
            // upsertMultipleFormItems.
            db.execSQL(DATABASE_CREATE_FORM_SECTIONS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_FORM_ITEMS);
            db.execSQL(DATABASE_CREATE_FORM_ITEMS);

            ContentValues cv = new ContentValues();
            cv.put(CDB_FIELD_RELATIONS, "");

            // A null where clause updates every FORMS row, blanking the field relations of all
            // forms at once.
            db.update(TABLENAME_FORMS, cv, null,null);
        }

        if (oldVersion < 32) {
            // Creates DISPATCHES when it is missing, then adds dispatch_id to RESPONSES behind the
            // usual duplicate-column guard.
            db.execSQL(DATABASE_CREATE_DISPATCHES);
            //Add DISPATCHES and dispatch_id column of responses
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                    " ADD COLUMN " + DISPATCH_ID + " integer" );
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + DISPATCH_ID)) {
                    throw e;
                }
            }
        }

        if (oldVersion < 33) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_FILES +
                    " ADD COLUMN " + DELETED + " integer");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + DELETED)) {
                    throw e;
                }
            }
        }

        if (oldVersion < 34) {
            try {
                // The new local_modified column is seeded from each dispatch's modified value, so
                // existing rows start with a value. upsertDispatch later moves it only when a
                // dispatch arrives with a different modified time.
                db.execSQL("ALTER TABLE " + TABLENAME_DISPATCHES +
                    " ADD COLUMN " + LOCAL_MODIFIED + " DATETIME");
                db.execSQL("UPDATE " + TABLENAME_DISPATCHES + " SET " + LOCAL_MODIFIED + " = " + MODIFIED);
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name: " + LOCAL_MODIFIED)) {
                    throw e;
                }
            }
        }

        if (oldVersion < 35) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_DISPATCHES +
                    " ADD COLUMN " + SUBLINE + " text");
                db.execSQL("ALTER TABLE " + TABLENAME_DISPATCHES +
                    " ADD COLUMN " + TAGS + " text");
            } catch (SQLException e) {
                // From this block on, the guard accepts any duplicate-column message rather than
                // one naming a specific column.
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 36) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_CDB_COLUMNS +
                    " ADD COLUMN " + IMPORT_SETTINGS + " text");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 37) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                    " ADD COLUMN " + MAP_LAT + " float");
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                    " ADD COLUMN " + MAP_LNG + " float");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 38) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_FORMS +
                    " ADD COLUMN " + FORM_OPTIONS + " text");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 39) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                    " ADD COLUMN " + FORM_MODIFIED + " INTEGER DEFAULT 0");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 41) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_FORMS +
                    " ADD COLUMN " + FORM_TYPE + " text");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 42) {
            try {
                db.execSQL("ALTER TABLE " + TABLENAME_FILES +
                    " ADD COLUMN " + FILE_ID + " INTEGER DEFAULT 0");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }

        if (oldVersion < 43) {
            try {
                // postpone_start defaults to 0, which getPostponeWhere and selectFilesToUpload
                // treat as not postponed.
                db.execSQL("ALTER TABLE " + TABLENAME_RESPONSES +
                    " ADD COLUMN " + RESPONSE_POSTPONE + " INTEGER DEFAULT 0");
            } catch (SQLException e) {
                if (!e.getMessage().contains("duplicate column name")) {
                    throw e;
                }
            }
        }
    }

    /**
     * Runs inside onUpgrade on the database passed in, not through getWritableDatabase, which
     * could call back into the upgrade. For every response item of a dropdown, checkbox or radio
     * form item, it rewrites value through TextFunctions.getRidOfOptionsFromText with one UPDATE
     * per item id.
     */
    private void cleanResponseItemsOptFromVals(SQLiteDatabase db){
        // Matches the lower-case field type texts used by databases of that age.
        Cursor c = db.query(TABLENAME_FORM_ITEMS, null, FIELD_TYPE + " IN ('dropdown','checkbox','radio')", null, null, null, POSITION + " ASC");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Cursor co = db.query(TABLENAME_RESPONSE_ITEMS, null, FORM_ITEM_ID + "=" + c.getInt(c.getColumnIndex(ID)), null, null, null, null);
            co.moveToFirst();
            while (!co.isAfterLast()) {
                ContentValues cv = new ContentValues();
                cv.put(VALUE, TextFunctions.getRidOfOptionsFromText(co.getString(co.getColumnIndex(VALUE))));
                db.update(TABLENAME_RESPONSE_ITEMS, cv, ID + "=?", new String[]{String.valueOf(co.getLong(co.getColumnIndex(ID)))});
                co.moveToNext();
            }
            c.moveToNext();
            co.close();
        }
        c.close();
    }

    /**
     * Merges the several response items that a comments_images form item used to have into one per
     * response and clone. The first row of each run is kept and its value saved; the other rows of
     * that run are deleted. Each row of the run is turned into a Comment on the kept item, and
     * only the value column is written back.
     */
    private void groupComments(SQLiteDatabase db){
        List<FormItem> commentItems = new ArrayList();

        Cursor c = db.query(TABLENAME_FORM_ITEMS, null, FIELD_TYPE + "='comments_images'", null, null, null, POSITION + " ASC");
        c.moveToFirst();
        while (!c.isAfterLast()) {
            FormItem fi = new FormItem();
            fi.setId(c.getLong(c.getColumnIndex(ID)));
            fi.setFormID(c.getLong(c.getColumnIndex(FORM_ID)));
            fi.setFormSectionID(c.getLong(c.getColumnIndex(FORM_SECTION_ID)));
            fi.setName(c.getString(c.getColumnIndex(NAME)));
            fi.setType(c.getString(c.getColumnIndex(FIELD_TYPE)));
            fi.setDefValues(c.getString(c.getColumnIndex(DEFAULT_VALUES)));
            fi.setOptionsJSON(OptionsJson.fromJSON(c.getString(c.getColumnIndex(OPTIONS_JSON))));
            fi.setPosition(c.getInt(c.getColumnIndex(POSITION)));
            fi.setRequired(c.getInt(c.getColumnIndex(REQUIRED)));
            fi.setFileID(c.getLong(c.getColumnIndex(FILE_ID)));

            commentItems.add(fi);
            c.moveToNext();
        }
        c.close();

        //Get lists of commentItems grouped by form_item_id and cloneNumbers
        for (FormItem fi : commentItems) {
            List<ResponseItem> commentItemsLoaded = new ArrayList();

            // Sorting by response and clone makes every (response, clone) run contiguous, which
            // the grouping loop below relies on.
            Cursor co = db.query(TABLENAME_RESPONSE_ITEMS, null, FORM_ITEM_ID + "=" + fi.getId(), null, null, null, "form_item_id,response_id,clone_num ASC");
            co.moveToFirst();
            while (!co.isAfterLast()) {
                ResponseItem ri = new ResponseItem(
                        co.getLong(co.getColumnIndex(ID)),
                        co.getLong(co.getColumnIndex(RESPONSE_ID)),
                        co.getLong(co.getColumnIndex(FORM_ITEM_ID)),
                        co.getInt(co.getColumnIndex(CLONE_NUM))
                );

                ri.setValue(co.getString(co.getColumnIndex(VALUE)));
                ri.setGroupId(co.getInt(co.getColumnIndex(VALUE_INT))); //group_id
                ri.setMapLat(co.getDouble(co.getColumnIndex(MAP_LAT)));
                ri.setMapLng(co.getDouble(co.getColumnIndex(MAP_LNG)));
                ri.setServerItemID(co.getLong(co.getColumnIndex(SERVER_ITEM_ID)));
                ri.setModified(TimeFunctions.getTimeFromDBDatetime(co.getString(co.getColumnIndex(CREATED)), true)); //new modified value
                ri.setCreated(TimeFunctions.getTimeFromDBDatetime(co.getString(co.getColumnIndex(CREATED)), false)); //new created value
                ri.setDataUploaded((co.getInt(co.getColumnIndex(UPLOADED)) == 1));

                commentItemsLoaded.add(ri);
                co.moveToNext();
            }
            co.close();

            //Save new values to items - group them to one form_item with more values (ResponseItem has list of comments) for each clone
            int lastCloneNum = -1;
            long lastFormItemId = -1, lastResponseId = -1;
            ResponseItem lastRI = null;
            for (ResponseItem ri : commentItemsLoaded) {
                // A change of clone number, form item or response starts a new run. Before moving
                // on, the previous run's first row is saved and the rest of that run deleted. For
                // example, rows (r1,c0,id 5), (r1,c0,id 6), (r1,c1,id 7) keep 5, delete 6, and
                // keep 7 as the start of the next run.
                if (lastCloneNum != ri.getCloneNum() || ri.getFormItemID() != lastFormItemId || ri.getResponseID() != lastResponseId) { //not same clone item, different lists
                    if(lastRI != null){
                        //update first and save
                        ContentValues cv = new ContentValues();

                        if (lastRI.getValue() != null) cv.put(VALUE, lastRI.getValue());

                        db.update(TABLENAME_RESPONSE_ITEMS, cv, ID + " = " + lastRI.getID(), null);

                        //delete others
                        db.delete(TABLENAME_RESPONSE_ITEMS, FORM_ITEM_ID + "=" + fi.getId() + " AND " + RESPONSE_ID + "=" + lastRI.getResponseID() + " AND " + CLONE_NUM + "=" + lastRI.getCloneNum() + " AND " + ID + "!=" + lastRI.getID(), null);
                    }
                    lastCloneNum = ri.getCloneNum();
                    lastFormItemId = ri.getFormItemID();
                    lastResponseId = ri.getResponseID();
                    lastRI = ri;
                }
                // Also runs for the first row of a run, so the kept item's own value becomes its
                // first Comment.
                lastRI.addCommentObject(new Comment(ri.getValue(), ri.getMapLng(), ri.getMapLat(), ri.getModified())); //rest comment values are at map latitude and longitude
            }

            // The last run is never followed by a change, so it is saved and trimmed here after
            // the loop.
            if (lastRI != null) { //means at least one was saved
                //update first and save
                ContentValues cv = new ContentValues();

                if (lastRI.getValue() != null) cv.put(VALUE, lastRI.getValue());

                db.update(TABLENAME_RESPONSE_ITEMS, cv, ID + " = " + lastRI.getID(), null);

                //delete others
                db.delete(TABLENAME_RESPONSE_ITEMS, FORM_ITEM_ID + "=" + fi.getId() + " AND " + RESPONSE_ID + "=" + lastRI.getResponseID() + " AND " + CLONE_NUM + "=" + lastRI.getCloneNum() + " AND " + ID + "!=" + lastRI.getID(), null);
            }
        }
    }

    /**
     * Upsert CDB columns
     */

    public void upsertCDBColumns(List<CDBColumn> cdbColumns) {
        for (CDBColumn cdbColumn : cdbColumns) {
            upsertCDBColumn(cdbColumn);
        }
    }

    /**
     * Tries an UPDATE by id and inserts when no row matched. id is only put when positive, so an
     * item with id 0 is inserted with an id assigned by the database.
     */
    void upsertCDBColumn(CDBColumn data) {
        ContentValues cv = new ContentValues();

        if (data.getId() > 0) cv.put(ID, data.getId());
        if (data.getName() != null) cv.put(NAME, data.getName());
        cv.put(HANDLE_ID, data.getHandleId());
        cv.put(TABLE_ID, data.getTableId());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));

        // Always serialized, so the column needs a non-null ImportSettings.
        cv.put(IMPORT_SETTINGS, data.getImportSettings().toJSON());

        String where = ID + " = " + data.getId();
        int result = getWritableDatabase().update(TABLENAME_CDB_COLUMNS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_CDB_COLUMNS, null, cv);
    }

    /**
     * Upsert Group
     */

    void upsertCDBGroup(CDBGroup data) {
        ContentValues cv = new ContentValues();

        if (data.id > 0) cv.put(ID, data.id);
        cv.put(HANDLE_ID, data.handleId);
        if (data.status != null) cv.put(STATUS, data.status);
        cv.put(TABLE_ID, data.tableId);
        if (data.lastVisit > 0) cv.put(LAST_VISIT, TimeFunctions.getDatetimeString(data.lastVisit));
        if (data.plannedDatetime > 0) cv.put(PLANNED_DATETIME, TimeFunctions.getDatetimeString(data.plannedDatetime));
        if (data.modified > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.modified));
        cv.put(MAP_LAT, data.lat);
        cv.put(MAP_LNG, data.lng);
        cv.put(LEVEL, data.level);
        cv.put(PARENT_ID, data.parentID);
        cv.put(IS_ACTIVE, data.isActive ? 1 : 0);
        cv.put(RESPONSE_FREQUENCY, data.responseFrequency);
        cv.put(OWNER_ID, data.memberID);

        // The where clause matches on both key columns, mirroring the composite primary key.
        String where = ID + " = " + data.id + " AND " + OWNER_ID + " = " + data.memberID;
        Timber.d("CDB Groups WHERE = %s", where);
        int result = getWritableDatabase().update(TABLENAME_CDB_GROUPS, cv, where, null);

        if (result == 0) {
            getWritableDatabase().insert(TABLENAME_CDB_GROUPS, null, cv);
            Timber.d("CDB Groups INSERTED");
        } else
            Timber.d("CDB Groups UPDATED");
    }

    /**
     * Returns at once on null or empty input, so callback gets no events for an empty list. The
     * column array and the put order of each SQLBuilderValue must match position by position. With
     * 1,200 groups, the builder is executed once it holds 500 rows, again at 1,000, and the
     * remaining 200 after the loop.
     */
    void upsertMultipleCDBGroup( List<CDBGroup> data, SaveDbDataCallback callback) {
        if ( data == null || data.isEmpty()) return;

        SQLBuilder builder = new SQLBuilder(TABLENAME_CDB_GROUPS, new String[] {
                ID, HANDLE_ID, STATUS, TABLE_ID, LAST_VISIT, PLANNED_DATETIME,
                MODIFIED, MAP_LAT, MAP_LNG, LEVEL, PARENT_ID, IS_ACTIVE, RESPONSE_FREQUENCY, OWNER_ID
        });
        int progress = 0;

        for (CDBGroup group : data) {
                builder.addValue(new SQLBuilderValue()
                .putNumber(group.id)
                .putNumber(group.handleId)
                .putString(group.status)
                .putNumber(group.tableId)
                .putDate(group.lastVisit)
                .putDate(group.plannedDatetime)
                .putDate(group.modified)
                .putNumber(group.lat)
                .putNumber(group.lng)
                .putNumber(group.level)
                .putNumber(group.parentID)
                .putBoolean(group.isActive)
                .putNumber(group.responseFrequency)
                .putNumber(group.memberID)
                );

            // Sent for every row before any flush, with progress running from 1 to data.size().
            callback.emit(new FormsLoadState.InProgress.Saving(
                FormsLoadState.SavingType.CDB_GROUPS,
                ++progress, // 1-based
                data.size()
            ));

            // Executes and restarts the builder once it holds INSERT_ROW_LIMIT rows, so no single
            // statement grows with the whole list.
            if (builder.getValuesSize() >= INSERT_ROW_LIMIT) {
                getWritableDatabase().execSQL(builder.build());
                builder.restart();
            }
        }

        if (!builder.isEmpty()) {
            getWritableDatabase().execSQL(builder.build());
        }
    }

    // Save CDB multiple items to db with raw sql of multiple items
    void upsertMultipleCDBItems(List<CDBItem> data, SaveDbDataCallback callback) {
        // Same chunked scheme as upsertMultipleCDBGroup; null or empty input returns without
        // emitting progress.
        if ( data == null || data.isEmpty()) return;

        SQLBuilder builder = new SQLBuilder(TABLENAME_CDB_ITEMS, new String[] {ID, VALUE, COLUMN_ID, GROUP_ID, MODIFIED});
        // One SQLBuilderValue is cleared and refilled for each item instead of a new one being
        // built per item.
        SQLBuilderValue builderValue = new SQLBuilderValue();
        int progress = 0;

        for (CDBItem item : data) {
            builder.addValue(builderValue.clear()
            .putNumber(item.getId())
            .putString(item.getValue())
            .putNumber(item.getColumnID())
            .putNumber(item.getGroupID())
            .putDate(item.getModified())
            );

            callback.emit(new FormsLoadState.InProgress.Saving(
                FormsLoadState.SavingType.CDB_ITEMS,
                ++progress, // 1-based
                data.size()
            ));

            if (builder.getValuesSize() >= INSERT_ROW_LIMIT) {
                getWritableDatabase().execSQL(builder.build());
                builder.restart();
            }
        }

        if (!builder.isEmpty()) {
            getWritableDatabase().execSQL(builder.build());
        }
    }

    /**
     * Upsert CDB_item
     */

    void upsertCDBItem(CDBItem data) {
        // Same update-then-insert pattern as upsertCDBColumn. A null value and a zero modified
        // time are left out, so an update keeps the stored ones.
        ContentValues cv = new ContentValues();

        if (data.getId() > 0) cv.put(ID, data.getId());
        if (data.getValue() != null) cv.put(VALUE, data.getValue());
        cv.put(COLUMN_ID, data.getColumnID());
        cv.put(GROUP_ID, data.getGroupID());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));

        String where = ID + " = " + data.getId();
        int result = getWritableDatabase().update(TABLENAME_CDB_ITEMS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_CDB_ITEMS, null, cv);
    }

    /**
     * Upsert Form Sections
     */

    void upsertMultipleFormSections(List<FormSection> formSections, List<Long> formIds, SaveDbDataCallback callback) {
        // Replaces all sections of the given forms: rows for formIds are deleted first, then the
        // new list is written. A null or empty list returns before the delete, so the old sections
        // stay.
        if (formSections == null || formSections.size() <= 0) { return; }

        deleteFormSections(formIds);
        upsertMultipleFormSection(formSections, callback);
    }

    private void deleteFormSections(List<Long> formIds) {
        // List.toString gives "[1, 2, 3]", which is rewritten to "(1, 2, 3)" for the IN clause.
        String where = FORM_ID + " IN " + formIds.toString().replace("[", "(").replace("]", ")");

        getWritableDatabase().delete(TABLENAME_FORM_SECTIONS, where, null);
    }

    private void upsertMultipleFormSection(List<FormSection> formSections, SaveDbDataCallback callback) {
        if ( formSections == null || formSections.isEmpty()) return;

        SQLBuilder builder = new SQLBuilder(TABLENAME_FORM_SECTIONS, new String[] {ID, FORM_ID, NAME, POSITION, CREATED, MODIFIED});
        SQLBuilderValue builderValue = new SQLBuilderValue();
        int progress = 0;

        for (FormSection section : formSections) {
            builder.addValue(builderValue.clear()
            .putNumber(section.getId())
            .putNumber(section.getFormId())
            .putString(section.getName())
            .putNumber(section.getPosition())
            .putDate(section.getCreated())
            .putDate(section.getModified())
            );

            // Here the flush check runs before the progress event, unlike the CDB savers; counts
            // are still 1-based.
            if (builder.getValuesSize() >= INSERT_ROW_LIMIT) {
                getWritableDatabase().execSQL(builder.build());
                builder.restart();
            }

            callback.emit(new FormsLoadState.InProgress.Saving(
                FormsLoadState.SavingType.FORM_SECTIONS,
                ++progress, // 1-based
                formSections.size()
            ));
        }

        if (!builder.isEmpty()) {
            getWritableDatabase().execSQL(builder.build());
        }
    }

    private List<FormSection> selectFormSectionsByFormID(long formId) {
        return selectFormSections(FORM_ID + " = " + formId);
    }

    /**
     * Sections come ordered by position. Each gets its items through a further query on
     * form_section_id, so reading a form costs one query per section.
     */
    private List<FormSection> selectFormSections(String where) {
        List<FormSection> formSections = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_FORM_SECTIONS, null, where, null, null, null, POSITION + " ASC"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            FormSection section = new FormSection();

            section.setId(c.getLong(c.getColumnIndex(ID)));
            section.setFormId(c.getLong(c.getColumnIndex(FORM_ID)));
            section.setName(c.getString(c.getColumnIndex(NAME)));
            section.setPosition(c.getInt(c.getColumnIndex(POSITION)));
            section.setCreated(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(CREATED)), false));
            section.setModified(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false));

            // Section items are found by section id alone, not by section and form id.
            section.setItems(selectFormItemsByFormSectionID(section.getId()));

            formSections.add(section);
            c.moveToNext();
        }
        c.close();

        return formSections;
    }

    private List<FormItem> selectFormItemsByFormSectionID(long formSectionId) {
        return selectFormItems(FORM_SECTION_ID + " = " + formSectionId);
    }

    /**
     * Upsert Forms
     */

    public void upsertMultipleForms(List<Form> data, SaveDbDataCallback callback) {
        // Only null returns at once. An empty list still reaches setMissingFormsDeleted below.
        if (data == null) return;

        // Runs before the empty check, so an empty server list marks every non-deleted form of the
        // logged member as DELETED. Otherwise the owner of the first form decides whose missing
        // forms are marked.
        int noOfDeletedForms = setMissingFormsDeleted(data, (data.size() == 0) ? Settings.getInstance(ctx).getLoggedMemberID() : data.get(0).getOwnerID());

        if ( data.size() == 0) return;

        // Every stored form of every owner, without sections. It is used only to choose between
        // update and insert through Form.equals.
        List<Form> savedForms = selectForms(null,true);

        StringBuilder sql = null;
        int progress = 0;
        int createdForms = 0;
        int modifiedForms = 0;
        boolean isFirst = true;
        int queryLength = 0;

        for (Form form : data) {
            progress++;
            callback.emit(new FormsLoadState.InProgress.Saving(
                FormsLoadState.SavingType.FORMS,
                progress, // 1-based
                data.size()
            ));

            // SHORT forms are counted in progress but neither updated nor inserted. Their ids
            // still count as present in setMissingFormsDeleted, so they are not marked deleted.
            if(form.getDataStatus() == DataStatus.SHORT){continue;}
            if (savedForms.contains(form)) {

                // Forms that already exist go through the single-row upsert; only new ones join
                // the batched INSERT.
                upsertForm(form);
                modifiedForms++;

            } else {
                // "INSERT INTO FORMS SELECT ..." has no column list, so values must follow the
                // table's column order: id, name, status, owner_id, brand_id, created, modified,
                // member_id, deleted, response_name_format, is_frequent, is_public,
                // response_counter, customdb_tables, customdb_field_relationss, form_options,
                // form_type. The AS names on the first SELECT do not steer values into columns.
                if (isFirst) {
                    sql = new StringBuilder();
                    sql.append("INSERT INTO " + TABLENAME_FORMS + " ");
                    sql.append("SELECT ").append(form.getID()) // id
                    .append(" AS '").append(ID).append("' ")
                    .append(", '").append(TextFunctions.duplicateApostrof(form.getName())).append("' "); // name
                    sql.append("AS '").append(NAME).append("' ")
                        .append(", '").append(form.getStatus().name()).append("' "); // status
                    sql.append("AS '").append(STATUS).append("' ")
                        .append(", ").append(form.getOwnerID()); // OwnerID

                    sql.append(" AS '").append(OWNER_ID).append("' ")
                    .append(", ").append(form.getBrandID()); // Brand Id
                    sql.append(" AS '").append(BRAND_ID).append("' ")
                    .append(", CURRENT_TIMESTAMP"); // Created
                    sql.append(" AS '").append(CREATED).append("' ")
                    .append(", '").append(TimeFunctions.getDatetimeString(form.getModified())).append("' "); // Modified
                    sql.append("AS '").append(MODIFIED).append("' ")
                    .append(", ").append(form.getCreatorMemberID()); // Member id
                    sql.append(" AS '").append(MEMBER_ID).append("' ")
                    .append(", ").append((form.isDeleted()) ? 1 : 0); // deleted
                    sql.append(" AS '").append(DELETED).append("' ")
                        .append(", '").append(TextFunctions.duplicateApostrof(form.getResponseNameFormat())).append("' "); // responseNameFormat
                    sql.append("AS '").append(RESPONSE_NAME_FORMAT).append("' ")
                        .append(", ").append((form.isFrequent()) ? 1 : 0); // IsFrequent
                    sql.append(" AS '").append(IS_FREQUENT).append("' ")
                        .append(", ").append((form.isPublic()) ? 1 : 0); // IsPublic
                    sql.append(" AS '").append(IS_PUBLIC).append("' ")
                        .append(", ").append(form.getFrequentResponsesCount()); // frequent responses count
                    sql.append(" AS ").append(RESPONSE_COUNTER);
                    // String.valueOf turns a null into the text 'null'. That is why
                    // selectFormWithCDBTables excludes 'null' as well as the empty string.
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getCdbTables()))).append("' "); // cdb tables
                    sql.append("AS ").append(CDB_TABLES)
                        .append(", '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getCdbFieldsRelations()))).append("' "); // cdb field relations
                    sql.append("AS ").append(CDB_FIELD_RELATIONS)
                        .append(", '").append(TextFunctions.duplicateApostrof(String.valueOf(FormOptions.Companion.toJson(form.getFormOptions())))).append("' "); // form options
                    sql.append("AS ").append(FORM_OPTIONS)
                        .append(", '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getFormVisibilityType()))).append("' "); // form type
                    sql.append("AS ").append(FORM_TYPE);
                    isFirst = false;
                } else {

                    // Later rows are bare UNION ALL SELECT terms, whose values take their column
                    // from position alone.
                    sql = sql.append(" UNION ALL SELECT " ).append(form.getID()) // id
                        .append(" , '").append(TextFunctions.duplicateApostrof(form.getName())).append("'"); // name
                    sql.append(" , '").append(form.getStatus().name()).append("'") // status
                        .append(" , ").append(form.getOwnerID()); // OwnerID
                    sql.append(" , ").append(form.getBrandID()) // Brand Id
                    .append(" , CURRENT_TIMESTAMP"); // Created
                    sql.append(" , '").append(TimeFunctions.getDatetimeString(form.getModified())).append("'") // Modified
                        .append(" , ").append(form.getCreatorMemberID()); // Member id
                    sql.append(" , ").append((form.isDeleted()) ? 1 : 0) // deleted
                        .append(" , '").append(TextFunctions.duplicateApostrof(form.getResponseNameFormat())).append("'") // responseNameFormat
                        .append(" , ").append((form.isFrequent()) ? 1 : 0); // IsFrequent
                    sql.append(" , ").append((form.isPublic()) ? 1 : 0); // IsPublic
                    sql.append(" , ").append(form.getFrequentResponsesCount()); // frequent responses count
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getCdbTables()))).append("'"); // cdb tables
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getCdbFieldsRelations()))).append("'"); // cdb field relations
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(FormOptions.Companion.toJson(form.getFormOptions())))).append("'");
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(form.getFormVisibilityType()))).append("'");
                    // Only UNION ALL rows are counted, so a flushed statement holds the first row
                    // plus INSERT_ROW_LIMIT more. After a flush, isFirst starts the next statement
                    // with a fresh INSERT header.
                    queryLength ++;
                    if (queryLength >= INSERT_ROW_LIMIT) {
                        getWritableDatabase().execSQL(sql.toString());
                        sql = null;
                        isFirst = true;
                        queryLength = 0;

                    }
                }
                createdForms++;
            }
        }
        // Sends the rows left after the last full batch. sql stays null when every form was known,
        // skipped or already flushed.
        if (sql != null) getWritableDatabase().execSQL(sql.toString());

        String msg = "";
        // With 3 new, 1 updated and 0 removed forms, the message becomes "3 new forms\n1 updated
        // forms" once the trailing newline is trimmed; no toast is shown when all three counts are
        // 0.
        if(createdForms > 0) msg += createdForms + " new forms\n";
        if(modifiedForms > 0) msg += modifiedForms + " updated forms\n";
        if(noOfDeletedForms > 0) msg += noOfDeletedForms + " removed forms";
        if(!msg.equals("")){
            msg = msg.trim();
            final String finalMsg = msg;
            // Toast needs a Looper thread, so the message is posted to the main looper and shown
            // from there, whichever thread ran the save.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> Toast.makeText(ctx, finalMsg, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Marks as DELETED every form of member_id that is not already DELETED and whose id is missing
     * from the list, and returns how many rows changed. For example, stored ids 4, 7 and 9 with a
     * list holding 4 and 9 mark only 7. With an empty list, every non-deleted form of the member
     * is marked.
     */
    private int setMissingFormsDeleted(List<Form> forms, int member_id) {
        String where = OWNER_ID + "=" + member_id + " AND " + STATUS + " IS NOT '" + Form.FormStatus.DELETED.name() + "'";
        ArrayList<Long> ids = new ArrayList();
        for(Form f: forms){
            ids.add(f.getID());
        }

        // The ids of the list become " NOT IN(4, 9)" through the same toString rewrite used by
        // deleteFormSections.
        if(forms.size() > 0) where += " AND " + ID + " NOT IN" + ids.toString().replace("[", "(").replace("]", ")");

        ContentValues cv = new ContentValues();

        cv.put(STATUS, Form.FormStatus.DELETED.name());

        return db.getWritableDatabase().update(TABLENAME_FORMS, cv, where, null);
    }

    /**
     * The update is keyed on id and owner, matching the composite primary key of FORMS, so the
     * same form id under another owner is a different row. Fields skipped because they are zero or
     * null keep their stored values on update.
     */
    public void upsertForm(Form data) {
        ContentValues cv = new ContentValues();

        if (data.getID() > 0) cv.put(ID, data.getID());
        if (data.getName() != null) cv.put(NAME, data.getName());
        if (data.getStatus() != null) cv.put(STATUS, data.getStatus().name());
        if (data.getOwnerID() > 0) cv.put(OWNER_ID, data.getOwnerID());
        cv.put(BRAND_ID, data.getBrandID());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));
        if (data.getCreatorMemberID() > 0) cv.put(CREATOR_MEMBER_ID, data.getCreatorMemberID());
        if(data.getCdbTables() != null) cv.put(CDB_TABLES, data.getCdbTables());
        if(data.getFormOptions() != null) cv.put(FORM_OPTIONS, data.getFormOptions().toJson());
        if(data.getFormType() != null) cv.put(FORM_TYPE, data.getFormVisibilityType());
        cv.put(CDB_FIELD_RELATIONS, data.getCdbFieldsRelations());
        cv.put(DELETED, data.isDeleted() ? 1 : 0);
        if(data.getResponseNameFormat() != null) cv.put(RESPONSE_NAME_FORMAT, data.getResponseNameFormat());
        cv.put(IS_FREQUENT, data.isFrequent() ? 1 : 0);
        cv.put(IS_PUBLIC, data.isPublic() ? 1 : 0);

        // A data object without owner has owner_id 0 in the where clause, matches nothing, and is
        // therefore inserted.
        String where = ID + " = " + data.getID() + " AND " + OWNER_ID + "=" + data.getOwnerID();

        int result = getWritableDatabase().update(TABLENAME_FORMS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_FORMS, null, cv);
    }
    
    /**
     * Upsert Form Items
     */

    /**
     * Insert Formitems from inside Form to db with raw sql of multiple items
     */

    public void upsertMultipleFormItems(List<FormItem> data, List<Long> formIds, SaveDbDataCallback callback) {
        // Deletes every stored item of formIds first, then inserts all of data. Progress is
        // emitted before each row and starts at 0 here, unlike the 1-based counters of the other
        // bulk saves. Each flushed statement holds exactly INSERT_ROW_LIMIT rows, because the
        // first row is counted too.
        if (data != null && data.size() > 0) {
            deleteFormItems(formIds);

            int progress = 0;
            int queryLength = 0;
            boolean isFirst = true;
            StringBuilder sql = null;

            for (FormItem item : data) {
                callback.emit(new FormsLoadState.InProgress.Saving(
                    FormsLoadState.SavingType.FORM_ITEMS,
                    progress++,
                    data.size()
                ));

                // Same positional INSERT ... SELECT scheme as upsertMultipleForms. Values must
                // follow the column order of FORM_ITEMS: id, form_id, form_section_id, name,
                // field_type, def_values, position, required, created, file_id, options_json.
                if (isFirst) {
                    sql = new StringBuilder();
                    // A null type is appended as the bare text null between quotes, giving the
                    // string 'null' rather than SQL NULL.
                    String fieldType = item.getType() != null ? TextFunctions.duplicateApostrof(item.getType().toString()) : null;

                    sql.append("INSERT INTO ").append(TABLENAME_FORM_ITEMS).append(" ")
                    .append("SELECT ").append(item.getId()) // id
                    .append(" AS '").append(ID).append("' ")
                    .append(", ").append(item.getFormID()) // FormID
                    .append(" AS '").append(FORM_ID).append("' ")
                    .append(", ").append(item.getFormSectionID()) // FormSectionID
                    .append(" AS '").append(FORM_SECTION_ID).append("' ")
                    .append(", '").append(TextFunctions.duplicateApostrof(item.getName())).append("' "); // name
                    sql.append("AS '").append(NAME).append("' ")
                    .append(", '").append(fieldType).append("' "); // field type
                    sql.append("AS '").append(FIELD_TYPE).append("' ")
                    .append(", '").append(TextFunctions.duplicateApostrof(String.valueOf(item.getDefValues()))).append("' "); // def values
                    sql.append("AS '").append(DEFAULT_VALUES).append("' ")
                    .append(", ").append(item.getPosition()); // Position
                    sql.append(" AS '").append(POSITION).append("' ")
                    .append(", ").append(item.getRequired()); // Required
                    sql.append(" AS '").append(REQUIRED).append("' ")
                    .append(", CURRENT_TIMESTAMP"); // Created
                    sql.append(" AS '").append(CREATED).append("' ")
                    .append(", ").append(item.getFileID()); // file id
                    sql.append(" AS '").append(FILE_ID).append("' ")
                    .append(", '").append(TextFunctions.duplicateApostrof(item.getOptionsJSON().toJSON())).append("' "); // options json
                    sql.append(" AS '").append(OPTIONS_JSON).append("' ");

                    isFirst = false;
                } else {
                    String fieldType = item.getType() != null ? TextFunctions.duplicateApostrof(item.getType().toString()) : null;

                    sql.append(" UNION ALL SELECT ").append(item.getId()) // id
                    .append(" , ").append(item.getFormID()) // FormID
                    .append(" , ").append(item.getFormSectionID()) // FormSectionID
                    .append(" , '").append(TextFunctions.duplicateApostrof(item.getName())).append("'"); // name
                    sql.append(" , '").append(fieldType).append("'") // field type
                    .append(" , '").append(TextFunctions.duplicateApostrof(String.valueOf(item.getDefValues()))).append("'"); // def values
                    sql.append(" , ").append(item.getPosition()) // Position
                    .append(" , ").append(item.getRequired()); // Required
                    sql.append(" , CURRENT_TIMESTAMP"); // Created
                    sql.append(" , ").append(item.getFileID()); // file id
                    sql.append(" , '").append(TextFunctions.duplicateApostrof(item.getOptionsJSON().toJSON())).append("'");
                }

                // Counts every row, including the first, so each flushed statement holds exactly
                // INSERT_ROW_LIMIT rows before isFirst restarts the header.
                queryLength++;
                if (queryLength >= INSERT_ROW_LIMIT) {
                    getWritableDatabase().execSQL(sql.toString());
                    sql = null;
                    isFirst = true;
                    queryLength = 0;
                }
            }

            if (sql != null) getWritableDatabase().execSQL(sql.toString());
        }
    }

    private void deleteFormItems(List<Long> formIds) {
        String where = FORM_ID + " IN " + formIds.toString().replace("[", "(").replace("]", ")");

        getWritableDatabase().delete(TABLENAME_FORM_ITEMS, where, null);
    }

    //Insert or update form item
    void upsertFormItem(FormItem data) {
        // Update by id, insert when nothing matched. form_id and form_section_id are only set when
        // positive, and both columns are NOT NULL, so a new item needs positive values for both.
        ContentValues cv = new ContentValues();

        if (data.getId() > 0) cv.put(ID, data.getId());
        if (data.getFormID() > 0) cv.put(FORM_ID, data.getFormID());
        if (data.getName() != null) cv.put(NAME, data.getName());
        // A missing type is stored as INCORRECT_ITEM, so this path never writes a null field_type.
        cv.put(FIELD_TYPE, (data.getType() == null ? FormItem.FormItemType.INCORRECT_ITEM : data.getType()).name());
        if (data.getDefValues() != null) cv.put(DEFAULT_VALUES, data.getDefValues());
        if (data.getFormSectionID() > 0) cv.put(FORM_SECTION_ID, data.getFormSectionID());
        cv.put(POSITION, data.getPosition());
        cv.put(REQUIRED, data.getRequired());
        if(data.getFileID() > 0) cv.put(FILE_ID, data.getFileID());
        if(data.getOptionsJSON() != null) cv.put(OPTIONS_JSON, data.getOptionsJSON().toJSON());

        String where = ID + " = " + data.getId();

        int result = getWritableDatabase().update(TABLENAME_FORM_ITEMS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_FORM_ITEMS, null, cv);
    }

    /**
     * Upsert Response
     */

    long upsertResponse(Response data, boolean isFromServer){
        //insert or update response
        ContentValues cv = new ContentValues();

        // Writes the response and returns its local id. Zero or null fields are skipped so an
        // update keeps what is stored. Status, gps, deleted, save timestamp, response number,
        // dispatch id and form modified are always written.
        if (data.getOwnerID() > 0) cv.put(OWNER_ID, data.getOwnerID());
        if (data.getFormID() > 0) cv.put(FORM_ID, data.getFormID());
        cv.put(STATUS, data.getStatus().name());
        cv.put(GPS, data.getGps());
        if (data.getName() != null) cv.put(NAME, data.getName());
        if (data.getNameCache() != null) cv.put(NAME_CACHE, data.getNameCache());
        if (data.getBrandID() > 0) cv.put(BRAND_ID, data.getBrandID());
        if (data.getOwnerID() > 0) cv.put(OWNER_ID, data.getOwnerID());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));
        if (data.getMemberID() > 0) cv.put(MEMBER_ID, data.getMemberID());
        // Server data overwrites server_id even with 0 or -1. Local saves only write a real server
        // id, so they never reset an uploaded response. The long is narrowed to int.
        if (data.getServerID() > 0 || isFromServer) cv.put(SERVER_ID, (int) data.getServerID());
        // created is only taken from server data. Locally inserted rows keep the CURRENT_TIMESTAMP
        // default they got at insert.
        if (data.getCreated() > 0 && isFromServer) cv.put(CREATED, TimeFunctions.getDatetimeString(data.getCreated()));
        cv.put(DELETED, data.isDeleted() ? 1 : 0);
        if (data.getDateFrom() > 0) cv.put(DATE_FROM, TimeFunctions.getDatetimeString(data.getDateFrom()));
        if (data.getDateTo() > 0) cv.put(DATE_TO, TimeFunctions.getDatetimeString(data.getDateTo()));
        if (data.getSource() != null) cv.put(SOURCE, data.getSource().name());
        cv.put(SAVE_TIMESTamp, data.getSaveTimestamp());
        cv.put(RESPONSE_NUMBER, data.getResponseNumber());
        cv.put(DISPATCH_ID, data.getDispatchID());
        cv.put(FORM_MODIFIED, data.getFormModified());

        if(data.getLocation() != null){
            cv.put(MAP_LAT, data.getLocation().latitude);
            cv.put(MAP_LNG, data.getLocation().longitude);
        }

        //try to find existing row
        String where = (data.getID() <= 0 && data.getServerID() > 0) ? SERVER_ID + " = " + data.getServerID() : ID + " = " + data.getID();

        // A response with no local id but a server id is found by server_id; for example id 0 and
        // server id 812 give "server_id = 812". Every other case matches by local id.
        int result = getWritableDatabase().update(TABLENAME_RESPONSES, cv, where, null);

        //no result, insert response
        if (result == 0){
            // A FINISHED response with no matching row is never inserted, and the method returns 0
            // for it.
            if (data.getStatus() == Response.ResponseStatus.FINISHED) return 0;

            // insert returns the new row id, or -1 on failure, which becomes the object's ID and
            // the return value.
            data.setID(getWritableDatabase().insert(TABLENAME_RESPONSES, null, cv));
            if (data.getSource() == Response.ResponseSource.FREQUENT){
                // Only a newly inserted FREQUENT response bumps its form's response_counter;
                // updates leave it alone.
                increaseFormResponseCounter(data.getFormID());
            }

        }

        return data.getID();
    }

    /**
     * Upsert Responses items
     */

    public void upsertResponseItem(ResponseItem data){
        // Update by local id, insert otherwise, writing the new row id back to data. modified is
        // set to now on both the object and the row every time. Coordinates are stored only when
        // positive, so 0 or negative values never reach the row.
        ContentValues cv = new ContentValues();

        if (data.getFormItemID() > 0) cv.put(FORM_ITEM_ID, data.getFormItemID());
        if (data.getResponseID() > 0) cv.put(RESPONSE_ID, data.getResponseID());
        if (data.getValue() != null) cv.put(VALUE, data.getValue());
        // value_int holds the group id; a negative id leaves the column untouched.
        if (data.getGroupId() >= 0) cv.put(VALUE_INT, data.getGroupId());
        if (data.getMapLat() > 0) cv.put(MAP_LAT, data.getMapLat());
        if (data.getMapLng() > 0) cv.put(MAP_LNG, data.getMapLng());
        if (data.getServerItemID() > 0) cv.put(SERVER_ITEM_ID, data.getServerItemID());
        // Lockers are stored as a Gson JSON array, which selectResponseItems reads back as a
        // List<Locker>.
        cv.put(LOCKER, new Gson().toJson(data.getLockers()));

        data.setModified(TimeFunctions.getTime());
        cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));

        // -1 leaves clone_num out, so a newly inserted row takes the default 0.
        if (data.getCloneNum() > -1) cv.put(CLONE_NUM, data.getCloneNum());

        // The boolean is stored as 1 or 0; selectResponseItems treats only 1 as uploaded.
        cv.put(UPLOADED, data.hasDataUploaded());
        String where = ID + " = " + data.getID();

        int result = getWritableDatabase().update(TABLENAME_RESPONSE_ITEMS, cv, where, null);
        if (result == 0) data.setID(getWritableDatabase().insert(TABLENAME_RESPONSE_ITEMS, null, cv));
    }

    /**
     * Upsert Members
     */

    void upsertMember(Member data) {
        // Same update-then-insert pattern by id. The label, avatar and modified time are only
        // written when set.
        ContentValues cv = new ContentValues();

        if (data.getLabel() != null) cv.put(MEMBER_LABEL, data.getLabel());
        if (data.getId() > 0) cv.put(ID, data.getId());
        if (data.getAvatarID() > 0) cv.put(MEMBER_PHOTO_ID, data.getAvatarID());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));

        String where = ID + " = " + data.getId();
        int result = getWritableDatabase().update(TABLENAME_MEMBERS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_MEMBERS, null, cv);
    }

    /**
     * Upsert Brands
     */

    void upsertMultipleBrands(List<Brand> data, SaveDbDataCallback callback) {
        // Deletes the incoming brand ids and reinserts all of them in one INSERT ... UNION ALL
        // statement. Unlike the other bulk saves, there is no INSERT_ROW_LIMIT split. Stored
        // brands that are not in data stay untouched.
        if (data != null && data.size() > 0) {
            deleteBrands(data);

            // No column list is given, so each SELECT must yield id, name, logo_id and color_theme
            // in that order.
            StringBuilder sql = new StringBuilder("INSERT INTO " + TABLENAME_BRANDS);
            int progress = 0;
            boolean isFirst = true;

            for (Brand item : data) {
                callback.emit(new FormsLoadState.InProgress.Saving(
                    FormsLoadState.SavingType.BRANDS,
                    ++progress, // 1-based
                    data.size()
                ));

                if (isFirst) {
                    sql.append(" SELECT ").append(item.getID()) // id
                    .append(" AS '").append(ID).append("' ")
                    .append(", '").append(TextFunctions.duplicateApostrof(item.getName())).append("' "); // name
                    sql.append("AS '").append(NAME).append("' ")
                        .append(", ").append(item.getLogoID()); // LogoID
                    sql.append(" AS '").append(LOGO_ID).append("' ")
                        .append(", '").append(item.getTheme().name()).append("' "); // theme
                    sql.append("AS '").append(COLOR_THEME).append("'");
                    isFirst = false;
                } else {
                    sql.append(" UNION ALL SELECT ").append(item.getID()) // id
                    .append(" , '").append(TextFunctions.duplicateApostrof(item.getName())).append("'") // name
                    .append(" , ").append(item.getLogoID()); // LogoID
                    sql.append(" , '").append(item.getTheme().name()).append("'"); // theme
                }
            }

            getWritableDatabase().execSQL(sql.toString());

        }
    }

    /**
     * Builds a clause such as "id IN (3,5,8)" from the list; the only caller passes a non-empty
     * list.
     */
    private void deleteBrands(List<Brand> data) {
        String sql = ID + " IN (";
        boolean isFirst = true;

        for (Brand item : data) {
            if (!isFirst) {
                sql += ",";
            } else {
                isFirst = false;
            }
            sql += item.getID();
        }
        sql += ")";

        getWritableDatabase().delete(TABLENAME_BRANDS, sql, null);

    }

    /**
     * Same update-then-insert pattern by id. A zero logo id or a null theme leaves the stored
     * value in place.
     */
    public void upsertBrand(Brand data) {
        ContentValues cv = new ContentValues();

        if (data.getID() > 0) cv.put(ID, data.getID());
        if (data.getName() != null) cv.put(NAME, data.getName());
        if (data.getLogoID() > 0) cv.put(LOGO_ID, data.getLogoID());
        if (data.getTheme() != null) cv.put(COLOR_THEME, data.getTheme().name());

        String where = ID + " = " + data.getID();

        int result = getWritableDatabase().update(TABLENAME_BRANDS, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_BRANDS, null, cv);
    }

    /**
     * Upsert Files
     */

    public void upsertFile(FileNest data) {
        // Update by local id, insert otherwise, writing the new id back to data. uploaded,
        // deleted, error message and upload attempts are always written, so a null error message
        // clears the stored one.
        ContentValues cv = new ContentValues();

        if (data.getFormItemID() > 0) cv.put(FORM_ITEM_ID, data.getFormItemID());
        if (data.getResponseID() > 0) cv.put(RESPONSE_ID, data.getResponseID());
        if (data.getMapLat() > 0) cv.put(MAP_LAT, data.getMapLat());
        if (data.getMapLng() > 0) cv.put(MAP_LNG, data.getMapLng());
        cv.put(UPLOADED, data.isUploaded() ? 1 : 0);
        cv.put(DELETED, data.isDeleted() ? 1 : 0);
        if (data.getUri() != null) cv.put(URI, data.getUri());
        if (data.getNote() != null) cv.put(NOTE, data.getNote());
        if (data.getHandle() != null) cv.put(HANDLE, data.getHandle().name());
        // Only clone numbers above 0 are written; a new file with clone 0 relies on the column
        // default.
        if (data.getCloneNum() > 0) cv.put(CLONE_NUM, data.getCloneNum());
        if(data.getFileId() > 0) cv.put(FILE_ID, data.getFileId());
        cv.put(ERROR_MESSAGE, data.getErrorMessage());
        cv.put(UPLOAD_ATTEMPTS, data.getUploadAttempts());

        String where = ID + " = " + data.getId();

        int result = getWritableDatabase().update(TABLENAME_FILES, cv, where, null);
        if (result == 0) { data.setId(getWritableDatabase().insert(TABLENAME_FILES, null, cv)); }
    }

    /**
     * SELECTS
     */

    /**
     * Select Forms
     */

    public Form selectFormByID(int id, boolean itemsFlagged) {
        // Restricted to the logged member because the same form id can exist under several owners.
        List<Form> forms = selectForms(ID + " = " + id + " AND " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID(),itemsFlagged);
        return (forms.size() > 0) ? forms.get(0) : null;
    }

    public List<Form> selectFormWithCDBTables(boolean itemsFlagged) {
        // Excludes the empty string and the text 'null', which the bulk form insert stores when
        // the table list is missing.
        return selectForms(CDB_TABLES + " IS NOT NULL AND " + CDB_TABLES + " != '' AND " + CDB_TABLES + " != 'null' AND " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID(), itemsFlagged);
    }

    public List<Form> selectFormsByBrandID(int brandID) {
        return selectForms(BRAND_ID + " = " + brandID, true);
    }

    public List<Form> selectFormsByOwnerID(int ownerID, boolean itemsFlagged) {
        return selectForms(OWNER_ID + " = " + ownerID, itemsFlagged);
    }

    public List<Form> selectFrequentFormsAll(int ownerID) {
        return selectForms(OWNER_ID + " = " + ownerID + " AND " + IS_FREQUENT + " = 1", false);
    }

    /**
     * Forms come newest-modified first. itemsFlagged true skips sections and items; false loads
     * them with one query per section. Creator member and brand are loaded for every form through
     * their own queries.
     */
    private List<Form> selectForms(String where, boolean itemsFlagged) {
        List<Form> formList = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_FORMS, null, where, null, null, null, "modified DESC"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Form newForm = new Form();

            newForm.setID(c.getLong(c.getColumnIndex(ID)));
            newForm.setName(c.getString(c.getColumnIndex(NAME)));
            try{
                // An unknown status text is logged, and the form keeps its default status instead
                // of failing the whole read.
                newForm.setStatus(Form.FormStatus.valueOf(c.getString(c.getColumnIndex(STATUS))));
            }catch(Exception e){
                AnalyticsEvent.logException(e);
            }

            newForm.setOwnerID(c.getInt(c.getColumnIndex(OWNER_ID)));
            newForm.setBrandID(c.getInt(c.getColumnIndex(BRAND_ID)));
            newForm.setCreated(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(CREATED)), false));
            newForm.setModified(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false));
            newForm.setCreatorMemberID(c.getInt(c.getColumnIndex(MEMBER_ID)));
            newForm.setDeleted(c.getInt(c.getColumnIndex(DELETED)));
            // The stored text 'null' is read back as a missing format.
            newForm.setResponseNameFormat((c.getString(c.getColumnIndex(RESPONSE_NAME_FORMAT)) == null || c.getString(c.getColumnIndex(RESPONSE_NAME_FORMAT)).equals("null")) ? null : c.getString(c.getColumnIndex(RESPONSE_NAME_FORMAT)));
            newForm.setFrequent(c.getInt(c.getColumnIndex(IS_FREQUENT)));
            newForm.setPublic(c.getInt(c.getColumnIndex(IS_PUBLIC)));
            newForm.setFrequentResponsesCount(c.getInt(c.getColumnIndex(RESPONSE_COUNTER)));

            // member_id is read as the creator's id, since CREATOR_MEMBER_ID and MEMBER_ID name
            // the same column.
            newForm.setCreatorMember(selectMemberByID(newForm.getCreatorMemberID()));
            if(!itemsFlagged) {
                newForm.setItems(selectFormSectionsByFormID(newForm.getID()));
            }
            newForm.setBrand(selectBrandByID(newForm.getBrandID()));
            newForm.setCdbTables(c.getString(c.getColumnIndex(CDB_TABLES)));
            newForm.setCdbFieldsRelations(CustomdbFieldRelations.fromJSON(c.getString(c.getColumnIndex(CDB_FIELD_RELATIONS))));
            newForm.setFormOptions(FormOptions.Companion.fromJson(c.getString(c.getColumnIndex(FORM_OPTIONS))));
            newForm.setFormVisibilityType(c.getString(c.getColumnIndex(FORM_TYPE)));

            formList.add(newForm);

            c.moveToNext();
        }
        c.close();

        return formList;
    }

    public List<FormItem> selectFormItemsByFormID(int formID) {
        return selectFormItems(FORM_ID + " = " + formID);
    }

    public List<FormItem> selectFormItemsByFormIDAndSpecificTypes(long formID) {
        return selectFormItems( FIELD_TYPE + " IN ('comments_images','audio','signature') AND " + FORM_ID + " = " + formID);
    }

    public List<FormItem> selectFormItemsAll() {
        return selectFormItems(null);
    }

    /**
     * Items come ordered by position. A null where returns every item of every form.
     */
    private List<FormItem> selectFormItems(String where) {
        List<FormItem> formItems = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_FORM_ITEMS, null, where, null, null, null, POSITION + " ASC"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            FormItem newFormItem = new FormItem();

            newFormItem.setId(c.getLong(c.getColumnIndex(ID)));
            newFormItem.setFormID(c.getLong(c.getColumnIndex(FORM_ID)));
            newFormItem.setFormSectionID(c.getLong(c.getColumnIndex(FORM_SECTION_ID)));
            newFormItem.setName(c.getString(c.getColumnIndex(NAME)));
            newFormItem.setType(c.getString(c.getColumnIndex(FIELD_TYPE)));
            newFormItem.setDefValues(c.getString(c.getColumnIndex(DEFAULT_VALUES)));
            newFormItem.setPosition(c.getInt(c.getColumnIndex(POSITION)));
            newFormItem.setRequired(c.getInt(c.getColumnIndex(REQUIRED)));
            newFormItem.setFileID(c.getLong(c.getColumnIndex(FILE_ID)));
            newFormItem.setOptionsJSON(OptionsJson.fromJSON(c.getString(c.getColumnIndex(OPTIONS_JSON))));

            formItems.add(newFormItem);
            c.moveToNext();
        }
        c.close();

        return formItems;
    }

    /**
     * Select Responses
     */

    public List<Response> selectStaticResponses(int ownerID) {
        // Only responses with source STATIC that are still ACTIVE or NEW.
        return selectResponses(OWNER_ID + " = " + ownerID + " AND " + SOURCE + " = 'STATIC' AND " + STATUS + " IN ('" + Response.ResponseStatus.ACTIVE + "','" + Response.ResponseStatus.NEW + "')", true);
    }

    public List<Response> selectResponsesByFormID(int formID, boolean itemsFlagged) {
        return selectResponses(FORM_ID + " = " + formID, itemsFlagged);
    }

    public List<Response> selectResponsesByMemberID(int memberID, boolean itemsFlagged) {
        return selectResponses(OWNER_ID + " = " + memberID, itemsFlagged);
    }

    public List<Response> selectResponsesInProgressByFormID(int formID, int memberId) {
        return selectResponses(STATUS + " = '" + Response.ResponseStatus.ACTIVE + "' AND " + SOURCE + " != '" + Response.ResponseSource.STATIC + "' AND " + FORM_ID + " = " + formID + " AND " + OWNER_ID + "=" + memberId, true);
    }

    /**
     * Id of the most recently modified ACTIVE, non-static response for this form and member, or -1
     * when there is none.
     */
    public int loadLastResponseIdInProgress(int formID, int memberId){
        Cursor c = db.getReadableDatabase().rawQuery("SELECT " + ID + " FROM " + TABLENAME_RESPONSES + " WHERE "+ STATUS + " = '" + Response.ResponseStatus.ACTIVE + "' AND " + SOURCE + " != '" + Response.ResponseSource.STATIC + "' AND " + FORM_ID + " = " + formID + " AND " + OWNER_ID + "=" + memberId +
            " ORDER BY " + MODIFIED + " DESC LIMIT 1", null);
        c.moveToFirst();
        int result = -1;
        if(!c.isAfterLast()){
            result = c.getInt(0);
        }
        c.close();
        return result;
    }

    public Response selectResponsesByID(long id) {
        List<Response> responses = selectResponses(ID + " = " + id, false);
        return (responses.size() > 0) ? responses.get(0) : null;
    }

    List<Response> selectResponsesToDelete(int days, TypeOfResponse type) {
        // The cutoff is now minus days, measured at the current time of day; for example, 30 days
        // taken on the 31st of a month gives the 1st at the same time.
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.add(Calendar.DAY_OF_YEAR, -days); // sets calendar time/date

        String date = TimeFunctions.getDatetimeString(cal.getTimeInMillis());
        // An empty formatted date returns an empty list, so no query without a date bound is run.
        if(date.equals("")) return new ArrayList<>();

        Timber.i("Delete %s responses older then %s", type, date);

        return selectResponses(whereResponsesToDelete(type, date), true);
    }

    /**
     * Finished selects FINISHED or DELETED rows; any other type selects NEW, AWAITING_UPLOAD or
     * ACTIVE. Both compare modified against the cutoff.
     */
    private static String whereResponsesToDelete(TypeOfResponse type, String date) {
        if (type == TypeOfResponse.Finished) {
            return "(" + STATUS + " = '" + Response.ResponseStatus.FINISHED + "' OR " + STATUS + " = '" + Response.ResponseStatus.DELETED + "') AND " + MODIFIED + " < Datetime('" + date + "')";
        } else {
            return "(" + STATUS + " = '" + Response.ResponseStatus.NEW + "' OR " + STATUS + " = '" + Response.ResponseStatus.AWAITING_UPLOAD + "' OR " + STATUS + " = '" + Response.ResponseStatus.ACTIVE + "') AND " + MODIFIED + " < Datetime('" + date + "')";
        }
    }

    /**
     * The member's responses that are AWAITING_UPLOAD or carry a save timestamp, never FINISHED or
     * DELETED, and not postponed recently.
     */
    public List<Response> selectResponsesToUpload(int logged_member_id) {
        return selectResponses(OWNER_ID + "=" + logged_member_id + " AND (" + STATUS + "='" + Response.ResponseStatus.AWAITING_UPLOAD + "' OR " + SAVE_TIMESTamp + "> 0) AND " + STATUS + " NOT IN ('" + Response.ResponseStatus.FINISHED + "', '" + Response.ResponseStatus.DELETED + "')" + getPostponeWhere(), true);
    }

    /**
     * A response is held back while postpone_start is at or after DateTimeUtils.yesterday(); 0
     * means never postponed. postpooneSendingResponse writes the value.
     */
    private static String getPostponeWhere() {
        return " AND (" + TABLENAME_RESPONSES + "." + RESPONSE_POSTPONE + " < " + DateTimeUtils.yesterday() + " OR " + TABLENAME_RESPONSES + "." + RESPONSE_POSTPONE + " = 0)";
    }

    /**
     * Every response of the member except NEW and FINISHED ones.
     */
    public List<Response> selectResponsesListItems(int logged_member_id) {
        return selectResponses(OWNER_ID + " = " + logged_member_id + " AND " + STATUS + " != '" + Response.ResponseStatus.NEW + "' AND " + STATUS + " != '" + Response.ResponseStatus.FINISHED + "'", true);
    }

    /**
     * Builds each response with its items, files and form, newest modified first. itemsLoaded is
     * passed on to selectFormByID, where true means the form's sections and items are not loaded.
     */
    private List<Response> selectResponses(String where, boolean itemsLoaded) {
        List<Response> responses = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_RESPONSES, null, where, null, null, null, MODIFIED + " DESC"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Response newResponse = new Response();

            newResponse.setID(c.getLong(c.getColumnIndex(ID)));
            newResponse.setFormID(c.getLong(c.getColumnIndex(FORM_ID)));
            String stat = c.getString(c.getColumnIndex(STATUS));
            // convertStatus maps legacy status texts. When it returns null, the stored text must
            // be an enum name, or valueOf throws.
            Response.ResponseStatus status = Response.convertStatus(stat);

            if(status == null) status = Response.ResponseStatus.valueOf(stat);
            newResponse.setStatus(status);
            newResponse.setGps(c.getInt(c.getColumnIndex(GPS)));
            newResponse.setName(c.getString(c.getColumnIndex(NAME)));
            newResponse.setNameCache(c.getString(c.getColumnIndex(NAME_CACHE)));
            newResponse.setBrandID(c.getLong(c.getColumnIndex(BRAND_ID)));
            newResponse.setOwnerID(c.getInt(c.getColumnIndex(OWNER_ID)));
            newResponse.setCreated(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(CREATED)), false));
            newResponse.setFormModified(c.getLong(c.getColumnIndex(FORM_MODIFIED)));
            newResponse.setDispatchID(c.getLong(c.getColumnIndex(DISPATCH_ID)));
            Double lat = c.getDouble(c.getColumnIndex(MAP_LAT));
            Double lng = c.getDouble(c.getColumnIndex(MAP_LNG));
            // getDouble returns 0 for NULL, so these null checks decide whether a location exists
            // at all.
            if(!c.isNull(c.getColumnIndex(MAP_LAT)) && !c.isNull(c.getColumnIndex(MAP_LNG))) {
                newResponse.setLocation(new LatLng(lat,lng));
            }

            newResponse.setModified(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false));
            newResponse.setMemberID(c.getInt(c.getColumnIndex(MEMBER_ID)));
            newResponse.setServerID(c.getLong(c.getColumnIndex(SERVER_ID)));
            newResponse.setDeleted(c.getInt(c.getColumnIndex(DELETED)));
            newResponse.setSaveTimestamp(c.getLong(c.getColumnIndex(SAVE_TIMESTamp)));
            newResponse.setResponseNumber(c.getInt(c.getColumnIndex(RESPONSE_NUMBER)));
            String tempValue;

            if ((tempValue = c.getString(c.getColumnIndex(DATE_FROM))) != null) {
                newResponse.setDateFrom(TimeFunctions.getTimeFromDBDatetime(tempValue, false));
            }

            if ((tempValue = c.getString(c.getColumnIndex(DATE_TO))) != null) {
                newResponse.setDateTo(TimeFunctions.getTimeFromDBDatetime(tempValue, false));
            }

            newResponse.setSource(Response.convertSource(c.getString(c.getColumnIndex(SOURCE))));
            newResponse.setResponseItems(selectResponseItems(RESPONSE_ID + "=" + newResponse.getID()));

            // names built from form items need the loaded form items
            if(newResponse.getName().contains("fi:") && newResponse.getNameCache() == null){
                itemsLoaded = false;
            }
            newResponse.setForm(selectFormByID((int) newResponse.getFormID(), itemsLoaded));
            newResponse.setPostponeStart(c.getInt(c.getColumnIndex(RESPONSE_POSTPONE)));

            if(newResponse.getName().contains("fi:") && newResponse.getNameCache() == null){
                // Runs only after the form with its items has been attached, because the name
                // format refers to form item values.
                newResponse.getNameFromFormatString(ctx);
            }

            responses.add(newResponse);

            c.moveToNext();
        }
        c.close();

        return responses;
    }

    /**
     * Items come ordered by form item, then clone number. Each item gets the non-deleted files of
     * the same response, form item and clone through one query per item.
     */
    private List<ResponseItem> selectResponseItems(String where) {
        List<ResponseItem> responseItems = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_RESPONSE_ITEMS, null, where, null, null, null, FORM_ITEM_ID + "," + CLONE_NUM + " ASC"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        Gson gson = new Gson();
        while (!c.isAfterLast()) {
            long id = c.getLong(c.getColumnIndex(ID));
            long formItemId = c.getLong(c.getColumnIndex(FORM_ITEM_ID));
            long responseId = c.getLong(c.getColumnIndex(RESPONSE_ID));
            int cloneNum = c.getInt(c.getColumnIndex(CLONE_NUM));
            ResponseItem newResponseItem = new ResponseItem(id, responseId, formItemId, cloneNum);

            newResponseItem.setValue(c.getString(c.getColumnIndex(VALUE)));
            newResponseItem.setGroupId(c.getInt(c.getColumnIndex(VALUE_INT)));
            newResponseItem.setMapLat(c.getDouble(c.getColumnIndex(MAP_LAT)));
            newResponseItem.setMapLng(c.getDouble(c.getColumnIndex(MAP_LNG)));
            newResponseItem.setServerItemID(c.getLong(c.getColumnIndex(SERVER_ITEM_ID)));
            // A NULL locker column parses to null and adds nothing.
            List<Locker> lockers  = gson.fromJson(c.getString(c.getColumnIndex(LOCKER)), new TypeToken<List<Locker>>() { }.getType());
            if (lockers != null) newResponseItem.addAllLockers(lockers);
            newResponseItem.setModified(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false));
            newResponseItem.setDataUploaded((c.getInt(c.getColumnIndex(UPLOADED)) == 1));
            // Files flagged deleted by setFileDeleted are left out here; selectDeletedFileIds
            // reads them instead.
            String where_files = RESPONSE_ID + "=" + responseId + " AND " + FORM_ITEM_ID + "=" + newResponseItem.getFormItemID() + " AND " + CLONE_NUM + "=" + newResponseItem.getCloneNum() + " AND " + DELETED + " != 1";

            newResponseItem.setFiles(selectFiles(where_files));

            responseItems.add(newResponseItem);
            c.moveToNext();
        }
        c.close();

        return responseItems;
    }

    /**
     * Select Members
     */

    public List<Member> selectMembersAll() {
        return selectMembers(null);
    }

    public Member selectMemberByID(int id) {
        List<Member> member = selectMembers(ID + " = " + id);
        return (member.size() > 0) ? member.get(0) : null;
    }

    private List<Member> selectMembers(String where) {
        List<Member> members = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_MEMBERS, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String name = c.getString(c.getColumnIndex(MEMBER_LABEL));
            int id = c.getInt(c.getColumnIndex(ID));
            long modified = TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false);
            int avatarID = c.getInt(c.getColumnIndex(MEMBER_PHOTO_ID));

            Member member = new Member(name, id, avatarID);
            // -1 from getTimeFromDBDatetime is taken as an unusable time and leaves the member's
            // own default.
            if (modified != -1) member.setModified(modified);

            members.add(member);
            c.moveToNext();
        }
        c.close();

        return members;
    }

    /**
     * Select Brands
     */

    private List<Integer> selectOwnedBrandIDs(int ownerID){
        // Distinct brand ids used by the owner's forms, in first-seen order.
        List<Integer> brandIDs = new ArrayList();

        String where = OWNER_ID + " = " + ownerID;
        Cursor c = getReadableDatabase().query(TABLENAME_FORMS, new String[]{BRAND_ID}, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {

            Integer brandID = c.getInt(0);
            // 0 is dropped as "no brand", and contains keeps each id once.
            if(!brandIDs.contains(brandID)  && !brandID.equals(0)) brandIDs.add(brandID);

            c.moveToNext();
        }
        c.close();
        return brandIDs;
    }

    /**
     * A brand id without a BRANDS row adds null to the list.
     */
    public List<Brand> selectBrandsAll(int ownerID) {

        List<Brand> brandList = new ArrayList();

        for(Integer id :  selectOwnedBrandIDs(ownerID)){
            brandList.add(selectBrandByID(id));
        }

        return brandList;
    }

    public Brand selectBrandByID(int id) {
        List<Brand> brandList = selectBrands(ID + "=" + id);
        return (brandList.size() > 0) ? brandList.get(0) : null;
    }

    private List<Brand> selectBrands(String where) {
        List<Brand> brands = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_BRANDS, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Brand newBrand = new Brand();

            newBrand.setID(c.getInt(c.getColumnIndex(ID)));
            newBrand.setName(c.getString(c.getColumnIndex(NAME)));
            newBrand.setLogoID(c.getInt(c.getColumnIndex(LOGO_ID)));
            String theme = c.getString(c.getColumnIndex(COLOR_THEME));
            // Stored themes may contain '-' and lower case; for example "a-b" becomes "A_B" before
            // valueOf. Locale.ENGLISH keeps upper-casing independent of the device language, and
            // an unknown name makes valueOf throw.
            if(theme != null) newBrand.setTheme(Brand.ColorTheme.valueOf(theme.replace("-","_").toUpperCase(Locale.ENGLISH)));

            brands.add(newBrand);
            c.moveToNext();
        }
        c.close();

        return brands;
    }

    /**
     * Select Files from table FILES
     */

    public List<FileNest> selectDeletedFileIds(long response_id){
        // Soft-deleted files of one response, as flagged by setFileDeleted.
        String where = DELETED + " == 1 AND " + RESPONSE_ID + "== " + response_id;

        return selectFiles(where);
    }

    /**
     * Joins FILES to RESPONSES so that files of DELETED or recently postponed responses are left
     * out. An empty id list selects every file that is not uploaded; otherwise only files of the
     * listed responses.
     */
    public List<FileNest> selectFilesToUpload(List<Long> respodenceIds) {
        String selectQuery = "SELECT " + TABLENAME_FILES + ".* FROM " + TABLENAME_FILES + " INNER JOIN " +
            TABLENAME_RESPONSES + " ON " + TABLENAME_FILES + "." + RESPONSE_ID + " = " +
            TABLENAME_RESPONSES + "." + ID + " WHERE ";

        String where;

        if(respodenceIds.isEmpty()){
            where = UPLOADED + " != 1";
        }else{
            where = TABLENAME_FILES + "." + RESPONSE_ID + " IN (" + TextFunctions.implode(",", respodenceIds.toArray()) + ") AND " + TABLENAME_FILES + "." + UPLOADED + " != 1";
        }

        where += " AND "+ TABLENAME_RESPONSES + "." + STATUS + " != ? AND ( " + TABLENAME_RESPONSES + "." + RESPONSE_POSTPONE + "< ? OR " + TABLENAME_RESPONSES + "." + RESPONSE_POSTPONE + "=0)";

        // The two "?" take the DELETED status and the postpone cutoff as bound arguments.
        Cursor cursor = getReadableDatabase().rawQuery(selectQuery + where, new String[]{Response.ResponseStatus.DELETED.toString(), String.valueOf(DateTimeUtils.yesterday())});

        return getFilesFromCursor(cursor);
    }

    private List<FileNest> selectFiles(String where) {
        Cursor cursor = getReadableDatabase().query(TABLENAME_FILES, null, where, null, null, null, null);

        return getFilesFromCursor(cursor);
    }

    /**
     * Closes the cursor it is given, so callers must not reuse it.
     */
    private static List<FileNest> getFilesFromCursor(Cursor cursor) {
        List<FileNest> files = new ArrayList();

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                FileNest newFile = new FileNest();

                newFile.setId(cursor.getLong(cursor.getColumnIndex(ID)));
                newFile.setFormItemID(cursor.getLong(cursor.getColumnIndex(FORM_ITEM_ID)));
                newFile.setResponseID(cursor.getLong(cursor.getColumnIndex(RESPONSE_ID)));
                newFile.setMapLat(cursor.getFloat(cursor.getColumnIndex(MAP_LAT)));
                newFile.setMapLng(cursor.getFloat(cursor.getColumnIndex(MAP_LNG)));
                newFile.setCreated(TimeFunctions.getTimeFromDBDatetime(cursor.getString(cursor.getColumnIndex(CREATED)), true));
                newFile.setUploaded(cursor.getInt(cursor.getColumnIndex(UPLOADED)));
                newFile.setDeleted(cursor.getInt(cursor.getColumnIndex(DELETED)));
                newFile.setFileId(cursor.getInt(cursor.getColumnIndex(FILE_ID)));
                newFile.setUri(cursor.getString(cursor.getColumnIndex(URI)));
                newFile.setNote(cursor.getString(cursor.getColumnIndex(NOTE)));
                newFile.setUploadAttempts(cursor.getInt(cursor.getColumnIndex(UPLOAD_ATTEMPTS)));

                // An unreadable handle is logged and read as FileHandle.FILE, so one bad row does
                // not stop the list.
                try{
                    newFile.setHandle(FileHandle.valueOf(cursor.getString(cursor.getColumnIndex(HANDLE))));
                }catch(Exception e){
                    AnalyticsEvent.logException(e);
                    newFile.setHandle(FileHandle.FILE);
                }

                newFile.setCloneNum(cursor.getInt(cursor.getColumnIndex(CLONE_NUM)));
                newFile.setErrorMessage(cursor.getString(cursor.getColumnIndex(ERROR_MESSAGE)));

                files.add(newFile);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return files;
    }

    //select columns from NEW CDB tables
    protected List<CDBColumn> selectCDBColumn(String where){
        List<CDBColumn> columns = new ArrayList();

        Cursor c = getReadableDatabase().query(TABLENAME_CDB_COLUMNS, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            CDBColumn newColumn = new CDBColumn();

            newColumn.setId(c.getLong(c.getColumnIndex(ID)));
            newColumn.setHandleId(c.getInt(c.getColumnIndex(HANDLE_ID)));
            newColumn.setName(c.getString(c.getColumnIndex(NAME)));
            newColumn.setTableId(c.getInt(c.getColumnIndex(TABLE_ID)));
            newColumn.setModified(TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false));

            newColumn.setImportSettings(ImportSettings.Companion.fromJSON(c.getString(c.getColumnIndex(IMPORT_SETTINGS))));

            columns.add(newColumn);
            c.moveToNext();
        }
        c.close();

        return columns;
    }

    //select CDB_Items of active groups of the logged member from NEW CDB tables

    protected List<CDBItem> selectCDBItems(String where) {
        // Joins items to their groups and keeps only items of active groups owned by the logged
        // member. The caller's where is ANDed in front, and a null where applies only those two
        // conditions.
        List<CDBItem> cdbItems = new ArrayList();

        String whereClause = where == null ? "" : where + " AND ";
        whereClause += IS_ACTIVE + " = 1 AND " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID();

        Cursor c = getReadableDatabase().rawQuery("SELECT " + TABLENAME_CDB_ITEMS + ".* FROM " + TABLENAME_CDB_ITEMS + " INNER JOIN " + TABLENAME_CDB_GROUPS + " ON " + TABLENAME_CDB_ITEMS + "." + GROUP_ID + " = " + TABLENAME_CDB_GROUPS + "." + ID + " WHERE " + whereClause, null);

        c.moveToFirst();

        while (!c.isAfterLast()) {
            cdbItems.add(new CDBItem(
                c.getLong(c.getColumnIndex(ID)),
                c.getLong(c.getColumnIndex(COLUMN_ID)),
                c.getLong(c.getColumnIndex(GROUP_ID)),
                c.getString(c.getColumnIndex(VALUE)),
                TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false)
            ));
            c.moveToNext();
        }
        c.close();

        return cdbItems;
    }

    protected List<CDBGroup> selectCDBGroupByMemberID(int ownerId){
        return selectCDBGroup(OWNER_ID + "=" + ownerId);
    }
    //select active groups from NEW CDB table
    private List<CDBGroup> selectCDBGroup(String where) {
        List<CDBGroup> cdbGroups = new ArrayList();

        // Only active groups are returned, whatever the caller passes.
        String whereClause = where == null ? IS_ACTIVE  + " = 1" : where + " AND " + IS_ACTIVE  + " = 1";

        Cursor c = getReadableDatabase().query(TABLENAME_CDB_GROUPS, null, whereClause, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            CDBGroup newCDBGroup = new CDBGroup(c.getInt(c.getColumnIndex(OWNER_ID)));
            newCDBGroup.id = c.getLong(c.getColumnIndex(ID));
            newCDBGroup.isActive = c.getInt(c.getColumnIndex(IS_ACTIVE)) == 1;
            newCDBGroup.handleId = c.getInt(c.getColumnIndex(HANDLE_ID));
            newCDBGroup.level = c.getInt(c.getColumnIndex(LEVEL));
            newCDBGroup.lat = c.getDouble(c.getColumnIndex(MAP_LAT));
            newCDBGroup.lng = c.getDouble(c.getColumnIndex(MAP_LNG));
            newCDBGroup.parentID = c.getLong(c.getColumnIndex(PARENT_ID));
            newCDBGroup.responseFrequency = c.getInt(c.getColumnIndex(RESPONSE_FREQUENCY));
            newCDBGroup.status = c.getString(c.getColumnIndex(STATUS));
            newCDBGroup.tableId = c.getInt(c.getColumnIndex(TABLE_ID));
            newCDBGroup.lastVisit = TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(LAST_VISIT)), false);
            newCDBGroup.plannedDatetime = TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(PLANNED_DATETIME)), false);
            newCDBGroup.modified =TimeFunctions.getTimeFromDBDatetime(c.getString(c.getColumnIndex(MODIFIED)), false);

            cdbGroups.add(newCDBGroup);
            c.moveToNext();
        }
        c.close();

        return cdbGroups;
    }

    public long getTimestamp(int ownerId) {
        // Latest modified of the owner's forms as a time value, or 0 when there are no forms or
        // the value cannot be parsed; parse errors are logged.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + TABLENAME_FORMS + "." + MODIFIED + ") FROM  " + TABLENAME_FORMS + " WHERE " + OWNER_ID + " ='" + ownerId + "'", null);
        cursor.moveToFirst();

        long modified = 0;

        if (!cursor.isAfterLast()) {
            String value = cursor.getString(0);
            if (value != null) {
                try {
                    modified = TimeFunctions.getTimeFromDBDatetime(value, false);
                } catch (Exception e) {
                    AnalyticsEvent.logException(e);
                }
            }
        }
        cursor.close();

        return modified;
    }

    public int getMaxCloneNumber(long responseId){
        // Clone numbers of the response's items and files are combined, and MAX aggregates over
        // them. A NULL result reads as 0.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + CLONE_NUM + ") FROM (SELECT " + CLONE_NUM + " FROM " + TABLENAME_RESPONSE_ITEMS + " WHERE " + RESPONSE_ID + " =? UNION ALL SELECT " + CLONE_NUM + " FROM " + TABLENAME_FILES + " WHERE " + RESPONSE_ID + " =?)", new String[]{String.valueOf(responseId), String.valueOf(responseId)});
        cursor.moveToFirst();

        int cloneNum = cursor.getInt(0);
        cursor.close();

        return cloneNum;
    }

    /**
     * Every clone number stored for this form item, duplicates included, in no specified order.
     */
    public List<Integer> getCloneNumbersFromResponseItems(long responseId, long formItemId){
        List<Integer> numbers = new ArrayList();

        Cursor cursor = getReadableDatabase().query(TABLENAME_RESPONSE_ITEMS, new String[] {CLONE_NUM}, RESPONSE_ID + " =" + responseId + " AND " + FORM_ITEM_ID + "=" + formItemId, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            numbers.add(cursor.getInt(cursor.getColumnIndex(CLONE_NUM)));
            cursor.moveToNext();
        }
        cursor.close();

        return numbers;
    }

    /**
     * Same as getCloneNumbersFromResponseItems but read from FILES, so clones that only hold files
     * are found too.
     */
    public List<Integer> getCloneNumbersFromFiles(long responseId, long formItemId){
        List<Integer> numbers = new ArrayList();

        Cursor cursor = getReadableDatabase().query(TABLENAME_FILES, new String[] {CLONE_NUM}, RESPONSE_ID + " =" + responseId + " AND " + FORM_ITEM_ID + "=" + formItemId, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            numbers.add(cursor.getInt(cursor.getColumnIndex(CLONE_NUM)));
            cursor.moveToNext();
        }
        cursor.close();

        return numbers;
    }

    public void setResponseItemsUploaded(long responseId, boolean isUploaded){
        ContentValues cv = new ContentValues();
        cv.put(UPLOADED, (isUploaded ? 1 : 0));

        getWritableDatabase().update(TABLENAME_RESPONSE_ITEMS, cv, RESPONSE_ID + "=" + responseId, null);
    }

    /**
     * Stores the numeric state of UploadState; selectFilesToUpload picks up again any file whose
     * value is not 1.
     */
    public void setFilesUploaded(long id, UploadState newState){
        ContentValues cv = new ContentValues();

        cv.put(UPLOADED, newState.getState());

        getWritableDatabase().update(TABLENAME_FILES, cv, ID + "=" + id, null);
    }

    /**
     * Soft delete: the row stays with deleted=1, so selectResponseItems hides it until
     * deleteFilesByFileIds removes it.
     */
    public void setFileDeleted(long id){
        ContentValues cv = new ContentValues();

        cv.put(DELETED, 1);

        getWritableDatabase().update(TABLENAME_FILES, cv, ID + "=" + id, null);
    }

    /**
     * Also bumps modified, so the response moves to the top of lists ordered by modified. Returns
     * the number of rows changed.
     */
    public int setResponseStatus(long id, Response.ResponseStatus status) {
        ContentValues cv = new ContentValues();
        cv.put(STATUS, status.name());
        cv.put(MODIFIED, getDateTime());

        return getWritableDatabase().update(TABLENAME_RESPONSES, cv, ID + "=" + id, null);
    }

    public boolean checkUpload(Context context) {
        Settings settings = Settings.getInstance(context);

        // Only the row count matters, so a single column is fetched. The condition matches
        // selectResponsesToUpload without the status exclusions and the postpone filter.
        Cursor cursor = getReadableDatabase().query(TABLENAME_RESPONSES, new String[]{SERVER_ID}, OWNER_ID + " ='" + settings.getLoggedMemberID() + "' AND (" + STATUS + " = '" + Response.ResponseStatus.AWAITING_UPLOAD + "' OR " + SAVE_TIMESTamp+ ">0)", null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
        }

        return false;
    }

    public List<Response> getFrequentResponses(int id_form, int logged_member_id) {
        return selectResponses(OWNER_ID + "=" + logged_member_id + " AND " + FORM_ID + " = " + id_form + " AND " + SOURCE + " = '" + Response.ResponseSource.FREQUENT + "'", true);
    }

    public int getFrequentResponseCount(int id_form, int logged_member_id) {
        Cursor cursor = getReadableDatabase().query(TABLENAME_RESPONSES, null, OWNER_ID + "=" + logged_member_id + " AND " + FORM_ID + " = " + id_form + " AND " + SOURCE + " = '" + Response.ResponseSource.FREQUENT + "'", null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        int result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Maps member id to label across all members.
     */
    public HashMap<Integer,String> getMembersMap(){
        String[] columns = {ID, MEMBER_LABEL};
        Cursor cursor = getReadableDatabase().query(TABLENAME_MEMBERS, columns, null, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        HashMap<Integer,String> devices = new HashMap();
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {
                devices.put(cursor.getInt(0), cursor.getString(1));
                cursor.moveToNext();
            }
        }

        cursor.close();
        return devices;
    }

    /**
     * One entry per file row, with its response id and the uploaded and deleted flags; here any
     * non-zero value counts as uploaded.
     */
    public List<FileInfo> getFileInfos() {
        Cursor cursor = getReadableDatabase().query(TABLENAME_FILES, new String[]{RESPONSE_ID, UPLOADED, DELETED}, null, null, null, null, null);
        List<FileInfo> info = new ArrayList<>();

        if (!cursor.moveToFirst()) {
            cursor.close();
            return info;
        }

        while (!cursor.isAfterLast()) {
            info.add(new FileInfo(
                cursor.getInt(cursor.getColumnIndex(RESPONSE_ID)),
                cursor.getInt(cursor.getColumnIndex(UPLOADED)) != 0,
                cursor.getInt(cursor.getColumnIndex(DELETED)) != 0
            ));

            cursor.moveToNext();
        }
        cursor.close();

        return info;
    }

    public Set<Long> getFormsIDs(int ownerID) {
        // LinkedHashSet keeps the query order and drops duplicate ids.
        Set<Long> formIds = new LinkedHashSet();

        String where = OWNER_ID + "=" + ownerID;
        Cursor c = getReadableDatabase().query(TABLENAME_FORMS, new String[]{ID}, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            formIds.add(c.getLong(c.getColumnIndex(ID)));
            c.moveToNext();
        }
        c.close();

        return formIds;
    }

    /**
     * Matches by id alone, so rows with that id under every owner change, and modified is bumped.
     */
    public void setFormStatus(long id, Form.FormStatus status) {
        ContentValues cv = new ContentValues();

        cv.put(STATUS, status.name());
        cv.put(MODIFIED, getDateTime());

        String where = ID + "=" + id;
        getWritableDatabase().update(TABLENAME_FORMS, cv, where, null);
    }

    public FileNest selectFileByID(long id) {
        List<FileNest> files = selectFiles(ID + " = " + id);
        return (files.size() > 0) ? files.get(0) : null;
    }

    public void deleteFileByID(long id) {
        String where = ID + " = " + id;
        getWritableDatabase().delete(TABLENAME_FILES, where, null);
    }

    /**
     * Removes the response's items and files, whether or not they are flagged deleted, before the
     * response row itself. Returns the number of response rows removed, 0 if none matched.
     */
    public int deleteResponseByID(int id) {
        int result = 0;

        String where = RESPONSE_ID + " = " + id;
        getWritableDatabase().delete(TABLENAME_RESPONSE_ITEMS, where, null);
        getWritableDatabase().delete(TABLENAME_FILES, where, null);

        where = ID + " = " + id;
        result = getWritableDatabase().delete(TABLENAME_RESPONSES, where, null);

        return result;
    }

    /**
     * Each filter applies only when its list is non-null and non-empty. Creator ids are matched
     * against member_id. Status names are quoted through the third argument of implode.
     */
    public List<Form> selectFilteredForms(List<Integer> memberIDs, List<Integer> brandIDs, List<Form.FormStatus> formState, int owner_id) {
        String where = OWNER_ID + "=" + owner_id;

        if (memberIDs != null)
            if (memberIDs.size() > 0)
                where += " AND " + CREATOR_MEMBER_ID + " IN (" + TextFunctions.implode(",", memberIDs.toArray()) + ")";
        if (brandIDs != null)
            if (brandIDs.size() > 0)
                where += " AND " + BRAND_ID + " IN (" + TextFunctions.implode(",", brandIDs.toArray()) + ")";
        if (formState != null)
            if (formState.size() > 0)
                where += " AND " + STATUS + " IN (" + TextFunctions.implode(",", formState.toArray(), "\'") + ")";

        Log.i("FILTERED_FORMS", "CONDITION :" + where);

        return selectForms(where, true);
    }

    /**
     * Same pattern as selectFilteredForms, plus an optional exact match on source.
     */
    public List<Response> selectFilteredResponses(List<Integer> memberIDs, List<Integer> brandIDs, List<Response.ResponseStatus> eventState, Response.ResponseSource source, int owner_id) {
        String where = OWNER_ID + "=" + owner_id;

        if (memberIDs != null)
            if (memberIDs.size() > 0)
                where += " AND " + MEMBER_ID + " IN (" + TextFunctions.implode(",", memberIDs.toArray()) + ")";
        if (brandIDs != null)
            if (brandIDs.size() > 0) where += " AND " + BRAND_ID + " IN (" + TextFunctions.implode(",", brandIDs.toArray()) + ")";


        if (eventState != null) {
            if (eventState.size() > 0)
                where += " AND " + STATUS + " IN (" + TextFunctions.implode(",", eventState.toArray(), "\'") + ")";
        }

        if (source != null) where += " AND " + SOURCE + "='" + source.name() + "'";

        return selectResponses(where, true);
    }

    /**
     * Copies every item of the source response into the target response, remapped to the target
     * form item given by CopyResponse; items without a mapping are skipped. Value, value_int,
     * coordinates and clone number are copied, while lockers, server item id and files are not,
     * and uploaded takes its default 0.
     */
    public void duplicateResponseItems(CopyResponse data){
        Cursor c = getReadableDatabase().query(TABLENAME_RESPONSE_ITEMS, null, RESPONSE_ID + "=" + data.getSourceResponseId(), null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Long targetFormItemId = data.getTargetFormItemId(c.getLong(c.getColumnIndex(FORM_ITEM_ID)));

            if(targetFormItemId != null) {
                ContentValues cv = new ContentValues();
                cv.put(FORM_ITEM_ID, targetFormItemId);
                cv.put(VALUE, c.getString(c.getColumnIndex(VALUE)));
                cv.put(VALUE_INT, c.getInt(c.getColumnIndex(VALUE_INT)));
                cv.put(MAP_LAT, c.getDouble(c.getColumnIndex(MAP_LAT)));
                cv.put(MAP_LNG, c.getDouble(c.getColumnIndex(MAP_LNG)));
                cv.put(CLONE_NUM, c.getInt(c.getColumnIndex(CLONE_NUM)));
                cv.put(RESPONSE_ID, data.getTargetResponseId());

                getWritableDatabase().insert(TABLENAME_RESPONSE_ITEMS, null, cv);
            }

            c.moveToNext();
        }
        c.close();
    }

    /**
     * Picks forms whose status is DELETED and removes only those that no response row refers to
     * any more, together with their form items.
     */
    public void deleteFinishedForms(){
        String where = STATUS + "='" + Form.FormStatus.DELETED + "'";

        Cursor c = getReadableDatabase().query(TABLENAME_FORMS, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Cursor co = getWritableDatabase().query(TABLENAME_RESPONSES, null, FORM_ID + "=" + c.getInt(c.getColumnIndex(ID)), null, null, null, null);
            if(co.getCount() == 0){
                deleteForm(c.getInt(c.getColumnIndex(ID)));
            }
            co.close();
            c.moveToNext();
        }
        c.close();
    }

    /**
     * Deletes the form items first, then every FORMS row with that id, whatever its owner.
     */
    public void deleteForm(long id) {
        getWritableDatabase().delete(TABLENAME_FORM_ITEMS, FORM_ID + "=" + id, null);
        getWritableDatabase().delete(TABLENAME_FORMS, ID + "=" + id, null);
    }

    /**
     * Commands
     */

    /**
     * export database to one array
     */

    public List<NameValuePair> getAllTablesData(List<String> tableWhitelist) {
        // Lists every table in sqlite_master, including internal ones, when no whitelist is given.
        // Each cell becomes a form-style pair; for example, column name of the FORMS row whose
        // first column is 12 gets the key db_data[FORMS][12][name].
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null); //execSQL does not return query

        List<NameValuePair> list = new ArrayList();

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String tableName = c.getString(c.getColumnIndex("name"));
                if (tableWhitelist == null || tableWhitelist.contains(tableName)) {
                    for (Pair<Integer, NameValuePair> p : getTableData(tableName)) {
                        // p.first is the first column's value of the row, so rows are told apart
                        // by that value.
                        list.add(new BasicNameValuePair("db_data[" + tableName + "][" + p.first + "][" + p.second.getName() + "]", p.second.getValue()));
                    }
                }
                c.moveToNext();
            }
            c.close();
        }

        return list;
    }

    /**
     * export database to JSON
     */

    public JSONObject getAllTablesDataJSON(List<String> tableWhitelist) throws JSONException {
        // Same data nested as {"db_data": {TABLE: [{column: value, ...}, ...]}}, with tables
        // sorted by name. Consecutive pairs that share a row id are merged into one object, which
        // relies on getTableData emitting each row's cells together.
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT name FROM sqlite_master WHERE type='table' ORDER BY name";
        Cursor c = db.rawQuery(query, null); //execSQL does not return query
        JSONObject result = new JSONObject();

        JSONObject dataJSON = new JSONObject();

        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                String tableName = c.getString(c.getColumnIndex("name"));
                if (tableWhitelist == null || tableWhitelist.contains(tableName)) {
                    JSONArray arrayJSON = new JSONArray();
                    int lastIndex = -1;
                    JSONObject rowsJSON = null;

                    for (Pair<Integer, NameValuePair> p : getTableData(tableName)) {
                        // A new row id closes the current object and starts a new one.
                        if (p.first != lastIndex) {
                            if (rowsJSON != null) {
                                arrayJSON.put(rowsJSON);
                            }

                            rowsJSON = new JSONObject();
                            lastIndex = p.first;
                        }

                        rowsJSON.put(p.second.getName(), p.second.getValue());
                    }

                    if (rowsJSON != null) {
                        arrayJSON.put(rowsJSON);
                    }

                    dataJSON.put(tableName, arrayJSON);
                }
                c.moveToNext();
            }
            c.close();
        }

        result.put("db_data", dataJSON);

        return result;
    }

    /**
     * One pair per cell, row by row, keyed by the first column's value read as int. Every value is
     * read as a string, so numbers come out as text and NULL as null.
     */
    public List<Pair<Integer, NameValuePair>> getTableData(String tableName) {
        List<Pair<Integer, NameValuePair>> list = new ArrayList();

        Cursor c = db.getReadableDatabase().query(tableName, null, null, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        c.moveToFirst();
        String[] colNames = c.getColumnNames();

        while (!c.isAfterLast()) {
            int row_id = c.getInt(c.getColumnIndex(colNames[0])); //Takes the first column as ID
            for (int i = 0; i < colNames.length; i++) {
                list.add(new Pair(row_id, new BasicNameValuePair(colNames[i], c.getString(c.getColumnIndex(colNames[i]))))); //group data in same rows for JSONExports
            }
            c.moveToNext();
        }
        c.close();

        return list;
    }

    /**
     * Update Forms
     */

    public void increaseFormResponseCounter(long form_id){
        // Reads the current count through selectForms and writes count plus one, matching by form
        // id only.
        List<Form> gettingForms = selectForms(ID + "=" + form_id, true);

        if(gettingForms.size() > 0){
            ContentValues cv = new ContentValues();
            cv.put(RESPONSE_COUNTER, gettingForms.get(0).getFrequentResponsesCount() + 1);

            getWritableDatabase().update(TABLENAME_FORMS, cv, ID + "=" + form_id, null);
        }
    }

    /**
     * get active form count
     */

    public int getActiveFormCount(int owner_id){
        // Counts by loading the matching forms, including their member and brand lookups, then
        // taking the list size.
        return selectForms(OWNER_ID + "=" + owner_id + " AND " + STATUS + "='" + Form.FormStatus.ACTIVE + "'", true).size();
    }

    /**
     * clear data
     */

    public void wipeData() {
        // Deletes rows only; the tables, schema and version stay, so the next open does not run
        // onCreate or onUpgrade.
        getWritableDatabase().delete(TABLENAME_FORMS, null, null);
        getWritableDatabase().delete(TABLENAME_BRANDS, null, null);
        getWritableDatabase().delete(TABLENAME_RESPONSE_ITEMS, null, null);
        getWritableDatabase().delete(TABLENAME_RESPONSES, null, null);
        getWritableDatabase().delete(TABLENAME_MEMBERS, null, null);
        getWritableDatabase().delete(TABLENAME_FORM_ITEMS, null, null);
        getWritableDatabase().delete(TABLENAME_FILES, null, null);
        getWritableDatabase().delete(TABLENAME_FILES, null, null);
    }

    /**
     * debug
     */
    public List<String> getMemberIDsWithForms() {
        // One debug line per owner that has forms, counting that owner's responses by status.
        // FINISHED counts as submitted, ACTIVE and NEW as in progress, AWAITING_UPLOAD as unsent,
        // and the total counts every response row.
        List<String> ids = new ArrayList();

        String[] columns = {OWNER_ID};
        Cursor cursor = db.getReadableDatabase().query(TABLENAME_FORMS, columns, null, null, OWNER_ID, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String[] colmns = {STATUS};
            Cursor c = db.getReadableDatabase().query(TABLENAME_RESPONSES, colmns, OWNER_ID + "=" + cursor.getLong(0), null, null, null, null);
            c.moveToFirst();
            int submitted = 0;
            int unsent = 0;
            int inprogress = 0;
            while (!c.isAfterLast()) {
                if (c.getString(0).equals(Response.ResponseStatus.FINISHED.name())) {
                    submitted++;
                } else if (c.getString(0).equals(Response.ResponseStatus.ACTIVE.name()) || c.getString(0).equals(Response.ResponseStatus.NEW.name())) {
                    inprogress++;
                } else if (c.getString(0).equals(Response.ResponseStatus.AWAITING_UPLOAD.name())) {
                    unsent++;
                }
                c.moveToNext();
            }

            // Produces lines such as "m5: EventsDeleted: 0, EventsInProgress: 2, EventsSubmitted:
            // 7, EventsTotal: 9, EventsUnsent: 0"; EventsDeleted is always 0.
            ids.add("m" + cursor.getString(0) + ": EventsDeleted: 0, EventsInProgress: " + inprogress + ", EventsSubmitted: " + submitted + ", EventsTotal: " + c.getCount() + ", EventsUnsent: " + unsent);
            c.close();
            cursor.moveToNext();
        }
        cursor.close();

        return ids;
    }

    List<CDBGroup> selectCDBGroupByTableID(long tableID, int ownerId) { return selectCDBGroup(TABLE_ID +"=" + tableID + " AND " + OWNER_ID + "=" + ownerId); }

    List<CDBColumn> selectCDBColumnByTableID(long tableID) { return selectCDBColumn(TABLE_ID +"=" + tableID); }


    /**
     * For columns 4 and 9 the clause becomes "column_id IN (4,9)": each id gets a comma and the
     * last comma is cut off. With no columns it stays "column_id IN ()".
     */
    List<CDBItem> selectCDBItemByColumns(List<CDBColumn> cdbColumn) {

        int numbers = cdbColumn.size();
        String where = COLUMN_ID + " IN (";

        if(numbers > 0){
            for (CDBColumn current : cdbColumn) {
                where += String.valueOf(current.getId()) + ",";
            }
            where = where.substring(0,where.length()-1);
        }

        where += ")";

        return selectCDBItems(where);
    }

    boolean isCDBDataIncluded(int memberID) {
        String where = OWNER_ID + "=" + memberID + " AND " + IS_ACTIVE  + " = 1";

        // The limit "1" stops the query at the first active group, since only existence matters.
        Cursor cursor = getReadableDatabase().query(TABLENAME_CDB_GROUPS, null, where, null, null, null, null, "1");

        boolean result = cursor.getCount() > 0;

        cursor.close();

        return result;
    }

    /**
     * Matches by group id alone, across owners.
     */
    void updateCDBGroupStatus(String status, long id) {
        ContentValues cv = new ContentValues();
        cv.put(STATUS, status);

        getWritableDatabase().update(TABLENAME_CDB_GROUPS, cv, ID + "=" + id, null);
    }

    /**
     * Prunes local CDB data to the given group ids for the logged member. Active groups missing
     * from ids are collected, deleted, and their items deleted. Afterwards, CDB tables of the
     * member that no remaining group refers to are deleted. A null or empty ids list removes every
     * active group of the member.
     */
    void checkAllGroups(List<Long> ids) {
        int logged_member_id = Settings.getInstance(ctx).getLoggedMemberID();
        String where = OWNER_ID + " = " + logged_member_id + " AND " + IS_ACTIVE  + " = 1";
        if(ids != null && ids.size() != 0){
            where += " AND " + ID + " NOT IN (" + TextFunctions.implode(",",ids.toArray(),"\"") + ")";
        }
        String[] params = {ID};
        Cursor cursor = db.getReadableDatabase().query(TABLENAME_CDB_GROUPS, params, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        List<Long> clean_group_ids = new ArrayList();
        while (!cursor.isAfterLast()) {
            clean_group_ids.add(cursor.getLong(0));
            cursor.moveToNext();
        }
        cursor.close();


        // The ids were read first because the item delete below needs them once the group rows are
        // gone.
        getWritableDatabase().delete(TABLENAME_CDB_GROUPS, where, null);

        // Items are removed by the group ids collected above.
        getWritableDatabase().delete(TABLENAME_CDB_ITEMS, GROUP_ID + " IN (" + TextFunctions.implode(",",Objects.requireNonNull(clean_group_ids.toArray()),"\"") + ")", null);

        List<Long> cdb_table_ids = new ArrayList();
        String[] parameters = {TABLE_ID};
        where = OWNER_ID + " = " + logged_member_id;
        // Table ids of every remaining group of the member, active or not; those tables are the
        // ones kept.
        Cursor tempCursor = db.getReadableDatabase().query(TABLENAME_CDB_GROUPS, parameters, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        tempCursor.moveToFirst();
        while (!tempCursor.isAfterLast()) {
            cdb_table_ids.add(tempCursor.getLong(0));
            tempCursor.moveToNext();
        }
        tempCursor.close();

        where = OWNER_ID + " = " + logged_member_id + " AND " + ID + " NOT IN (" + TextFunctions.implode(",",Objects.requireNonNull(cdb_table_ids.toArray()),"\"") + ")";

        // Deletes the member's CDB tables that no remaining group refers to.
        getWritableDatabase().delete(TABLENAME_CDB_TABLES, where, null);
    }

    List<Long> loadAllTableIds(int logged_member_id) {
        String where = OWNER_ID + "=" + logged_member_id + " AND " + IS_ACTIVE  + " = 1";
        String[] params = {TABLE_ID};
        // GROUP BY table_id returns each table id once, only for active groups.
        Cursor cursor = db.getReadableDatabase().query(TABLENAME_CDB_GROUPS, params, where, null, TABLE_ID, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        List<Long> ids = new ArrayList();
        while (!cursor.isAfterLast()) {
            ids.add(cursor.getLong(0));
            cursor.moveToNext();
        }
        cursor.close();

        return ids;
    }

    public void upsertCDBTables(List<CDBTable> data) {
        for (CDBTable cdbTable : data) {
            upsertCDBTable(cdbTable);
        }
    }

    void upsertCDBTable(CDBTable data) {
        // The owner is always the logged member, and update and insert are keyed on id plus owner,
        // like the composite key of CDB_TABLES.
        int logged_member_id = Settings.getInstance(ctx).getLoggedMemberID();

        ContentValues cv = new ContentValues();

        if (data.getId() > 0) cv.put(ID, data.getId());
        if (data.getName() != null) cv.put(NAME, data.getName());
        if (data.getModified() > 0) cv.put(MODIFIED, TimeFunctions.getDatetimeString(data.getModified()));
        cv.put(OWNER_ID, logged_member_id);

        String where = ID + " = " + data.getId() + " AND " + OWNER_ID + " = " + logged_member_id;
        int result = getWritableDatabase().update(TABLENAME_CDB_TABLES, cv, where, null);
        if (result == 0) getWritableDatabase().insert(TABLENAME_CDB_TABLES, null, cv);
    }

    List<CDBTable> loadAllTables() {
        // Tables without an owner are returned to every member, along with the logged member's own
        // tables.
        String where = OWNER_ID + " IS NULL OR " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID();
        Cursor cursor = db.getReadableDatabase().query(TABLENAME_CDB_TABLES, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        List<CDBTable> tables = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            CDBTable table = new CDBTable();
            table.setId(cursor.getLong(cursor.getColumnIndex(ID)));
            table.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            table.setModified(TimeFunctions.getTimeFromDBDatetime(cursor.getString(cursor.getColumnIndex(MODIFIED)), true));

            tables.add(table);
            cursor.moveToNext();
        }
        cursor.close();

        return tables;
    }

    CDBTable selectCDBTableByID(long id) {
        // Linear scan over loadAllTables, so it sees the same ownerless and owned tables; null
        // when none has the id.
        for (CDBTable table : loadAllTables()) {
            if (table.getId() == id) {
                return table;
            }
        }

        return null;
    }

    void invalidateFileUpload(List<Integer> ids) {
        // A null list does nothing, and unknown file ids are skipped.
        if (ids == null) return;

        for (Integer id : ids) {
            FileNest file = selectFileByID(id);

            if (file == null) continue;

            file.setUploaded(false);
            upsertFile(file);

            // Putting the response back to AWAITING_UPLOAD together with the not-uploaded file
            // lets selectResponsesToUpload and selectFilesToUpload pick both up again.
            Response response = selectResponsesByID((int) file.getResponseID());
            if (response != null) {
                response.setStatus(Response.ResponseStatus.AWAITING_UPLOAD);
                upsertResponse(response, false);
            }
        }
    }

    public void updateResponseNameCache(Response data) {
        if (data.getNameCache() == null) return;

        ContentValues cv = new ContentValues();

        cv.put(NAME_CACHE, data.getNameCache());

        // Finds the row by the same rule as upsertResponse: server_id when there is no local id
        // yet, local id otherwise.
        String where = (data.getID() <= 0 && data.getServerID() > 0) ? SERVER_ID + " = " + data.getServerID() : ID + " = " + data.getID();

        getWritableDatabase().update(TABLENAME_RESPONSES, cv, where, null);
    }

    /**
     * Removes one clone of a repeating section from a response and closes the gap. For clones 0,
     * 1, 2, 3 and cloneIndex 1, the rows of clone 1 are deleted, then 2 becomes 1 and 3 becomes 2.
     * The delete must run first, or shifted rows of clone 2 would be deleted along with clone 1.
     */
    public void deleteCloneSection(long responseId, long sectionId, int cloneIndex) {
        deleteResponseItems(responseId, sectionId, cloneIndex);
        updateResponseItemsDecreaseCloneNum(responseId, sectionId, cloneIndex);
    }

    private void updateResponseItemsDecreaseCloneNum(long responseId, long sectionId, int cloneIndex) {
        // The subquery limits renumbering to form items of this section, found through FORM_ITEMS,
        // so clones of other sections keep their numbers.
        String updateQuery = "UPDATE " + TABLENAME_RESPONSE_ITEMS +
                            " SET " + CLONE_INDEX + " = " + CLONE_INDEX + " - 1" +
                            " WHERE " + RESPONSE_ID + " = " + responseId +
                            " AND " + CLONE_INDEX + " > " + cloneIndex +
                            " AND " + FORM_ITEM_ID + " IN(" +
                            "SELECT " +
                            FORM_ITEM_ID +
                            " FROM " + TABLENAME_RESPONSE_ITEMS +
                            " JOIN " + TABLENAME_FORM_ITEMS + " ON " + TABLENAME_RESPONSE_ITEMS + "." + FORM_ITEM_ID + " = " + TABLENAME_FORM_ITEMS + "." + ID +
                            " WHERE " +
                            FORM_SECTION_ID + " = " + sectionId + ")";
        // A statement run through rawQuery executes only when the cursor is stepped, so
        // moveToFirst is what performs the UPDATE.
        Cursor cursor = db.getWritableDatabase().rawQuery(updateQuery, null);
        cursor.moveToFirst();
        cursor.close();
    }

    private void deleteResponseItems(long responseId, long sectionId, int cloneIndex) {
        String deleteQuery = "DELETE FROM " + TABLENAME_RESPONSE_ITEMS +
                            " WHERE " + RESPONSE_ID + " = " + responseId +
                            " AND " + CLONE_INDEX + " = " + cloneIndex +
                            " AND " + FORM_ITEM_ID + " IN(" +
                            "SELECT " +
                            FORM_ITEM_ID +
                            " FROM " + TABLENAME_RESPONSE_ITEMS +
                            " JOIN " + TABLENAME_FORM_ITEMS + " ON " + TABLENAME_RESPONSE_ITEMS + "." + FORM_ITEM_ID + " = " + TABLENAME_FORM_ITEMS + "." + ID +
                            " WHERE " +
                            FORM_SECTION_ID + " = " + sectionId + ")";

        Cursor cursor = db.getWritableDatabase().rawQuery(deleteQuery, null);
        cursor.moveToFirst();
        cursor.close();
    }

    long getLastResponseModified(int form_id, int logged_member_id) {
        // Modified time of the member's newest FREQUENT response for the form, or -1 when there is
        // none.
        Cursor cursor = getReadableDatabase().query(TABLENAME_RESPONSES, null, OWNER_ID + "=" + logged_member_id + " AND " + FORM_ID + " = " + form_id + " AND " + SOURCE + " = '" + Response.ResponseSource.FREQUENT + "'", null, null, null, MODIFIED + " DESC", "1"); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
        cursor.moveToFirst();

        long modified = -1;
        if (!cursor.isAfterLast()) {
            modified = TimeFunctions.getTimeFromDBDatetime(cursor.getString(cursor.getColumnIndex(MODIFIED)), true);
        }
        cursor.close();

        return modified;
    }

    void upsertDispatches(List<Dispatch> dispatches, SaveDbDataCallback callback) {
        // A null list does nothing. Progress is emitted after each dispatch is saved, 1-based.
        if (dispatches != null) {
            int progress = 0;

            for (Dispatch dispatch : dispatches) {
                upsertDispatch(dispatch);

                callback.emit(new FormsLoadState.InProgress.Saving(
                    FormsLoadState.SavingType.DISPATCHES,
                        ++progress, // 1-based
                        dispatches.size()
                        ));
            }
        }
    }

    /**
     * Stores a dispatch under its composite key (id, owner_id). First an UPDATE that also requires
     * the same modified value runs, so an unchanged dispatch keeps its local_modified. Only when
     * that matches nothing is local_modified set to now, followed by an update by key and, failing
     * that, an insert.
     */
    private void upsertDispatch(Dispatch dispatch) {
        ContentValues contentValues = new ContentValues();

        StringBuilder stringBuilder = new StringBuilder();
        // A null group id is stored as the empty string, which dispatchFromCursor reads back as no
        // group.
        if(dispatch.getCustomdbGroupId() != null) stringBuilder.append(dispatch.getCustomdbGroupId());

        if (dispatch.getId() > 0) contentValues.put(ID, dispatch.getId());
        if (dispatch.getFormId() > 0) contentValues.put(FORM_ID, dispatch.getFormId());
        if (dispatch.getMemberId() > 0) contentValues.put(MEMBER_ID, dispatch.getMemberId());
        if (dispatch.getOwnerId() > 0) contentValues.put(OWNER_ID, dispatch.getOwnerId());
        if (dispatch.getCustomdbTableId() > 0) contentValues.put(TABLE_ID, dispatch.getCustomdbTableId());
        contentValues.put(GROUP_ID, stringBuilder.toString());
        contentValues.put(NAME, dispatch.getName());
        contentValues.put(MAP_LAT, dispatch.getMapLat());
        contentValues.put(MAP_LNG, dispatch.getMapLng());
        contentValues.put(STATUS, dispatch.getDispatchStatus().name());
        contentValues.put(TIME_FROM, dispatch.getTimeFrom());
        contentValues.put(TIME_TO, dispatch.getTimeTo());
        contentValues.put(DATE_FROM, dispatch.getDateFrom());
        contentValues.put(DATE_TO, dispatch.getDateTo());
        contentValues.put(DATE_OPTION, dispatch.getDateOption());
        contentValues.put(PREFILLED_DATA, dispatch.prefilledToJSON());
        contentValues.put(CDB_DATA, dispatch.customDbToJSON());
        // created is filled from the dispatch's modified time, since no separate creation time is
        // written.
        if (dispatch.getModified() > 0) contentValues.put(CREATED, TimeFunctions.getDatetimeString(dispatch.getModified()));

        if (dispatch.getModified() > 0) contentValues.put(MODIFIED, TimeFunctions.getDatetimeString(dispatch.getModified()));
        contentValues.put(IS_ACTIVE, dispatch.getMemberIsActive() ? 1 : 0);
        contentValues.put(SUBLINE, dispatch.getSubline());
        // Tags are stored as Gson JSON and read back as a DispatchTag[] in dispatchFromCursor.
        contentValues.put(TAGS, gson.toJson(dispatch.getTags()));

        String where = ID + " = " + dispatch.getId() + " AND " + OWNER_ID + " = " + dispatch.getOwnerId();

        // unchanged dispatch keeps its local_modified
        int result = getWritableDatabase().update(TABLENAME_DISPATCHES, contentValues, where + " AND " + MODIFIED + " = " + "'" + contentValues.get(MODIFIED) + "'", null);

        // For a stored modified time of 10:00 and an incoming 10:05, the first update matches
        // nothing. local_modified is then stamped, and this update by key rewrites the row; a
        // brand-new dispatch falls through to the insert.
        if (result == 0) {
            contentValues.put(LOCAL_MODIFIED, TimeFunctions.getDatetimeString(System.currentTimeMillis()));
            result = getWritableDatabase().update(TABLENAME_DISPATCHES, contentValues, where, null);
            if (result == 0) getWritableDatabase().insert(TABLENAME_DISPATCHES, null, contentValues);
        }
    }

    /**
     * Active dispatches of the logged member whose status is not COMPLETE, APPROVED, REJECTED or
     * DELETED, each built with its form and response id.
     */
    List<Dispatch> selectDispatches() {
        String where = OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID()
                + " AND " + IS_ACTIVE + " = 1 AND " + STATUS + " != '" + Dispatch.DispatchStatus.COMPLETE.name() + "'"
                + " AND " + STATUS + "!= '" + Dispatch.DispatchStatus.APPROVED.name() + "'"
                + " AND " + STATUS + "!= '" + Dispatch.DispatchStatus.REJECTED.name() + "'"
                + " AND " + STATUS + "!= '" + Dispatch.DispatchStatus.DELETED.name() + "'";

        Cursor cursor = db.getReadableDatabase().query(TABLENAME_DISPATCHES, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        List<Dispatch> dispatches = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            dispatches.add(dispatchFromCursor(cursor));

            cursor.moveToNext();
        }

        cursor.close();

        return dispatches;
    }

    private Dispatch dispatchFromCursor(Cursor data) {
        Long groupId = null;
        List<Long> groupIds = new ArrayList<>();
        // The group id text is parsed to a Long when not empty; text holding several ids joined by
        // ';' is split into a list.
        String groupIdsString = data.getString(data.getColumnIndex(GROUP_ID));
        if(!groupIdsString.isEmpty()) groupId = Long.parseLong(groupIdsString);

        if(groupIdsString != null && !groupIdsString.isEmpty()){
            String[] ids = groupIdsString.split(";");
            for(String n : ids){
                groupIds.add(Long.parseLong(n));
            }
        }

        String stringTags = data.getString(data.getColumnIndex(TAGS));
        // A NULL tags column yields an empty tag list.
        DispatchTag[] tags = {};
        if(stringTags != null) {
            tags = gson.fromJson(stringTags, DispatchTag[].class);
        }

        Dispatch dispatch = new Dispatch(
                data.getLong(data.getColumnIndex(ID)),
                data.getLong(data.getColumnIndex(FORM_ID)), // form id
                data.getLong(data.getColumnIndex(MEMBER_ID)), //member_id
                data.getLong(data.getColumnIndex(OWNER_ID)), //owner_id
                data.getLong(data.getColumnIndex(TABLE_ID)), //table id
                groupId, //customdb_group_id
                data.getString(data.getColumnIndex(NAME)), //name
                data.isNull(data.getColumnIndex(MAP_LAT)) ? null : data.getDouble(data.getColumnIndex(MAP_LAT)), //map_lat
                data.isNull(data.getColumnIndex(MAP_LNG)) ? null : data.getDouble(data.getColumnIndex(MAP_LNG)), //map_lng
                Dispatch.DispatchStatus.valueOf(data.getString(data.getColumnIndex(STATUS))), //state
                data.getString(data.getColumnIndex(DATE_FROM)),
                data.getString(data.getColumnIndex(TIME_FROM)),
                data.getString(data.getColumnIndex(DATE_TO)),
                data.getString(data.getColumnIndex(TIME_TO)),
                data.getString(data.getColumnIndex(DATE_OPTION)),
                Dispatch.Companion.prefilledFromJSON(data.getString(data.getColumnIndex(PREFILLED_DATA))),
                Dispatch.Companion.customDbFromJSON(data.getString(data.getColumnIndex(CDB_DATA))),
                DateTimeUtils.parseFromFullDateTimeDB(data.getString(data.getColumnIndex(CREATED))).getTime(), //create
                DateTimeUtils.parseFromFullDateTimeDB(data.getString(data.getColumnIndex(MODIFIED))).getTime(),//modified
                DateTimeUtils.parseFromFullDateTimeDB(data.getString(data.getColumnIndex(LOCAL_MODIFIED))).getTime(),
                data.getInt(data.getColumnIndex(IS_ACTIVE)) == 1, //is_active
                Arrays.asList(tags),
                data.getString(data.getColumnIndex(SUBLINE))
                );
        // Passing false loads the form's sections and items. The latest active dispatch response
        // id, or -1, is attached.
        dispatch.setForm(selectFormByID((int) dispatch.getFormId(), false));
                dispatch.setResponseID(getDispatchResponseId(dispatch.getId()));
        return dispatch;
    }

    /**
     * Id of the newest ACTIVE response of source DISPATCH for this dispatch and the logged member,
     * or -1.
     */
    public int getDispatchResponseId(long dispatch_id){
        int logged_member_id = Settings.getInstance(ctx).getLoggedMemberID();
        Cursor c = db.getReadableDatabase().rawQuery("SELECT " + ID + " FROM " + TABLENAME_RESPONSES + " WHERE "+ STATUS + " = '" + Response.ResponseStatus.ACTIVE + "' AND " + SOURCE + " = '" + Response.ResponseSource.DISPATCH + "' AND " + OWNER_ID + "=" + logged_member_id +
                " AND " + DISPATCH_ID + " = " + dispatch_id + " ORDER BY " + MODIFIED + " DESC LIMIT 1", null);
        c.moveToFirst();
        int result = -1;
        if(!c.isAfterLast()){
            result = c.getInt(0);
        }
        c.close();
        return result;
    }

    /**
     * Returns the logged member's active dispatch with this id, or null.
     */
    public Dispatch getDispatch(long id) {
        String where = OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID()
            + " AND " + ID + " = " + id
            + " AND " + IS_ACTIVE + " = 1";

        Cursor cursor = db.getReadableDatabase().query(TABLENAME_DISPATCHES, null, where, null, null, null, null); //query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy)
        cursor.moveToFirst();
        Dispatch result = null;

        if (!cursor.isAfterLast()) {
            result = dispatchFromCursor(cursor);
        }

        cursor.close();

        if (result != null) {
            result.setResponseID(getDispatchResponseId(id));
        }

        return result;
    }

    public void setDispatchStatus(long dispatchID, Dispatch.DispatchStatus msg){
        // Non-positive ids are ignored, so unsaved dispatches are never touched.
        if (dispatchID <= 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(STATUS, msg.name());
        String where = ID + " = " + dispatchID + " AND " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID();

        getWritableDatabase().update(TABLENAME_DISPATCHES, cv, where, null);
    }

    /**
     * True when none of the matching forms of the logged member is ACTIVE, including when no form
     * matches at all.
     */
    public Boolean isAllFormsInactive(ArrayList<Long> ids){
        String where = ID + " IN (" + TextFunctions.implode(",", ids.toArray()) + ")"
                + " AND " + OWNER_ID + " = " + Settings.getInstance(ctx).getLoggedMemberID();
        List<Form> formList = selectForms(where, true);

        for(Form f : formList){
            if(f.getStatus() == Form.FormStatus.ACTIVE) return false;
        }

        return true;
    }

    public void deleteFilesByFileIds(long responseId, String[] fileIdArray) {
        if (fileIdArray == null || fileIdArray.length == 0) {
            return;
        }

        // Builds one "?" per id; for three ids the clause is "file_id IN (?,?,?)" with args
        // [responseId, a, b, c].
        String placeholders = String.join(",", Collections.nCopies(fileIdArray.length, "?"));

        String[] args = new String[1 + fileIdArray.length];
        args[0] = String.valueOf(responseId);
        for (int i = 0; i < fileIdArray.length; i++) {
            args[i+1] = fileIdArray[i];
        }

        String where = RESPONSE_ID + " = ? AND " + FILE_ID + " IN (" + placeholders + ") AND " + DELETED + " = 1";

        // Only rows already flagged deleted are removed, and the count is reported to analytics.
        int deletedRows = db.getWritableDatabase().delete(TABLENAME_FILES, where, args);

        AnalyticsEvent.send("database_category", "delete_deleted_files", String.format("Deleted rows: %s", deletedRows));
    }

    public void postpooneSendingResponse(long responseId) {
        ContentValues cv = new ContentValues();
        // Stores the current time in milliseconds. selectResponsesToUpload and selectFilesToUpload
        // skip the response until DateTimeUtils.yesterday() is past this value.
        cv.put(RESPONSE_POSTPONE, System.currentTimeMillis());

        db.getWritableDatabase().update(TABLENAME_RESPONSES, cv, ID + "= ?", new String[] {String.valueOf(responseId)});
    }
}

/*
 * Turns server JSON into domain objects, and also builds a small JSON listing of files. Raw text
 * comes from stringFromInputStream or from the caller, and jsonObjectFromString turns it into a
 * JSONObject. getFormsDataBoxFromJSON then walks that object section by section, passes each
 * element to the private parseJOTo… helpers or to commands, and collects the results in one
 * FormsDataBox. Most JSON errors are reported through AnalyticsEvent.logException and the field or
 * element is skipped, so callers usually get partial data instead of an exception. The class holds
 * no state: every method is static, and the parsers share the key constants below.
 */
package com.ixvoto.nestforms.domain.model;

import android.util.Log;

import com.ixvoto.nestforms.domain.model.cdb.ImportSettings;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without an instance. The key constants must match
 * the field names the server sends character for character, because every lookup uses them as
 * JSONObject keys.
 */
public class DataParserJSON {
// KEYS
    // ACCOUNT
    private static final String ERROR = "error";
    private static final String MESSAGE = "message";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String EXPIRES_IN = "expires_in";
    private static final String REFRESH_TOKEN = "refresh_token";
    //FORMS
    private static final String FORM_ID = "form_id";
    private static final String MEMBER_ID = "member_id";
    private static final String NAME = "name";
    private static final String IS_FREQUENT = "is_frequent";
    private static final String MODIFIED = "modified";
    private static final String BRAND_ID = "brand_id";
    private static final String EVENT_NAME_FORMAT = "event_name_format";
    private static final String FORMS_LIST = "forms_list";
    private static final String FULL_DATA_SINCE = "full_data_since";
    private static final String DATA_STATUS = "data_status";
    private static final String FORM_ITEMS_LIST = "form_items_list";
    private static final String CDB_FIELD_RELATIONS = "customdb_field_relations";
    private static final String CDB_TABLES = "customdb_tables";
    private static final String ALL_GROUP_IDS = "all_group_ids";
    private static final String PREMIUM_LOGO_ID = "premium_logo_id";
    private static final String FORCE_BRAND_ID = "force_brand_id";

    //EVENTS
    private static final String EVENT_ID = "event_id";
    private static final String LAST_MODIFIED = "last_modified";
    private static final String STATUS = "status";
    private static final String ALLOW_GPS = "allow_gps";
    private static final String DATE_FROM = "date_from";
    private static final String DATE_TO = "date_to";
    private static final String LAST_VISIT = "last_visit";
    private static final String PLANNED_DATETIME = "planned_datetime";
    private static final String PAGE_NUM = "page_num";
    private static final String EVENTS_LIST = "events_list";
    private static final String GROUP_STATUS = "group_status";

    //FORM ITEMS
    private static final String REQUIRED = "required";
    private static final String OPTIONS = "options";
    private static final String TYPE = "type";
    private static final String PAGE_NAME = "page_name";
    private static final String FORM_ITEM_ID = "form_item_id";
    private static final String PARENT_ID = "parent_id";
    private static final String POSITION = "position";
    private static final String VALUE = "value";
    private static final String OPTIONS_JSON = "options_json";
    private static final String RESPONSE_FREQUENCY = "response_frequency";

    //MEMBERS
    private static final String PROFILE_IMAGE_ID = "profile_image_id";
    private static final String MEMBER_LABEL = "member_label";
    private static final String MEMBERS = "members";
    private static final String BRANDS = "brands";
    private static final String COLOR_STYLE = "color_style";
    private static final String LOGO_ID = "logo_id";
    private static final String RESULT = "result";

    //CUSTOM DB
    private static final String CUSTOMDB = "customdb";
    private static final String ITEMS = "items";
    private static final String GROUPS = "groups";
    private static final String GROUP_ID = "customdb_group_id";
    private static final String TABLE_ID = "customdb_table_id";
    private static final String HANDLE_ID = "customdb_handle_id";
    private static final String MAP_LAT = "map_lat";
    private static final String MAP_LNG = "map_lng";

    // COMMANDS
    private static final String COMMANDS = "commands";
    private static final String HANDLE = "handle";
    private static final String FILE_ID = "file_id";

// FIELDS
    private static final String ITEM_ID = "customdb_item_id";
    private static final String COLUMN_ID = "customdb_column_id";
    private static final String VALUES = "values";
    private static final String COLUMNS = "columns";
    private static final String HANDLES = "handles";
    private static final String TABLES = "tables";
    /**
     * Holds the same text as TABLES. TABLES is read from a command object in commands, and TABLES_
     * is read from the customdb section in getFormsDataBoxFromJSON.
     */
    private static final String TABLES_ = "tables";
    private static final String SERVER_EVENT_ID = "server_event_id";
    private static final String IS_ACTIVE = "is_active";

    /** parse JSON string to create many commands with all data needed for completing theirs actions */
    public static List<Command> getCommandsFromString(String input) {
        // Null, empty or unparseable input gives a null object here, and the method then returns
        // an empty list instead of null.
        JSONObject jo = jsonObjectFromString(input);
        List<Command> commands = new ArrayList<>();
        if (jo != null) {
            // Walks the enum constants rather than the JSON keys, so the result follows the enum's
            // declaration order and ignores keys that match no constant. Only the key's presence
            // counts; its value is never read. For example, an input holding two matching keys
            // gives two Command objects, built only from their handles.
            for (Command.Commands nVal : Command.Commands.values()) {
                if (jo.has(nVal.name())) {
                    commands.add(new Command(nVal));
                }
            }
        }
        return commands;
    }

    public static String getValueFromKey(String key, String input) {
        String result = null;
        try {
            // The input is parsed twice, once for the null check and once for the lookup. A
            // missing key makes getString throw, which is logged, and the method returns null.
            if (jsonObjectFromString(input) != null) {
                result = jsonObjectFromString(input).getString(key);
            }
        } catch (JSONException e) {
            AnalyticsEvent.logException(e);
        }
        return result;
    }

    public static JSONObject jsonObjectFromString(String input) {
        JSONObject jo = null;
        // Null and zero-length input skip parsing entirely, so no exception is logged for them.
        // Text that is not a JSON object is logged and also gives null.
        if (input != null && input.length() != 0) {
            try {
                jo = new JSONObject(input);
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        return jo;
    }

    public static String stringFromInputStream(InputStream inputStream) {
        // A null stream yields the four-character text "null", not a Java null. Callers can
        // therefore always use the result as a string.
        String json = "null";
        if (inputStream != null) {
            Scanner s = new Scanner(inputStream);
            json = "";
            // The \A pattern matches only at the start of input, so the whole stream is read as a
            // single token. An empty stream leaves hasNext false, and the result stays "".
            s.useDelimiter("\\A");
            if (s.hasNext()) {
                json = s.next();
            }
            // Both the scanner and the stream are closed before returning, so the caller must not
            // reuse the stream. A failure while closing is only logged, and the text already read
            // is still returned.
            s.close();
            try {
                inputStream.close();
            } catch (IOException e) {
                AnalyticsEvent.logException(e);
            }

        }
        return json;
    }

    /**
     * Returns null only when inputJO is null; any other input gives a box, possibly empty. The
     * sections are read in a fixed order: forms, the three top-level ints, custom database,
     * events, members, brands, then commands. Each section has its own error handling, so a
     * failure in one does not stop the later ones.
     */
    public static FormsDataBox getFormsDataBoxFromJSON(JSONObject inputJO) {
        FormsDataBox fdb = new FormsDataBox();
        if (inputJO != null) {

            Object objectFL = null;
            try {
                // get throws when forms_list is absent. That is logged, objectFL stays null, and
                // the forms section is skipped.
                objectFL = inputJO.get(FORMS_LIST);
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
            if (objectFL != null) {
                // The server may send either an array or a single object for this key. In an
                // array, an element that is not an object is logged and skipped, while the other
                // elements are still added.
                if (isObjectJSONArray(objectFL)) {
                    for (int i = 0; i < ((JSONArray) objectFL).length(); i++) {
                        try {
                            Form form = parseJOToForm(((JSONArray) objectFL).getJSONObject(i));
                            fdb.addForm(form);
                        } catch (JSONException e) {
                            AnalyticsEvent.logException(e);
                        }
                    }
                } else {
                    Form form = parseJOToForm((JSONObject) objectFL);
                    fdb.addForm(form);
                }
            }

            // Each of these three ints is read only when its key exists. A value that cannot be
            // read as an int is logged and leaves the box's default.
            if (inputJO.has(FULL_DATA_SINCE)) {
                try {
                    fdb.setFullDataSince(inputJO.getInt(FULL_DATA_SINCE));
                } catch (JSONException e) {
                    AnalyticsEvent.logException(e);
                }
            }
            if (inputJO.has(PREMIUM_LOGO_ID)) {
                try {
                    fdb.setPremiumLogoID(inputJO.getInt(PREMIUM_LOGO_ID));
                } catch (JSONException e) {
                    AnalyticsEvent.logException(e);
                }
            }
            if (inputJO.has(FORCE_BRAND_ID)) {
                try {
                    fdb.setForceBrandID(inputJO.getInt(FORCE_BRAND_ID));
                } catch (JSONException e) {
                    AnalyticsEvent.logException(e);
                }
            }
            // One try covers the whole custom database section. The first JSONException, for
            // example an item missing customdb_value's key or a group without modified, stops all
            // remaining customdb parsing. Items and groups already added before that point stay in
            // the box.
            try {
                if (inputJO.has(CUSTOMDB)) {
                    JSONObject cdb = inputJO.getJSONObject(CUSTOMDB);
                    if (cdb.has(ITEMS)) {
                        JSONArray items = cdb.getJSONArray(ITEMS);
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // Every item needs all five keys. The modified text is converted by
                            // TimeFunctions.getTimeFromDBDatetime with false as its second
                            // argument, as every date in this class is.
                            CDBItem itemNew = new CDBItem(
                                    item.getLong(ITEM_ID),
                                    item.getLong(COLUMN_ID),
                                    item.getLong(GROUP_ID),
                                    item.getString(VALUE),
                                    TimeFunctions.getTimeFromDBDatetime(item.getString(MODIFIED), false));
                            fdb.addCdbItem(itemNew);
                        }
                    }
                    if (cdb.has(GROUPS)) {
                        JSONArray groups = cdb.getJSONArray(GROUPS);
                        for (int i = 0; i < groups.length(); i++) {
                            JSONObject group = groups.getJSONObject(i);
                            // The group is built with -1 and then filled field by field. Its id is
                            // overwritten from customdb_group_id.
                            CDBGroup groupNew = new CDBGroup(-1);
                            // Only the int 1 means active. For example, 0 or 2 both give false.
                            groupNew.isActive = group.getInt(IS_ACTIVE) == 1;
                            groupNew.handleId = group.getLong(HANDLE_ID);
                            groupNew.id = group.getLong(GROUP_ID);
                            groupNew.tableId = group.getLong(TABLE_ID);
                            groupNew.status = group.getString(GROUP_STATUS);

                            // isNull is true both for a missing key and for JSON null. Either way
                            // the optional field keeps whatever default CDBGroup gives it.
                            if (!group.isNull(MAP_LAT)) {
                                groupNew.lat = group.getDouble(MAP_LAT);
                            }
                            if (!group.isNull(MAP_LNG)) {
                                groupNew.lng = group.getDouble(MAP_LNG);
                            }
                            if (!group.isNull(RESPONSE_FREQUENCY)) {
                                groupNew.responseFrequency = group.getInt(RESPONSE_FREQUENCY);
                            }
                            if (!group.isNull(PARENT_ID)) {
                                groupNew.parentID = group.getLong(PARENT_ID);
                            }
                            if (!group.isNull(LAST_VISIT)) {
                                groupNew.lastVisit = TimeFunctions.getTimeFromDBDatetime(group.getString(LAST_VISIT), false);
                            }
                            if (!group.isNull(PLANNED_DATETIME)) {
                                groupNew.plannedDatetime = TimeFunctions.getTimeFromDBDatetime(group.getString(PLANNED_DATETIME), false);
                            }

                            groupNew.modified = TimeFunctions.getTimeFromDBDatetime(group.getString(MODIFIED), false);
                            fdb.addCdbGroup(groupNew);
                        }
                    }
                    if (cdb.has(COLUMNS)) {
                        JSONArray columns = cdb.getJSONArray(COLUMNS);
                        for (int i = 0; i < columns.length(); i++) {
                            JSONObject column = columns.getJSONObject(i);
                            CDBColumn columnNew = new CDBColumn();
                            columnNew.setId(column.getLong(COLUMN_ID));
                            columnNew.setHandleId(column.getLong(HANDLE_ID));
                            columnNew.setTableId(column.getLong(TABLE_ID));
                            columnNew.setName(column.getString(NAME));
                            columnNew.setModified(TimeFunctions.getTimeFromDBDatetime(column.getString(MODIFIED), false));
                            // A missing import_settings key falls back to the text "{}", so
                            // ImportSettings.Companion.fromJSON always receives a string.
                            columnNew.setImportSettings(ImportSettings.Companion.fromJSON(column.optString("import_settings", "{}")));
                            fdb.addCdbColumn(columnNew);
                        }
                    }
                    if (cdb.has(TABLES_)) {
                        JSONArray tables = cdb.getJSONArray(TABLES_);
                        for (int i = 0; i < tables.length(); i++) {
                            JSONObject table = tables.getJSONObject(i);
                            CDBTable tableNew = new CDBTable();
                            tableNew.setId(table.getLong(TABLE_ID));
                            tableNew.setName(table.getString(NAME));
                            tableNew.setModified(TimeFunctions.getTimeFromDBDatetime(table.getString(MODIFIED), false));
                            fdb.addCdbTable(tableNew);
                        }
                    }
                    if (cdb.has(HANDLES)) {
                        JSONArray handles = cdb.getJSONArray(HANDLES);
                        for (int i = 0; i < handles.length(); i++) {
                            JSONObject handle = handles.getJSONObject(i);
                            CDBHandle handleNew = new CDBHandle();
                            handleNew.setId(handle.getLong(HANDLE_ID));
                            handleNew.setName(handle.getString(NAME));
                            handleNew.setModified(TimeFunctions.getTimeFromDBDatetime(handle.getString(MODIFIED), false));
                            fdb.addCdbHandle(handleNew);
                        }
                    }
                    if (cdb.has(ALL_GROUP_IDS)) {
                        JSONArray groupIDs = cdb.getJSONArray(ALL_GROUP_IDS);
                        if (groupIDs != null) {
                            List<Long> list = new ArrayList<>();
                            for (int i = 0; i < groupIDs.length(); i++) {
                                // Each id must arrive as a JSON string, for example "42" becomes
                                // 42L. A bare number fails the String cast, and non-digit text
                                // makes Long.parseLong throw NumberFormatException. Neither is a
                                // JSONException, so neither is handled by the catch below.
                                list.add(Long.parseLong((String) groupIDs.get(i)));
                            }
                            // The list is stored only after every element has parsed, so the box
                            // never holds a partly filled id list.
                            fdb.setAllGroupIDsList(list);
                        }
                    }
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }

            Object objectEL = null;
            try {
                // Unlike forms_list, an absent or JSON-null events_list is skipped quietly,
                // without logging.
                if (inputJO.has(EVENTS_LIST) && !inputJO.isNull(EVENTS_LIST)) {
                    objectEL = inputJO.get(EVENTS_LIST);
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
            if (objectEL != null) {
                if (isObjectJSONArray(objectEL)) {
                    for (int i = 0; i < ((JSONArray) objectEL).length(); i++) {
                        try {
                            Response event = parseJOToResponse(((JSONArray) objectEL).getJSONObject(i));
                            fdb.addEvent(event);
                        } catch (JSONException e) {
                            AnalyticsEvent.logException(e);
                        }
                    }
                } else {
                    Response event = parseJOToResponse((JSONObject) objectEL);
                    fdb.addEvent(event);
                }
            }

            Object objectML = null;
            try {
                // As with forms_list, an absent members key throws here, is logged, and the
                // members section is skipped.
                objectML = inputJO.get(MEMBERS);
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
            if (objectML != null) {
                if (isObjectJSONArray(objectML)) {
                    for (int i = 0; i < ((JSONArray) objectML).length(); i++) {
                        try {
                            Member member = parseJOToMember(((JSONArray) objectML).getJSONObject(i));
                            fdb.addMember(member);
                        } catch (JSONException e) {
                            AnalyticsEvent.logException(e);
                        }
                    }
                } else {
                    Member member = parseJOToMember((JSONObject) objectML);
                    fdb.addMember(member);
                }
            }

            Object objectBL = null;
            try {
                // Brands follow the events pattern: both a missing key and JSON null are skipped
                // without logging.
                if (inputJO.has(BRANDS)) {
                    if (!inputJO.isNull(BRANDS)) {
                        objectBL = inputJO.get(BRANDS);
                    }
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
            if (objectBL != null) {
                if (isObjectJSONArray(objectBL)) {
                    for (int i = 0; i < ((JSONArray) objectBL).length(); i++) {
                        try {
                            Brand brand = parseJOToBrand(((JSONArray) objectBL).getJSONObject(i));
                            fdb.addBrand(brand);
                        } catch (JSONException e) {
                            AnalyticsEvent.logException(e);
                        }
                    }
                } else {
                    Brand brand = parseJOToBrand((JSONObject) objectBL);
                    fdb.addBrand(brand);
                }
            }

            Object objectCommands = null;
            try {
                // An absent commands key is logged and skips the section. Each element is passed
                // to commands, which can return null, and that result goes to addCommand
                // unchanged.
                objectCommands = inputJO.get(COMMANDS);
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
            if (objectCommands != null) {
                if (isObjectJSONArray(objectCommands)) {
                    for (int i = 0; i < ((JSONArray) objectCommands).length(); i++) {
                        try {
                            Command command = commands(((JSONArray) objectCommands).getJSONObject(i));
                            fdb.addCommand(command);
                        } catch (JSONException e) {
                            AnalyticsEvent.logException(e);
                        }
                    }
                } else {
                    Command command = commands((JSONObject) objectCommands);
                    fdb.addCommand(command);
                }
            }

            return fdb;
        }
        return null;
    }

    /**
     * Builds one Command from one object, using its handle to decide which extra fields to read.
     * Returns null when the handle is missing or names no constant of Command.Commands. Returns
     * null for redownload_images when a file id is not an integer. Handles without a case in the
     * switch keep only their handle.
     */
    private static Command commands(JSONObject jo) {

        Command command = new Command();
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
            // The general Exception catch below turns that into a null result.
            command.setHandle(Command.Commands.valueOf(jo.getString(HANDLE)));
        } catch (JSONException e) {
            AnalyticsEvent.logException(e);
            return null;
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
            return null;
        }

        Log.i("DB_SUBMIT", "command found - " + command.getHandle().name());

        switch (command.getHandle()) {
            case submit_database:
                if (jo.has(TABLES)) {
                    try {
                        String inputString = jo.getString(TABLES);
                        Log.i("DB_SUBMIT", "tables - " + inputString);
                        // Splits on commas with no trimming. For example, "a,b" gives {"a","b"},
                        // while "a, b" keeps the space in " b".
                        command.setTables(inputString.split(","));
                    } catch (JSONException e) {
                        AnalyticsEvent.logException(e);
                    }
                }
                break;
            case redownload_images:
                if (jo.has(FILE_ID)) {
                    try {
                        String inputString = jo.getString(FILE_ID);
                        Log.i("DB_SUBMIT", "file IDs - " + inputString);
                        String[] splitted = inputString.split(",");
                        int[] fileIDs = new int[splitted.length];
                        for (int i = 0; i < fileIDs.length; i++) {
                            // Each piece must be a plain integer. "3,17" gives {3,17}, but "3, 17"
                            // fails on " 17" with NumberFormatException, and the whole command is
                            // then dropped as null.
                            fileIDs[i] = Integer.valueOf(splitted[i]);
                        }
                        command.setFileIDs(fileIDs);
                    } catch (JSONException e) {
                        AnalyticsEvent.logException(e);
                    } catch (NumberFormatException e) {
                        AnalyticsEvent.logException(e);
                        return null;
                    }
                }
                break;
            default:
                break;
        }

        return command;
    }

    /**
     * Every response built here is marked with the STATIC source. Each field is optional and read
     * on its own, so a bad value for one key is logged and the rest are still filled.
     */
    private static Response parseJOToResponse(JSONObject jo) {
        Response event = new Response();
            event.setSource(Response.ResponseSource.STATIC);
        if (jo.has(EVENT_ID)) {
            try {
                event.setServerID(jo.getInt(EVENT_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(FORM_ID)) {
            try {
                event.setFormID(jo.getInt(FORM_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(MEMBER_ID)) {
            try {
                event.setMemberID(jo.getInt(MEMBER_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(BRAND_ID)) {
            try {
                // A JSON null brand_id is skipped, so the response keeps its default brand instead
                // of getInt failing on null.
                if (!jo.isNull(BRAND_ID)) {
                    event.setBrandID(jo.getInt(BRAND_ID));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(NAME)) {
            try {
                event.setName(jo.getString(NAME));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(LAST_MODIFIED)) {
            try {
                event.setModified(TimeFunctions.getTimeFromDBDatetime(jo.getString(LAST_MODIFIED), false));

            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(STATUS)) {
            try {
                // The status text is mapped by Response.convertStatus; the raw string is not
                // stored.
                event.setStatus(Response.convertStatus(jo.getString(STATUS)));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(DATA_STATUS)) {
            try {
                event.setDataStatus(jo.getString(DATA_STATUS));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(ALLOW_GPS)) {
            try {
                event.setGps(jo.getInt(ALLOW_GPS));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        // Each date is stored only when present and non-null. The two dates are handled
        // independently, so a response may end up with only one of them.
        if (jo.has(DATE_FROM)) {
            try {
                if (!jo.isNull(DATE_FROM)) {
                    event.setDateFrom(TimeFunctions.getTimeFromDBDatetime(jo.getString(DATE_FROM), false));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(DATE_TO)) {
            try {
                if (!jo.isNull(DATE_TO)) {
                    event.setDateTo(TimeFunctions.getTimeFromDBDatetime(jo.getString(DATE_TO), false));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }

        return event;
    }

    /**
     * Fills a Form the same way parseJOToResponse fills a response: each key is optional, and a
     * bad value is logged and skipped.
     */
    private static Form parseJOToForm(JSONObject jo) {
        Form form = new Form();
        if (jo.has(FORM_ID)) {
            try {
                form.setID(jo.getInt(FORM_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        // The server's member_id here is the member who created the form.
        if (jo.has(MEMBER_ID)) {
            try {
                form.setCreatorMemberID(jo.getInt(MEMBER_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(IS_FREQUENT)) {
            try {
                form.setFrequent(jo.getInt(IS_FREQUENT));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(BRAND_ID)) {
            try {
                if (!jo.isNull(BRAND_ID)) {
                    form.setBrandID(jo.getInt(BRAND_ID));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }

        if (jo.has(NAME)) {
            try {
                form.setName(jo.getString(NAME));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(EVENT_NAME_FORMAT)) {
            try {
                form.setResponseNameFormat(jo.getString(EVENT_NAME_FORMAT));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }

        if (jo.has(LAST_MODIFIED)) {
            try {
                form.setModified(TimeFunctions.getTimeFromDBDatetime(jo.getString(LAST_MODIFIED), false));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        // Only the presence of form_items_list matters; the list's contents are never read here.
        if (jo.has(FORM_ITEMS_LIST)) {
            form.setFormIDToFormItems();
        }
        Object objectCRList;
        if (jo.has(CDB_FIELD_RELATIONS) && !jo.isNull(CDB_FIELD_RELATIONS)) {
            objectCRList = null;
            //not used now
        }
        if (jo.has(CDB_TABLES) && !jo.isNull(CDB_TABLES)) {
            try {
                // The custom database table list is kept as raw text, without splitting.
                form.setCdbTables(jo.getString(CDB_TABLES));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(DATA_STATUS)) {
            try {
                // The text is upper-cased with a fixed locale, so the enum lookup does not depend
                // on the device language; for example "short" becomes SHORT. A name that matches
                // no DataStatus constant makes valueOf throw IllegalArgumentException, which the
                // next catch maps to FULL.
                form.setDataStatus(DataStatus.valueOf(jo.getString(DATA_STATUS).toUpperCase(Locale.ENGLISH)));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            } catch (Exception e) { //unknown data status
                form.setDataStatus(DataStatus.FULL);
            }
        }

        return form;
    }

    /**
     * Reads the member's id, label, avatar and modified time, each only when its key is present.
     */
    private static Member parseJOToMember(JSONObject jo) {
        Member member = new Member();
        if (jo.has(MEMBER_ID)) {
            try {
                member.setId(jo.getInt(MEMBER_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(MEMBER_LABEL)) {
            try {
                member.setLabel(jo.getString(MEMBER_LABEL));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(PROFILE_IMAGE_ID)) {
            try {
                // A JSON null profile image id leaves the member without an avatar id rather than
                // failing.
                if (!jo.isNull(PROFILE_IMAGE_ID)) {
                    member.setAvatarID(jo.getInt(PROFILE_IMAGE_ID));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(MODIFIED)) {
            try {
                member.setModified(TimeFunctions.getTimeFromDBDatetime(jo.getString(MODIFIED), false));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        return member;
    }

    private static Brand parseJOToBrand(JSONObject jo) {
        Brand brand = new Brand();
        if (jo.has(BRAND_ID)) {
            try {
                brand.setID(jo.getInt(BRAND_ID));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(NAME)) {
            try {
                brand.setName(jo.getString(NAME));
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        // An empty color_style is ignored, so the brand keeps its default theme; only non-empty
        // text reaches setTheme.
        if (jo.has(COLOR_STYLE)) {
            try {
                String s = jo.getString(COLOR_STYLE);
                if (s.length() > 0) {
                    brand.setTheme(s);
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        if (jo.has(LOGO_ID)) {
            try {
                if (!jo.isNull(LOGO_ID)) {
                    brand.setLogoID(jo.getInt(LOGO_ID));
                }
            } catch (JSONException e) {
                AnalyticsEvent.logException(e);
            }
        }
        return brand;
    }

    /**
     * Lets each section of getFormsDataBoxFromJSON accept either an array or a single object for
     * the same key.
     */
    private static boolean isObjectJSONArray(Object obj) {
        return obj instanceof JSONArray;
    }

    /**
     * Gives one object per file, in argument order; calling it with no files gives an empty array.
     */
    public static JSONArray getJSONFromFileList(File... files) throws JSONException {
        JSONArray ja = new JSONArray();
        for (File file : files) {
            ja.put(getJSONFromFile(file));
        }
        return ja;
    }

    private static JSONObject getJSONFromFile(File file) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(NAME, file.getName());
        // The absolute path is stored instead of the path as given, so the entry does not depend
        // on the working directory.
        jo.put("path", file.getAbsolutePath());
        // The size is formatted text from StorageFunctions.formatSize, not a byte count.
        // File.length returns 0 for a file that does not exist, so such a file is listed with a
        // zero size rather than failing.
        jo.put("size", StorageFunctions.formatSize(file.length()));
        return jo;
    }
}

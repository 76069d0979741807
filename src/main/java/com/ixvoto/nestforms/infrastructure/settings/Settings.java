/*
 * Persists app settings and per-user state in one private SharedPreferences file, reached through
 * a single shared instance from getInstance. Every public getter and setter goes through the typed
 * setPreference and getPreference helpers, which commit each write at once. Lists are stored
 * either as one semicolon-joined string or as Gson JSON. Several keys are scoped by the logged
 * member ID, so setLoggedMemberID and setLoginAsMemberID change what other getters return and
 * clear filters tied to the previous user. The submit methods combine stored values with live
 * device, location, network and storage facts into a form list or a JSON object.
 */
package com.ixvoto.nestforms.infrastructure.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.model.FileDownloadError;
import com.ixvoto.nestforms.infrastructure.server.ServerController;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.fcm.MyFirebaseMessagingService;
import com.ixvoto.nestforms.infrastructure.settings.model.MemberExt;
import com.ixvoto.nestforms.other.modules.Connectivity;
import com.ixvoto.nestforms.other.modules.LocationTracking;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.glide.BasicKoin;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("unused")
public class Settings {
    /**
     * The single instance returned by getInstance; it stays null until the first call.
     */
    private static Settings settings = null;
    /**
     * Name of the preferences file that every helper opens in private mode (0); only onUpgrade
     * reads the default preferences instead.
     */
    private static final String PREFS_NAME = "nestform2_prefs";

    /**
     * Context taken from the first getInstance call and used for every later lookup of
     * preferences, resources, storage and system services.
     */
    private final Context ctx;

    private Settings(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Creates the instance lazily on the first call and keeps the context passed then; the
     * argument of every later call is ignored.
     */
    public static Settings getInstance(Context ctx) {
        if (settings == null) {
            settings = new Settings(ctx);
        }
        return settings;
    }

    /**
     * Copies three values from the default SharedPreferences into this class's file through the
     * public setters, so each copied value is also logged as a settings change. The old keys are
     * left in place, so each call copies them again. The old keep-data value was stored as a
     * string, hence parseInt; a non-numeric value throws NumberFormatException.
     */
    public void onUpgrade() {
        Settings s = Settings.getInstance(ctx);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (sharedPref.contains("keepData")) {
            int oldKeepData = Integer.parseInt(sharedPref.getString("keepData", "365"));
            s.setKeepData(oldKeepData);
        }

        if (sharedPref.contains("automaticImages")) {
            boolean oldUploadData = sharedPref.getBoolean("automaticImages", false);
            s.setUploadDataViaMobileData(oldUploadData);
        }
        if (sharedPref.contains("imageSizes")) {

            // The old value is upper-cased with an English locale, so "middle" becomes MIDDLE
            // whatever the device language. A name outside FULL, MIDDLE and SMALL makes valueOf
            // throw IllegalArgumentException.
            ImageSize oldImageSize = ImageSize.valueOf(sharedPref.getString("imageSizes", "full").toUpperCase(Locale.ENGLISH));
            s.setUploadImageSize(oldImageSize);
        }

    }
    /**
     * Builds a per-member key so each user keeps their own sync point: member 42 gives
     * "full_data_since_42". With nobody logged in, the suffix is 0.
     */
    private String getFullDataSinceKey() {
        return "full_data_since_" + getLoggedMemberID();
    }

    /**
     * Uses the same per-member scheme as the full-data key, kept separate for the dispatch sync
     * point.
     */
    private String getDispatchFullDataSinceKey() {
        return "dispatch_full_data_since_" + getLoggedMemberID();
    }

    /**
     * Joins the values with ";" into one string, so {"3","7"} becomes "3;7". A null or empty array
     * is stored as "", which getPreferenceStringArray reads back as an empty array rather than
     * null. This keeps "set to nothing" distinct from "never set". Elements must not contain ";"
     * or they come back split.
     */
    private void setPreference(String key, String[] values) {
        StringBuffer buffer = new StringBuffer();
        if (values != null && values.length > 0) {
            buffer.append(values[0]);
            for (int i = 1; i < values.length; i++) {
                buffer.append(";").append(values[i]);
            }
        }
        setPreference(key, buffer.toString());
    }

    /**
     * A null value is skipped, which leaves any earlier value in place; commit writes
     * synchronously before returning.
     */
    private void setPreference(String key, String data) {
        if (data == null) {
            return;
        }
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(key, data);
        spe.commit();

    }

    private void setPreference(String key, int data) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(key, data);
        spe.commit();
    }

    private void setPreference(String key, long data) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putLong(key, data);
        spe.commit();
    }

    private void setPreference(String key, boolean data) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean(key, data);
        spe.commit();

    }

    /**
     * Removes the key with a synchronous commit, so a following read sees it as absent and gets
     * the getter's default.
     */
    private void removePreference(String key) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove(key);
        spe.commit();
    }

    /**
     * Converts a period in seconds to an absolute wall-clock time in milliseconds: 3600 gives now
     * plus 3,600,000.
     */
    private long computeExpirationTime(long expirationPeriod) {
        return System.currentTimeMillis() + expirationPeriod * 1000L;
    }

    /**
     * Converts each item with toString, in list order, for storage through the joined-string
     * setPreference; a null item throws NullPointerException.
     */
    private <T> String[] getStringArray(List<T> items) {
        String[] data = new String[items.size()];
        int i = 0;
        for (T item : items) {
            data[i] = item.toString();
            i++;
        }
        return data;
    }

    /**
     * Returns null when the key is absent, an empty array for a stored "", and otherwise the split
     * pieces, so "3;7" gives {"3","7"}.
     */
    @Nullable
    private String[] getPreferenceStringArray(String key) {
        String res = getPreferenceString(key);
        if (res == null) {
            return null;
        }
        if (res.equals("")) {
            return new String[0];
        }
        return res.split(";");
    }

    @Nullable
    private String getPreferenceString(String key) {
        return getPreferenceString(key, null);
    }

    /**
     * SharedPreferences.getString throws ClassCastException when the key holds a non-string value.
     * Any exception is logged to analytics and null is returned, not the default.
     */
    @Nullable
    private String getPreferenceString(String key, String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        try {
            return sp.getString(key, defValue);
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
            return null;
        }
    }

    private int getPreferenceInteger(String key, int defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        return sp.getInt(key, defValue);
    }

    private long getPreferenceLong(String key, long defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        return sp.getLong(key, defValue);
    }


    private boolean getPreferenceBoolean(String key, boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Returns "UNKNOWN" until a role is stored; logout removes the role again.
     */
    public String getMemberRole() {
        return getPreferenceString("member_role", "UNKNOWN");
    }

    public void setMemberRole(String memberRole) {
        setPreference("member_role", memberRole);
    }

    public String getCustomTags() {
        return getPreferenceString("custom_tags", "UNKNOWN");
    }

    public void setCustomTags(String tags) {
        setPreference("custom_tags", tags);
    }

    public int getForcedBrand() {
        return getPreferenceInteger("forced_brand", 0);
    }

    public void setForcedBrand(int forcedBrand) {
        setPreference("forced_brand", forcedBrand);
    }

    public int getMapType() {
        return getPreferenceInteger("map_type", 1);
    }

    public void setMapType(int mapType) {
        setPreference("map_type", mapType);
    }

    public int getSelectedTheme() {
        return getPreferenceInteger("selected_theme", 0);
    }

    public void setSelectedTheme(int selectedTheme) {
        setPreference("selected_theme", selectedTheme);
    }

    public int getPreferedBrand() {
        return getPreferenceInteger("prefered_brand", 0);
    }

    public void setPreferedBrand(int preferedBrand) {
        setPreference("prefered_brand", preferedBrand);
    }

    /**
     * A non-zero "login as" ID takes precedence over the account's own member_id. While logged in
     * as another member, every per-member key follows that member. A result of 0 means nobody is
     * logged in.
     */
    public int getLoggedMemberID() {
        if (getPreferenceInteger("login_as_member_id", 0) > 0) {
            return getPreferenceInteger("login_as_member_id", 0);
        }
        return getPreferenceInteger("member_id", 0);
    }

    /**
     * Compares against getLoggedMemberID, which may be the login-as ID, and does nothing when the
     * IDs are equal. Otherwise it removes the previous user's label, brand, theme and every stored
     * filter, and writes the new ID in the same editor, so the removals and the new ID are
     * committed together.
     */
    public void setLoggedMemberID(int loggedMemberID) {
        if (loggedMemberID!=getLoggedMemberID()) {
            SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor spe = sp.edit();
            spe.remove("member_label");
            spe.remove("prefered_brand");
            spe.remove("selected_theme");
            spe.remove("filtered_members");
            spe.remove("filtered_brands");
            spe.remove("filtered_statuses");
            spe.remove("filtered_responses_members");
            spe.remove("filtered_responses_brands");
            spe.remove("filtered_responses_statuses");
            spe.remove("filtered_cdb_columns");
            spe.remove("filtered_cdb_columns_restrictions");
            spe.remove("filtered_cdb_statuses");
            spe.remove("filtered_cdb_tablenames");
            spe.putInt("member_id", loggedMemberID);
            spe.commit();
        }
    }
    public int getLoginAsMemberID() {
        return getPreferenceInteger("login_as_member_id", 0);
    }

    /**
     * The ID is committed first. The three CDB filter keys are then removed with apply, which
     * updates memory at once and writes to disk in the background.
     */
    public void setLoginAsMemberID(int loggedMemberID) {
        setPreference("login_as_member_id", loggedMemberID);
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("filtered_cdb_columns");
        spe.remove("filtered_cdb_statuses");
        spe.remove("filtered_cdb_tablenames");
        spe.apply();
    }

    @Nullable
    public String getLoginAsMemberLabel() {
        return getPreferenceString("login_as_member_label", null);
    }

    public void setLoginAsMemberLabel(String loggedMemberLabel) {
        setPreference("login_as_member_label", loggedMemberLabel);
    }

    @Nullable
    public String getLoggedMemberLabel() {
        return getPreferenceString("member_label");
    }

    public void setLoggedMemberLabel(String loggedMemberLabel) {
        setPreference("member_label", loggedMemberLabel);
    }

    /**
     * Stored under the key of whichever member getLoggedMemberID returns at call time, so it must
     * be called after the member ID is set.
     */
    public void setFullDataSync(String fullDataSince) {
        setPreference(getFullDataSinceKey(), fullDataSince);
    }

    @Nullable
    public String getFullDataSince() {
        return getPreferenceString(getFullDataSinceKey(), null);
    }

    public void setDispatchFullDataSync(String fullDataSince) {
        setPreference(getDispatchFullDataSinceKey(), fullDataSince);
    }

    @Nullable
    public String getDispatchFullDataSince() {
        return getPreferenceString(getDispatchFullDataSinceKey(), null);
    }

    /**
     * Entries are "memberID:logoID" pairs; for "7:3;12:5" and member 12 this returns 5. Returns -1
     * when the key is missing or no entry matches. An entry without ":" or with non-numeric parts
     * throws.
     */
    public int getPremiumLogoID() {
        String[] premiumLogoID = getPreferenceStringArray("premium_logo_id");
        if (premiumLogoID != null) {
            for (String premiumIDEntry : premiumLogoID) {
                if (Integer.valueOf(premiumIDEntry.split(":")[0]) == getLoggedMemberID()) {
                    return Integer.valueOf(premiumIDEntry.split(":")[1]);
                }
            }
        }
        return -1;
    }

    /**
     * Replaces the logged member's logoID in place if an entry exists, or else appends a new pair.
     * Trace: stored {"7:3"}, member 12 and logo 5 find no match, so a one-larger array
     * {"7:3","12:5"} is written. With member 7, the entry becomes "7:5" and the original array is
     * written with its length unchanged.
     */
    public void setPremiumLogoID(int premiumLogoID) {
        boolean modified = false;
        String[] actual = getPreferenceStringArray("premium_logo_id");
        String[] newLogoData;
        if (actual != null) {
            newLogoData = new String[actual.length + 1];
            for (int i = 0; i < actual.length; i++) {
                int memberID = Integer.valueOf(actual[i].split(":")[0]);
                if (memberID == getLoggedMemberID()) {
                    actual[i] = memberID + ":" + premiumLogoID;
                    modified = true;
                }
            }
        } else {
            newLogoData = new String[1];
        }
        if (!modified) {
            if (actual != null) {
                for (int i = 0; i < actual.length; i++) {
                    newLogoData[i] = actual[i];
                }
            }
            newLogoData[newLogoData.length - 1] = getLoggedMemberID() + ":" + premiumLogoID;
            setPreference("premium_logo_id", newLogoData);

        } else {
            setPreference("premium_logo_id", actual);
        }

    }

    public int getKeepData() {
        return getPreferenceInteger("keep_data", 14);
    }

    /**
     * The old value is read for the analytics event before the write; keep this order so the log
     * shows both the old and the new value.
     */
    public void setKeepData(int keepData) {
        AnalyticsEvent.logSettingsChanged("keep_data", getKeepData(), keepData);
        setPreference("keep_data", keepData);
    }

    public int getKeepDataUnfinished() {
        // When unset, the default is read from the keep_data_never integer resource rather than
        // from a literal.
        return getPreferenceInteger("keep_data_unfinished", ctx.getResources().getInteger(R.integer.keep_data_never));
    }

    public void setKeepDataUnfinished(int keepData) {
        AnalyticsEvent.logSettingsChanged("keep_data_unfinished", getKeepDataUnfinished(), keepData);
        setPreference("keep_data_unfinished", keepData);
    }

    public int getKeyboardBehavior() {
        return getPreferenceInteger("keyboardBehavior", Keyboard.STANDARD);
    }

    public void setKeyboardBehavior(int keyboardBehavior) {
        setPreference("keyboardBehavior", keyboardBehavior);
    }

    /**
     * The restrictions are stored as Gson JSON under a key that setLoggedMemberID clears, and an
     * absent key gives an empty list. Malformed JSON makes fromJson throw JsonSyntaxException,
     * which is not caught here.
     */
    public List<CdbColumnRestriction> getFilteredCdbColumnRestriction() {
        String data = getPreferenceString("filtered_cdb_columns_restrictions");
        if (data == null) {
            return new ArrayList<>(0);
        }

        // The anonymous TypeToken subclass captures the generic element type, which Gson needs in
        // order to build CdbColumnRestriction objects rather than maps.
        Type listType = new TypeToken<ArrayList<CdbColumnRestriction>>() {
        }.getType();
        return new Gson().fromJson(data, listType);
    }

    public void setFilteredCdbColumnRestriction(List<CdbColumnRestriction> items) {
        setPreference("filtered_cdb_columns_restrictions", new Gson().toJson(items));
    }

    /**
     * A missing key gives an empty list; every stored piece must parse as a long, or
     * NumberFormatException is thrown.
     */
    public List<Long> getFilteredCDBColumns() {
        String[] items = getPreferenceStringArray("filtered_cdb_columns");
        if (items == null) items = new String[0];
        List<Long> res = new ArrayList<>();
        for (String item : items) {
            res.add(Long.parseLong(item));
        }
        return res;
    }

    public void setFilteredCDBColumns(List<Long> items) {
        setPreference("filtered_cdb_columns", getStringArray(items));
    }

    public List<Long> getFilteredCDBTableIDs() {
        String[] items = getPreferenceStringArray("filtered_cdb_tablenames");
        if (items == null) items = new String[0];
        List<Long> res = new ArrayList<>();
        for (String item : items) {
            res.add(Long.parseLong(item));
        }
        return res;
    }

    public void setFilteredCDBTableIDs(List<Long> items) {
        setPreference("filtered_cdb_tablenames", getStringArray(items));
    }

    /**
     * Returns the stored strings unchanged; absent and empty storage both give an empty list.
     */
    public List<String> getFilteredCDBStatuses() {
        String[] items = getPreferenceStringArray("filtered_cdb_statuses");
        if (items == null) items = new String[0];
        List<String> res = new ArrayList<>();
        for (String item : items) {
            res.add(item);
        }
        return res;
    }

    public void setFilteredCDBStatuses(List<String> items) {
        setPreference("filtered_cdb_statuses", getStringArray(items));
    }

    /**
     * Member IDs are parsed with parseInt, so a non-numeric piece throws. The key is cleared
     * whenever setLoggedMemberID switches user.
     */
    public List<Integer> getFilteredFormsMembers() {
        String[] items = getPreferenceStringArray("filtered_members");
        if (items == null) items = new String[0];
        List<Integer> res = new ArrayList<>();
        for (String item : items) {
            res.add(Integer.parseInt(item));
        }
        return res;
    }

    public void setFilteredFormsMembers(List<Integer> items) {
        setPreference("filtered_members", getStringArray(items));
    }

    public List<Integer> getFilteredFormsBrands() {
        String[] items = getPreferenceStringArray("filtered_brands");
        List<Integer> res = new ArrayList<>();
        if (items == null) items = new String[0];
        for (String item : items) {
            res.add(Integer.parseInt(item));
        }
        return res;
    }

    public void setFilteredFormsBrands(List<Integer> items) {
        setPreference("filtered_brands", getStringArray(items));
    }

    /**
     * An absent key means the filter was never set, and it defaults to ACTIVE only. A stored empty
     * string gives an empty list. valueOf throws on an unknown status name.
     */
    public List<Form.FormStatus> getFilteredFormsStatuses() {
        String[] items = getPreferenceStringArray("filtered_statuses");
        List<Form.FormStatus> res = new ArrayList<>();
        if (items == null) {
            res.add(Form.FormStatus.ACTIVE);
            return res;
        }
        for (String item : items) {
            res.add(Form.FormStatus.valueOf(item));
        }
        return res;
    }

    /**
     * Stores enum names rather than toString output so that getFilteredFormsStatuses can rebuild
     * them with valueOf.
     */
    public void setFilteredFormsStatuses(List<Form.FormStatus> items) {
        String[] data = new String[items.size()];
        int i = 0;
        for (Form.FormStatus item : items) {
            data[i] = item.name();
            i++;
        }
        setPreference("filtered_statuses", data);
    }

    public List<Integer> getFilteredResponsesMembers() {
        String[] items = getPreferenceStringArray("filtered_responses_members");
        List<Integer> res = new ArrayList<>();
        if (items == null) items = new String[0];
        for (String item : items) {
            res.add(Integer.parseInt(item));
        }
        return res;
    }

    public void setFilteredResponsesMembers(List<Integer> items) {
        setPreference("filtered_responses_members", getStringArray(items));
    }

    public List<Integer> getFilteredResponsesBrands() {
        String[] items = getPreferenceStringArray("filtered_responses_brands");
        List<Integer> res = new ArrayList<>();
        if (items == null) items = new String[0];
        for (String item : items) {
            res.add(Integer.parseInt(item));
        }
        return res;
    }

    public void setFilteredResponsesBrands(List<Integer> items) {
        setPreference("filtered_responses_brands", getStringArray(items));
    }

    /**
     * Unlike the forms version, an empty stored list also falls back to the default pair ACTIVE
     * and AWAITING_UPLOAD, so this filter is never read back as empty.
     */
    public List<Response.ResponseStatus> getFilteredResponsesStatuses() {
        String[] items = getPreferenceStringArray("filtered_responses_statuses");
        List<Response.ResponseStatus> res = new ArrayList<>();
        if (items == null || items.length == 0) {
            res.add(Response.ResponseStatus.ACTIVE);
            res.add(Response.ResponseStatus.AWAITING_UPLOAD);
            return res;
        }
        for (String item : items) {
            res.add(Response.ResponseStatus.valueOf(item));
        }
        return res;
    }

    public void setFilteredResponsesStatuses(List<Response.ResponseStatus> items) {
        String[] data = new String[items.size()];
        int i = 0;
        for (Response.ResponseStatus item : items) {
            data[i] = item.name();
            i++;
        }
        setPreference("filtered_responses_statuses", data);
    }

    /**
     * Returns the first state, in declaration order, whose status array has the same size as the
     * current filter and is fully contained in it. If none matches, Default is returned. Order is
     * ignored, so a filter holding two statuses matches a state that lists them the other way
     * round.
     */
    public ResponseStatusState getResponseStatusState() {
        List<Response.ResponseStatus> current = getFilteredResponsesStatuses();
        for (ResponseStatusState state : ResponseStatusState.values()) {
            if (current.size() == state.getStatuses().length && current.containsAll(java.util.Arrays.asList(state.getStatuses()))) return state;
        }
        return ResponseStatusState.Default;
    }

    /**
     * Delegates to the Kotlin helper, which receives this instance and writes the filter through
     * it.
     */
    public void setResponseStatusState(ResponseStatusState state) {
        ResponseStatusStateKt.filteredResponseStatuses(this, state);
    }

    public boolean isFullRefreshNeeded() {
        return getPreferenceBoolean("need_full_data_refresh", false);
    }

    public void setFullRefreshNeeded(boolean needFullDataRefresh) {
        setPreference("need_full_data_refresh", needFullDataRefresh);
    }

    public boolean isDebugMode() {
        return getPreferenceBoolean("debug_mode", false);
    }

    public void setDebugMode(boolean debugMode) {
        setPreference("debug_mode", debugMode);
    }

    public boolean isDispatchHidden() {
        return getPreferenceBoolean("dispatch_hide", false);
    }

    public void setDispatchHidden(boolean dispatchHide) {
        setPreference("dispatch_hide", dispatchHide);
    }

    public boolean isAllowedAutocomplete() {
        return getPreferenceBoolean("allow_autocomplete", true);
    }

    public void setAllowAutocomplete(boolean allow) {
        AnalyticsEvent.logSettingsChanged("allow_autocomplete", isAllowedAutocomplete(), allow);
        setPreference("allow_autocomplete", allow);
    }

    /**
     * True while the stored run code is below 266, including when none is stored (-1). setRunCode
     * writes 266, which makes this false from then on.
     */
    public boolean isFirstTimeRunCode() {
        return getPreferenceInteger("first_time_run_code", -1) < 266;
    }


    public int getRunCode() {
        return getPreferenceInteger("first_time_run_code", -1);
    }

    public void setRunCode() {
        setPreference("first_time_run_code", 266);
    }

    public boolean isSuperuser() {
        return getPreferenceBoolean("is_superuser", false);
    }

    public void setSuperuser(boolean isSuperuser) {
        setPreference("is_superuser", isSuperuser);
    }

    /**
     * The whole object is serialized with Gson. getMemberExt returns null when nothing is stored
     * and throws on malformed JSON.
     */
    public void setMemberExt(MemberExt memberExt) {
        setPreference("member_ext", new Gson().toJson(memberExt));
    }

    @Nullable
    public MemberExt getMemberExt() {
        String data = getPreferenceString("member_ext");
        if (data != null) {
            return new Gson().fromJson(data, MemberExt.class);
        }
        return null;
    }


    /**
     * Clears the stored auth token, removes the superuser flag, role and custom tags, and then
     * clears the messaging token. Member ID, label, filters and directory settings are not touched
     * here.
     */
    public void logout() {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        BasicKoin.INSTANCE.getTokenDataSource().clearToken();
        spe.remove("is_superuser");
        spe.remove("member_role");
        spe.remove("custom_tags");
        spe.commit();
        MyFirebaseMessagingService.Companion.clearToken();
    }

    /**
     * Ends "login as" mode: once the ID is removed, getLoggedMemberID falls back to the account's
     * own member_id. Uses apply, so the disk write happens in the background.
     */
    public void logoutLoginAsMember() {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("login_as_member_id");
        spe.remove("login_as_member_label");
        spe.apply();
    }

    /**
     * The ID defaults to 0 when absent, so any stored non-zero value counts as logged in.
     */
    public boolean isLoginAsMemberLogged() {
        return getLoginAsMemberID()!=0;
    }

    /**
     * Checks only this class's preferences file, not the default preferences that onUpgrade reads.
     */
    public boolean contains(String key) {
        return ctx.getSharedPreferences(PREFS_NAME, 0).contains(key);
    }
    
    /**
     * A missing value, the literal string "null" or a directory that StorageFunctions reports
     * unusable makes setDefaultDirs reset both the data and cache directories before the default
     * is returned. Merely reading can therefore cause writes and an analytics event.
     */
    public String getAppRootDir() {
        String folder = getPreferenceString("app_root_dir");
        if (folder == null || folder.equals("null") || !StorageFunctions.isDirUsable(folder)) {
            setDefaultDirs(folder);
            folder = getDefaultAppRootDir();
        }
        return folder;
    }

    /**
     * The old value goes to analytics before the write, as in the other logged setters.
     */
    public void setAppRootDir(String appRootDir) {
        AnalyticsEvent.logSettingsChanged("app_root_dir", getPreferenceString("app_root_dir"), appRootDir);
        setPreference("app_root_dir", appRootDir);
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable; the app-private
     * internal files directory is used in that case.
     */
    public String getDefaultAppRootDir() {
        File f = ctx.getExternalFilesDir(null);
        String path = f != null ? f.getAbsolutePath() : ctx.getFilesDir().getAbsolutePath();
        return path;
    }

    /**
     * Uses the same fallback as getAppRootDir; a failure of either directory resets both.
     */
    public String getAppRootCacheDir() {
        String folder = getPreferenceString("app_root_cache_dir");
        if (folder == null || folder.equals("null")|| !StorageFunctions.isDirUsable(folder)) {
            setDefaultDirs(folder);
            folder = getDefaultAppRootCacheDir();
        }
        return folder;
    }

    public void setAppRootCacheDir(String appRootDir) {
        AnalyticsEvent.logSettingsChanged("app_root_cache_dir", getPreferenceString("app_root_cache_dir"), appRootDir);
        setPreference("app_root_cache_dir", appRootDir);
    }

    /**
     * Builds a " | "-separated analytics description and sends it. For example, it sends
     * "force_change | storage_is_available | previous_storage_is_null" when nothing was stored and
     * the default is usable. It then stores the default data and cache directories through the
     * logging setters.
     */
    private void setDefaultDirs(String previousStorage) {
        String params = "force_change"
                + " | " + (StorageFunctions.isDirUsable(getDefaultAppRootDir())?"storage_is_available":"storage_is_UNAVAILABLE")
                + (previousStorage==null||previousStorage.equals("null")?" | previous_storage_is_null":"");
        AnalyticsEvent.send("settings", "storage_change", params);
        setAppRootDir(getDefaultAppRootDir());
        setAppRootCacheDir(getDefaultAppRootCacheDir());
    }

    /**
     * getExternalCacheDir can also return null, in which case the internal cache directory is
     * used.
     */
    public String getDefaultAppRootCacheDir() {
        File f = ctx.getExternalCacheDir();
        String path = f == null ? ctx.getCacheDir().getAbsolutePath() : f.getAbsolutePath();
        return path;
    }

    /**
     * Returns FULL when unset; a stored name that is not an ImageSize constant makes valueOf
     * throw.
     */
    public ImageSize getUploadImageSize() {
        String is = getPreferenceString("image_size");
        if (is != null) {
            return ImageSize.valueOf(is);
        } else {
            return ImageSize.FULL;
        }
    }

    public void setUploadImageSize(ImageSize imageSize) {
        AnalyticsEvent.logSettingsChanged("image_size", getUploadImageSize(), imageSize);
        // The enum name is stored so getUploadImageSize can map it back with valueOf.
        setPreference("image_size", imageSize.name());
    }

    public boolean uploadFilesViaMobileData() {
        return getPreferenceBoolean("UPLOAD_DATA_VIA_MOBILE_DATA", false);
    }

    public void setUploadDataViaMobileData(boolean uploadDataViaMobileData) {
        AnalyticsEvent.logSettingsChanged("UPLOAD_DATA_VIA_MOBILE_DATA", uploadFilesViaMobileData(), uploadDataViaMobileData);
        setPreference("UPLOAD_DATA_VIA_MOBILE_DATA", uploadDataViaMobileData);
    }

    /**
     * A stored custom API overrides the built-in default address.
     */
    public String getCurrentApi() {
        String customApi = getCustomApi();
        return customApi != null ? customApi : "https://www.app-backend.example/api/";
    }

    @Nullable
    public String getCustomApi() {
        return getPreferenceString("custom_api");
    }

    /**
     * A null argument removes the custom API. The following setPreference call then ignores the
     * null, so getCurrentApi returns to the default.
     */
    public void setCustomApi(String customApi) {
        if (customApi == null) {
            removePreference("custom_api");
        }
        setPreference("custom_api", customApi);
    }

    public long getLastUserActivity() {
        return getPreferenceLong("last_user_activity", 0L);
    }

    public void setLastUserActivity(long lastUserActivity) {
        setPreference("last_user_activity", lastUserActivity);
    }

    /**
     * Collects settings for a form-encoded request, with each key wrapped as "settings_data[...]".
     * Values may be null, for example full_data_since before the first sync. Reading the
     * directories can reset them through getAppRootDir. The two GPS fields are added only when a
     * LocationManager is available.
     */
    public List<NameValuePair> getSettingsToSubmit() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        nameValuePairs.add(new BasicNameValuePair("settings_data[full_data_since]", getFullDataSince()));
        // Numbers and booleans become text through string concatenation, so a missing logo gives
        // "-1" and booleans give "true" or "false".
        nameValuePairs.add(new BasicNameValuePair("settings_data[premium_logo_id]", getPremiumLogoID() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[prefered_brand]", getPreferedBrand() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[forced_brand]", getForcedBrand() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[is_superuser]", isSuperuser() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[keep_data]", getKeepData() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[UPLOAD_DATA_VIA_MOBILE_DATA]", uploadFilesViaMobileData() + ""));
        nameValuePairs.add(new BasicNameValuePair("settings_data[image_size]", getUploadImageSize() + ""));
        // These three filters are sent in their raw stored form, semicolon-joined, or null when
        // never set.
        nameValuePairs.add(new BasicNameValuePair("settings_data[filtered_brands]", getPreferenceString("filtered_brands")));
        nameValuePairs.add(new BasicNameValuePair("settings_data[filtered_members]", getPreferenceString("filtered_members")));
        nameValuePairs.add(new BasicNameValuePair("settings_data[filtered_statuses]", getPreferenceString("filtered_statuses")));
        nameValuePairs.add(new BasicNameValuePair("settings_data[app_root_dir]", getAppRootDir()));
        nameValuePairs.add(new BasicNameValuePair("settings_data[app_root_cache_dir]", getAppRootCacheDir()));
        nameValuePairs.add(new BasicNameValuePair("settings_data[wifi_enabled]", Boolean.toString(ServerController.isOnlineViaWifi(ctx))));

        if (lm != null) {
            nameValuePairs.add(new BasicNameValuePair("settings_data[gps_enabled]", Boolean.toString(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))));
            nameValuePairs.add(new BasicNameValuePair("settings_data[location_providers]", lm.getAllProviders().toString()));
        }
        nameValuePairs.add(new BasicNameValuePair("settings_data[gps_position]", TextFunctions.convertLocationToServerString(LocationTracking.getInstance(ctx).getLastLocation())));
        nameValuePairs.add(new BasicNameValuePair("settings_data[last_user_activity]", TimeFunctions.getDatetimeOffsetString(getLastUserActivity(), false)));
        nameValuePairs.add(new BasicNameValuePair("settings_data[current_time]", TimeFunctions.getDatetimeOffsetString(System.currentTimeMillis(), false)));
        Locale l = Locale.getDefault();
        nameValuePairs.add(new BasicNameValuePair("settings_data[language]", l.getDisplayLanguage() + "(" + l.getLanguage() + ")"));
        nameValuePairs.add(new BasicNameValuePair("settings_data[timezone]", TimeZone.getDefault().getDisplayName() + "(" + TimeZone.getDefault() + ")"));
        nameValuePairs.add(new BasicNameValuePair("settings_data[current_network_conn]", Connectivity.getConnectionInfo(ctx)));
        nameValuePairs.add(new BasicNameValuePair("settings_data[internal_storage]", StorageFunctions.getInternalStorageFreeSpaceString(ctx)));
        nameValuePairs.add(new BasicNameValuePair("settings_data[external_storage]", StorageFunctions.getExternalStoragesFreeSpaceString(ctx)));

        Log.i("SETTINGS_SUBMIT", "sendSettings in progress");
        return nameValuePairs;
    }

    /**
     * Builds the same fields as getSettingsToSubmit without the "settings_data[...]" wrapper.
     * JSONObject.put with a null value removes the key rather than storing null, so unset values
     * such as full_data_since are missing from the object.
     */
    public JSONObject getSettingsToSubmitJSON() throws JSONException {
        JSONObject nameValuePairs = new JSONObject();
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        nameValuePairs.put("full_data_since", getFullDataSince());
        nameValuePairs.put("premium_logo_id", getPremiumLogoID() + "");
        nameValuePairs.put("prefered_brand", getPreferedBrand() + "");
        nameValuePairs.put("forced_brand", getForcedBrand() + "");
        nameValuePairs.put("is_superuser", isSuperuser() + "");
        nameValuePairs.put("keep_data", getKeepData() + "");
        nameValuePairs.put("UPLOAD_DATA_VIA_MOBILE_DATA", uploadFilesViaMobileData() + "");
        nameValuePairs.put("image_size", getUploadImageSize() + "");
        nameValuePairs.put("filtered_brands", getPreferenceString("filtered_brands"));
        nameValuePairs.put("filtered_members", getPreferenceString("filtered_members"));
        nameValuePairs.put("filtered_statuses", getPreferenceString("filtered_statuses"));
        nameValuePairs.put("app_root_dir", getAppRootDir());
        nameValuePairs.put("app_root_cache_dir", getAppRootCacheDir());
        nameValuePairs.put("wifi_enabled", Boolean.toString(ServerController.isOnlineViaWifi(ctx)));

        if (lm != null) {
            nameValuePairs.put("gps_enabled", Boolean.toString(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)));
            nameValuePairs.put("location_providers", lm.getAllProviders().toString());
        }
        nameValuePairs.put("gps_position", TextFunctions.convertLocationToServerString(LocationTracking.getInstance(ctx).getLastLocation()));
        nameValuePairs.put("last_user_activity", TimeFunctions.getDatetimeOffsetString(getLastUserActivity(), false));
        nameValuePairs.put("current_time", TimeFunctions.getDatetimeOffsetString(System.currentTimeMillis(), false));
        Locale l = Locale.getDefault();
        nameValuePairs.put("language", l.getDisplayLanguage() + "(" + l.getLanguage() + ")");
        nameValuePairs.put("timezone", TimeZone.getDefault().getDisplayName() + "(" + TimeZone.getDefault() + ")");
        nameValuePairs.put("current_network_conn", Connectivity.getConnectionInfo(ctx));
        nameValuePairs.put("internal_storage", StorageFunctions.getInternalStorageFreeSpaceString(ctx));
        nameValuePairs.put("external_storage", StorageFunctions.getExternalStoragesFreeSpaceString(ctx));

        Timber.i("SETTINGS submit in progress");
        return nameValuePairs;
    }

    /**
     * Returns the stored list, or an empty list when nothing is stored or the JSON is malformed.
     * The parse error is logged to analytics rather than thrown.
     */
    public ArrayList<FileDownloadError> getFilesDownloadErrors() {
        String data = getPreferenceString("files_download_errors");
        if (data != null) {
            try {
                Type listType = new TypeToken<ArrayList<FileDownloadError>>() {
                }.getType();
                return new Gson().fromJson(data, listType);
            } catch (JsonSyntaxException e) {
                AnalyticsEvent.logException(e);
            }
        }
        return new ArrayList<>();
    }

    public void saveFilesDownloadErrors(ArrayList<FileDownloadError> errors) {
        setPreference("files_download_errors", new Gson().toJson(errors));
    }

    /**
     * Marks that a forced file download was requested. getForceFileDownloadTimestamp reads the
     * value back until clearForceDownloadTimestamp removes it.
     */
    public void updateForceFileDownloadTimestamp() {
        setPreference("force_file_download", TimeFunctions.getTime());
    }

    public void clearForceDownloadTimestamp() {
        removePreference("force_file_download");
    }

    /**
     * Returns 0 when no forced download has been requested or the mark was cleared.
     */
    public long getForceFileDownloadTimestamp() {
        return getPreferenceLong("force_file_download", 0);
    }

    /**
     * Adds the form ID only if it is not already present, so stored IDs stay unique. Stored {5,9}
     * plus 9 writes "5;9" again; plus 12 it writes "5;9;12".
     */
    public void setUploadResponseInactiveForm(long form_id) {
        ArrayList<Long> values = getUploadResponseInactiveForms();
        if (!values.contains(form_id)) {
            values.add(form_id);
        }
        String[] result = new String[values.size()];
        for (int i = 0; i < values.size(); i++)
            result[i] = values.get(i).toString();

        setPreference("upload_response_inactive_forms", result);
    }

    /**
     * Absent and empty storage both give an empty list; each piece is parsed as a long.
     */
    public ArrayList<Long> getUploadResponseInactiveForms() {
        String[] values = getPreferenceStringArray("upload_response_inactive_forms");
        ArrayList<Long> result = new ArrayList<>();

        if (values != null && values.length != 0) {
            for (String value : values) {
                result.add(Long.parseLong(value));
            }
        }

        return result;
    }

    public long getRequestNotificationsOpenedTimestamp() {
        return getPreferenceLong("request_notifications_activity_opened", 0);
    }

    public void setRequestNotificationsOpenedTimestamp(long timestamp) {
        setPreference("request_notifications_activity_opened", timestamp);
    }

    public void clearUploadResponseInactiveForms() {
        removePreference("upload_response_inactive_forms");
    }

    /**
     * Stored by name under image_size; onUpgrade converts the old lowercase names into these
     * constants.
     */
    public enum ImageSize {
        FULL, MIDDLE, SMALL
    }

    /**
     * Integer codes for the keyboard behaviour that setKeyboardBehavior stores; STANDARD is
     * returned when nothing is stored.
     */
    @SuppressWarnings("CanBeFinal")
    public interface Keyboard {
        int STANDARD = 0;
        int OVERLAY = 1;
        int PAN = 2;
    }

}

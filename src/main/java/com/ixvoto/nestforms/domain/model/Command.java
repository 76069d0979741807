/*
 * Represents a server command identified by a Commands handle and turns it into request data.
 * getPostValues produces flat name-value pairs and getPost a JSON object; both carry the logged-in
 * member ID and the handle name, then add data fetched from DataController, Settings or
 * StorageFunctions depending on the handle. The tables field narrows which database tables the
 * pair form sends for submit_database.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;
import android.util.Log;

import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.settings.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Command {
    private Commands handle;

    /**
     * Table names for submit_database in getPostValues; when left null, null is passed on to
     * getDBTablesData.
     */
    private String[] tables;
    private int[] fileIDs; //file IDs to be reuploaded

    public Command(Commands handle){
        this.handle = handle;
    }

    public Command() {
    }

    public Commands getHandle() {
        return handle;
    }

    public void setHandle(Commands handle) {
        this.handle = handle;
    }

    public String[] getTables() {
        return tables;
    }

    public void setTables(String[] tables) {
        this.tables = tables;
    }

    public int[] getFileIDs() {
        return fileIDs;
    }

    public void setFileIDs(int[] fileIDs) {
        this.fileIDs = fileIDs;
    }

    public enum Commands{
        load_forms,
        logout_member,
        redownload_images,
        submit_database,            //submit whole local database
        submit_file_db_list,        //submit list of locally stored images in the database
        submit_file_list,           //submit list of locally stored images and filenames
        submit_member_ids,          //submit member_ids with local forms
        submit_settings,
        submit_storage,
        wipe_all_data,
        reupload_file_from_storage
    }

    /**
     * Builds form-style pairs: member_id and handle always come first, then extra pairs depending
     * on the handle. Handles without a branch, such as load_forms or wipe_all_data, send only
     * those two. handle must be set beforehand, since handle.name() is called unconditionally.
     */
    public List<NameValuePair> getPostValues(Context context){
        List<NameValuePair> PostValues = new ArrayList<>();
        PostValues.add(new BasicNameValuePair("member_id", Integer.toString(Settings.getInstance(context).getLoggedMemberID())));
        PostValues.add(new BasicNameValuePair("handle", handle.name()));
        Log.i("COMMAND", handle.name());

        if(handle == Commands.submit_member_ids) {
            List<String> IDs = DataController.getInstance(context).getMemberIDsWithForms();
            // Each ID becomes its own pair under the same key, so IDs "4" and "9" yield two pairs
            // both named db_data[members_with_form].
            for (int i = 0; i < IDs.size(); i++) //add all IDs in key db_data[members_with_form]
                PostValues.add(new BasicNameValuePair("db_data[members_with_form]", IDs.get(i)));
        }
        else if(handle == Commands.submit_database)
            PostValues.addAll(DataController.getInstance(context).getDBTablesData(tables == null ? null : Arrays.asList(tables)));
        else if(handle == Commands.submit_settings)
            PostValues.addAll(Settings.getInstance(context).getSettingsToSubmit());
        else if(handle == Commands.submit_file_list)
            PostValues.addAll(StorageFunctions.getAllFilesList(context));
        else if(handle == Commands.submit_file_db_list)
            PostValues.addAll(DataController.getInstance(context).getDBTablesData(Arrays.asList("FILES", "RESPONSES")));

        Log.i("DB_SUBMIT", "sendDBdata in progress");
        return PostValues;
    }

    /**
     * JSON counterpart of getPostValues with the same member_id and handle fields; each handle's
     * data goes under its own key instead of flat pairs. For submit_database, null is passed to
     * getDBTablesDataJSON whatever the tables field holds.
     */
    public JSONObject getPost(Context context) {
        JSONObject postValues = new JSONObject();
        try {
            postValues.put("member_id", Integer.toString(Settings.getInstance(context).getLoggedMemberID()));
            postValues.put("handle", handle.name());
            Log.i("COMMAND", handle.name());

            JSONObject dbData = new JSONObject();
            JSONArray memberFormInfoArray = new JSONArray();

            if(handle == Commands.submit_member_ids) {
                List<String> IDs = DataController.getInstance(context).getMemberIDsWithForms();
                for (int i = 0; i < IDs.size(); i++) {
                    memberFormInfoArray.put(IDs.get(i));
                }

                // Produces nesting such as "members_forms_info": {"members_with_form": ["4","9"]}.
                dbData.put("members_with_form", memberFormInfoArray);
                postValues.put("members_forms_info", dbData);
            } else if(handle == Commands.submit_database) {
                postValues.put("database", DataController.getInstance(context).getDBTablesDataJSON(null));
            } else if(handle == Commands.submit_settings) {
                postValues.put("settings_data", Settings.getInstance(context).getSettingsToSubmitJSON());
            } else if (handle == Commands.submit_file_list) {
                postValues.put("file_list", StorageFunctions.getAllFilesListJSON(context));
            } else if (handle == Commands.submit_file_db_list) {
                postValues.put("file_db_list", DataController.getInstance(context).getDBTablesDataJSON(Arrays.asList("FILES", "RESPONSES")));
            }
        } catch (JSONException e) {
            AnalyticsEvent.logException(e);
        }

        Timber.i("DB_SUBMIT - sendDBdata in progress");
        return postValues;
    }
}

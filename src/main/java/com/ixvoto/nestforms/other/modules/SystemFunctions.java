/*
 * Static helpers used across the app: asking for high-accuracy location settings, emailing a
 * downloaded response file through a chooser, formatting disk space, clearing notifications,
 * hiding the keyboard, and reading or overwriting the serialized settings file. loadSettings and
 * deleteOldSettings share the private file named "settings": one reads a SettingParams object from
 * it, the other replaces its content with a String object, so a load after that write fails the
 * cast and returns null. The other helpers are independent and keep no state.
 */
package com.ixvoto.nestforms.other.modules;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.infrastructure.server.ServerController;
import com.ixvoto.nestforms.infrastructure.server.ServerException;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.settings.model.SettingParams;
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;

public class SystemFunctions{

    /**
     * The callback is invoked only when the settings check says the user must resolve something;
     * for any other status, or if the resolution dialog cannot be started, it is never called.
     */
    public static void turnGPSOn(final Activity activity, GoogleApiClient googleApiClient, final GPSCallback callback){

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    // Prompt the user to change location settings
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result
                        // in onActivityResult().
                        status.startResolutionForResult(activity, 6);

                        // Reports false after the dialog has been launched; the user's answer
                        // arrives later through the activity.
                        callback.result(false);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    }
                }
            }
        });

    }

    /**
     * Function that send email to selected recipients with file attachment
     * @param emails - array of recipients
     * @param response - response object that send by email
     * @param title - type of file
     * @param contex - context of sender
     * @param pageNumer - number of page
     * @return - true if sended, false if problem with sending
     * @throws ServerException if server return an error
     * @throws InvalidParameterException if the file download rejects the parameters
     */
    public static boolean sendResponseEmail(String[] emails, Response response, ResponseDetailViewModel.ExportFileType title, Context contex, Integer pageNumer) throws ServerException {
        File tmp;
        try{
            // Blocks on the server download, so this method must run off the main thread.
            tmp = ServerController.downloadResponseFileBy(response.getServerID(), title, pageNumer, contex);
        }
        catch (InvalidParameterException e){
            // Parameter errors pass through unchanged and unlogged, while server errors are logged
            // to analytics before being rethrown.
            throw e;
        }
        catch(ServerException e){
            AnalyticsEvent.send("app_error", "send_response_by_email", e.getMessage());
            throw e;
        }

        //return if we can't download file from server
        if(tmp == null){
            // A null file from the server yields false, with the response's server ID logged.
            AnalyticsEvent.send("app_error", "send_response_by_email", "response_server_id:"+response.getServerID());
            return false;
        }

        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(contex, "com.ixvoto.nestforms.fileprovider", tmp);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("vnd.android.cursor.dir/email");
        i.putExtra(Intent.EXTRA_EMAIL, emails);
        i.putExtra(Intent.EXTRA_SUBJECT, "NestForms response for "+response.getForm().getName());
        i.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app picked in the chooser read the attached content URI.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT <= 21) {
            // On these API levels the URI is also attached as ClipData so the read grant covers
            // it.
            i.setClipData(ClipData.newRawUri("", uri));
        }
        contex.startActivity(Intent.createChooser(i, "Send email..."));

        return true;
    }

    /**
     * Returns "usable/total GB" with each number truncated, not rounded, to two decimals; 1.236 GB
     * usable becomes (int)123.6 / 100.0 = 1.23. Any failure, or a null file, gives "N/A".
     */
    public static String getFileMemoryString(File file){
        if(file == null) return "N/A";
        try {
            return ((int)(file.getUsableSpace()/1024.0/1024.0/1024.0*100))/100.0+"/"+(int) (file.getTotalSpace()/1024.0/1024.0/1024.0*100)/100.0+" GB";
        }
        catch(Exception e){
            AnalyticsEvent.logException(e);
            return "N/A";
        }
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has shown.
        notificationManager.cancelAll();
    }

    public static void hideKeyboard(View view, Context context) {
        // A null view makes this a no-op, since the window token comes from the view.
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns null when the file is missing, unreadable, or holds something other than a
     * SettingParams, such as the String that deleteOldSettings writes; callers must handle null.
     */
    public static SettingParams loadSettings(Context context){
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        SettingParams settingParams = null;
        try
        {
            fileInputStream = context.openFileInput("settings");
            objectInputStream = new ObjectInputStream(fileInputStream);

            settingParams = (SettingParams) objectInputStream.readObject();
        }
        catch (FileNotFoundException e){
            // A missing file is the expected first-run case, so it is only logged locally, not
            // sent to analytics.
            Log.i("SETTINGS", "File not found");
        }
        catch (Exception e){
            AnalyticsEvent.logException(e) ;
        }
        finally
        {
            try {
                if (objectInputStream != null)
                    objectInputStream.close();
                if (fileInputStream != null) fileInputStream.close();
            } catch (Exception e) {
              AnalyticsEvent.logException(e);
            }
        }

        return settingParams;
    }

    /**
     * Does not delete the file: it overwrites it with a serialized String, which loadSettings then
     * fails to cast and treats as no settings.
     */
    public static void deleteOldSettings(Context context) {
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // MODE_PRIVATE replaces any previous content of the file.
            fileOutputStream = context.openFileOutput("settings", android.content.Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject("");
        }
        catch (Exception e) {
            AnalyticsEvent.logException(e);
        }
        finally
        {
            try {
                // If opening the file fails, both streams are still null here.
                fileOutputStream.close();
                objectOutputStream.close();
            } catch (IOException e) {
                AnalyticsEvent.logException(e);
            }
        }
    }
}

/*
 * Sends the app's HTTP requests to the form server and turns the replies into JSON, bitmaps or
 * files on disk. Every endpoint URL is built at call time by appending a fixed file name to the
 * mutable API_URL, so a base set through setApiUrl affects only later requests. Form-encoded POSTs
 * go through sendRequest, which adds an Authorization header chosen by TypeOfRequest, and
 * sendRequestForJSON parses the streamed reply. Image downloads instead open an HttpURLConnection
 * directly with a bearer token. The token is fetched through getAccessToken on each call rather
 * than kept here, and most failures are reported to AnalyticsEvent and reach callers as null.
 */
package com.ixvoto.nestforms.infrastructure.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.ixvoto.nestforms.data.repository.response.UploadType;
import com.ixvoto.nestforms.domain.model.Comment;
import com.ixvoto.nestforms.domain.model.DataParser;
import com.ixvoto.nestforms.domain.model.DataParserJSON;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.domain.model.ResponseItem;
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse;
import com.ixvoto.nestforms.other.modules.Connectivity;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.glide.BasicKoin;
import com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.viewmodel.ResponseDetailViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions for communication with the server
 */

public class ServerFunctions {
    /**
     * Base log tag; each log call appends a suffix such as _SERVER_REQUEST or _HEADER to it.
     */
    private final static String TAG = ServerFunctions.class.getSimpleName();

    /**
     * Base for every endpoint URL. The getters below append file names with no separator, so the
     * value must end with a slash; a base ending in api/ plus forms.json gives .../api/forms.json.
     * It is not final because setApiUrl replaces it.
     */
    private static String API_URL = "https://www.forms-service.example/api/";

    /**
     * Endpoint file names, each appended to API_URL by its matching private getter.
     */
    private final static String FORMS_FILE_XML = "forms.php";
    private final static String FORMS_FILE_JSON = "forms.json";
    private final static String FILE_DOWNLOAD_FILE = "file_download.json";
    private final static String EVENT_FILE_DOWNLOAD_FILE = "event_files.json";
    private final static String DEBUG_FILE = "debug.json";

    public static final String APP = "app";
    /**
     * Client id
     */
    public static final String CLIENT_ID = "client_id";

    public static final String GRANT_TYPE = "grant_type";

    public static final String AUTHORIZATION_CODE = "authorization_code";

    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * The client id and secret are joined as id:secret into the Basic Authorization header of
     * REFRESH requests.
     */
    public static final String VALUE_OF_CLIENT_ID = "YOUR_CLIENT_ID";

    public static final String VALUE_OF_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * sendRequest also checks this header name to mask its value in the header log.
     */
    private static final String AUTHORIZATION = "Authorization";

    public static final String USER_AGENT = "User-Agent";

    /*
     * Prevent instantiation
     */
    private ServerFunctions() {
    }

    /**
     * Returns value of API_URL
     */
    static String getApiUrl() {
        return API_URL;
    }

    /**
     * Sets new API_URL value
     *
     * @param apiUrl new value of API_URL
     */
    static void setApiUrl(String apiUrl) {
        // Takes effect for any request built after this call, because each URL getter reads
        // API_URL afresh instead of caching a full URL.
        API_URL = apiUrl;
    }

    private static String getFileDownloadUrl() {
        return API_URL + FILE_DOWNLOAD_FILE;
    }

    private static String getEventFileDownloadUrl() {
        return API_URL + EVENT_FILE_DOWNLOAD_FILE;
    }

    private static String getFormsXmlUrl() {
        return API_URL + FORMS_FILE_XML;
    }

    private static String getFormsJsonUrl() {
        return API_URL + FORMS_FILE_JSON;
    }

    private static String getDebugUrl() {
        return API_URL + DEBUG_FILE;
    }

    /**
     * Read timeout in milliseconds (60 s) for the HttpURLConnection downloads; the Apache client
     * in sendRequest keeps its own defaults.
     */
    private static final int URL_TIMEOUT = 60 * 1000;

    /**
     * Sends debug data to server
     *
     * @param requestData request data
     * @param context     context
     */

    static void sendDebugData(List<NameValuePair> requestData, Context context) {
        // The parsed reply is discarded, and the bearer token is fetched at call time.
        sendRequestForJSON(getDebugUrl(), requestData, context, ServerFunctions.TypeOfRequest.AUTHENTICATION, getAccessToken(context));
    }

    /**
     * Function which encode & send request data and parse JSON response
     *
     * @param url      Url of file which should be sending data
     * @param requestData List<NameValuePair> with request informations
     * @param context Context
     * @return Parsed JSONObject, with answer from server
     */
    private static JSONObject sendRequestForJSON(String url, List<NameValuePair> requestData, Context context, ServerFunctions.TypeOfRequest typeOfRequest, String accessToken) {
        // Reads the whole reply into a string before parsing, so the raw text is still at hand for
        // the error report below.
        String returnedStr = DataParserJSON.stringFromInputStream(sendRequest(url, requestData, context, typeOfRequest, accessToken));
        try {
            return new JSONObject(returnedStr);
        } catch (JSONException e) {
            // On malformed JSON the URL, the raw reply and the parser message go to analytics, and
            // null is returned, so callers must handle a null result.
            AnalyticsEvent.send("app_error", "invalid_json",
                    String.format(Locale.ENGLISH,"url:%s,response:%s,error:%s",url,returnedStr,e.getMessage()));
            AnalyticsEvent.logException(e);
            return null;
        }
    }


    /**
     * Posts requestData as a UTF-8 form-encoded body and returns the reply entity's content
     * stream, or null if building or executing the request throws. The caller receives the stream
     * unread and must consume it. A new DefaultHttpClient is created for each call.
     */
    private static InputStream sendRequest(String sUrl, List<NameValuePair> requestData, Context context, ServerFunctions.TypeOfRequest typeOfRequest, String accessToken) {
        Log.d(TAG + "_SERVER_REQUEST", "Preparing for request...");
        InputStream returnValue = null;
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(sUrl);
        // NONE adds no Authorization header, AUTHENTICATION sends the given token as a bearer
        // token, and REFRESH sends the client id and secret joined by a colon.
        switch (typeOfRequest) {
            case AUTHENTICATION:
                post.addHeader(AUTHORIZATION, "Bearer " + accessToken);
                break;
            case REFRESH:
                post.addHeader(AUTHORIZATION, "Basic " + VALUE_OF_CLIENT_ID + ":" + VALUE_OF_CLIENT_SECRET);
                break;
            default:
                break;
        }
        // User-Agent is set for every request type, including NONE.
        post.addHeader(USER_AGENT, getUserAgent(context));
        // credentials are not written to the log
        for (Header h : post.getAllHeaders()) Log.i(TAG + "_HEADER", h.getName() + ":" + (AUTHORIZATION.equals(h.getName()) ? "***" : h.getValue()));
        // Large payloads are only logged here; they are neither split nor rejected.
        if (requestData.size() > 1000) {
            Log.i(TAG + "_SERVER_REQUEST", sUrl + "\n more than 1000 values");
        }
        try {
            // Encoding errors from the entity constructor land in the same catch as network
            // errors, so any failure yields null.
            post.setEntity(new UrlEncodedFormEntity(requestData, "UTF-8"));
            long time = System.currentTimeMillis();
            Log.d(TAG + "_SERVER_REQUEST", "Request executing...");
            // Logs the client's connection timeout parameter; URL_TIMEOUT is not applied to this
            // client.
            Log.d(TAG + "_SERVER_REQUEST", "Timeout" + HttpConnectionParams.getConnectionTimeout(client.getParams()));
            HttpResponse response = client.execute(post);
            // The body is not read here; the returned stream is consumed later by the caller.
            returnValue = response.getEntity().getContent();
            Log.d(TAG + "_SERVER_REQUEST", "Request successfuly executed...");
            Log.i(TAG + "_SERVER_REQUEST", "Downloading time: " + (System.currentTimeMillis() - time) / 1000.0 + "s");
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
        }
        return returnValue;
    }


    /**
     * Downlad updated forms from server
     *
     * @param lastDataTimestamp last datetime when data were updated, received from server
     * @param context context
     * @return Parsed JSONObject
     */
    static JSONObject downloadFormsData(long lastDataTimestamp, Context context) {
        // Authorization
        String accessToken = getAccessToken(context);
        // Without a token no request is made and null is returned; the other request methods send
        // whatever getAccessToken returns.
        if (accessToken != null) {
            // Data for POST request
            List<NameValuePair> data = new ArrayList<>();
            // full_data_since is sent only for a positive timestamp.
            if (lastDataTimestamp > 0) {
                data.add(new BasicNameValuePair("full_data_since", TimeFunctions.getDatetimeString(lastDataTimestamp)));
            }
            // The sign of lastDataTimestamp picks the mode: -1 gives full_refresh, 0 gives
            // initialize, and any positive value gives standard together with the since datetime
            // above.
            data.add(new BasicNameValuePair("type", lastDataTimestamp < 0 ? "full_refresh" : lastDataTimestamp == 0 ? "initialize" : "standard"));

            return sendRequestForJSON(getFormsJsonUrl(), data, context, ServerFunctions.TypeOfRequest.AUTHENTICATION, accessToken);

        }
        return null;
    }

    /**
     * Downloads image and saves it to a file
     *
     * @param imageId
     * @param imageFileName extra information (event id and etc.) which are neccessary to create file name
     * @param pathToSave
     * @param context
     */
    static void downloadImage(int imageId, String imageFileName, String pathToSave, Context context) {
        // Delegates with the file id appended as a query, so id 15 gives
        // file_download.json?file_id=15 on the current base.
        String url = getFileDownloadUrl() + "?file_id=" + imageId;
        String accessToken = getAccessToken(context);
        downloadImage(url, imageFileName, pathToSave, accessToken);
    }

    /**
     * Downloads image, based on image url
     *
     * @param url
     * @param imageFileName
     * @param pathToSave
     */
    private static void downloadImage(String url, String imageFileName, String pathToSave, String accessToken) {
        // Streams the file at url into pathToSave under imageFileName through StorageFunctions. A
        // malformed URL or any connection or write failure is logged to analytics, and the method
        // returns without creating a file.
        final URL fileURL;
        try {
            fileURL = new URL(url);
        } catch (MalformedURLException e) {
            AnalyticsEvent.logException(e);
            return;
        }
        //------------------ CONNECTING ------------------
        try {
            HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
            Log.i(TAG + "_SERVER_REQUEST", url);
            conn.setReadTimeout(URL_TIMEOUT);
            // Redirects are followed by hand in the loop below instead of by the connection
            // itself.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(true);
            conn.setDoInput(true);
            conn.addRequestProperty(AUTHORIZATION, "Bearer " + accessToken);
            conn.connect();

            // Only HTTP 302 is followed, as many times as it repeats. Each hop opens a fresh
            // connection that carries neither the Authorization header nor the read timeout set
            // above. Any other status falls through to getInputStream, which throws for error
            // codes and ends in the catch.
            while (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                URL tempUrl = new URL(conn.getHeaderField("Location"));
                Log.i(TAG + "_SERVER_REQUEST", "new fileURL " + tempUrl);
                conn = (HttpURLConnection) tempUrl.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setUseCaches(true);
                conn.setDoInput(true);
                conn.connect();
            }
            // save file on phone and get it
            InputStream input = conn.getInputStream();
            // StorageFunctions decides the final location and file name from pathToSave and
            // imageFileName.
            File file = StorageFunctions.saveInputStreamToFile(input, pathToSave, imageFileName);
            Uri.fromFile(file);
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
        }
    }


    /**
     * Builds the same URL as the download methods without fetching anything. Locale.US keeps the
     * id in ASCII digits, so 42 gives file_download.json?file_id=42 after the base.
     */
    public static String getImageUrlByID(long fileID) {
        return String.format(Locale.US, "%s?file_id=%d", getFileDownloadUrl(), fileID);
    }
    /**
     * Downloads image synchronously
     *
     * @param fileID   ID of file, which should be downloaded
     * @param isThumbnailNeeded flag, if is needed thumbnail size
     */
    static Bitmap downloadImageByID(long fileID, boolean isThumbnailNeeded, Context context) {
        // Thumbnail requests add image_type=thumbnail, so id 7 with the flag set gives
        // ?file_id=7&image_type=thumbnail.
        String url = getFileDownloadUrl() + "?file_id=" + fileID + (isThumbnailNeeded ? "&image_type=thumbnail" : "");
        Log.i(TAG + "_FILE_PATH_DOWN_URL", "File download started > " + url);
        String accessToken = getAccessToken(context);
        Bitmap bitmap = downloadImage(url, accessToken);
        // A null bitmap means the URL, connection, read or decode step failed; it is only logged
        // here and then returned.
        if (bitmap == null) {
            Log.e(TAG + "_FILE_PATH", "File download failed > " + url);
        }
        return bitmap;
    }

    /**
     * Fetches url with a bearer token and decodes the body straight into a Bitmap. Unlike the file
     * variant, redirects are left to the connection's default setting.
     */
    private static Bitmap downloadImage(String url, String accessToken) {
        final URL imageUrl;
        HttpURLConnection conn;
        try {
            imageUrl = new URL(url);
        } catch (MalformedURLException e) {
            AnalyticsEvent.logException(e);
            return null;
        }
        try {
            conn = (HttpURLConnection) imageUrl.openConnection();
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
            return null;
        }
        Log.i(TAG + "_SERVER_REQUEST", url);
        conn.setReadTimeout(URL_TIMEOUT);
        conn.setUseCaches(true);
        conn.setDoInput(true);
        conn.addRequestProperty(AUTHORIZATION, "Bearer " + accessToken);
        try {
            // A failed connect is only logged; execution continues to the read below.
            conn.connect();
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
        }
        InputStream is;
        Bitmap bi=null;
        try {
            is = conn.getInputStream();
            // decodeStream returns null for bytes that are not a decodable image, so bi can be
            // null without any exception.
            bi = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            AnalyticsEvent.logException(e);
        }
        return bi;
    }

    /**
     * Function which generates multipart request body from response for use with Retrofit
     *
     * @param response          response
     * @param deletedFilesID    List<String> of ID of deleted files
     * @param uploadType        how the data are being uploaded
     * @return encoded request body for POST request
     */
    public static RequestBody generateResponseRequestBody(Context context, Response response, List<String> deletedFilesID, UploadType uploadType) {
        // Turns the name/value list into multipart form fields. Pairs with a null value are
        // dropped, so a text item whose value is null sends no textval field at all.
        MultipartBody.Builder imageBodyRequestBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        List<NameValuePair> responseData = generateResponseData(context, response, deletedFilesID, uploadType);
        for (NameValuePair valuePair : responseData) {
            if (valuePair.getValue() != null) {
                imageBodyRequestBuilder.addFormDataPart(valuePair.getName(), valuePair.getValue());
            }
        }

        return imageBodyRequestBuilder.build();
    }

    /**
     * Function which generate response request data
     *
     * @param response          response
     * @param deletedFilesID    List<String> of ID of deleted files
     * @param uploadType        upload type
     * @return encoded request data
     */
    private static List<NameValuePair> generateResponseData(Context context, Response response, List<String> deletedFilesID, UploadType uploadType) {
        // Flattens a Response into form fields whose names use bracket notation, such as
        // values[itemId][textval][cloneNum]. Response-level fields come first, then the deleted
        // file ids, then one group of fields for each response item that still needs uploading.
        List<NameValuePair> data = new ArrayList<>();
        // Adding location
        LatLng location = response.getLocation();
        // Coordinates are sent only when a location was recorded.
        if (location != null) {
            data.add(new BasicNameValuePair("map_lat", Double.toString(location.latitude)));
            data.add(new BasicNameValuePair("map_lng", Double.toString(location.longitude)));
        }
        String createStr = TimeFunctions.getDatetimeOffsetString(response.getCreated(), true);
        String modifiedStr = TimeFunctions.getDatetimeOffsetString(response.getModified(),false);
        data.add(new BasicNameValuePair("event_created", createStr));
        data.add(new BasicNameValuePair("event_modified", modifiedStr));

        data.add(new BasicNameValuePair("event_status", response.getStatus().name()));
        // ACTIVE maps to partial and every other status maps to full, while event_status carries
        // the enum name itself.
        data.add(new BasicNameValuePair("response_status", response.getStatus() == Response.ResponseStatus.ACTIVE ? "partial" : "full"));
        data.add(new BasicNameValuePair("response_number", Integer.toString(response.getResponseNumber())));
        data.add(new BasicNameValuePair("connection_type", Connectivity.getConnectionInfo(context)));
        data.add(new BasicNameValuePair("event_name", response.getNameFromFormatString(context)));
        data.add(new BasicNameValuePair("form_id", Long.toString(response.getFormID())));
        // force_upload=1 is sent only for forced uploads; other upload types omit the field.
        if (uploadType == UploadType.Force) {
            data.add(new BasicNameValuePair("force_upload", Integer.toString(1)));
        }
        // The form modified time, dispatch id and server event id are sent only when positive, so
        // a zero server id leaves event_id out; internal_event_id is always sent.
        if (response.getFormModified() > 0) {
            String formModified = TimeFunctions.getDatetimeOffsetString(response.getFormModified(),true);
            data.add(new BasicNameValuePair("form_modified", formModified));
        }
        // if dispatch id != 0
        if (response.getDispatchID() > 0) {
            data.add(new BasicNameValuePair("dispatch_id", Long.toString(response.getDispatchID())));
        }
        // check if server id exist
        if (response.getServerID() > 0) {
            data.add(new BasicNameValuePair("event_id", Long.toString(response.getServerID())));
        }
        data.add(new BasicNameValuePair("internal_event_id", Long.toString(response.getID())));
        data.add(new BasicNameValuePair("total_files", Integer.toString(response.getFilesCount())));

        // Deleted ids are sent twice, as one bracketed list and as indexed fields. Ids 3 and 7
        // give deleted_file_ids=[3,7], deleted_file_ids[0]=3 and deleted_file_ids[1]=7, while an
        // empty list sends only deleted_file_ids=[].
        data.add(new BasicNameValuePair("deleted_file_ids", "[" + String.join(",", deletedFilesID) + "]"));
        if (!deletedFilesID.isEmpty()) {
            for (int i = 0; i < deletedFilesID.size(); i++) {
                data.add(new BasicNameValuePair("deleted_file_ids[" + i + "]", deletedFilesID.get(i)));
            }
        }

        // Adding response items with theirs files
        for (ResponseItem responseItem : response.getResponseItems()) {
            // Skips items already uploaded and, for ACTIVE responses, items changed after the last
            // save. With a save timestamp of 100, an item modified at 150 is held back.
            if (responseItem.hasDataUploaded()
                    || ((response.getStatus() == Response.ResponseStatus.ACTIVE) && responseItem.getModified() > response.getSaveTimestamp())) {
                continue;
            }

            // The signature/audio and dropdown checks guard against a null formItem; isFileType
            // receives it unchecked.
            final FormItem formItem = response.getForm().getFormItem((int) responseItem.getFormItemID(), 0);
            // if its file comment it
            if (ServerFunctionsExtKt.isFileType(formItem)) {
                // For file-type items each comment becomes four fields (text, latitude, longitude,
                // created) under values[itemId][comments][cloneNum][n], with n counted from 0.
                int commentCounter = 0;
                for (Comment comment : responseItem.getCommentsList()) {
                    data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][comments]" + "[" + responseItem.getCloneNum() + "][" + commentCounter + "][text]",
                            comment.getText()));
                    data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][comments]" + "[" + responseItem.getCloneNum() + "][" + commentCounter + "][lat_lng][0]",
                            Double.toString(comment.getLat())));
                    data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][comments]" + "[" + responseItem.getCloneNum() + "][" + commentCounter + "][lat_lng][1]",
                            Double.toString(comment.getLng())));
                    data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][comments]" + "[" + responseItem.getCloneNum() + "][" + commentCounter + "][created]",
                            TimeFunctions.getDatetimeOffsetString(comment.getTimestamp(), false)));
                    commentCounter++;
                }
                // The textval of a file item is a summary, so 2 comments and 3 files give
                // comments=2|files=3.
                data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][textval][" + responseItem.getCloneNum() + "]",
                        "comments=" + commentCounter + "|files=" + responseItem.getFiles().size()));
            } else if(formItem != null && (formItem.getType() == FormItem.FormItemType.SIGNATURE ||formItem.getType()== FormItem.FormItemType.AUDIO)){
                // Signature and audio items send only their file count, for example files=1.
                data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][textval][" + responseItem.getCloneNum() + "]",
                        "files=" + responseItem.getFiles().size()));
            } else {
                // if item doesn't have initialValue
                if(formItem != null && formItem.getType() == FormItem.FormItemType.DROPDOWN && (responseItem.getValue()== null || responseItem.getValue().isEmpty())){
                    // A dropdown with no selected value sends no fields at all for that item.
                    continue;
                }
                data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][textval][" + responseItem.getCloneNum() + "]", responseItem.getValue()));
                // customdb_group is added only for positive group ids, under the same clone index
                // as the value.
                if (responseItem.getGroupId() > 0) {
                    data.add(new BasicNameValuePair("values[" + responseItem.getFormItemID() + "][customdb_group][" + responseItem.getCloneNum() + "]", Integer.toString(responseItem.getGroupId())));
                }
            }
        }
        return data;
    }

    /**
     * Returns User-Agent string
     *
     * @param context Context context
     * @return User-Agent string
     */
    public static String getUserAgent(Context context) {
        // Builds the system http.agent value followed by a space and label/versionName. When the
        // package lookups fail, versionName stays empty and the label becomes (unknown).
        String ua = System.getProperty("http.agent");
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsEvent.logException(e);
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }

        final String name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
        return ua + " " + name + "/" + versionName;
    }

    /**
     * Gets access token of the logged user
     * @param context Context
     * @return access token if user is logged, or null
     */
    private static String getAccessToken(Context context) {
        // Reads the token from the shared token data source on every call; when that source gives
        // no token response, null is returned.
        TokenResponse tokenResponse = (TokenResponse) BasicKoin.INSTANCE.getTokenDataSource().getToken().getOrNull();
        if(tokenResponse == null){
            return null;
        }
        return tokenResponse.getAccessToken();
    }

    /**
     * Selects the Authorization header sendRequest adds: none, a bearer token, or Basic client
     * credentials.
     */
    private enum TypeOfRequest {
        NONE,
        AUTHENTICATION,
        REFRESH
    }

    /**
     * Download file by id  of the response
     *
     * @param eventID  ID of event, which file should be downloaded
     * @param fileType type of downloading file
     * @param layoutID ID of the layout of the file, or null
     * @param context  Context
     * @return downloaded file OR null if error ocured
     */
    static File downloadResponseFileByID(
            long eventID,
            ResponseDetailViewModel.ExportFileType fileType,
            Integer layoutID,
            Context context) throws ServerException {
        // Asks the server for an export of one event and writes the returned file into the
        // exported-files directory. formats is the lowercased enum name, and layout_id is sent
        // only when one is given.
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("event_id", Long.toString(eventID)));
        data.add(new BasicNameValuePair("formats", fileType.name().toLowerCase(Locale.ENGLISH)));
        if (layoutID != null) {
            data.add(new BasicNameValuePair("layout_id", Integer.toString(layoutID)));
        }
        String accessToken = getAccessToken(context);
        JSONObject result = sendRequestForJSON(getEventFileDownloadUrl(), data, context, ServerFunctions.TypeOfRequest.AUTHENTICATION, accessToken);
        if (result != null) {
            String[] dataReceived;
            try {
                // The parser result is used with [0] as the file name and [1] as Base64 file
                // content. InvalidParameterException passes through unchanged, while any other
                // parse failure becomes a ServerException carrying the same message.
                dataReceived = DataParser.parseExportResponseFile(result);
            } catch (InvalidParameterException e) {
                throw e;
            } catch (Exception e) {
                throw new ServerException(e.getMessage());
            }
            // An empty array is reported as a ServerException rather than returned as a missing
            // file.
            if (dataReceived.length == 0) {
                throw new ServerException("Unexpected error.");
            }
            // The Base64 text is decoded fully in memory before anything touches the disk.
            byte[] decodedString = Base64.decode(dataReceived[1], Base64.DEFAULT);

            File path = new File(StorageFunctions.getExportedFilesDirPath(context));
            // Creates the directory tree if it is absent and leaves an existing directory as it
            // is.
            path.mkdirs();
            File fileToWrite = new File(path, dataReceived[0]);
            // The server-given name is resolved against the export directory and rejected if it
            // points outside it.
            if (!isInsideDirectory(path, fileToWrite)) {
                throw new ServerException("Unexpected error.");
            }

            // Write failures are logged and fall through to return null; only a completed write
            // returns the file.
            try (FileOutputStream out = new FileOutputStream(fileToWrite)) {
                out.write(decodedString);
                out.flush();
                out.close();
                return fileToWrite;
            } catch (FileNotFoundException e) {
                AnalyticsEvent.logException(e);
            } catch (IOException e) {
                AnalyticsEvent.logException(e);
            }

        }

        // Reached when the request or JSON parsing gave null, or when writing failed.
        return null;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first, and the
     * added trailing separator stops a sibling such as exports2 from matching the base exports.
     * With base /x/exports and name ../a the target resolves to /x/a and fails the prefix test.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}// end of class

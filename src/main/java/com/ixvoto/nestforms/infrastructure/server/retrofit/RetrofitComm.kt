/*
 * Wraps every server call of the app in suspend or blocking functions that pass each request
 * through sendRequest and return a result holding the parsed data or an error. Login is a chain:
 * an auth code from login feeds accessToken, which stores the token through tokenDataSource and
 * then fetches the member profile. File and report functions build OkHttp request bodies before
 * the request is sent. After a file upload, local response and file records are updated through
 * DataController. The FCM token is read from preferences first and fetched from Firebase only when
 * none is stored.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit

import android.content.Context
import android.net.Uri
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.model.errorCode
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ServerResultDo
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.ServerError
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ArticlesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DebugResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DispatchesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.LoginResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.MemberDetailResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.SearchMemberResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.FormsResponse
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.Connectivity
import com.ixvoto.nestforms.other.modules.TimeFunctions
import kotlinx.coroutines.tasks.await
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.apache.http.NameValuePair
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.security.SecureRandom
import java.util.concurrent.CancellationException

/**
 * Handles data communication with server.
 */
class RetrofitComm(
    internal val serverAPI: ServerAPI,
    private val tokenDataSource: TokenDataSource,
    private val corePreferences: CorePreferences,
) {

    /**
     * Returns the first failing result of the chain as it is; on success the result is whatever
     * member() returns, so the declared type stays a star projection.
     */
    suspend fun login(username: String, password: String): ServerResult<*> {
        val requestResult = sendRequest {
            // A fresh random int in hex is sent with each login, e.g. 255 becomes "ff" and -1
            // becomes "ffffffff", since negative values print as unsigned.
            val nonce = Integer.toHexString(SecureRandom().nextInt())
            serverAPI.login(
                "YOUR_OAUTH_CLIENT_ID",
                nonce,
                username,
                password
            )
        }
        if (!requestResult.isSuccessful) return requestResult
        // The cast assumes a successful login result always carries a LoginResponse; any other
        // type throws ClassCastException here.
        val authCode = (requestResult.data() as LoginResponse).code
        return accessToken(authCode)
    }

    suspend fun getPDFCustomLayouts(formId: Long): ServerResultDo<PDFLayoutsResponse> {
        val result = sendRequest { serverAPI.requestPDFCustomLayouts(formId) }
        // The raw result is turned into the domain type by ServerResultMapper.map, applied inside
        // toServerResultDo.
        return with(ServerResultMapper) { result.toServerResultDo { pdfResponse -> map(pdfResponse) } }
    }

    /**
     * The token must be stored before member() runs, because member() is the next step of the same
     * login chain.
     */
    private suspend fun accessToken(authCode: String): ServerResult<*> {
        val requestResult = sendRequest {
            serverAPI.accessToken(
                "authorization_code",
                "YOUR_OAUTH_CLIENT_ID",
                "YOUR_OAUTH_CLIENT_SECRET",
                "app",
                authCode
            )
        }
        if (!requestResult.isSuccessful) return requestResult
        tokenDataSource.setToken(requestResult.data() as TokenResponse)
        return member()
    }

    /**
     * Picks the member request variant by whether an FCM token is found; a missing token is logged
     * to analytics but does not stop the request.
     */
    suspend fun member(): ServerResult<MemberDetailResponse> {
        val fcmToken = getTheFcmToken()
        return if (fcmToken == null) {
            AnalyticsEvent.logException(Exception("No token"))
            sendRequest { serverAPI.member() }
        } else {
            sendRequest { serverAPI.member(fcmToken) }
        }
    }

    private suspend fun getTheFcmToken(): String? {
        // A stored preference wins, so Firebase is asked only when preferences hold no token.
        val preferencedToken = corePreferences.fcmToken?.value
        if (preferencedToken != null) {
            return preferencedToken
        }
        return try {
            Firebase.messaging.token.await()
        } catch (e: Throwable) {
            // Cancellation must propagate; any other failure means no token
            if (e is CancellationException) throw e
            null
        }
    }

    suspend fun searchMembers(keywords: String): ServerResult<SearchMemberResponse> {
        return sendRequest { serverAPI.searchMembers(keywords) }
    }

    suspend fun loadArticles(): ServerResult<ArticlesResponse> {
        return sendRequest { serverAPI.loadArticles() }
    }

    suspend fun loadArticleDetail(id: Int): ServerResult<ArticlesResponse> {
        return sendRequest { serverAPI.loadArticleDetail(id) }
    }

    //File param is either null or the database
    suspend fun sendReportData(json: JSONObject, file: File?): ServerResult<DebugResponse> {
        // Stays null when no file is given, so the request is sent with just the JSON part.
        var db: MultipartBody.Part? = null
        if (file != null) {
            // The file part has no media type, since null is passed as the content type.
            val requestFile = RequestBody.create(null, file)
            db = MultipartBody.Part.createFormData("DB", file.name, requestFile)
        }
        val body =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

        return sendRequest { serverAPI.reportData(body, db) }
    }

    suspend fun sendReportDataV2(json: JSONObject, file: File?): ServerResult<DebugResponse> {
        var db: MultipartBody.Part? = null
        if (file != null) {
            val requestFile = RequestBody.create(null, file)
            // Same as sendReportData except the part name gains a suffix, e.g. "app.db" is sent as
            // "app.db.sqlite".
            db = MultipartBody.Part.createFormData("DB", file.name + ".sqlite", requestFile)
        }
        val body =
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString())

        return sendRequest { serverAPI.reportDataV2(body, db) }
    }

    //Build multipart request which has parts added if value is not null and send it
    // as a single request without a file part.
    suspend fun sendDatabaseReport(
        dataController: IDataController,
        values: List<NameValuePair>
    ) {
        val request = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        for (param in values) {
            // Pairs with a null value are dropped rather than sent as empty fields.
            if (param.value != null) {
                request.addFormDataPart(param.name, param.value)
            }
        }

        // The multipart body stands in for the JSON body of reportData, with no file part.
        val result = sendRequest { serverAPI.reportData(request.build(), null) }
        if (result.isSuccessful) {
            // On success the server lists files that must be uploaded again; the !! throws if a
            // successful result has no data. A failed request is ignored and returns nothing.
            dataController.invalidateFilesUpload(result.data()!!.requireReuploadFileIds)
        }
    }

    suspend fun dispatches(timestamp: String?): ServerResult<DispatchesResponse> {
        return sendRequest { serverAPI.dispatches(timestamp) }
    }

    suspend fun formsData(type: String, datetime: String?): ServerResult<FormsResponse> {
        return sendRequest { serverAPI.forms(type, datetime) }
    }

    suspend fun deleteFile(
        file: FileNest,
        formResponse: Response,
        context: Context
    ) {
        val note = file.note ?: ""
        val created = TimeFunctions.getDatetimeOffsetString(file.created, true)
        val type: String

        // A null handle and any handle other than AUDIO both give "event_image", so only AUDIO
        // changes the type.
        if (file.handle == null) {
            type = "event_image"
        } else if (file.handle == FileHandle.AUDIO) {
            type = "event_audio"
        } else {
            type = "event_image"
        }

        val suffix = if (type == "event_audio") "3gp" else "jpg"

        // For example serverID 42, file id 7 and an audio handle give "event_42_7.3gp".
        val fileName = "event_" + formResponse.serverID + "_" + file.id + "." + suffix

        // An empty octet-stream body is sent in place of file content, so the request reports the
        // file without transferring its bytes.
        val entity = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), ByteArray(0))

        // Only the last path segment of the stored uri is sent; the !! throws if the parsed uri
        // has no path.
        val origFileName = Uri.parse(file.uri)?.let { File(it.path!!).name }
        val result = sendRequest {
            serverAPI.uploadFile(
                file.formItemID,
                created,
                type,
                1,
                formResponse.serverID,
                note,
                fileName,
                file.responseID,
                file.id,
                origFileName,
                file.cloneNum,
                file.mapLat,
                file.mapLng,
                "ON_FINISH",
                Connectivity.getConnectionInfo(context),
                entity,
                null
            )
        }

        if (result.isSuccessful) {
            Timber.i("File id: %d", file.id)
            // The file is marked uploaded before the response check, so hasAllDataUploaded can
            // count it.
            file.isUploaded = true
            file.reportError(context, "File was permanently deleted")
            //If all data has been uploaded, mark the response as finished.
            if (formResponse.hasAllDataUploaded() && formResponse.status === Response.ResponseStatus.AWAITING_UPLOAD) {
                // A response waiting only on uploads becomes FINISHED once nothing is left, while
                // an ACTIVE response just has its save timestamp reset.
                formResponse.setSaveTimestamp(0)
                formResponse.status = Response.ResponseStatus.FINISHED
            } else if (formResponse.status === Response.ResponseStatus.ACTIVE) {
                formResponse.setSaveTimestamp(0)
            }
            // The response is saved before the file row is removed, so the status change is kept
            // even though the file record is gone.
            DataController.getInstance(context).saveResponse(formResponse, false)
            DataController.getInstance(context).deleteFileByID(file.id.toInt())
        } else {
            AnalyticsEvent.send(
                "app_error",
                "file_upload",
                result.errorMsg() + ", file_id: " + file.id
            )

            val serverError = try {
                // The error message may be a JSON ServerError; if parsing fails the raw message is
                // reported instead.
                Gson().fromJson(result.errorMsg(), ServerError::class.java)
            } catch (e: JsonParseException) {
                null
            }
            file.reportError(
                context, if (serverError == null) result.errorMsg() else serverError.message
            )
        }
    }

    /**
     * Not a suspend function: execute() runs the request synchronously and blocks the calling
     * thread until it ends.
     */
    fun downloadFile(fileId: Int): Result<ResponseBody> {
        Timber.d("Retrofit load image fileId: $fileId")
        return try {
            val response = serverAPI.getFile(fileId).execute()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Result.Success(body)
                } else {
                    // A successful status with no body is reported as RESPONSE_BODY_EMPTY rather
                    // than as success.
                    Result.Error(ErrorResult(ErrorCode.RESPONSE_BODY_EMPTY, null, null), null)
                }
            } else {
                // The HTTP status code is mapped to an ErrorCode through errorCode, and the status
                // message is kept.
                Result.Error(ErrorResult(errorCode(response.code()), response.message(), null), null)
            }
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions from the call reach the caller.
            e.printStackTrace()
            AnalyticsEvent.logException(e)
            Result.Error(ErrorResult(ErrorCode.UNDEFINED, null, e), null)
        }
    }

    /**
     * ON_FINISH matches the literal string deleteFile sends as its upload mode.
     */
    enum class UploadProgress {
        BACKGROUND_SERVICE, ON_FINISH, MANUAL, INSTANT, UPLOAD_ONLY
    }
}

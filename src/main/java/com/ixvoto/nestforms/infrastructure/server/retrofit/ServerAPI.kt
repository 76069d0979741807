/*
 * Declares the forms server's HTTP endpoints as a Retrofit interface whose relative paths resolve
 * against API_URL. Most methods are suspend functions returning Response, so a non-2xx status
 * arrives as a value the caller must check rather than as an exception. getFile and
 * deleteAccessToken instead return Call, which sends nothing until it is executed or enqueued.
 * Each method's annotations decide whether its data travels as form fields, query parameters, a
 * raw body or multipart parts.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit

import com.ixvoto.nestforms.infrastructure.server.fcm.MyFirebaseMessagingService
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ArticlesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DebugResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DeleteTokenResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.DispatchesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.LoginResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.MemberDetailResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.SearchMemberResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadFileResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.FormsResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.PDFLayoutsResponseDto

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

@Suppress("AndroidUnresolvedRoute")
interface ServerAPI {

    companion object {
        /**
         * Base for every relative path below; Retrofit resolves paths without a leading slash
         * against it, so the trailing slash keeps the v2 paths under the same api segment.
         */
        const val API_URL = "https://www.formsvendor.example/api/"
    }

    /**
     * Returns the unparsed body so the caller can read the file bytes itself.
     */
    @GET("file_download.json")
    fun getFile(@Query("file_id") file_id: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("dispatches.json")
    suspend fun dispatches(@Field("full_data_since_server") full_data_since_server: String?): Response<DispatchesResponse>

    @POST("articles.json")
    suspend fun loadArticles(): Response<ArticlesResponse>

    /**
     * Same endpoint as loadArticles, differing only by the form-encoded article_id field; both
     * parse into ArticlesResponse.
     */
    @FormUrlEncoded
    @POST("articles.json")
    suspend fun loadArticleDetail(@Field("article_id") id: Int): Response<ArticlesResponse>

    /**
     * The fixed query parameters in the annotation are joined by client_id and state as further
     * query parameters, while the credentials travel in the form-encoded body under fusername and
     * fpassword.
     */
    @FormUrlEncoded
    @POST("login?response_type=code&redirect_uri=app&scope=fill_response")
    suspend fun login(
        @Query("client_id") client_id: String,
        @Query("state") state: String,
        @Field("fusername") login: String,
        @Field("fpassword") password: String
    ): Response<LoginResponse>

    @DELETE("access_token")
    fun deleteAccessToken(): Call<DeleteTokenResponse>

    /**
     * Field names follow an OAuth 2.0 token request; all five are non-null, so every one is always
     * sent.
     */
    @FormUrlEncoded
    @POST("access_token")
    suspend fun accessToken(
        @Field("grant_type") grant_type: String,
        @Field("client_id") client_id: String,
        @Field("client_secret") client_secret: String,
        @Field("redirect_uri") redirect_uri: String,
        @Field("code") code: String
    ): Response<TokenResponse>

    /**
     * File metadata goes entirely in the query string and the file itself is the raw request body;
     * Retrofit drops nullable query values that are null, while the primitive ones are always
     * sent.
     */
    @POST("file-upload.json")
    suspend fun uploadFile(
        @Query("form_item_id") formItemId: Long,
        @Query("created") responseCreated: String?,
        @Query("file_type") fileType: String?,
        @Query("file_missing") fileMissing: Int,
        @Query("event_id") eventID: Long,
        @Query("note") note: String?,
        @Query("qqfile") qqfile: String?,
        @Query("internal_event_id") internalEventID: Long,
        @Query("internal_file_id") internalFileID: Long,
        @Query("local_file_name") localFileName: String?,
        @Query("subpage") subpage: Int,
        @Query("map_lat") mapLat: Float,
        @Query("map_lng") mapLng: Float,
        @Query("upload_type") uploadType: String,
        @Query("connection_type") connectionType: String,
        @Body qqfile_1: RequestBody?,
        @Query("sha256sum") sha256sum: String?
    ): Response<UploadFileResponse>

    @FormUrlEncoded
    @POST("forms.json")
    suspend fun forms(
        @Field("type") type: String,
        @Field("full_data_since_server") dateServer: String?
    ): Response<FormsResponse>

    @GET("member")
    suspend fun member(): Response<MemberDetailResponse>

    /**
     * Callers that leave out notificationType get the FCM type value from
     * MyFirebaseMessagingService; a null notificationId is omitted from the form.
     */
    @FormUrlEncoded
    @POST("member")
    suspend fun member(
        @Field("notification_id") notificationId: String?,
        @Field("notification_type") notificationType: String? = MyFirebaseMessagingService.NotificationType.Fcm.value,
    ): Response<MemberDetailResponse>

    /**
     * The caller builds the event body, including its content type, since no converter is applied
     * to a RequestBody.
     */
    @POST("save_event.json")
    suspend fun uploadData(
        @Body event: RequestBody,
    ): Response<com.ixvoto.nestforms.infrastructure.server.retrofit.responses.UploadDataResponse>

    @POST("file-upload-debug.json ")
    suspend fun uploadResponseFile(
        @Query("requester_id") requesterId: String,
        @Query("member_id") memberId: String,
        @Query("qqfile") qqfile: String,
        @Query("matching_files") matchingFiles: Int,
        @Query("attempt") attempt: Int,
        @Query("full_path") fullPath: String,
        @Body qqfile_1: RequestBody?
    ): Response<UploadFileResponse>

    @FormUrlEncoded
    @POST("search_members.json")
    suspend fun searchMembers(
        @Field("keywords") searchTerm: String?
    ): Response<SearchMemberResponse>

    @Multipart
    @POST("debug.json")
    suspend fun reportData(
        @Part("report_data") reportData: RequestBody?,
        @Part attachment: MultipartBody.Part?
    ): Response<DebugResponse>

    @GET("v2/forms/{form_id}/custom_pdf_layouts")
    suspend fun requestPDFCustomLayouts(
        @Path("form_id") formId: Long
    ): Response<PDFLayoutsResponseDto>

    /**
     * Sends the same parts as reportData to the v2 bug-report path.
     */
    @Multipart
    @POST("v2/apps/reportBug")
    suspend fun reportDataV2(
        @Part("report_data") reportData: RequestBody?,
        @Part attachment: MultipartBody.Part?
    ): Response<DebugResponse>


}

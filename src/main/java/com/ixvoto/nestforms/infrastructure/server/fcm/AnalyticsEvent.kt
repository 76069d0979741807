/*
 * Wraps Firebase Analytics and Crashlytics in one singleton so the app can report events, settings
 * changes, counts and exceptions under shared parameter names. initAnalytics stores the
 * FirebaseAnalytics instance, and every logging method except logException dereferences it with
 * !!, so it must run first or those calls throw NullPointerException. send and logCount use the
 * category string as the Firebase event name, while logSettingsChanged always logs under
 * settingsChanged. sendGACustomDimensions copies member data from Settings into user properties.
 * Event timestamps come from one private helper as seconds with three decimals.
 */
package com.ixvoto.nestforms.infrastructure.server.fcm

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvoto.nestforms.infrastructure.settings.Settings
import java.util.Locale
import kotlin.annotation.AnnotationRetention
import kotlin.jvm.JvmStatic
import timber.log.Timber

object AnalyticsEvent {
    /**
     * Category values become the Firebase event name in send and logCount, so each distinct string
     * shows up as its own event.
     */
    const val HOME_CATEGORY = "home"
    const val FILL_CATEGORY = "fill"
    const val FORM_DETAIL_CATEGORY = "form_detail"
    const val RESPONSES_CATEGORY = "responses"
    const val RESPONSE_DETAIL_CATEGORY = "response_detail"
    const val DISPATCH_DETAIL_CATEGORY = "deleteLongDeletedEvents"
    const val SETTINGS_CATEGORY = "settings"
    const val UPGRADE_CATEGORY = "upgrade"
    const val LOGIN_CATEGORY = "login"
    const val LOGOUT_CATEGORY = "logout"
    const val MY_EVENTS_CATEGORY = "my_events"
    const val MENU_CATEGORY = "menu"
    const val FORM_CATEGORY = "form"
    const val FORMS_CATEGORY = "forms"
    const val FILE_REMOVE_CATEGORY = "file_remove"
    const val IMAGE_REVERT_CATEGORY = "image_revert"
    const val DATA_DELETE_CATEGORY = "data_delete"
    const val FILTER_CATEGORY = "filter"
    const val PARSE_CATEGORY = "parse"
    const val ERROR_CATEGORY = "error"
    const val WARNING_CATEGORY = "warning"
    const val INFO_CATEGORY = "info"
    const val CHOOSE_LOCATION_CATEGORY = "choose_location"
    const val OAUTH_CATEGORY = "oAuth"
    const val CDB_RELATIONS_CATEGORY = "custom_db_relations"
    const val PAINTING_MODULE_CATEGORY = "painting_module"
    const val RESPONSE_DATA_CATEGORY = "response_data"
    const val DEBUG_REQUEST_RESPONSE_CATEGORY = "debug_request_response"
    const val REMOVE_DELETED_EVENTS_CATEGORY = "deleteLongDeletedEvents"
    const val REMOVE_FINISHED_EVENTS_CATEGORY = "deleteLongUploadedEvents"

    /**
     * Action values are not event names; send stores them in the action parameter of the category
     * event.
     */
    const val LOGIN_FAILED_ACTION = "login_failed"
    const val VALUE_NO_MATCH_ACTION = "value_no_match"
    const val ERROR_ACTION = "error"
    const val CHANGE_ACTION = "change"
    const val DRAG_ACTION = "drag"
    const val DB_ACTION = "db"
    const val EVENTS_DELETED_ACTION = "events_deleted"
    const val SEND_RESPONSE_EMAIL_ACTION = "send_response_by_email"
    const val FILES_DELETED_ACTION = "files_deleted"
    const val VALIDATION_ACTION = "validation"
    const val URL_SAVE_EVENT_ACTION = "url (eg: URL_https://www.vendor.example/api/save_event.php)"
    const val START_RESPONSE_ACTION = "startResponse"
    const val SETTINGS_REMOVED = "settingsRemoved"
    const val LOGOUT_ACTION = "logout"
    const val PAINT_ACTION = "paint_action"
    const val SEND_DATA_BACKGROUND_ACTION = "send_data_background"
    const val KEYWORDSEARCH_ACTION = "keywordsearch_select"
    const val INVALID_XML_ACTION = "invalid_xml"
    const val SERVER_COMMAND_ACTION = "server_command"
    const val STORAGE_CHANGE_ACTION = "storage_change"
    const val EXTERNAL_STORAGE_DISCONNECTED_ACTION = "external_storage_disconnected"
    const val MISSING_FILE_ACTION = "missing_file"
    const val INVALID_JSON_ACTION = "invalid_json"
    const val NUMBER_PARSING_ACTION = "number_parsing"
    const val OAUTH1_ERROR_ACTION = "oauth1_error"
    const val OAUTH2_ERROR_ACTION = "oauth2_error"
    const val OAUTH3_ERROR_ACTION = "oauth3_error"
    const val DONE_ACTION = "done"
    const val BACKGROUND_WITH_UPLOAD_ACTION = "background_with_upload"
    const val BARCODE_INTENT_ACTION = "barcode_intent"
    const val BARCODE_TYPE_ACTION = "barcode_type"
    const val FILE_NOT_FOUND_ACTION = "file_not_found"
    const val FILE_UPLOAD_ACTION = "file_upload"
    const val CANCEL_ACTION = "cancel"
    const val RESPONSE_UPLOAD_ACTION = "response_upload"
    const val MAP_CLICK_ACTION = "map_click"
    const val EMPTY_FREQUENT_FORM_ACTION = "empty_frequent_form"
    const val MATH_CALC_ACTION = "math_calc"
    const val SEND_DATA_FAILED_24_ACTION = "send_data_failed_24"
    const val TOO_MANY_FILL_REFRESH_ACTION = "too_many_fill_refresh"
    const val UNKNOWN_MATH_FUNCTION_CALL_ACTION = "unknown_math_function_call"
    const val UNKNOWN_MATH_FUNCTION_VALIDATE_ACTION = "unknown_math_function_validate"
    const val UNKNOWN_FORM_ITEM_ACTION = "unknown_form_item"
    const val MENU_CLICK_ACTION = "menuclick"
    const val CLICK_ACTION = "click"
    const val FORM_BUILD_ACTION = "formBuild"
    const val CRASH_ACTION = "crash"
    const val SETTINGS_CHANGED = "settingsChanged"
    const val APP_VERSION_ACTION = "app_version"

    /**
     * Bundle parameter and user property keys; they are private so callers cannot change the
     * reporting schema.
     */
    private const val ACTION = "action"
    private const val CATEGORY = "category"
    private const val LABEL = "label"
    private const val MEMBER_ID = "member_id"
    private const val MEMBER_ROLE = "member_role"
    private const val TIMESTAMP = "timestamp"
    private const val CUSTOM_TAGS = "custom_tags"
    private const val COUNT = "count"
    private const val KEY = "key"
    private const val OLD_VALUE = "oldValue"
    private const val NEW_VALUE = "newValue"

    /**
     * Stays null until initAnalytics runs, and is shared by every logging method below.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    @JvmStatic
    fun initAnalytics(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * Reads Settings once per value and attaches member id, role, custom tags and the current
     * timestamp as user properties, so they apply to the events logged after this call.
     */
    @JvmStatic
    fun sendGACustomDimensions(activity: Activity) {
        // The member id doubles as the Firebase user id and as the member_id property.
        val member_id = Settings.getInstance(activity).loggedMemberID.toString()
        val member_role = Settings.getInstance(activity).memberRole
        val custom_tags = Settings.getInstance(activity).customTags
        val timestamp = createEventTimestamp()

        mFirebaseAnalytics!!.setUserId(member_id)
        mFirebaseAnalytics!!.setUserProperty(MEMBER_ID, member_id)
        mFirebaseAnalytics!!.setUserProperty(MEMBER_ROLE, member_role)
        mFirebaseAnalytics!!.setUserProperty(CUSTOM_TAGS, custom_tags)
        mFirebaseAnalytics!!.setUserProperty(TIMESTAMP, timestamp)

        // Passing null for both names lets Firebase take the screen name from the activity's
        // class.
        mFirebaseAnalytics!!.setCurrentScreen(activity, null /* screen name */, null /* screen class override */)

    }

    /**
     * Builds one bundle with category, action, label and timestamp, then logs it with the category
     * as the event name.
     */
    @JvmStatic
    fun send(@CategoryName category: String, @ActionName action: String,  label: String) {
        val ma = Bundle()
        ma.putString(CATEGORY, category)
        ma.putString(ACTION, action)
        ma.putString(LABEL, label)
        ma.putString(TIMESTAMP, createEventTimestamp())

        // Two calls with the same category but different actions land under one event, told apart
        // only by the action parameter.
        mFirebaseAnalytics!!.logEvent(category, ma)
    }

    /**
     * Writes the change to Timber at info level as key:old,new and also sends it to Firebase,
     * using "N/A" for a null old or new value.
     */
    @JvmStatic
    fun logSettingsChanged(key: String, oldValue: Any?, newValue: Any?) {
        Timber.i("%s:%s,%s", key, oldValue?.toString() ?: "N/A", newValue?.toString() ?: "N/A")
        val ma = Bundle()
        // Lowercasing with Locale.ENGLISH gives the same key on every device, so "Sync_Mode"
        // always becomes "sync_mode" whatever the user's language.
        ma.putString(KEY, key.lowercase(Locale.ENGLISH))
        ma.putString(OLD_VALUE, oldValue?.toString() ?: "N/A")
        ma.putString(NEW_VALUE, newValue?.toString() ?: "N/A")


        mFirebaseAnalytics!!.logEvent(SETTINGS_CHANGED, ma)
    }

    /**
     * Sends only the count under the category event name, with no timestamp, action or label.
     */
    @JvmStatic
    fun logCount(@CategoryName category: String, count: Int) {
        val ma = Bundle()
        ma.putInt(COUNT, count)

        mFirebaseAnalytics!!.logEvent(category, ma)
    }

    /**
     * Prints the stack trace locally, then records the throwable in Crashlytics as a non-fatal
     * report; it does not use the analytics instance, so it works before initAnalytics.
     */
    @JvmStatic
    fun logException(e: Throwable) {
        e.printStackTrace()

        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Converts epoch milliseconds to seconds with three decimals, for example 1500 ms gives
     * "1.500"; Locale.US keeps the dot separator, which some locales would turn into a comma.
     */
    @JvmStatic
    private fun createEventTimestamp(): String {
        return String.format(Locale.US, "%.3f", System.currentTimeMillis().toDouble().div(1000.0))
    }

    /**
     * Source-only marker annotations on the send and logCount parameters that name the expected
     * constant group; they leave nothing in the compiled class.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionName

    @Retention(AnnotationRetention.SOURCE)
    annotation class CategoryName

}

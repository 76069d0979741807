/*
 * Sends app telemetry to Firebase Analytics and Crashlytics through one singleton. initAnalytics
 * must run first to set the analytics instance. After that, the send overloads,
 * logSettingsChanged, logCount and logValue turn their arguments into a Bundle and log it under a
 * category or a fixed event name. The send overloads stamp each event with a seconds-based
 * timestamp, and one of them merges bundles from CoreAnalyticsData and FormItemAnalyticsData.
 * logException and logUnusedState report throwables to Crashlytics and do not need the analytics
 * instance.
 */
package com.ixvoto.nestforms.infrastructure.server.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.annotation.StringDef

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.settings.Settings

import java.util.Locale

import kotlin.annotation.AnnotationRetention

import timber.log.Timber

object AnalyticsEvent {
    private val logger = Timber.tag("AnalyticsEvent")

    const val MY_EVENTS_CATEGORY = "my_events"
    const val FORMS_CATEGORY = "forms"

    /**
     * Bundle keys used by the send overloads. CATEGORY, ACTION and LABEL hold the same strings as
     * CoreAnalyticsData's own keys, so events built either way expose the same parameter names.
     */
    private const val CATEGORY = "category"
    private const val ACTION = "action"
    private const val LABEL = "label"
    private const val COUNT = "count"

    /**
     * These are user-property names set by sendGACustomDimensions. TIMESTAMP is also a per-event
     * parameter, and KEY, OLD_VALUE and NEW_VALUE are the parameters of the settings-changed
     * event.
     */
    private const val MEMBER_ID = "member_id"
    private const val MEMBER_ROLE = "member_role"
    private const val CUSTOM_TAGS = "custom_tags"
    private const val TIMESTAMP = "timestamp"
    private const val KEY = "key"
    private const val OLD_VALUE = "oldValue"
    private const val NEW_VALUE = "newValue"

    const val SETTINGS_CATEGORY = "settings"
    const val SETTINGS_COUNT_CATEGORY = "settings_count"

    const val REMOVE_EVENTS_CATEGORY = "removeEvents"
    const val DATA_DELETE_CATEGORY = "data_delete"
    const val FILE_REMOVE_CATEGORY = "file_remove"
    const val SYNCHRONIZATION_CATEGORY = "synchronization"
    const val PARSE_CATEGORY = "parse"

    const val STORAGE_MONITOR_CATEGORY = "storage_monitor"
    const val STORAGE_MONITOR_ACTION = "storage_monitor"

    const val SUCCESS_ACTION = "success"
    const val CHANGE_ACTION = "change"
    const val START_RESPONSE_ACTION = "startResponse"
    const val BACKGROUND_WITH_UPLOAD_ACTION = "background_with_upload"
    const val FORM_BUILD_ACTION = "formBuild"
    const val FILTER_CATEGORY = "filter"
    const val CANCEL_ACTION = "cancel"
    const val DONE_ACTION = "done"
    const val DRAG_ACTION = "drag"
    const val CLICK_ACTION = "click"
    const val DB_ACTION = "db"
    const val URL_SAVE_EVENT_ACTION = "url (eg: URL_https://www.company.example/api/save_event.php)"
    const val FILE_UPLOAD_ACTION = "file_upload"
    const val RESPONSE_UPLOAD_ACTION = "response_upload"
    const val SEND_RESPONSE_EMAIL_ACTION = "send_response_by_email"
    const val EVENTS_DELETED_ACTION = "events_deleted"
    const val FILES_DELETED_ACTION = "files_deleted"
    const val APP_VERSION_ACTION = "app_version"
    const val VALIDATION_ACTION = "validation"
    const val DELETE_DELETED_FILES = "delete_deleted_files"
    const val FULL_SYNC_REQUIRED_ACTION = "full_sync_required"
    const val NOTIFICATION_SYNC_REQUIRED_ACTION = "notification_sync_required"
    const val TOO_MANY_FILL_REFRESH_ACTION = "too_many_fill_refresh"
    const val LOGIN_FAILED_ACTION = "login_failed"

    const val ERROR_CATEGORY = "app_error"
    const val WARNING_CATEGORY = "warning"
    const val INFO_CATEGORY = "info"

    const val PERMISSIONS_CATEGORY = "permissions"

    const val PERMISSIONS_DENYED = "permissions_denyed"
    const val PERMISSIONS_GRANTED = "permissions_granted"
    const val APP_OPENED_REQUEST_PERMISSIONS_SCREEN = "open_request_notifications_screen"

    const val OAUTH_CATEGORY = "oAuth"
    const val OAUTH1_ERROR_ACTION = "oauth1_error"
    const val OAUTH2_ERROR_ACTION = "oauth2_error"
    const val OAUTH3_ERROR_ACTION = "oauth3_error"

    const val RESPONSES_CATEGORY = "responses"

    const val MATH_CALC_ACTION = "math_calc"
    const val VALUE_NO_MATCH_ACTION = "value_no_match"
    const val FILE_NOT_FOUND_ACTION = "file_not_found"
    const val INVALID_XML_ACTION = "invalid_xml"
    const val SEND_DATA_BACKGROUND_ACTION = "send_data_background"
    const val SEND_DATA_FAILED_24_ACTION = "send_data_failed_24"

    const val DISPATCH_DETAIL_CATEGORY = "deleteLongDeletedEvents"
    const val DATABASE_CATEGORY = "database_category"

    const val MENU_CATEGORY = "menu"
    const val MENU_CLICK_ACTION = "menuclick"

    const val SETTINGS_CHANGED = "settingsChanged"
    const val SETTINGS_REMOVED = "settingsRemoved"

    const val FORM_CATEGORY = "form"

    const val BUG_REPORT_SUBMIT = "bugReportSubmit"

    const val SERVER_COMMAND_ACTION = "server_command"
    const val KEYWORDSEARCH_ACTION = "keywordsearch_select"
    const val UNKNOWN_FORM_ITEM_ACTION = "unknown_form_item"
    const val PAINTING_MODULE_CATEGORY = "painting_module"
    const val PAINT_ACTION = "paint_action"
    const val BARCODE_INTENT_ACTION = "barcode_intent"
    const val BARCODE_TYPE_ACTION = "barcode_type"
    const val LOGIN_CATEGORY = "login"
    const val LOGOUT_CATEGORY = "logout"
    const val LOGOUT_ACTION = "logout"

    const val FORM_DETAIL_CATEGORY = "form_detail"
    const val RESPONSE_DETAIL_CATEGORY = "response_detail"

    const val RESPONSE_DATA_CATEGORY = "response_data"
    const val FILL_CATEGORY = "fill"

    const val MISSING_FILE_ACTION = "missing_file"
    const val GPS_VALUE_TOO_LONG_ACTION = "gps_long"
    const val NUMBER_PARSING_ACTION = "number_parsing"
    const val CRASH_ACTION = "crash"

    const val MAP_CLICK_ACTION = "map_click"
    const val ERROR_ACTION = "error"

    const val NOTIFICATION_CATEGORY = "notification"

    const val CDB_RELATIONS_CATEGORY = "custom_db_relations"

    const val DEBUG_REQUEST_RESPONSE_CATEGORY = "debug_request_response"

    const val RESPONSE_SPECIFIC_FILES = "response_specific_files"
    const val UPLOAD_SPECIFIC_FILES = "upload_specific_files"
    const val UNKNOWN_MATH_FUNCTION_VALIDATE_ACTION = "unknown_math_function_validate"
    const val UNKNOWN_MATH_FUNCTION_CALL_ACTION = "unknown_math_function_call"
    const val IMAGE_REVERT_CATEGORY = "image_revert"

    const val CHOOSE_LOCATION_CATEGORY = "choose_location"

    const val INVALID_JSON_ACTION = "invalid_json"
    const val EMPTY_FREQUENT_FORM_ACTION = "empty_frequent_form"

    const val UPGRADE_CATEGORY = "upgrade"

    const val MEMBER_REFRESH = "member_refresh"
    const val HOME_CATEGORY = "home"

    const val EXTERNAL_STORAGE_DISCONNECTED_ACTION = "external_storage_disconnected"
    const val STORAGE_CHANGE_ACTION = "storage_change"

    /**
     * Must be called before any method that reads mFirebaseAnalytics. Until then those calls throw
     * UninitializedPropertyAccessException, because the field is lateinit.
     */
    @JvmStatic
    fun initAnalytics(context: Context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Single funnel for bundled events: it writes the name and bundle to the Timber debug log,
     * then passes them to Firebase, where the name becomes the event name.
     */
    private fun logEvent(name: String, params: Bundle) {
        Timber.d("Log event $name: $params")
        mFirebaseAnalytics.logEvent(name, params)
    }

    /**
     * Attaches the logged-in member's identity to the analytics session. The member ID becomes
     * both the user ID and a user property, next to role, custom tags and the moment the
     * properties were set. The activity is then reported as the current screen without overriding
     * its name or class.
     */
    @JvmStatic
    fun sendGACustomDimensions(activity: Activity) {
        val memberId = Settings.getInstance(activity).loggedMemberID.toString()
        val memberRole = Settings.getInstance(activity).memberRole
        val customTags = Settings.getInstance(activity).customTags
        val timestamp = createEventTimestamp()

        mFirebaseAnalytics.setUserId(memberId)
        mFirebaseAnalytics.setUserProperty(MEMBER_ID, memberId)
        mFirebaseAnalytics.setUserProperty(MEMBER_ROLE, memberRole)
        mFirebaseAnalytics.setUserProperty(CUSTOM_TAGS, customTags)
        mFirebaseAnalytics.setUserProperty(TIMESTAMP, timestamp)
        mFirebaseAnalytics.setCurrentScreen(activity, null, null)
    }

    /**
     * The category serves as both the Firebase event name and a parameter, next to action, label
     * and timestamp.
     */
    @JvmStatic
    fun send(category: String, action: String, label: String) {
        val bundle = Bundle().apply {
            putString(CATEGORY, category)
            putString(ACTION, action)
            putString(LABEL, label)
            putString(TIMESTAMP, createEventTimestamp())
        }
        logEvent(category, bundle)
    }

    /**
     * Wraps the strings in CoreAnalyticsData, takes the form-item parameters from
     * FormItemAnalyticsData.getInstance, and delegates to the overload below.
     */
    @JvmStatic
    fun send(category: String, action: String, label: String, formItem: FormItem) {
        send(
                coreAnalyticsData = CoreAnalyticsData(category, action, label),
                formItemAnalyticsData = FormItemAnalyticsData.getInstance(formItem)
        )
    }

    @JvmStatic
    fun send(coreAnalyticsData: CoreAnalyticsData, formItemAnalyticsData: FormItemAnalyticsData) {
        // Order matters here: putAll replaces existing keys, so a form-item key equal to category,
        // action, label or timestamp overrides the value put before it.
        val bundle = Bundle().apply {
            putAll(coreAnalyticsData.bundle)
            putString(TIMESTAMP, createEventTimestamp())

            putAll(formItemAnalyticsData.getBundle())
        }
        logEvent(coreAnalyticsData.category, bundle)
    }

    /**
     * Logs only when oldValue and newValue differ by equals, so equal values or two nulls send
     * nothing, although the bundle is still built.
     */
    @JvmStatic
    fun logSettingsChanged(key: String, oldValue: Any?, newValue: Any?) {
        // Nulls become the literal N/A, so the bundle always holds strings.
        fun Any?.toMeshuggahString(): String = this?.toString() ?: "N/A"

        val bundle = Bundle().apply {
            // A fixed locale keeps lower-casing stable across device locales. Example: key
            // SyncMode with old 1 and new null gives syncmode, 1 and N/A.
            putString(KEY, key.toLowerCase(Locale.ENGLISH))
            putString(OLD_VALUE, oldValue.toMeshuggahString())
            putString(NEW_VALUE, newValue.toMeshuggahString())
        }
        if (oldValue != newValue) {
            Timber.i("%s:%s,%s", key, oldValue.toMeshuggahString(), newValue.toMeshuggahString())
            logEvent(SETTINGS_CHANGED, bundle)
        }
    }

    /**
     * The counts are logged as they are, without the timestamp that the send overloads add.
     */
    @JvmStatic
    fun logCount(category: String, count: DeleteResponsesCount) {
        logEvent(category, count.bundle)
    }

    /**
     * The Throwable is never thrown, so Crashlytics receives a stack trace that points at the
     * caller that reached the unhandled state.
     */
    @JvmStatic
    fun logUnusedState(state: Any?) {
        val wtf = Throwable("This state: $state is not handeled!")
        logger.w("This state: %s is not handeled!", state)
        logException(wtf)
    }

    /**
     * Records the throwable in Crashlytics as non-fatal and does not rethrow it, so the caller
     * carries on.
     */
    @JvmStatic
    fun logException(e: Throwable) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Calls Firebase directly, so it skips the debug log line that logEvent writes.
     */
    fun logValue(value: Int, category: String) {
        val bundle = Bundle()
        bundle.putInt("keyboard_value", value)
        mFirebaseAnalytics.logEvent(category, bundle)
    }

    /**
     * Gives seconds with millisecond precision, and Locale.US forces a dot as the decimal
     * separator. Example: 1234567 ms divided by 1000.0 is formatted as 1234.567.
     */
    @JvmStatic
    private fun createEventTimestamp(): String = String.format(Locale.US,"%.3f", System.currentTimeMillis() / 1000.0)

    /**
     * A source-only marker that lets lint restrict an annotated String to these five action
     * constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            VALIDATION_ACTION,
            STORAGE_MONITOR_ACTION,
            BACKGROUND_WITH_UPLOAD_ACTION,
            SEND_DATA_FAILED_24_ACTION,
            OAUTH1_ERROR_ACTION
    )
    annotation class ActionName

    /**
     * The same lint-only check for category strings.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
            MY_EVENTS_CATEGORY, FORMS_CATEGORY,
            SETTINGS_CATEGORY, ERROR_CATEGORY,
            MENU_CATEGORY,
            CDB_RELATIONS_CATEGORY
    )
    annotation class CategoryName
}

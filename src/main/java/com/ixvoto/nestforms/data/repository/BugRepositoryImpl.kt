/*
 * Builds a bug report as JSON and uploads it, together with the local database file, through
 * RetrofitComm. A base object from settings and the stored-files list gets extra fields chosen by
 * the BugReport subtype. It then goes to the private sendReportData overload. Any JSONException
 * while building is logged and ends the call with a plain error before any upload.
 */
package com.ixvoto.nestforms.data.repository

import android.content.Context
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.model.errorCode
import com.ixvoto.nestforms.domain.repository.BugReport
import com.ixvoto.nestforms.domain.repository.BugRepository
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import java.io.File
import kotlin.Unit
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class BugRepositoryImpl(
  private val settings: Settings,
  private val context: Context,
  private val retrofitComm: RetrofitComm,
) : BugRepository {

  override suspend fun sendReportData(bugReport: BugReport): Result<Unit> {
    logger.i("Sending report data.")

    return sendBugReport(bugReport)
  }

  private suspend fun sendBugReport(bugReport: BugReport): Result<Unit> {
    // A null from either building step short-circuits here, so nothing is sent when the JSON could
    // not be assembled.
    val json = buildReport()?.let { addAdditionalParams(it, bugReport) } ?: return Result.error(ErrorResult())
    val file = StorageFunctions.getDBFile()

    return sendReportData(json, file)
  }

  private fun buildReport() : JSONObject? {
    return try {
      JSONObject().apply {
        put("member_id", settings.loggedMemberID.toString())
        // Notification reports later overwrite this handle, so "report_bug" only reaches the
        // server for user reports.
        put("handle", "report_bug")
        put("settings_data", settings.settingsToSubmitJSON)
        put("file_list", StorageFunctions.getAllFilesListJSON(context))
      }
    } catch (e: JSONException) {
      AnalyticsEvent.logException(e)
      null
    }
  }

  private fun addAdditionalParams(json: JSONObject, bugReport: BugReport): JSONObject? {
    return when (bugReport) {
      is BugReport.Notification -> addNotificationBugReportParams(json, bugReport)
      is BugReport.User -> addUserBugReportParams(json, bugReport)
    }
  }

  private fun addNotificationBugReportParams(json: JSONObject, bugReport: BugReport.Notification): JSONObject? {
    return try {
      json.apply {
        put("handle", "request_diagnostic_data")
        put("from_member_id", bugReport.fromMemberId)
        put("notification_id", bugReport.notifId)
      }
    } catch (e: JSONException) {
      AnalyticsEvent.logException(e)
      null
    }
  }

  private fun addUserBugReportParams(json: JSONObject, bugReport: BugReport.User): JSONObject? {
    return try {
      json.apply {
        put("message", bugReport.message)
        // A null email leaves the key out entirely instead of sending a null value.
        bugReport.email?.let { put("email", it) }
      }
    } catch (e: JSONException) {
      AnalyticsEvent.logException(e)
      null
    }
  }

  private suspend fun sendReportData(json: JSONObject, dbFile: File) : Result<Unit> {
    val serverResult = retrofitComm.sendReportDataV2(json, dbFile)

    return if (serverResult.isSuccessful) {
      logger.i("Sending data successful.")
      Result.success(Unit)
    } else {
      logger.w("Sending data error, with message: %s", serverResult.errorMsg())
      // The error carries the HTTP status converted by errorCode plus the server's error message;
      // success depends only on isSuccessful, and no response body is read.
      Result.error(ErrorResult(errorCode(serverResult.code()), serverResult.errorMsg()))
    }
  }

  companion object {
    private val logger = Timber.tag(BugRepositoryImpl::class.java.simpleName)
  }
}

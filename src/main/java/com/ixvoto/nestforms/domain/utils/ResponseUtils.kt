/*
 * Starts filling a form from a dispatch, and lets the user pick or reuse a response for custom
 * database (CDB) connections. For a dispatch, it reuses the stored response id or builds a new NEW
 * response, seeds it with the dispatch's prefilled and custom database values, and then opens
 * FormFillActivity. For CDB connections, a form is chosen first, either from a list or directly.
 * If the logged member already has in-progress responses in the connected groups, a dialog offers
 * to reopen the first one. Otherwise it hands over to UIBuilder's create dialog. All reads and
 * writes go through the DataController and Settings singletons obtained from the passed context.
 */
package com.ixvoto.nestforms.domain.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.presentation.ui.formfill.FormFillActivity
import java.util.Date

object ResponseUtils {

    /**
     * getDispatchResponseId returns -1 when no response has yet been stored for this dispatch.
     */
    fun isDispatchResponseCreated(dispatchId: Long, context: Context): Boolean {
        return DataController.getInstance(context).getDispatchResponseId(dispatchId) != -1
    }

    /**
     * Loads the dispatch and returns an error result if it is missing; otherwise it delegates to
     * the Dispatch overload, which also launches the form screen.
     */
    fun createDispatchResponse(dispatchId: Long, context: Context): Result<Unit> {
        val dispatch = DataController.getInstance(context).getDispatch(dispatchId)
        return if (dispatch == null) {
            Result.error(ErrorResult(message = "Dispatch not found."))
        } else {
            createDispatchResponse(dispatch, context)
        }
    }

    /**
     * Returns an error only when the dispatch has no form. In every other case it opens
     * FormFillActivity, reusing the stored response id if one exists, and returns success.
     */
    fun createDispatchResponse(dispatch: Dispatch, context: Context): Result<Unit> {
        val form = dispatch.form ?: return Result.error(
            ErrorResult(message = "The form attached to this dispatch is not available, please contact your administrator.")
        )

        // check for existing response ID for dispatch
        var dispatchResponseId = DataController.getInstance(context).getDispatchResponseId(dispatch.id)
        if (dispatchResponseId == -1) {
            // response doesn't exist, create it
            val response = Response()
            response.formID = dispatch.formId
            response.status = Response.ResponseStatus.NEW
            // Numbered one past the form's count, so a form with 4 frequent responses gives this
            // response number 5.
            response.responseNumber = form.frequentResponsesCount + 1
            // An empty dispatch name is stored as "--".
            response.name = if (dispatch.name.isEmpty()) "--" else dispatch.name
            response.brandID = form.brandID.toLong()
            response.ownerID = Settings.getInstance(context).loggedMemberID
            response.memberID = form.creatorMemberID
            response.modified = Date().time
            response.source = Response.ResponseSource.DISPATCH
            response.dispatchID = dispatch.id
            // The response is stored before its items are written; the id used to launch the
            // screen is read from this same object after seeding.
            DataController.getInstance(context).saveResponse(response, false)

            // set prefilled data
            for ((formItemId, values) in dispatch.prefilledData) {
                // Keys carry an "fi:" prefix, so "fi:17" becomes item id 17; a key that is not
                // numeric after stripping throws NumberFormatException.
                val formItemIds = formItemId.replace("fi:", "").toInt()
                // Each position in the value list fills the same form item at that repeat index.
                for (itemIndex in values.indices) {
                    val responseItem = response.getResponseItem(form.getFormItem(formItemIds!!.toLong(), itemIndex))
                    // Collection values are joined with "|" and null entries are skipped, so ["a",
                    // null, "b"] becomes "a|b". A null scalar is stored as "".
                    val value = if (values[itemIndex] is Collection<*>) {
                        val builder = StringBuilder()
                        for (participant in values[itemIndex] as Collection<*>) {
                            if (participant != null) {
                                builder.append(participant.toString()).append("|")
                            }
                        }
                        // Drops the trailing separator; an empty or all-null collection yields "".
                        if (builder.length > 0) {
                            builder.substring(0, builder.length - 1)
                        } else ""
                    } else {
                        values[itemIndex]?.toString() ?: ""
                    }
                    responseItem.value = value
                    responseItem.save(context)
                }
            }

            // set customdb data for CDB groups
            if (dispatch.customdbGroupId != null) {
                val formItemIds = form.cdbFormItemsIds
                for (formItemId in formItemIds) {
                    val formItem = form.getFormItem(formItemId, 0)
                    // Format: [cdb:42]
                    // -> cdb:42
                    // -> cdbc:42
                    val formSelector = formItem!!.optionsJSON.customdb.format?.substring(
                        1,
                        formItem.optionsJSON.customdb.format!!.length - 1
                    )?.replace("cdb", "cdbc")
                    // A null format gives a null selector, which matches no customDbData key, so
                    // that item stays unseeded.
                    for ((customdbName, values) in dispatch.customDbData) {
                        if (customdbName == formSelector) {
                            // Only even positions are used, and each value goes to the item at
                            // that same index: values [a, b, c, d] fill indexes 0 and 2 with a and
                            // c.
                            for (itemIndex in 0 until values.size step 2) {
                                val responseItem =
                                    response.getResponseItem(form.getFormItem(formItemId, itemIndex))
                                responseItem.value = values[itemIndex]
                                // The group id lets getFilteredResponsesInProgress later match
                                // this response against CDB connection groups.
                                responseItem.groupId = dispatch.customdbGroupId!!.toInt()
                                responseItem.save(context)
                            }
                        }
                    }
                }
            }
            // Replaces the -1 marker so the launch below always gets a real response id.
            dispatchResponseId = response.id.toInt()
        }

        AnalyticsEvent.send("forms", "startResponse", "dispatch")

        // The map is shown only when both coordinates are present, and the theme is taken from the
        // form's brand.
        context.startActivity(
            FormFillActivity.getInstance(
                formId = form.id,
                responseId = dispatchResponseId.toLong(),
                dispatchId = dispatch.id,
                showOnMap = dispatch.mapLat != null && dispatch.mapLng != null,
                themeId = form.brand?.themeStyle,
                context = context
            )
        )

        return Result.success(Unit)
    }

    /**
     * With more than one form, a single-choice list of the titles is shown, and tapping one
     * dismisses it and continues with that form's id. With exactly one form it continues directly;
     * an empty list throws on forms[0].
     */
    fun fillCdbResponse(
        activity: Activity,
        forms: List<Pair<Long, String>>,
        connections: List<CdbConnection>
    ) {
        if (forms.size > 1) {
            val builder = AlertDialog.Builder(activity)
            builder.setSingleChoiceItems(
                forms.map { it.second }.toTypedArray(),
                -1
            ) { dialog: DialogInterface, which: Int ->
                showResponseCreateDialog(
                    forms[which].first.toInt(),
                    connections,
                    activity
                )
                dialog.dismiss()
            }
            builder.setNegativeButton(R.string.cancelButtonTitle, null)
            builder.show()
        } else {
            showResponseCreateDialog(forms[0].first.toInt(), connections, activity)
        }
    }

    fun hasResponseInProgress(
        context: Context,
        formId: Long,
        cdbGroupIds: List<Long> = emptyList()
    ): Boolean {
        return getFilteredResponsesInProgress(context, formId, cdbGroupIds).isNotEmpty()
    }

    /**
     * Loads the logged member's in-progress responses for the form. When group ids are given, it
     * keeps only responses with at least one item in those groups; an empty list means no
     * filtering.
     */
    private fun getFilteredResponsesInProgress(
        context: Context,
        formId: Long,
        cdbGroupIds: List<Long>
    ): List<Response> {
        val settings = Settings.getInstance(context)
        val responses = DataController.getInstance(context).loadResponsesInProgressByFormID(
            formId.toInt(), settings.loggedMemberID
        )
        return if (cdbGroupIds.isNotEmpty()) {
            responses.filter { presponse ->
                presponse.responseItems.any { cdbGroupIds.contains(it.groupId.toLong()) }
            }
        } else responses
    }

    /**
     * If matching in-progress responses exist, a dialog offers three choices: reopen the first
     * one, create a new one through UIBuilder, or cancel. With no matches it goes straight to the
     * create dialog.
     */
    fun showResponseCreateDialog(formID: Int, connections: List<CdbConnection>, act: Activity) {
        val context = act as Context
        val form = DataController.getInstance(context).loadFormByID(formID)
        val responses =
            getFilteredResponsesInProgress(
                context,
                formID.toLong(),
                connections.map { it.groupId }
            )
        if (responses.isNotEmpty()) {
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setTitle(act.getString(R.string.openFormReuseEventTitle))
            dialogBuilder.setMessage(act.getString(R.string.openFormReuseEventMessage))
            dialogBuilder.setPositiveButton(R.string.openFormReuseEventButtonTitle) { dialog, which ->
                AnalyticsEvent.send("form", "startResponse", "reusePreviousResponse")
                // load brand of the response to obtain its theme style
                val context2 = act as Context
                // Despite its name, this value holds the brand of the reused response, and its
                // theme style is used instead of the form's.
                val form = DataController.getInstance(context2)
                    .loadBrandByID(responses[0].brandID.toInt())

                act.startActivity(
                    FormFillActivity.getInstance(
                        formID.toLong(),
                        responses[0].id,
                        themeId = form?.themeStyle,
                        context = context2
                    )
                )
            }
            dialogBuilder.setNeutralButton(R.string.openFormCreateEventTitle) { dialog, which ->
                AnalyticsEvent.send("form", "startResponse", "createNameResponse")
                UIBuilder.showCreateDialog(act, form, false, null, connections)
                dialog.dismiss()
            }
            dialogBuilder.setNegativeButton(R.string.cancelButtonTitle, null)
            val currentAlertDialog = dialogBuilder.create()
            currentAlertDialog.show()
        } else {
            UIBuilder.showCreateDialog(act, form, false, null, connections)
        }
    }
}

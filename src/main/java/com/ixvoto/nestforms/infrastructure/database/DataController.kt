/*
 * Acts as a single shared entry point between the app and the local database helper, passing most
 * reads and writes to DBAdapterHelper and scoping many queries to the logged-in member ID held in
 * Settings. The companion's getInstance creates one instance lazily and reuses it afterwards. As a
 * result, its in-memory lists of forms, static responses, responses with file counts and
 * dispatches are shared by every caller. Load methods fill these lists on first use or when the
 * caller bypasses the cache, and several save methods clear the response lists so the next load
 * reads current rows. Bulk imports run as channel flows that push Saving progress states while
 * each entity group is written in a fixed order.
 */
package com.ixvoto.nestforms.infrastructure.database

import android.content.Context
import android.util.Log
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Brand
import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBGroup
import com.ixvoto.nestforms.domain.model.CDBHandle
import com.ixvoto.nestforms.domain.model.CDBItem
import com.ixvoto.nestforms.domain.model.CDBTable
import com.ixvoto.nestforms.domain.model.CopyResponse
import com.ixvoto.nestforms.domain.model.DataStatus
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.FileInfo
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.FormSection
import com.ixvoto.nestforms.domain.model.FormsDataBox
import com.ixvoto.nestforms.domain.model.Member
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ResponseItem
import com.ixvoto.nestforms.domain.model.ResponseWithInfo
import com.ixvoto.nestforms.domain.model.forms.FormsLoadState
import com.ixvoto.nestforms.infrastructure.model.TypeOfResponse
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.analytics.DeleteResponsesCount
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.TimeFunctions
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import org.apache.http.NameValuePair
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * The private constructor forces creation through getInstance; the held Context feeds Settings,
 * resource lookups and the database helper.
 */
class DataController private constructor(private val ctx: Context) : IDataController {
    private val settings: Settings = Settings.getInstance(ctx)
    private val db: DBAdapterHelper = DBAdapterHelper.getInstance(ctx)
    /**
     * Cache for loadFilteredForms; an empty list is treated as not loaded, so an empty query
     * result is fetched again on the next call.
     */
    private var cachedFormsList = mutableListOf<Form>()
    /**
     * Filled by loadFilteredStaticResponses; cleared by saveResponse, saveResponses,
     * saveResponseItems and clearCachedFormsList.
     */
    private var cachedStaticResponsesList = mutableListOf<Response>()
    /**
     * Filled by loadFilteredResponses with per-response file counts; cleared by saveResponse,
     * saveResponses, saveResponseItems and clearCachedResponsesList.
     */
    private var cachedResponsesList = mutableListOf<ResponseWithInfo>()
    /**
     * Filled by loadDispatches and cleared only through clearCachedDispatchesList.
     */
    private var cachedDispatchesList = mutableListOf<Dispatch>()

    /**
     * True when at least one requested form ID has no stored form item. For example, stored items
     * for forms 1 and 2 with a request of [2, 3] gives true. An empty request always gives false,
     * since containsAll of nothing holds.
     */
    override fun missingFormItems(formIds: List<Long>): Boolean {
        return !db.selectFormItemsAll().map { it.formID }.containsAll(formIds)
    }

    override fun saveFormItems(list: List<FormItem>) {
        for (formItem in list) {
            db.upsertFormItem(formItem)
        }
    }

    override fun saveResponses(list: List<Response>) {
        for (response in list) {
            db.upsertResponse(response, false)
        }
        // Both response caches are dropped after the writes so later loads re-read the changed
        // rows; the forms cache is kept.
        cachedResponsesList.clear()
        cachedStaticResponsesList.clear()
    }

    // returns a readable Date + Time String for Last_Data_Timestamp value
    override fun getLastDataTimestamp(): String {
        return TimeFunctions.getDatetimeString(getTimestamp(Settings.getInstance(ctx).loggedMemberID))
    }

    /**
     * Maps the member's stored timestamp to a load mode: below zero gives full_refresh, zero gives
     * initialize, and anything positive gives standard. forceRefresh replaces the value with -1,
     * so it always yields full_refresh. For example, a timestamp of 1700 without forceRefresh
     * gives standard.
     */
    override fun getLoadDataType(forceRefresh: Boolean): String {
        var lastRefreshTimestamp: Long = getTimestamp(Settings.getInstance(ctx).loggedMemberID)

        if (forceRefresh) {
            lastRefreshTimestamp = -1
        }
        return when {
            lastRefreshTimestamp < 0L -> {
                "full_refresh"
            }

            lastRefreshTimestamp == 0L -> {
                "initialize"
            }

            else -> {
                "standard"
            }
        }
    }

    override fun saveResponseItems(list: List<ResponseItem>) {
        for (responseItem in list) {
            db.upsertResponseItem(responseItem)
        }
        cachedResponsesList.clear()
        cachedStaticResponsesList.clear()
    }

    /**
     * Writes a downloaded bundle in this order: forms, sections, items, members, brands, CDB data,
     * then events. Before each stage it announces a Saving state with count 0 and the stage total.
     * A null bundle ends the flow without emitting anything or touching settings.
     */
    override fun saveFormsDataBox(data: FormsDataBox?): Flow<FormsLoadState> = channelFlow {

        if (data == null) {
            return@channelFlow
        }
        // Branding settings are stored before any table is written.
        Settings.getInstance(ctx).setPremiumLogoID(data.premiumLogoID)
        Settings.getInstance(ctx).forcedBrand = data.forceBrandID

        val dbCallback: SaveDbDataCallback = object : SaveDbDataCallback {
            override fun emit(value: FormsLoadState.InProgress.Saving) {
                // trySend does not suspend, so the callback can be called from the helper's
                // non-suspending code; a value the channel cannot accept at that moment is dropped
                // rather than waited on.
                trySend(value)
            }
        }

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.FORMS, 0, data.formsList.size))
        db.upsertMultipleForms(data.formsList, dbCallback)

        val formSectionList = ArrayList<FormSection>()
        val formIDs = ArrayList<Long>()

        // Only forms with data status FULL that carry items contribute sections. Their IDs are
        // collected and passed to both the section and the item upserts.
        for (form in data.formsList) {
            if (form.dataStatus == DataStatus.FULL && form.items != null) {
                formSectionList.addAll(form.getItems()!!)
                formIDs.add(form.id)
            }
        }

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.FORM_SECTIONS, 0, formSectionList.size))
        db.upsertMultipleFormSections(formSectionList, formIDs, dbCallback)

        val formItemList = ArrayList<FormItem>()
        // Items are flattened from the selected sections only, so items of forms that are not FULL
        // are not written here.
        for (section in formSectionList) {
            formItemList.addAll(section.items)
        }

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.FORM_ITEMS, 0, formItemList.size))
        db.upsertMultipleFormItems(formItemList, formIDs, dbCallback)

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.MEMBERS, 0, data.membersList.size))
        // saveMembers sends its own per-member progress, which is forwarded into this flow;
        // collect returns once every member is written.
        saveMembers(data.membersList).collect { trySend(it) }

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.BRANDS, 0, data.brandsList.size))
        db.upsertMultipleBrands(data.brandsList, dbCallback)

        // The CDB flow emits its own stage markers for columns, groups, tables and items, so none
        // is sent here.
        saveMultipleCDBData(data.cdbcolumnsList, data.cdbgroupsList, data.cdbitemsList, data.cdbtablesList).collect { trySend(it) }

        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.EVENTS, 0, data.eventsList.size))
        // Events are stored as responses without replacing other values. Progress counts start at
        // 1, so the third of five events sends 3 of 5.
        data.eventsList.forEachIndexed { index, next ->
            db.upsertResponse(next, false)
            trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.EVENTS, index + 1, data.eventsList.size))
        }
    }

/**
 * Upserts members one at a time and reports progress after each write; an empty list emits
 * nothing.
 */
private fun saveMembers(list: List<Member>): Flow<FormsLoadState.InProgress.Saving> = channelFlow {

    for ((index, next) in list.withIndex()) {
        db.upsertMember(next)
        trySend(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.MEMBERS, index + 1, list.size))
    }
}

override fun loadFormByID(id: Int): Form? {
    return db.selectFormByID(id, false)
}

override fun loadFormsByBrandID(id: Int): List<Form> {
    return db.selectFormsByBrandID(id)
}

override fun loadFormsByCurrentMember(reduced: Boolean): List<Form> {
    return db.selectFormsByOwnerID(settings.loggedMemberID, reduced)
}

override fun loadFrequentFormsAllByCurrentMember(): List<Form> {
    return db.selectFrequentFormsAll(settings.loggedMemberID)
}

override fun loadFormItemsByFormID(id: Int): List<FormItem> {
    return db.selectFormItemsByFormID(id)
}

override fun loadFormItemsAll(): List<FormItem> {
    return db.selectFormItemsAll()
}

override fun loadResponsesByFormID(id: Int): List<Response> {
    return db.selectResponsesByFormID(id, true)
}


override fun loadResponsesInProgressByFormID(id: Int, memberID: Int): List<Response> {
    return db.selectResponsesInProgressByFormID(id, memberID)
}

override fun loadLastResponseIdInProgress(formId: Int, memberId: Int): Int {
    return db.loadLastResponseIdInProgress(formId, memberId);
}

override fun getDispatchResponseId(dispatchId: Long): Int {
    return db.getDispatchResponseId(dispatchId)
}

/**
 * The wall-clock duration of the query is logged under TAG before the result is returned.
 */
override fun loadResponsesNotNewAllByCurrentMember(): List<Response> {
    val start = System.currentTimeMillis()
    val toReturn = db.selectResponsesListItems(settings.loggedMemberID)
    Log.i(TAG, "loadResponsesNotNewAllByCurrentMember time ${System.currentTimeMillis()-start} ms")
    return toReturn
}

override fun loadMembersAll(): List<Member> {
    return db.selectMembersAll()
}

override fun saveBrands(list: List<Brand>) {
    for (i in list) {
        db.upsertBrand(i)
    }
}

override fun loadBrandsByCurrentMember(): List<Brand> {
    return db.selectBrandsAll(settings.loggedMemberID)
}

/**
 * This stored per-member value drives both getLastDataTimestamp and getLoadDataType.
 */
override fun getTimestamp(memberID: Int): Long {
    return db.getTimestamp(memberID)
}

override fun loadResponseByID(id: Long): Response? {
    return db.selectResponsesByID(id)
}

/**
 * Only the fileId of each deleted-file record is returned.
 */
override fun loadDeletedFileIds(responseId: Long): List<Int> {
    return db.selectDeletedFileIds(responseId).map { it.fileId }
}

override fun getMaxCloneNumber(id: Long): Int {
    return db.getMaxCloneNumber(id)
}

override fun getCloneNumbersFromFiles(responseID: Long, formID: Long): List<Int> {
    return db.getCloneNumbersFromFiles(responseID, formID)
}

override fun getCloneNumbersFromResponseItems(responseID: Long, formID: Long): List<Int> {
    return db.getCloneNumbersFromResponseItems(responseID, formID)
}

override fun loadFormItemsByFormIDAndSpecificTypes(id: Long): List<FormItem> {
    return db.selectFormItemsByFormIDAndSpecificTypes(id)
}

override fun setResponseItemsUploaded(responseID: Long, uploaded: Boolean) {
    db.setResponseItemsUploaded(responseID, uploaded)
}

override fun loadFilesToUpload(responseIDs: List<Long>): List<FileNest> {
    return db.selectFilesToUpload(responseIDs)
}

override fun setFileUploadedState(id: Long, uploadState: UploadState) {
    db.setFilesUploaded(id, uploadState)
}

override fun setFileDeleted(id: Long) {
    db.setFileDeleted(id)
}

override fun setResponseStatus(responseID: Long, status: Response.ResponseStatus): Int {
    return db.setResponseStatus(responseID, status)
}

override fun saveForm(form: Form) {
    db.upsertForm(form)
}

override fun saveResponseItem(responseItem: ResponseItem) {
    db.upsertResponseItem(responseItem)
}

override fun saveMember(member: Member) {
    db.upsertMember(member)
}

override fun saveFile(file: FileNest) {
    db.upsertFile(file)
}

override fun saveFiles(list: List<FileNest>) {
    for (file in list) {
        db.upsertFile(file)
    }
}

override fun saveFormItem(formItem: FormItem) {
    db.upsertFormItem(formItem)
}

override fun saveBrand(brand: Brand) {
    db.upsertBrand(brand)
}

/**
 * A response with an ID of zero or less is treated as new, so the forms cache is also cleared.
 * Both response caches are cleared before every upsert, and the value returned by the helper is
 * passed back to the caller.
 */
override fun saveResponse(response: Response, replaceOtherVals: Boolean): Long {
    if (response.id <= 0) {
        this.cachedFormsList.clear()
    }
    this.cachedResponsesList.clear()
    this.cachedStaticResponsesList.clear()
    return db.upsertResponse(response, replaceOtherVals)
}

override fun loadMemberByID(id: Int): Member? {
    return db.selectMemberByID(id);
}

override fun checkUpload(ctx: Context): Boolean {
    return db.checkUpload(ctx)
}

override fun loadBrandByID(id: Int): Brand? {
    return db.selectBrandByID(id)
}

override fun getFrequentResponses(formID: Int, memberID: Int): List<ResponseWithInfo> {
    val frequentResponses: List<Response> = db.getFrequentResponses(formID, memberID)
    return mapToResponseWithInfo(frequentResponses)
}

override fun getFrequentResponseCount(formID: Int, memberID: Int): Int {
    return db.getFrequentResponseCount(formID, memberID)
}

override fun getMembersMap(): HashMap<Int, String> {
    return db.getMembersMap()
}

override fun loadStaticResponses(): List<Response> {
    return db.selectStaticResponses(settings.loggedMemberID)
}

override fun loadResponsesByMemberID(id: Int): List<Response> {
    return db.selectResponsesByMemberID(id, true)
}

override fun loadFileByID(id: Long): FileNest? {
    return db.selectFileByID(id)
}

override fun deleteFileByID(id: Int) {
    db.deleteFileByID(id.toLong())
}

override fun deleteDeletedFilesByFileids(responseId: Long, ids: Array<String>) {
    db.deleteFilesByFileIds(responseId, ids)
}

override fun loadResponsesToUpload(): List<Response> {
    return db.selectResponsesToUpload(settings.loggedMemberID)
}

override fun deleteResponse(responseID: Int): Int {
    return db.deleteResponseByID(responseID)
}

/**
 * Re-queries with the member, brand and status filters from Settings when the cache is empty or
 * useCache is false. Forms whose visibility type is specific are then dropped. The cache list
 * itself is returned, so every caller shares one instance.
 */
override fun loadFilteredForms(useCache: Boolean): List<Form> {
    if (this.cachedFormsList.isEmpty() || !useCache) {
        this.cachedFormsList = db.selectFilteredForms(
            settings.filteredFormsMembers,
            settings.filteredFormsBrands,
            settings.filteredFormsStatuses,
            settings.loggedMemberID
        ).filter {
            it.formVisibilityType != "specific"
        }.toMutableList()
    }

    return this.cachedFormsList
}

/**
 * The helper's list is stored directly as the cache and returned as is.
 */
override fun loadDispatches(useCache: Boolean): List<Dispatch> {
    if (this.cachedDispatchesList.isEmpty() || !useCache) {
        this.cachedDispatchesList = db.selectDispatches()
    }
    return this.cachedDispatchesList
}

/**
 * The query is always limited to NEW status and STATIC source, whatever status filter is set in
 * Settings, and uses the member and brand filters from Settings.
 */
override fun loadFilteredStaticResponses(useCache: Boolean): List<Response> {
    val hashSet = ArrayList<Response.ResponseStatus>()
    hashSet.add(Response.ResponseStatus.NEW)
    if (cachedStaticResponsesList.size == 0 || !useCache) {
        cachedStaticResponsesList = db.selectFilteredResponses(
            settings.filteredFormsMembers,
            settings.filteredFormsBrands,
            hashSet,
            Response.ResponseSource.STATIC,
            settings.loggedMemberID
        )
    }
    return cachedStaticResponsesList
}

/**
 * Uses the response status filter from Settings with no source restriction, then attaches file
 * counts. Size and timing are logged only when the cache is rebuilt.
 */
override fun loadFilteredResponses(useCache: Boolean): List<ResponseWithInfo> {
    if (this.cachedResponsesList.isEmpty() || !useCache) {
        val filteredResponses = db.selectFilteredResponses(
            settings.filteredFormsMembers,
            settings.filteredFormsBrands,
            settings.filteredResponsesStatuses,
            null as Response.ResponseSource?,
            settings.loggedMemberID
        )
        // The timer starts after the query returns, so the logged time covers only the file-count
        // mapping.
        val start = TimeSource.Monotonic.markNow()
        cachedResponsesList = mapToResponseWithInfo(filteredResponses)
        val time = start.elapsedNow()
        logger.d("FORMS SIZE: ${cachedResponsesList.size}, Cache: $useCache, AFTER!")
        logger.d("Select Time no DB: %s", time)
    }
    return cachedResponsesList
}

// counts the uploaded and the not deleted files of each response
private fun mapToResponseWithInfo(responses: List<Response>): MutableList<ResponseWithInfo> {
    // File infos are read once and then scanned for each response. For example, response 7 with
    // one uploaded live file, one live file not yet uploaded and one uploaded deleted file gets
    // uploaded 1 and existing 2.
    val infos: List<FileInfo> = db.fileInfos
    // Each count call re-iterates the sequence from the start, which works because it wraps an
    // already loaded list.
    val seq = infos.asSequence()

    return responses.map { response ->

        val uploaded  = seq.count { it.responseId == response.id && it.wasUploaded && !it.isDeleted }
        val existing  = seq.count { it.responseId == response.id && !it.isDeleted }

        ResponseWithInfo(response, uploaded, existing)
    }.toMutableList()
}

override fun duplicateResponseItems(copyResponse: CopyResponse) {
    db.duplicateResponseItems(copyResponse)
}

/**
 * Deletes responses older than daysLimit for the given type: first the files of every response
 * item, then the response itself, adding one to the counter for its status each time. When
 * daysLimit equals the keep_data_never resource value, nothing is deleted and the input counts are
 * returned unchanged. A null count object stays null because every update goes through a safe
 * call.
 */
override fun deleteResponsesAndForms(
    daysLimit: Int,
    typeOfResponse: TypeOfResponse,
    deleteResponsesCount: DeleteResponsesCount?
): DeleteResponsesCount? {
    var deleteResponsesCount1: DeleteResponsesCount? = deleteResponsesCount
    if (daysLimit != ctx.resources.getInteger(R.integer.keep_data_never)) {

        for (response in db.selectResponsesToDelete(daysLimit, typeOfResponse)) {
            for (item in response.responseItems) {
                for (item in item.files) {
                    StorageFunctions.deleteFile(item, this)
                }
            }
            // Each status raises exactly one counter. For example, counts with finished 2 plus one
            // FINISHED response become finished 3.
            when (response.status) {
                Response.ResponseStatus.FINISHED -> {
                    deleteResponsesCount1 =
                        deleteResponsesCount1?.copy(finished = deleteResponsesCount1.finished + 1)
                }

                Response.ResponseStatus.DELETED -> {
                    deleteResponsesCount1 =
                        deleteResponsesCount1?.copy(deleted = deleteResponsesCount1.deleted + 1)
                }

                Response.ResponseStatus.NEW -> {
                    deleteResponsesCount1 = deleteResponsesCount1?.copy(new = deleteResponsesCount1.new + 1)
                }

                Response.ResponseStatus.ACTIVE -> {
                    deleteResponsesCount1 =
                        deleteResponsesCount1?.copy(active = deleteResponsesCount1.active + 1)
                }

                Response.ResponseStatus.AWAITING_UPLOAD -> {
                    deleteResponsesCount1 =
                        deleteResponsesCount1?.copy(awaitingUpload = deleteResponsesCount1.awaitingUpload + 1)
                }
            }
            // The response is removed only after its files have been deleted.
            deleteResponse(response.id.toInt())

        }
        // Finished forms are removed only on the Finished pass, and only when cleanup is enabled.
        if (typeOfResponse == TypeOfResponse.Finished) {
            db.deleteFinishedForms()
        }
    }
    return deleteResponsesCount1
}

/**
 * Runs the finished pass with keepData, then the unfinished pass with keepDataUnfinished. One
 * count object is passed through both passes, so the analytics event reports combined totals. The
 * event is logged only when wasSomethinkDeleted is true.
 */
override fun deleteResponsesAndForms() {
    var deleteResponsesCount: DeleteResponsesCount? = DeleteResponsesCount()
    deleteResponsesCount = deleteResponsesAndForms(
        settings.keepData,
        TypeOfResponse.Finished,
        deleteResponsesCount
    )
    deleteResponsesCount = deleteResponsesAndForms(
        settings.keepDataUnfinished,
        TypeOfResponse.Unfinished,
        deleteResponsesCount
    )
    if (deleteResponsesCount != null && deleteResponsesCount.wasSomethinkDeleted) {
        AnalyticsEvent.logCount("removeEvents", deleteResponsesCount)
    }
}

override fun getDBTablesData(tables: List<String>): List<NameValuePair?> {
    return db.getAllTablesData(tables)
}

/**
 * A JSONException is reported to analytics and results in null.
 */
override fun getDBTablesDataJSON(tables: List<String>?): JSONObject? {
    var toReturn: JSONObject? = null
    try {
        toReturn = db.getAllTablesDataJSON(tables)
    } catch (e: JSONException) {
        AnalyticsEvent.logException(e)
    }
    return toReturn
}

/**
 * True when the helper counts at least one active form for the logged-in member.
 */
override fun hasLoggedUserActiveForm(): Boolean {
    return db.getActiveFormCount(settings.loggedMemberID) > 0
}

/**
 * Clears the forms and static-response caches together, leaving the responses-with-info and
 * dispatch caches as they are.
 */
override fun clearCachedFormsList() {
    this.cachedFormsList.clear()
    this.cachedStaticResponsesList.clear()
}

override fun clearCachedResponsesList() {
    this.cachedResponsesList.clear()
}

override fun clearCachedDispatchesList() {
    this.cachedDispatchesList.clear()
}

override fun wipeDBData() {
    db.wipeData()
}

override fun getMemberIDsWithForms(): List<String> {
    return db.getMemberIDsWithForms()
}

override fun getAllCDBGroups(): List<CDBGroup> {
    return db.selectCDBGroupByMemberID(settings.loggedMemberID)
}

override fun getAllCDBColumns(): List<CDBColumn> {
    return db.selectCDBColumn(null)
}

override fun getAllCDBItems(): List<CDBItem> {
    return db.selectCDBItems(null)
}
/**
 * Writes columns, groups, tables and then items one row at a time, with no progress reporting.
 */
override fun saveCDBData(columns: List<CDBColumn>, groups: List<CDBGroup>, items: List<CDBItem>, tables: List<CDBTable>) {
    for (column in columns) {
        db.upsertCDBColumn(column)
    }
    for (group in groups) {
        db.upsertCDBGroup(group)
    }
    for (table in tables) {
        db.upsertCDBTable(table)
    }
    for (item in items) {
        db.upsertCDBItem(item)
    }
}
/**
 * Uses the same order as saveCDBData, but as a progress flow. Columns and tables send a count
 * before each row; groups and items are written in bulk with callback progress. send suspends
 * until the channel accepts the state, unlike the callback's trySend.
 */
override fun saveMultipleCDBData(columns: List<CDBColumn>, groups: List<CDBGroup>, items: List<CDBItem>, tables: List<CDBTable>): Flow<FormsLoadState> = channelFlow {
    val cdbColumnsCount = columns.size
    send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_COLUMNS, 0, cdbColumnsCount))
    for ((counter, column) in columns.withIndex()) {
        // The count is sent before the write, so 1 of 3 means the first column is about to be
        // written.
        send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_COLUMNS, counter + 1, cdbColumnsCount))
        db.upsertCDBColumn(column)
    }
    val dbCallback: SaveDbDataCallback = object : SaveDbDataCallback {
        override fun emit(value: FormsLoadState.InProgress.Saving) {
            this@channelFlow.trySend(value)
        }
    }

    send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_GROUPS, 0, groups.size))
    db.upsertMultipleCDBGroup(groups, dbCallback)

    send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_TABLES, 0, tables.size))
    for ((counter, table) in tables.withIndex()) {
        send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_TABLES, counter + 1, tables.size))
        db.upsertCDBTable(table)
    }

    send(FormsLoadState.InProgress.Saving(FormsLoadState.SavingType.CDB_ITEMS, 0, items.size))
    db.upsertMultipleCDBItems(items, dbCallback)
}
override fun getCDBGroupsByTableID(tableId: Long): List<CDBGroup?> {
    return db.selectCDBGroupByTableID(tableId, settings.loggedMemberID)
}

override fun getCDBColumnsByTableID(tableId: Long): List<CDBColumn?> {
    return db.selectCDBColumnByTableID(tableId)
}
override fun getCDBItemsByColumns(columns: List<CDBColumn>): List<CDBItem> {
    return db.selectCDBItemByColumns(columns)
}

override fun loadFormWithCDBTables(): List<Form> {
    return db.selectFormWithCDBTables(true)
}

override fun isCDBIncluded(): Boolean {
    return db.isCDBDataIncluded(settings.loggedMemberID)
}

override fun setCDBGroupStatus(newStatus: String, cdbGroupID: Long) {
    db.updateCDBGroupStatus(newStatus, cdbGroupID)
}

override fun checkAllGroups(allGroupIDsList: List<Long>) {
    db.checkAllGroups(allGroupIDsList)
}

override fun loadAllCDBTableIDs(): List<Long> {
    return db.loadAllTableIds(settings.loggedMemberID);
}

override fun loadAllCDBTables(): List<CDBTable> {
    return db.loadAllTables();
}

override fun getCDBTableByID(tableId: Long): CDBTable? {
    return db.selectCDBTableByID(tableId);
}

override fun invalidateFilesUpload(fileIds: List<Int>?) {
    db.invalidateFileUpload(fileIds)
}

override fun updateResponseNameCache(response: Response) {
    db.updateResponseNameCache(response)
}

override fun deleteCloneSection(responseId: Long, sectionId: Long, cloneNum: Int) {
    db.deleteCloneSection(responseId, sectionId, cloneNum)
}

override fun getLastResponseModified(formID: Int, loggedMemberID: Int): Long {
    return db.getLastResponseModified(formID, loggedMemberID)
}

/**
 * Progress comes only from the helper's callback; this method sends no stage marker of its own.
 */
override fun saveDispatches(items: List<Dispatch>): Flow<FormsLoadState> = channelFlow {
    db.upsertDispatches(items, object : SaveDbDataCallback {
        override fun emit(value: FormsLoadState.InProgress.Saving) {
            this@channelFlow.trySend(value)
        }
    })
}

override fun getDispatch(dispatchId: Long): Dispatch? {
    return db.getDispatch(dispatchId)
}

override fun setDispatchStatus(dispatchID: Long, status: Dispatch.DispatchStatus) {
    db.setDispatchStatus(dispatchID, status)
}

override fun isAllFormsInactive(inactiveForms: ArrayList<Long>): Boolean? {
    return db.isAllFormsInactive(inactiveForms)!!
}

/**
 * The response ID is logged before the helper is asked to postpone it.
 */
override fun postponeOneDay(responseId: Long) {
    Timber.i("Postpone sending of this response: %s for one day", responseId)
    db.postpooneSendingResponse(responseId)
}

override fun loadAllCDBHandles(): MutableList<CDBHandle?>? {
    return null;
}

companion object {
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private var dataController: IDataController? = null

    private const val TAG: String = "DataController"
    /**
     * Tagged logger used for the timing and size messages in loadFilteredResponses.
     */
    private val logger = Timber.tag(TAG)

    /**
     * Builds the instance on the first call, which needs a non-null Context. Later calls return
     * that same instance and ignore the Context passed in.
     */
    @JvmStatic
    fun getInstance(ctx: Context?): IDataController {
        if (dataController == null) {
            dataController = DataController(ctx!!)
        }

        return dataController!!
    }
}
}

/*
 * Reads custom database items, columns, groups, tables and forms from IDataController, keeps them
 * in memory caches, and turns group hierarchies into CdbGroupData records published through state
 * flows. reloadData builds a root-to-leaf chain for each leaf group, applies the table, status,
 * column and restriction filters from Settings, and emits partial results while reporting progress
 * through cdbLoadProgressState. updateFilter clears caches and both result flows and posts
 * NeedReload, so the next reloadData recomputes. A random reload code lets a newer reloadData stop
 * an older loop. Full and GPS-only results live in separate flows, and the GPS-only one can be
 * derived from a finished full load.
 */
package com.ixvoto.nestforms.infrastructure.source

import com.ixvoto.nestforms.data.source.CdbDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBGroup
import com.ixvoto.nestforms.domain.model.CDBItem
import com.ixvoto.nestforms.domain.model.CDBTable
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.cdb.CdbColumnData
import com.ixvoto.nestforms.domain.model.cdb.CdbConnection
import com.ixvoto.nestforms.domain.model.cdb.CdbGroupData
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.map.cdb.GroupDataLoadState

import kotlin.random.Random

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import timber.log.Timber

class CdbDataSourceImpl(
    private val dataController: IDataController,
    private val settings: Settings
) : CdbDataSource {

    /**
     * Null means no state has been posted yet; observeLoadProgressState drops nulls, so
     * subscribers see nothing until the first emission.
     */
    private val cdbLoadProgressState = MutableStateFlow<GroupDataLoadState?>(null)
    /**
     * Null means no result for the current filter; reloadData treats a non-null value as already
     * loaded, and the observe methods turn null into an empty list.
     */
    private val cdbFilteredDataChannel = MutableStateFlow<List<CdbGroupData>?>(null)
    private val cdbFilteredGpsOnlyDataChannel = MutableStateFlow<List<CdbGroupData>?>(null)

    /**
     * Form id of the last reload; a different id while data is loaded makes reloadData call
     * updateFilter first.
     */
    private var lastFormId: Long? = null
    /**
     * Token of the newest reloadData call; an older loop sees a different value and stops with
     * ALREADY_RUNNING.
     */
    private var reloadDataCode: Long? = null

    /**
     * Each cache stays null until the first reload fetches it, and is reused until updateFilter
     * clears it.
     */
    private var cacheItems: List<CDBItem>? = null
    private var cacheColumns: List<CDBColumn>? = null
    private var cacheGroups: List<CDBGroup>? = null
    private var cacheTables: List<CDBTable>? = null
    private var cacheForms: List<Form>? = null

    override suspend fun observeLoadProgressState(): Flow<GroupDataLoadState> {
        return cdbLoadProgressState.filterNotNull()
    }

    override suspend fun updateFilter(
        clearDbCache: Boolean,
        clearGroupCache: Boolean
    ): Result<Unit> {
        // clearDbCache wins; clearGroupCache is only looked at when clearDbCache is false.
        if (clearDbCache) {
            cacheItems = null
            cacheColumns = null
            cacheGroups = null
            cacheTables = null
            cacheForms = null
        } else if (clearGroupCache) {
            cacheGroups = null
        }
        // Nulling both flows stops the next reloadData from returning early on stale data.
        cdbFilteredDataChannel.emit(null)
        cdbFilteredGpsOnlyDataChannel.emit(null)
        cdbLoadProgressState.emit(GroupDataLoadState.NeedReload)
        return Result.success(Unit)
    }

    // Returns the chain from the given group up to its root
    private fun gatherAncestors(
        currentNode: CDBGroup,
        nodeMap: Map<Long, CDBGroup>,
        currentChain: List<CDBGroup> = emptyList()
    ): List<CDBGroup> {
        // A group whose parentID is not in the map, such as a root or a parent removed by the
        // filters, ends the chain; for C under B under A the call on C returns [C, B, A].
        val parent = nodeMap[currentNode.parentID]
        return parent?.let { gatherAncestors(it, nodeMap, currentChain + currentNode) } ?: (currentChain + currentNode)
    }

    // Builds a root-to-leaf chain for every leaf group
    private fun groupCDBGroupsFromLeafNodes(allCdbGroups: List<CDBGroup>): List<List<CDBGroup>> {
        val nodeMap = allCdbGroups.associateBy { it.id }
        // A leaf is a group that no other group in the list names as parent; with A as parent of B
        // and C the chains are [A, B] and [A, C].
        val leafNodes = allCdbGroups.filterNot { node -> allCdbGroups.any { otherNode -> otherNode.parentID == node.id } }
        return leafNodes.map { leafNode ->
            gatherAncestors(leafNode, nodeMap).reversed()
        }
    }

    override suspend fun reloadData(formId: Long?, gpsOnly: Boolean): Result<Unit> {
        val reloadCode = Random.nextLong()
        this.reloadDataCode = reloadCode
        // This local name shadows the field, so the full-data flow is reached below only through
        // this.
        val cdbFilteredDataChannel = if (gpsOnly) {
            cdbFilteredGpsOnlyDataChannel
        } else {
            this.cdbFilteredDataChannel
        }
        // With data already present, the same form id returns at once; a new form id calls
        // updateFilter, which keeps the DB caches but nulls both flows.
        if (cdbFilteredDataChannel.value != null) {
            if (lastFormId != formId) {
                updateFilter(clearDbCache = false, clearGroupCache = false)
            } else {
                return Result.success(Unit)
            }
        }
        lastFormId = formId
        // GPS-only data can be derived from the already loaded full data set
        val allFilteredData = this.cdbFilteredDataChannel.value
        // Only taken when a full load finished with Success; after the updateFilter call above the
        // full flow is null, so a full load runs instead.
        if (
            gpsOnly
            && allFilteredData != null
            && cdbLoadProgressState.value == GroupDataLoadState.Success
        ) {
            saveLoadProgressState(
                GroupDataLoadState.InProgress("Loading data", "please wait")
            )
            this.cdbFilteredGpsOnlyDataChannel.emit(
                allFilteredData.filterNot {
                    // Entries with both coordinates exactly 0.0 count as having no position.
                    it.lat == 0.0 && it.lng == 0.0
                }
            )
            saveLoadProgressState(
                GroupDataLoadState.Success
            )
            return Result.success(Unit)
        }
        saveLoadProgressState(
            GroupDataLoadState.InProgress("Loading data", "please wait")
        )
        val allItems = cacheItems ?: dataController.getAllCDBItems().also {
            cacheItems = it
        }
        val allColumns = cacheColumns ?: dataController.getAllCDBColumns().also {
            cacheColumns = it
        }
        val allGroups = cacheGroups ?: dataController.getAllCDBGroups().also {
            cacheGroups = it
        }
        val allTables = cacheTables ?: dataController.loadAllCDBTables().also {
            cacheTables = it
        }
        val allForms = cacheForms ?: dataController.loadFormWithCDBTables().also {
            cacheForms = it
        }
        // A null formId keeps every non-deleted form; otherwise only the matching non-deleted form
        // is kept.
        val forms = allForms.filterNot { form ->
            val isDeleted = form.status == Form.FormStatus.DELETED
            val diffRequestedId = formId != null && form.id != formId
            return@filterNot isDeleted || diffRequestedId
        }

        val allowedColumns = settings.filteredCDBColumns
        val filteredTables = settings.filteredCDBTableIDs
        val filteredStatuses = settings.filteredCDBStatuses
        val filteredColumnRestriction = settings.filteredCdbColumnRestriction

        val result = mutableListOf<CdbGroupData>()
        // Tables with no allowed column are missing from this map and fall back in
        // filterAllowedItems to their first three columns.
        val allowedColumnsByTables = mutableMapOf<Long, MutableList<CDBColumn>>()
        allColumns.filter { allowedColumns.contains(it.id) }.forEach {
            allowedColumnsByTables.getOrPut(it.tableId) { mutableListOf() }.add(it)
        }
        // An empty status or table filter passes every group; the filter runs before chains are
        // built, so a group whose parent fails becomes the root of its own chain.
        val groupedCDBGroups = allGroups.filter {
            val statusPass = if (filteredStatuses.isEmpty()) {
                true
            } else {
                it.status in filteredStatuses
            }
            val groupPass = if (filteredTables.isEmpty()) {
                true
            } else {
                it.tableId in filteredTables
            }
            val coordinatesPass = if (gpsOnly) {
                it.lat != 0.0 || it.lng != 0.0
            } else {
                true
            }
            return@filter groupPass && statusPass && coordinatesPass
        }.let {
            groupCDBGroupsFromLeafNodes(it)
        }
        val tableById = allTables.associateBy { it.id }
        val columnById = allColumns.associateBy { it.id }
        // The root of each chain, chain.first(), decides the table, while position and status come
        // from the leaf, chain.last().
        groupedCDBGroups.onEachIndexed { index, chain ->
            val tableId = chain.first().tableId
            // A newer reload has been started in the meantime
            if (reloadCode != reloadDataCode) {
                // Results emitted so far by this older call stay in the flow.
                return Result.error(ErrorCode.ALREADY_RUNNING)
            }
            val table = tableById[tableId]
            if (table == null) {
                // A chain whose table is unknown is reported and skipped without adding anything.
                AnalyticsEvent.send(
                    "custom_db_relations",
                    "error",
                    "TABLE is null - group_id: ${chain.firstOrNull()?.id}, table_id: $tableId"
                )
                return@onEachIndexed
            }
            val lat = chain.last().lat
            val lng = chain.last().lng
            val status = chain.last().status

            val filteredItems = filterAllowedItems(
                allItems,
                allowedColumnsByTables,
                tableId,
                allColumns
            )

            Timber.tag("CdbDataSourceImpl").d("Groups are: %s", chain)
            // Each pair keeps the item's group id so includeUpperGroups can find the deepest group
            // holding data; items with an unknown column are dropped.
            val columnNameItems = filteredItems.filter { it.groupID in chain.map { it.id } }.mapNotNull { item ->
                Timber.tag("CdbDataSourceImpl").d("The processing item is: %s", item)
                val column = columnById[item.columnID]
                    ?: return@mapNotNull null
                val columnData = CdbColumnData(
                    columnID = item.columnID,
                    name = defineColumnName(column),
                    value = item.value
                )
                Timber.tag("CdbDataSourceImpl").d("The column is: %s", columnData)
                columnData to item.groupID
            }
            val forms = forms.filter {
                tableId in it.cdbTablesList
            }
            // Connections use all items, not only allowed columns, from the chain groups down to
            // the deepest one with column data; for chain [A, B, C] with data only in A and B,
            // items of A and B are used.
            val connections = allItems.filter { it.groupID in includeUpperGroups(chain.map { it.id }, columnNameItems.map { it.second })  }.map {
                CdbConnection(
                    groupId = it.groupID,
                    columnId = it.columnID
                )
            }
            val data = CdbGroupData(
                status = status,
                lat = lat,
                lng = lng,
                table = table,
                connections = connections,
                columnsData = columnNameItems.map { it.first },
                connForms = forms
            )
            Timber.tag("CdbDataSourceImpl").d("Columns done")
            var allowGroupData = true
            // A chain is kept only if some form uses its table, its column data differs from every
            // kept entry, and it passes each restriction for its table; a restriction whose column
            // is absent is ignored because find returns null.
            if (data.connForms.isNotEmpty()) {
                if (data.columnsData !in result.map { it.columnsData }) {
                    if (filteredColumnRestriction.isNotEmpty()) {
                        for (col in filteredColumnRestriction.filter { it.tableId == data.table.id }) {
                            if (data.columnsData.find {
                                    it.columnID == col.columnId
                                }?.valid(col) == false) {
                                allowGroupData = false
                                break
                            }
                        }
                    }
                    if (allowGroupData) {
                        result.add(data)
                    }
                }
            }
            // Partial results go out at index 0, 10, 20 and so on, so the map can fill in before
            // the loop ends.
            if (index % 10 == 0) {
                cdbFilteredDataChannel.emit(result.toList())
            }
            // Index is zero-based, so the last step shows size - 1 over size.
            saveLoadProgressState(
                GroupDataLoadState.InProgress(
                    "Loading data",
                    "$index / ${groupedCDBGroups.size}"
                )
            )
        }
        // The final list is emitted whatever the last index was, then Success is posted.
        cdbFilteredDataChannel.emit(result.toList())
        saveLoadProgressState(
            GroupDataLoadState.Success
        )
        val currentReloadCode = reloadDataCode
        // The code is cleared only if no newer reload replaced it meanwhile.
        if (currentReloadCode != null && reloadCode == currentReloadCode) {
            reloadDataCode = null
        }
        return Result.success(Unit)
    }

    // Keeps the ids up to the last one that has items
    private fun includeUpperGroups(
        allIds: List<Long>,
        evidenceIds: List<Long>
    ): List<Long> {
        // Position of the last id that has data; for ids [A, B, C] and evidence [B] it is 1, so
        // [A, B] is returned, and with no match all ids are kept.
        val evidences = allIds.withIndex().indexOfLast { it.value in evidenceIds }
        return if (evidences >= 0) {
            allIds.take(evidences + 1)
        } else {
            allIds
        }
    }

    private fun filterAllowedItems(
        allItems: List<CDBItem>,
        allowedColumnsMap: Map<Long, List<CDBColumn>>,
        tableId: Long,
        allColumns: List<CDBColumn>
    ): List<CDBItem> {
        val allowedColumns = allowedColumnsMap[tableId]
            ?: allColumns.filter { it.tableId == tableId }.take(3)
        val allowedColumnIds = allowedColumns.map { it.id }
        return allItems.filter { it.columnID in allowedColumnIds }
    }

    private fun defineColumnName(column: CDBColumn): String {
        // Both a missing name and the literal text null are shown as two dashes.
        return if (column.name != null && column.name != "null") {
            column.name
        } else {
            "--"
        }
    }

    override suspend fun observeFilteredData(): Flow<List<CdbGroupData>> {
        // Null after updateFilter reaches observers as an empty list, which clears what they show.
        return cdbFilteredDataChannel.map { it ?: emptyList() }
    }

    override suspend fun observeFilteredGpsOnlyData(): Flow<List<CdbGroupData>> {
        return cdbFilteredGpsOnlyDataChannel.map { it ?: emptyList() }
    }

    private suspend fun saveLoadProgressState(state: GroupDataLoadState) {
        cdbLoadProgressState.emit(state)
    }
}

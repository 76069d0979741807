package com.ixvoto.nestforms.domain.utils

import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBGroup
import com.ixvoto.nestforms.domain.model.CDBItem
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.ResponseItem
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.CustomdbFormItem
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson

object CdbUtils {

    /**
     * Gets a list of sorted CDB Items according to the form-options.
     * @param columns List<CDBColumn> from CDB
     * @param items List<CDBItem>, written to CDB
     * @param optionsJSON Options from FormItem
     * @return List<CDBItem> - Sorted list of CDBItems
     */
    fun sortedCdbItems(
        columns: List<CDBColumn>,
        items: List<CDBItem>,
        optionsJSON: OptionsJson
    ): List<CDBItem> {

        val newList = applyOptions(items, optionsJSON)

        // Items are ordered by column ID first, then by value within a column. An item with a null
        // value sorts ahead of one that has a value.
        val cdbItems = newList.sortedWith { item1, item2 ->
            val columnCompare = columnIdsEqual(item1, item2)
            if (columnCompare != 0) return@sortedWith columnCompare
            val value2 = item2.value
            val value1 = item1.value
            if (value1 == null || value2 == null) return@sortedWith compareValues(value1, value2)
            // If no column matches, or numeric comparison does not apply, values fall back to
            // plain string order.
            columns.find { it.id == item1.columnID }?.let {
                // Special: rows in numeric order
                compareLikeDoubles(value1, value2, it, optionsJSON)?.let { item ->
                    return@sortedWith item
                }
            }
            value1.compareTo(value2)
        }

        return cdbItems
    }

    /**
     * Applies options like: Unique
     * @param items List<CDBItem>, written to CDB
     * @param optionsJSON Options from FormItem
     * @return List<CDBItem> - Returns an edited list if some option was set
     */
    private fun applyOptions(items: List<CDBItem>, optionsJSON: OptionsJson): List<CDBItem> {
        // Unique keeps the first item for each value across all columns, since the set is keyed by
        // value only. Input order is kept, and only the first null-valued item survives.
        if (optionsJSON.customdb.filterType == CustomdbFormItem.FilterType.Unique) {
            val seen = HashSet<String?>()
            val newList = mutableListOf<CDBItem>()
            items.forEach { item ->
                if (seen.add(item.value)) newList.add(item)
            }
            return newList
        }
        return items
    }

    /**
     * Compares two values as numbers if the column or the options ask for numeric sorting;
     * returns null if not requested or a value is not a number
     */
    private fun compareLikeDoubles(
        value1: String,
        value2: String,
        cdbColumn: CDBColumn,
        optionsJSON: OptionsJson
    ): Int? {
        // Numeric order applies if either the column's import setting or the form's sort type asks
        // for it. For example, "9" sorts before "10" here but after it as strings.
        if (cdbColumn.importSettings?.special == "number" ||
            optionsJSON.customdb.sortType == CustomdbFormItem.SortType.Numeric
        ) {
            val value1Double = value1.toDoubleOrNull()
            val value2Double = value2.toDoubleOrNull()
            // If either value is not a number, null tells the caller to use string order.
            return if (value1Double != null && value2Double != null) {
                value1Double.compareTo(value2Double)
            } else null
        }
        return null
    }

    /**
     * Compares the column ids of two items
     */
    private fun columnIdsEqual(item1: CDBItem, item2: CDBItem) =
        item1.columnID.compareTo(item2.columnID)

    /**
     * Gets the List of CDB items by the parent group id.
     */
    fun getCdbItemsByParentGroupId(
        parentGroupId: Long?,
        groups: List<CDBGroup>,
        allItems: List<CDBItem>
    ): List<CDBItem> {
        // A null parent means no group to match, so the result is empty.
        if (parentGroupId == null) return listOf()
        val cdbItemsList = groups.filter { cdbGroup ->
            return@filter cdbGroup.parentID == parentGroupId
        }.let {
            // Keeps items whose group is a direct child of the parent group.
            return@let allItems.filter { item ->
                return@filter item.groupID in it.map { cdbGroup ->
                    return@map cdbGroup.id
                }
            }
        }
        return cdbItemsList
    }

    /**
     * Gets the parent FormItem ID from the other group relations
     * @param childFormItemId Long: child form item id
     * @param otherGroupsRelations Map<Long, List<Long>>, the parent FormItem id mapped to its child FormItem ids
     */
    fun getParentFormItemIdFromOtherGroupRelations(
        childFormItemId: Long,
        otherGroupsRelations: MutableMap<Long, MutableList<Long>>
    ): Long? {
        // Returns the key of the first entry, in map iteration order, whose child list contains
        // the ID.
        otherGroupsRelations.entries.firstOrNull { entry ->
            return@firstOrNull entry.value.contains(childFormItemId)
        }?.let {
            return it.key
        }
        return null
    }

    /**
     * Gets the group id of the parent form item
     */
    fun getParentFormItemGroupId(
        parentFormItemId: Long,
        cloneNum: Int,
        responseItems: List<ResponseItem>
    ): Long? {
        // Both the form item and the clone number must match. Null if none does or its group ID is
        // null.
        return responseItems.firstOrNull {
            it.formItemID == parentFormItemId && it.cloneNum == cloneNum
        }?.groupId?.toLong()
    }

    /**
     * Gets the form item by the column id
     */
    fun List<FormItem>.getFormItem(columnId: Long): FormItem? {
        forEach {
            // Items without a format are skipped.
            val format = it.optionsJSON.customdb.format ?: return@forEach
            // Strips the placeholder so "{cdb:12}" becomes "12", giving 12. Any surrounding text
            // makes parsing fail, so that item does not match.
            val res = format.replace(Regex("""\{cdb:(\d+)\}"""), "$1").toLongOrNull()
            if (res == columnId) return it
        }

        return null
    }
}

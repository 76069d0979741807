/*
 * Holds the custom database part of a forms sync reply as JSON lists and turns each list into
 * domain models. Each map method walks one list, calls map on every entry and returns a new list
 * in the same order. A list that is null gives an empty result. The fields are only read, so the
 * map methods can be called in any order and more than once.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBColumn;
import com.ixvoto.nestforms.domain.model.CDBGroup;
import com.ixvoto.nestforms.domain.model.CDBHandle;
import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.domain.model.CDBTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom database part of the forms sync. Each map method gives an empty list for an absent key.
 */
public class Customdb {
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    @SerializedName("groups")
    @Expose
    private List<Group> groups = null;
    @SerializedName("columns")
    @Expose
    private List<Column> columns = null;
    @SerializedName("handles")
    @Expose
    private List<Handle> handles = null;
    @SerializedName("tables")
    @Expose
    private List<Table> tables = null;
    /**
     * Group ids arrive as decimal strings, for example "42".
     */
    @SerializedName("all_group_ids")
    @Expose
    private List<String> allGroupIds = null;

    /**
     * A new list is built on each call, so changing the result leaves the parsed lists untouched.
     */
    public List<CDBItem> mapItems() {
        List<CDBItem> list = new ArrayList<>();
        if (items != null) for (Item item : items) list.add(item.map());
        return list;
    }

    /**
     * accountID is passed unchanged to every group's map call; nothing here checks it for null.
     */
    public List<CDBGroup> mapGroups(Integer accountID) {
        List<CDBGroup> list = new ArrayList<>();
        if (groups != null) for (Group group : groups) list.add(group.map(accountID));
        return list;
    }

    public List<CDBColumn> mapColumns() {
        List<CDBColumn> list = new ArrayList<>();
        if (columns != null) for (Column column : columns) list.add(column.map());
        return list;
    }

    public List<CDBHandle> mapHandles() {
        List<CDBHandle> list = new ArrayList<>();
        if (handles != null) for (Handle handle : handles) list.add(handle.map());
        return list;
    }

    public List<CDBTable> mapTables() {
        List<CDBTable> list = new ArrayList<>();
        if (tables != null) for (Table table : tables) list.add(table.map());
        return list;
    }

    public List<Long> mapAllGroupIds() {
        List<Long> list = new ArrayList<>();
        // Each id is parsed as a decimal long, so "42" becomes 42. Text that is not a number
        // throws NumberFormatException, and then no list is returned.
        if (allGroupIds != null) for (String id : allGroupIds) list.add(Long.parseLong(id));
        return list;
    }
}

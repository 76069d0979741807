/*
 * Carries one custom database handle (its id, table id, name and modified time) from the server
 * reply into a domain CDBHandle through map.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBHandle;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class Handle {
    @SerializedName("customdb_handle_id")
    @Expose
    private Integer customdbHandleId;
    @SerializedName("customdb_table_id")
    @Expose
    private Integer customdbTableId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("modified")
    @Expose
    private String modified;

    /**
     * Builds a new CDBHandle on each call through its setters. The ids and name are copied
     * unchanged with no null handling. Only the modified string is converted, using the same
     * getTimeFromDBDatetime call and false argument as the other response classes.
     */
    public CDBHandle map() {
        CDBHandle handle = new CDBHandle();
        handle.setId(customdbHandleId);
        handle.setTableId(customdbTableId);
        handle.setName(name);
        handle.setModified(TimeFunctions.getTimeFromDBDatetime(modified, false));
        return handle;

    }

    public Integer getCustomdbHandleId() {
        return customdbHandleId;
    }

    public void setCustomdbHandleId(Integer customdbHandleId) {
        this.customdbHandleId = customdbHandleId;
    }

    public Integer getCustomdbTableId() {
        return customdbTableId;
    }

    public void setCustomdbTableId(Integer customdbTableId) {
        this.customdbTableId = customdbTableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }
}

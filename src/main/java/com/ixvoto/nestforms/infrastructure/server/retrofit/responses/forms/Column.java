/*
 * Gson holder for one custom database column. map copies its IDs and name into a domain CDBColumn
 * and converts the modified datetime string along the way.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBColumn;
import com.ixvoto.nestforms.domain.model.cdb.ImportSettings;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class Column {

    /**
     * The IDs are boxed Integers, so a missing key stays null and is passed to the domain setters
     * as null.
     */
    @SerializedName("customdb_column_id")
    @Expose
    private Integer customdbColumnId;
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
     * Gson deserializes this straight into the domain ImportSettings type, and map hands over the
     * same instance without copying it.
     */
    @SerializedName("import_settings")
    @Expose
    private ImportSettings importSettings;

    public Integer getCustomdbColumnId() {
        return customdbColumnId;
    }

    public void setCustomdbColumnId(Integer customdbColumnId) {
        this.customdbColumnId = customdbColumnId;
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

    public ImportSettings getImportSettings() {

        return importSettings;
    }

    public void setImportSettings(ImportSettings importSettings) {
        this.importSettings = importSettings;
    }

    /**
     * Creates a new CDBColumn on every call. Only modified is transformed; every other field is
     * passed through as it is.
     */
    public CDBColumn map() {
        CDBColumn currentColumn = new CDBColumn();

        currentColumn.setId(customdbColumnId);
        currentColumn.setHandleId(customdbHandleId);
        currentColumn.setTableId(customdbTableId);
        currentColumn.setName(name);
        // Converts the server's datetime string into the domain time value by calling
        // TimeFunctions with its flag set to false.
        currentColumn.setModified(TimeFunctions.getTimeFromDBDatetime(modified, false));

        currentColumn.setImportSettings(importSettings);

        return currentColumn;
    }

}

/*
 * Holds one custom database item as parsed from a server response, with each field bound by Gson
 * to the JSON key named in its annotation, and turns it into the domain CDBItem through map. The
 * getters and setters only read and write the raw fields; no conversion happens until map is
 * called.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBItem;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class Item {
    @Expose
    @SerializedName("customdb_item_id")
    private Integer customdbItemId;
    @Expose
    @SerializedName("customdb_column_id")
    private Integer customdbColumnId;
    @Expose
    @SerializedName("customdb_group_id")
    private Integer customdbGroupId;
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("modified")
    private String modified;

    /**
     * Copies the three ids and the value across unchanged, so any id absent from the JSON arrives
     * as null, and converts the modified datetime text through TimeFunctions.getTimeFromDBDatetime
     * with false as its second argument.
     */
    public CDBItem map() {
        return new CDBItem(customdbItemId, customdbColumnId, customdbGroupId, value,
                TimeFunctions.getTimeFromDBDatetime(modified, false));
    }

    public Integer getCustomdbItemId() {
        return customdbItemId;
    }

    public void setCustomdbItemId(Integer customdbItemId) {
        this.customdbItemId = customdbItemId;
    }

    public Integer getCustomdbColumnId() {
        return customdbColumnId;
    }

    public void setCustomdbColumnId(Integer customdbColumnId) {
        this.customdbColumnId = customdbColumnId;
    }

    public Integer getCustomdbGroupId() {
        return customdbGroupId;
    }

    public void setCustomdbGroupId(Integer customdbGroupId) {
        this.customdbGroupId = customdbGroupId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

}

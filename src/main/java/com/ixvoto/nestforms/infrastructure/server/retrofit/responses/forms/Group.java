/*
 * Holds one custom database group record from the server reply and converts it into a domain
 * CDBGroup through map. map writes directly to the group's public fields rather than through
 * setters. The owning account id goes to the CDBGroup constructor and the three ids are copied as
 * they are. Optional numbers pass through Utils.checkVal with a zero of matching type, datetime
 * strings go through TimeFunctions, and the is_active integer is reduced to a boolean. Gson fills
 * each field from its SerializedName key.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.CDBGroup;
import com.ixvoto.nestforms.other.modules.TimeFunctions;
import com.ixvoto.nestforms.other.modules.Utils;

public class Group {
    @SerializedName("customdb_group_id")
    @Expose
    private Integer customdbGroupId;
    @SerializedName("customdb_table_id")
    @Expose
    private Integer customdbTableId;
    @SerializedName("customdb_handle_id")
    @Expose
    private Integer customdbHandleId;
    @SerializedName("parent_id")
    @Expose
    private Integer parentId;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("group_status")
    @Expose
    private String groupStatus;
    /**
     * Coordinates are boxed Doubles, so until map runs a missing map_lat or map_lng can be told
     * apart from a real 0.0.
     */
    @SerializedName("map_lat")
    @Expose
    private Double mapLat;
    @SerializedName("map_lng")
    @Expose
    private Double mapLng;
    @SerializedName("planned_datetime")
    @Expose
    private String plannedDatetime;
    @SerializedName("response_frequency")
    @Expose
    private Integer responseFrequency;
    @SerializedName("last_visit")
    @Expose
    private String lastVisit;
    @SerializedName("modified")
    @Expose
    private String modified;
    /**
     * Kept as a nullable Integer rather than a boolean; map performs the conversion.
     */
    @SerializedName("is_active")
    @Expose
    private Integer isActive;

    /**
     * Creates a new CDBGroup for the given account on each call. customdbGroupId, customdbTableId
     * and customdbHandleId are assigned with no null handling. parent_id, level, map_lat, map_lng
     * and response_frequency go through Utils.checkVal.
     */
    public CDBGroup map(int accountID) {
        CDBGroup group = new CDBGroup(accountID);
        group.id = customdbGroupId;
        group.tableId = customdbTableId;
        group.handleId = customdbHandleId;
        group.parentID = Utils.checkVal(parentId, 0);
        group.level = Utils.checkVal(level, 0);
        group.status = groupStatus;
        // The coordinate arguments are written 0d so their type matches the Double fields, just as
        // the Integer fields above use 0.
        group.lat = Utils.checkVal(mapLat, 0d);
        group.lng = Utils.checkVal(mapLng, 0d);
        // planned_datetime, last_visit and modified all use getTimeFromDBDatetime with false, the
        // same call the other response classes here use for their dates.
        group.plannedDatetime = TimeFunctions.getTimeFromDBDatetime(plannedDatetime, false);
        group.lastVisit = TimeFunctions.getTimeFromDBDatetime(lastVisit, false);
        group.responseFrequency = Utils.checkVal(responseFrequency, 0);
        group.modified = TimeFunctions.getTimeFromDBDatetime(modified, false);
        // is_active may be missing. Any value other than 1, including null, 0 and 2, maps to inactive.
        group.isActive = Integer.valueOf(1).equals(isActive);
        return group;
    }

    public Integer getCustomdbGroupId() {
        return customdbGroupId;
    }

    public void setCustomdbGroupId(Integer customdbGroupId) {
        this.customdbGroupId = customdbGroupId;
    }

    public Integer getCustomdbTableId() {
        return customdbTableId;
    }

    public void setCustomdbTableId(Integer customdbTableId) {
        this.customdbTableId = customdbTableId;
    }

    public Integer getCustomdbHandleId() {
        return customdbHandleId;
    }

    public void setCustomdbHandleId(Integer customdbHandleId) {
        this.customdbHandleId = customdbHandleId;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public Double getMapLat() {
        return mapLat;
    }

    public void setMapLat(Double mapLat) {
        this.mapLat = mapLat;
    }

    public Double getMapLng() {
        return mapLng;
    }

    public void setMapLng(Double mapLng) {
        this.mapLng = mapLng;
    }

    public String getPlannedDatetime() {
        return plannedDatetime;
    }

    public void setPlannedDatetime(String plannedDatetime) {
        this.plannedDatetime = plannedDatetime;
    }

    public Integer getResponseFrequency() {
        return responseFrequency;
    }

    public void setResponseFrequency(Integer responseFrequency) {
        this.responseFrequency = responseFrequency;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }
}

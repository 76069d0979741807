/*
 * Holds one event record as Gson reads it from the forms server reply, and turns it into a domain
 * Response through map. FormsResponse.map calls map once for each entry of its events list,
 * passing the same account id it gives to forms. Gson fills the fields from their SerializedName
 * keys, and the getters and setters only pass values through. map is the one place where nulls are
 * replaced and datetime strings are converted.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

public class EventsList {
    @SerializedName("event_id")
    @Expose
    private Integer eventId;
    @SerializedName("form_id")
    @Expose
    private Integer formId;
    @SerializedName("member_id")
    @Expose
    private Integer memberId;
    @SerializedName("member_label")
    @Expose
    private String memberLabel;
    @SerializedName("brand_id")
    @Expose
    private Integer brandId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("data_status")
    @Expose
    private String dataStatus;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("allow_gps")
    @Expose
    private Integer allowGps;
    @SerializedName("date_from")
    @Expose
    private String dateFrom;
    @SerializedName("date_to")
    @Expose
    private String dateTo;
    @SerializedName("last_modified")
    @Expose
    private String lastModified;

    /**
     * Builds a fresh Response on each call, so repeated calls give independent objects. The
     * caller's account id becomes the owner, while the server's event_id is kept as the server id.
     * This keeps the local owner and the remote identity in separate fields.
     */
    public Response map(int accountID) {
        Response event = new Response();
        event.setOwnerID(accountID);
        event.setServerID(eventId);
        event.setFormID(formId);
        event.setMemberID(getMemberId());
        // brand_id and allow_gps may be absent from the JSON, and both become 0 here. A missing
        // brand_id gives a brand id of 0 and a missing allow_gps gives a gps value of 0, while a
        // present value such as 5 passes through unchanged.
        event.setBrandID(brandId == null ? 0 : brandId);
        event.setName(name);
        event.setDataStatus(dataStatus);
        // last_modified, date_from and date_to all go through the same
        // TimeFunctions.getTimeFromDBDatetime call with false as the second argument, so the three
        // results are produced the same way and stay comparable.
        event.setModified(TimeFunctions.getTimeFromDBDatetime(lastModified, false));
        event.setGps(allowGps == null ? 0 : allowGps);
        event.setDateFrom(TimeFunctions.getTimeFromDBDatetime(dateFrom, false));
        event.setDateTo(TimeFunctions.getTimeFromDBDatetime(dateTo, false));

        return event;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getMemberLabel() {
        return memberLabel;
    }

    public void setMemberLabel(String memberLabel) {
        this.memberLabel = memberLabel;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getAllowGps() {
        return allowGps;
    }

    public void setAllowGps(Integer allowGps) {
        this.allowGps = allowGps;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

}

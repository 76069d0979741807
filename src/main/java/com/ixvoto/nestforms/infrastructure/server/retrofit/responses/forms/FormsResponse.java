/*
 * Models the whole reply of the forms sync call and unpacks it into one FormsDataBox through map.
 * Each present list (brands, forms, members, events and commands) is converted element by element
 * by that element type's own map. The account id is handed only to forms, events and custom
 * database groups. The nested Customdb block is split into six separate lists on the box.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.FormsDataBox;
import com.ixvoto.nestforms.domain.model.Response;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.util.ArrayList;
import java.util.List;

public class FormsResponse {
    @SerializedName("results")
    @Expose
    private Integer results;
    @SerializedName("forms_list")
    @Expose
    private List<FormsList> formsList = null;
    @SerializedName("members")
    @Expose
    private List<Member> members = null;
    @SerializedName("brands")
    @Expose
    private List<Brand> brands = null;
    @SerializedName("customdb")
    @Expose
    private Customdb customdb;
    @SerializedName("commands")
    @Expose
    private List<Command> commands = null;
    @SerializedName("full_data_since")
    @Expose
    private String fullDataSince;
    @SerializedName("full_data_since_server")
    @Expose
    private String fullDataSinceServer;
    @SerializedName("force_brand_id")
    @Expose
    private Integer forceBrandId;
    @SerializedName("force_brand_timestamp")
    @Expose
    private String forceBrandTimestamp;
    @SerializedName("premium_logo_id")
    @Expose
    private String premiumLogoId;
    @SerializedName("events_list")
    @Expose
    private List<EventsList> eventsList = null;
    @SerializedName("timestamp")
    @Expose
    private String timestamp;
    @SerializedName("dispatch_use")
    @Expose
    private boolean dispatchUse;

    /**
     * Builds a new FormsDataBox on each call. The three scalar settings are always set, with 0
     * standing for absent. Each list is set only when its JSON array was present, so for any
     * missing array the box keeps its own default.
     */
    public FormsDataBox map(Integer accountID) {
        FormsDataBox formsDataBox = new FormsDataBox();
        formsDataBox.setForceBrandID(getForceBrandId() == null ? 0 : getForceBrandId());
        // premium_logo_id arrives as a string and is parsed here: "42" gives 42 and null gives 0.
        // Any non-numeric text throws NumberFormatException, which ends the whole mapping.
        formsDataBox.setPremiumLogoID(getPremiumLogoId() == null ? 0 : Integer.parseInt(getPremiumLogoId()));
        // fullDataSince is checked for null before conversion, so an absent full_data_since yields
        // 0 without calling TimeFunctions.
        formsDataBox.setFullDataSince(getFullDataSince() == null ? 0 : TimeFunctions.getTimeFromDBDatetime(getFullDataSince(), false));
        if (brands != null) {
            ArrayList<com.ixvoto.nestforms.domain.model.Brand> brandsBox = new ArrayList<>();
            for (Brand brand : brands) {
                brandsBox.add(brand.map());
            }
            formsDataBox.setBrandsList(brandsBox);
        }
        if (formsList != null) {
            ArrayList<Form> formsBox = new ArrayList<>();
            // Each form is mapped with accountID, which FormsList.map stores as the form's owner.
            // An exception from one form, such as a bad data_status, stops the mapping of all of
            // them.
            for (FormsList formsList : formsList) {
                formsBox.add(formsList.map(accountID));
            }
            formsDataBox.setFormsList(formsBox);
        }
        if (members != null) {
            ArrayList<com.ixvoto.nestforms.domain.model.Member> membersBox = new ArrayList<>();
            for (Member member : members) {
                membersBox.add(member.map());
            }
            formsDataBox.setMembersList(membersBox);
        }
        if (eventsList != null) {
            ArrayList<Response> eventBox = new ArrayList<>();
            // Events receive the same accountID as forms, so both share one owner in the box.
            for (EventsList eventsList : eventsList) {
                eventBox.add(eventsList.map(accountID));
            }
            formsDataBox.setEventsList(eventBox);
        }
        // All six custom database lists come from the one Customdb block and are set together.
        // mapGroups is the only one of them that takes the account id, matching Group.map, whose
        // CDBGroup is built for an account.
        if (customdb != null) {
            formsDataBox.setCdbcolumnsList(customdb.mapColumns());
            formsDataBox.setCdbgroupsList(customdb.mapGroups(accountID));
            formsDataBox.setCdbhadlesList(customdb.mapHandles());
            formsDataBox.setCdbitemsList(customdb.mapItems());
            formsDataBox.setCdbtablesList(customdb.mapTables());
            formsDataBox.setAllGroupIDsList(customdb.mapAllGroupIds());
        }


        // Commands are mapped last, but no earlier step reads them, so their place in the sequence
        // has no effect on the result.
        if (commands != null) {
            List<com.ixvoto.nestforms.domain.model.Command> commandsBox = new ArrayList<>();
            for (Command command : commands) {
                commandsBox.add(command.map());
            }
            formsDataBox.setCommandsList(commandsBox);
        }

        return formsDataBox;

    }

    public String getPremiumLogoId() {
        return premiumLogoId;
    }

    public void setPremiumLogoId(String premiumLogoId) {
        this.premiumLogoId = premiumLogoId;
    }

    public List<EventsList> getEventsList() {
        return eventsList;
    }

    public void setEventsList(List<EventsList> eventsList) {
        this.eventsList = eventsList;
    }

    public Integer getForceBrandId() {
        return forceBrandId;
    }

    public void setForceBrandId(Integer forceBrandId) {
        this.forceBrandId = forceBrandId;
    }

    public String getForceBrandTimestamp() {
        return forceBrandTimestamp;
    }

    public void setForceBrandTimestamp(String forceBrandTimestamp) {
        this.forceBrandTimestamp = forceBrandTimestamp;
    }

    public Integer getResults() {
        return results;
    }

    public void setResults(Integer results) {
        this.results = results;
    }

    public List<FormsList> getFormsList() {
        return formsList;
    }

    public void setFormsList(List<FormsList> formsList) {
        this.formsList = formsList;
    }

    public List<Member> getMembers() {
        return members;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public Customdb getCustomdb() {
        return customdb;
    }

    public void setCustomdb(Customdb customdb) {
        this.customdb = customdb;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public String getFullDataSince() {
        return fullDataSince;
    }

    public void setFullDataSince(String fullDataSince) {
        this.fullDataSince = fullDataSince;
    }

    public String getFullDataSinceServer() {
        return fullDataSinceServer;
    }

    public void setFullDataSinceServer(String fullDataSinceServer) {
        this.fullDataSinceServer = fullDataSinceServer;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDispatchUse() {
        return dispatchUse;
    }

    public void setDispatchUse(boolean dispatchUse) {
        this.dispatchUse = dispatchUse;
    }
}

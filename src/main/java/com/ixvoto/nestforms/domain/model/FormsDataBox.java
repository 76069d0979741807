/*
 * Holds one batch of forms-related data as mutable lists: forms, members, brands, responses,
 * commands, custom database columns, groups, items, tables and handles, and group IDs. It also
 * keeps an owner ID, logo and brand IDs, and a since-timestamp. Each list starts empty and grows
 * one element at a time through an add method, or is swapped out wholesale by its setter. Getters
 * return the live list, so changes made through them change the box. setDataOwner copies the owner
 * only into forms and responses already present, so it should run after those lists are filled.
 * isFullRefresh is derived from fullDataSince.
 */
package com.ixvoto.nestforms.domain.model;

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.FormsResponse;

import java.util.ArrayList;
import java.util.List;

public class FormsDataBox {

    private int dataOwner;

    /**
     * Both IDs default to -1 until a setter assigns them.
     */
    private int premiumLogoID = -1;
    private int forceBrandID = -1;

    /**
     * Defaults to -1, so a box whose since value is never set reports isFullRefresh() as true.
     */
    private long fullDataSince = -1;

    /**
     * Every list starts empty and non-null. A setter replaces the reference rather than copying,
     * so the box and the caller then share one list.
     */
    private List<Form> formsList = new ArrayList<>();
    private List<Member> membersList = new ArrayList<>();
    private List<Brand> brandsList = new ArrayList<>();
    private List<Response> eventsList = new ArrayList<>();
    private List<Command> commandsList = new ArrayList<>();
    private List<CDBColumn> cdbcolumnsList = new ArrayList<>();
    private List<CDBGroup> cdbgroupsList = new ArrayList<>();
    private List<CDBItem> cdbitemsList = new ArrayList<>();
    private List<CDBTable> cdbtablesList = new ArrayList<>();
    private List<CDBHandle> cdbhadlesList = new ArrayList<>();
    private List<Long> allGroupIDsList = new ArrayList<>();

    public FormsDataBox() {
    }

    /**
     * Builds a fresh box with default values and empty lists; nothing is read from the given
     * response.
     */
    public static FormsDataBox map(FormsResponse formsResponse) {
        FormsDataBox dataBox = new FormsDataBox();

        return dataBox;
    }

    public int getForceBrandID() {
        return forceBrandID;
    }

    public void setForceBrandID(int forceBrandID) {
        this.forceBrandID = forceBrandID;
    }

    public List<Brand> getBrandsList() {
        return brandsList;
    }

    public void setBrandsList(List<Brand> brandsList) {
        this.brandsList = brandsList;
    }

    public List<Form> getFormsList() {
        return formsList;
    }

    public void setFormsList(List<Form> formsList) {
        this.formsList = formsList;
    }

    public List<Member> getMembersList() {
        return membersList;
    }

    public void setMembersList(List<Member> membersList) {
        this.membersList = membersList;
    }

    public void addForm(Form form) {
        this.formsList.add(form);
    }

    public void addMember(Member member) {
        this.membersList.add(member);
    }

    public void addBrand(Brand brand) {
        this.brandsList.add(brand);
    }

    public int getDataOwner() {
        return dataOwner;
    }

    /**
     * Pushes the owner into every Form and Response held at call time. Items added later keep
     * whatever owner they already carry, so the order of calls matters.
     */
    public void setDataOwner(int dataOwner) {
        this.dataOwner = dataOwner;

        for (Form form : formsList) {
            form.setOwnerID(dataOwner);
        }

        for (Response response : eventsList) {
            response.setOwnerID(dataOwner);
        }
    }

    public List<Response> getEventsList() {
        return eventsList;
    }

    public void setEventsList(List<Response> eventsList) {
        this.eventsList = eventsList;
    }

    public void addEvent(Response response) {
        this.eventsList.add(response);
    }

    public int getPremiumLogoID() {
        return premiumLogoID;
    }

    public void setPremiumLogoID(int premiumLogoID) {
        this.premiumLogoID = premiumLogoID;
    }

    public List<Command> getCommandsList() {
        return commandsList;
    }

    public void setCommandsList(List<Command> commandsList) {
        this.commandsList = commandsList;
    }

    public void addCommand(Command command) {
        this.commandsList.add(command);
    }

    public List<CDBColumn> getCdbcolumnsList() {
        return cdbcolumnsList;
    }

    public void setCdbcolumnsList(List<CDBColumn> cdbcolumnsList) {
        this.cdbcolumnsList = cdbcolumnsList;
    }

    public void addCdbColumn(CDBColumn item) {
        this.cdbcolumnsList.add(item);
    }


    public void addCdbGroup(CDBGroup item) {
        this.cdbgroupsList.add(item);
    }

    public List<CDBGroup> getCdbgroupsList() {
        return cdbgroupsList;
    }

    public void setCdbgroupsList(List<CDBGroup> cdbgroupsList) {
        this.cdbgroupsList = cdbgroupsList;
    }

    public void addCdbItem(CDBItem item) {
        this.cdbitemsList.add(item);
    }

    public List<CDBItem> getCdbitemsList() {
        return cdbitemsList;
    }

    public void setCdbitemsList(List<CDBItem> cdbitemsList) {
        this.cdbitemsList = cdbitemsList;
    }

    public List<CDBTable> getCdbtablesList() {
        return cdbtablesList;
    }

    public void setCdbtablesList(List<CDBTable> cdbtablesList) {
        this.cdbtablesList = cdbtablesList;
    }

    public void addCdbTable(CDBTable item) {
        this.cdbtablesList.add(item);
    }

    public List<CDBHandle> getCdbhadlesList() {
        return cdbhadlesList;
    }

    public void setCdbhadlesList(List<CDBHandle> cdbhadlesList) {
        this.cdbhadlesList = cdbhadlesList;
    }

    public void addCdbHandle(CDBHandle item) {
        this.cdbhadlesList.add(item);
    }

    public List<Long> getAllGroupIDsList() {
        return allGroupIDsList;
    }

    public void setAllGroupIDsList(List<Long> allGroupIDsList) {
        this.allGroupIDsList = allGroupIDsList;
    }

    public long getFullDataSince() {
        return fullDataSince;
    }

    public void setFullDataSince(long fullDataSince) {
        this.fullDataSince = fullDataSince;
    }

    /**
     * Zero or negative means a full refresh. For example, the default -1 gives true and 1000 gives
     * false.
     */
    public boolean isFullRefresh() {
        return fullDataSince <= 0;
    }

}

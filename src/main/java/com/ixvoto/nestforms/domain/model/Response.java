/*
 * Models one filled-in form response: identity, status, timestamps, dispatch link, location and a
 * list of ResponseItems keyed by form item ID and clone number. Static helpers turn server status
 * and source strings into enums and turn a status into a localized label. getResponseItem finds a
 * stored item or builds a new, unstored one, and updateResponseItem merges an item into the list.
 * Several queries walk the items to report file counts, validity and upload state.
 * loadCustomDBData needs the form to be set first: it refills the custom database groups, columns
 * and items from DataController, fetches the dispatch if one is missing, and then calls
 * fillDispatchCDB to append dispatch values.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.infrastructure.database.DataController;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.CustomDbData;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem;
import com.ixvoto.nestforms.other.modules.LocationTracking;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class Response {

    public static long UNDEFINED_SERVER_ID = -1;

    private long id;
    private long formID;
    private long formModified;
    private long brandID;
    /**
     * Starts as NEW. Because setStatus rejects null, the setter can never make it null.
     */
    private ResponseStatus status = ResponseStatus.NEW;
    private int gps = 1;
    private String name;                // user forced name, default there is not
    private String nameCache;
    private long created;
    private long modified;
    private int memberID;             // store member unique device ID
    private long dateFrom;            // dispatch start date
    private long dateTo;              // dispatch end date
    private String dataStatus;        // is data uploaded
    private long serverID;
    private boolean isDeleted;

    private Form form;
    private ResponseSource source = ResponseSource.FREQUENT;
    /**
     * Items are matched by form item ID and clone number in getResponseItem, and by equals in
     * updateResponseItem.
     */
    private List<ResponseItem> responseItems = new ArrayList<>();
    private int ownerID;
    private long saveTimestamp = 0; // Time when response was saved after finishing form, after response is active, is update only after saving response
    /**
     * Defaults to 1 until setResponseNumber changes it.
     */
    private int responseNumber = 1;
    private long postponeStart;

    /**
     * These three lists are cleared and refilled by loadCustomDBData, and cdbItems is also
     * extended by fillDispatchCDB.
     */
    private List<CDBGroup> cdbGroups = new ArrayList<>();
    private List<CDBColumn> cdbColumns = new ArrayList<>();
    private List<CDBItem> cdbItems = new ArrayList<>();

    private long dispatchID;
    private Dispatch dispatch;  // Dispatch that Response belongs to, null if response is not part of any dispatch

    private LatLng location;

    public long getPostponeStart() {
        return postponeStart;
    }

    public void setPostponeStart(long postponeStart) {
        this.postponeStart = postponeStart;
    }

    /**
     * Matching ignores case, so "In Progress" maps to ACTIVE. An unknown string returns null, and
     * a null argument throws NullPointerException. DELETED has no string mapping here.
     */
    public static ResponseStatus convertStatus(String status) {
        if (status.equalsIgnoreCase("awaiting upload")) {
            return ResponseStatus.AWAITING_UPLOAD;
        } else if (status.equalsIgnoreCase("finished")) {
            return ResponseStatus.FINISHED;
        } else if (status.equalsIgnoreCase("in progress")) {
            return ResponseStatus.ACTIVE;
        } else if (status.equalsIgnoreCase("new")) {
            return ResponseStatus.NEW;
        } else {
            return null;
        }
    }

    /**
     * Each of the five statuses maps to its own string resource, and a null status makes the
     * switch throw. Java needs the trailing empty-string return because the switch has no default
     * branch.
     */
    public static String getStatusReadableString(ResponseStatus status, Context context) {
        switch (status) {
            case AWAITING_UPLOAD:
                return context.getResources().getString(R.string.status_awaiting_upload);
            case ACTIVE:
                return context.getResources().getString(R.string.status_in_progress);
            case FINISHED:
                return context.getResources().getString(R.string.status_finished);
            case NEW:
                return context.getResources().getString(R.string.status_new);
            case DELETED:
                return context.getResources().getString(R.string.status_deleted);
        }

        return "";
    }

    /**
     * Unknown strings return null. DISPATCH cannot be produced from a string here.
     */
    public static ResponseSource convertSource(String source) {
        if (source.equalsIgnoreCase("frequent")) {
            return ResponseSource.FREQUENT;
        } else if (source.equalsIgnoreCase("static")) {
            return ResponseSource.STATIC;
        } else {
            return null;
        }
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public long getFormID() {
        return formID;
    }

    public void setFormID(long formID) {
        this.formID = formID;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    /**
     * InvalidParameterException extends IllegalArgumentException, so callers are not forced to
     * catch it.
     */
    public void setStatus(ResponseStatus status) throws InvalidParameterException {
        if (status == null) {
            throw new InvalidParameterException("status must not be null");
        }

        this.status = status;
    }

    public int getGps() {
        return gps;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCache() {
        return nameCache;
    }

    public void setNameCache(String nameCache) {
        this.nameCache = nameCache;
    }

    public long getBrandID() {
        return brandID;
    }

    public void setBrandID(long brandID) {
        this.brandID = brandID;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /**
     * Any positive value counts as deleted. For example, 1 gives true, while 0 and -1 give false.
     */
    public void setDeleted(int deleted) {
        this.isDeleted = deleted > 0;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public List<ResponseItem> getResponseItems() {
        return responseItems;
    }

    public void setResponseItems(List<ResponseItem> responseItems) {
        this.responseItems = responseItems;
    }

    /**
     * Sums the file counts across all items; with no items the result is 0.
     */
    public int getFilesCount() {
        int count = 0;

        for (ResponseItem item : responseItems) {
            count += item.getFiles().size();
        }

        return count;
    }

    /**
     * Index 0 counts uploaded files, 1 counts pending files with no error, 2 counts failed files
     * that carry an error message, and 3 is the total. Indexes 0 to 2 always add up to index 3.
     * For example, three files with one uploaded and one errored give {1, 1, 1, 3}.
     */
    public int[] getFilesCounts() {
        int[] counts = {0, 0, 0, 0};

        for (ResponseItem item : responseItems) {
            counts[3] += item.getFiles().size();
            for(FileNest file : item.getFiles()){
                if (file.isUploaded()) {
                    // uploaded files
                    counts[0]++;
                } else {
                    if(file.getErrorMessage() == null) {
                        // not uploaded files
                        counts[1]++;
                    } else {
                        // failed files
                        counts[2]++;
                    }
                }
            }
        }

        return counts;
    }

    /**
     * Sums the per-item uploaded-file lists and returns the total as a boxed Integer.
     */
    public Integer getUploadedFilesCount() {
        int count = 0;

        for (ResponseItem item : responseItems) {
            count += item.getUploadedFiles().size();
        }

        return count;
    }

    /**
     * Searches the items linearly for a matching form item ID and clone number. On a miss it
     * returns a newly built item that is not added to responseItems, so the caller must store it,
     * for example through updateResponseItem.
     */
    public ResponseItem getResponseItem(FormItem formItem, int clone) {
        for (ResponseItem responseItem : responseItems) {
            if (responseItem.getFormItemID() == formItem.getId() && responseItem.getCloneNum() == clone) {
                return responseItem;
            }
        }

        return createResponseItem(formItem, clone);
    }

    /**
     * Uses the form item's own clone number as the clone to look up.
     */
    public ResponseItem getResponseItem(FormItem formItem) {
        return getResponseItem(formItem, formItem.getCloneNum());
    }

    /**
     * The new item gets ID -1 and this response's id. For checkbox items, the default option names
     * are joined with "|": defaults A and C give "A|C", and no defaults give an empty string.
     * Other item types get no value here.
     */
    private ResponseItem createResponseItem(FormItem formItem, int clone) {
        ResponseItem item = new ResponseItem(-1, id, formItem.getId(), clone);

        if (FormItem.FormItemType.CHECKBOX == formItem.getType()) {
            StringBuilder allOptionsBuilder = new StringBuilder();
            for (OptionsJsonItem option : formItem.getOptionsJSON().getItems()) {
                if (option.isDefault()) {
                    allOptionsBuilder.append(option.getName());
                    allOptionsBuilder.append("|");
                }
            }

            // Drops the trailing "|". The length check keeps substring from running on an empty
            // builder.
            StringBuilder stringBuilder = allOptionsBuilder.length() > 0 ? new StringBuilder(allOptionsBuilder.substring(0, allOptionsBuilder.length() - 1)) : allOptionsBuilder;
            item.setValue(stringBuilder.toString());
        }

        return item;
    }

    /**
     * Removal goes through List.remove, so it relies on ResponseItem.equals to match the item that
     * getResponseItem returns.
     */
    public void removeResponseItem(FormItem formItem) {
        ResponseItem responseItem = getResponseItem(formItem, formItem.getCloneNum());
        responseItems.remove(responseItem);
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    /**
     * Returns true only when every item holds a valid value, so a response with no items counts as
     * finishable.
     */
    public boolean isResponseFinishable() {
        for (ResponseItem item : responseItems) {
            if (!item.hasValueValid()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Update ResponseItem with given data or create if item doesn't exist yet.
     */
    public void updateResponseItem(ResponseItem item) {
        // Every stored item equal to the argument is overwritten, not just the first one. Each is
        // marked as updated and as not uploaded. If none matches, the given object itself is
        // appended.
        boolean found = false;
        for (ResponseItem responseItem : responseItems) {
            // if found in form item list, then update values
            if (responseItem.equals(item)) {
                responseItem.setValue(item.getValue());
                responseItem.setGroupId(item.getGroupId());
                responseItem.setFiles(item.getFiles());
                responseItem.setDataUploaded(false);
                found = true;
                responseItem.setUpdated(true);
            }
        }

        if (!found) {
            // if not found in form item list, create new item
            responseItems.add(item);
        }
    }

    /**
     * Prefers nameCache whenever it is non-null and falls back to the user-set name.
     */
    public String getFinalName() {
        return nameCache != null ? nameCache : name;
    }

    /**
     * Delegates to the Kotlin extension function that takes this response and the context.
     */
    public String getNameFromFormatString(Context context) {
        return ResponseExtKt.getNameFromFormatString(this, context);
    }

    public ResponseSource getSource() {
        return source;
    }

    public void setSource(ResponseSource source) {
        this.source = source;
    }

    public int getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(int ownerID) {
        this.ownerID = ownerID;
    }

    /**
     * Determine whether all (text and files) data of this response is uploaded.
     *
     * @return True, when response has all data uploaded.
     */
    public boolean hasAllDataUploaded() {
        // Stops at the first item whose text or files are not uploaded. An empty item list returns
        // true.
        for (ResponseItem item : responseItems) {
            if (!item.hasDataUploaded() || !item.hasFilesUploaded()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Any positive postponed form item ID returns true at once. Otherwise at least one item must
     * hold a valid value.
     */
    public boolean hasSomeValidValue(int postnponedFormItemID) {
        // if form is postponed then it has some value
        if (postnponedFormItemID > 0) {
            return true;
        }

        for (ResponseItem item : responseItems) {
            if (item.hasValueValid()) {
                return true;
            }
        }

        return false;
    }

    public long getSaveTimestamp() {
        return saveTimestamp;
    }

    public void setSaveTimestamp(long saveTimestamp) {
        this.saveTimestamp = saveTimestamp;
    }

    public int getResponseNumber() {
        return responseNumber;
    }

    public void setResponseNumber(int responseNumber) {
        this.responseNumber = responseNumber;
    }

    /**
     * Checks only the text upload flag of each item and ignores files.
     */
    public boolean hasAllTextDataUploaded() {
        for (ResponseItem item : responseItems) {
            if (!item.hasDataUploaded()) {
                return false;
            }
        }

        return true;
    }

    // Custom DB

    public void loadCustomDBData(Context context) {
        // A null form throws here. When the form has no tables, the method returns early and the
        // existing custom database lists are left untouched.
        if (form.getCdbTablesList() == null || form.getCdbTablesList().size() == 0) {
            // no database
            return;
        }

        // Clearing first keeps repeated calls from piling up duplicate groups and columns.
        cdbGroups.clear();
        cdbColumns.clear();
        cdbItems.clear();

        for (Long tableID : form.getCdbTablesList()) {
            cdbGroups.addAll(DataController.getInstance(context).getCDBGroupsByTableID(tableID));
            cdbColumns.addAll(DataController.getInstance(context).getCDBColumnsByTableID(tableID));
        }

        // Runs after the columns of all tables are gathered, and replaces the list instead of
        // clearing it.
        cdbItems = DataController.getInstance(context).getCDBItemsByColumns(cdbColumns);

        // The dispatch is loaded only when an ID is set and no dispatch object is attached yet.
        if(dispatchID > 0 && dispatch == null){
            dispatch = DataController.getInstance(context).getDispatch(dispatchID);
        }

        // Runs last, so its duplicate check sees the items just loaded.
        fillDispatchCDB();
    }

    public List<CDBGroup> getCdbGroups() {
        return cdbGroups;
    }

    public void setCdbGroups(List<CDBGroup> cdbGroups) {
        this.cdbGroups = cdbGroups;
    }

    public List<CDBColumn> getCdbColumns() {
        return cdbColumns;
    }

    public void setCdbColumns(List<CDBColumn> cdbColumns) {
        this.cdbColumns = cdbColumns;
    }

    public List<CDBItem> getCdbItems() {
        return cdbItems;
    }

    /**
     * Add items stored in given dispatch to those already in cdb
     */
    public void fillDispatchCDB(){
        // Only dispatch entries with exactly one value are used, so the inner loop runs once per
        // entry. A new item is skipped when any loaded item already has the same column ID and
        // group ID; the value itself is not compared. New items are collected in addItems and
        // appended only at the end, so entries from the same dispatch are not checked against each
        // other.
        List<CDBItem> addItems = new ArrayList<>();
        if(dispatch != null && !dispatch.getCustomDbData().isEmpty() && dispatch.getCustomdbGroupId() != null){
            //check if there are any dispatch data to add to user
            for(CustomDbData data: dispatch.getCustomDbData()){
                if(data.getValues().size() == 1){
                    for(int j = 0; j < data.getValues().size(); j++){
                        CDBItem newItem = new CDBItem(0, data.getColumnId(), dispatch.getCustomdbGroupId(), data.getValues().get(j), 0L);
                        //make sure value isnt already in cdb
                        boolean isAlreadyInDB = false;
                        for(CDBItem alreadyItem : cdbItems){
                            if(alreadyItem.getColumnID() == newItem.getColumnID() && alreadyItem.getGroupID() == newItem.getGroupID()){
                                isAlreadyInDB = true;
                                break;
                            }
                        }
                        if(!isAlreadyInDB) addItems.add(newItem);
                    }
                }
            }
        }
        cdbItems.addAll(addItems);
    }

    public void setCdbItems(List<CDBItem> cdbItems) {
        this.cdbItems = cdbItems;
    }

    /**
     * While the status is ACTIVE, items modified after saveTimestamp stay marked as not uploaded.
     * For example, with saveTimestamp 100, an item modified at 150 is skipped. In every other
     * status all items are marked as uploaded.
     */
    public void setAllDataUploaded() {
        for (ResponseItem item : getResponseItems()) {
            if (getStatus() == Response.ResponseStatus.ACTIVE && item.getModified() > getSaveTimestamp()) {
                continue;
            }
            item.setDataUploaded(true);
        }
    }

    public long getDispatchID() {
        return dispatchID;
    }

    public void setDispatchID(long dispatchID) {
        this.dispatchID = dispatchID;
    }

    public Dispatch getDispatch() {
        return dispatch;
    }

    public void setDispatch(Dispatch dispatch) {
        this.dispatch = dispatch;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    /**
     * If location tracking has no last location, the previous value is kept.
     */
    public void updateLocation(Context context) {
        Location location = LocationTracking.getInstance(context).getLastLocation();
        if (location != null) {
            this.location = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    public void setFormModified(long formModified) {
        this.formModified = formModified;
    }

    public long getFormModified() {
        return formModified;
    }

    public enum ResponseStatus {
        NEW,                // form is open in responses tab
        ACTIVE,             // form is open in current response tab
        AWAITING_UPLOAD,    // shows after all items are filled
        FINISHED,           // shows after response is uploaded successfully
        DELETED,            // response is in deleted list
    }

    public enum ResponseSource {
        FREQUENT, STATIC, DISPATCH
    }
}

/*
 * Holds a form definition: its flags, its sections of form items, and the custom database tables
 * and field relations parsed from server data. Clone pages hang on each section's original finish
 * button. The response item for that button holds the number of clones, createClonedFormItems
 * builds any that are missing, and deleteClonnedSection removes one clone and renumbers the later
 * ones in both the form and the response. The validation methods attach the response's items to
 * the form items as they walk them, so they change form item state. Equality rests on the id
 * alone.
 */
package com.ixvoto.nestforms.domain.model;

import com.ixvoto.nestforms.domain.model.forms.options.FormOptions;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.CustomdbFieldRelations;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Samegroup;
import com.ixvoto.nestforms.other.modules.TextFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Form {
    private long id;
    private Brand brand;
    private String name;
    private int ownerID;
    private int creatorMemberID;
    private int brandID;
    private long created;
    private long modified;
    private boolean isDeleted;
    private String responseNameFormat;
    private boolean isFrequent;
    private boolean isPublic;
    private List<FormSection> items;
    private FormStatus status = FormStatus.ACTIVE;
    private DataStatus dataStatus = DataStatus.FULL;

    private String cdbTables;
    private ArrayList<Long> cdbTablesList = new ArrayList<>();
    private String cdbFieldsRelations;
    private Map<Long, List<Long>> customDBRelationsMap = new HashMap<>(); // - related 'Samegroup'
    private Map<Long, List<Long>> customDBOtherRelationsMap = new HashMap<>(); // - related 'Othergroup'

    private int frequentResponsesCount;

    /**
     * Visibility type as a raw string, read and written through the FormVisibilityType accessors;
     * getFormType does not use it but builds its text from the flags.
     */
    private String formType;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FormStatus getStatus() {
        return status;
    }

    public void setStatus(FormStatus status) {
        this.status = status;
    }

    public int getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(int ownerID) {
        this.ownerID = ownerID;
    }

    public int getCreatorMemberID() {
        return creatorMemberID;
    }

    public void setCreatorMemberID(int creatorMemberID) {
        this.creatorMemberID = creatorMemberID;
    }

    private Member creatorMember;

    public Member getCreatorMember() {
        return creatorMember;
    }

    public void setCreatorMember(Member creatorMember) {
        this.creatorMember = creatorMember;
    }

    public int getBrandID() {
        return brandID;
    }

    public void setBrandID(int brandID) {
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

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(int deleted) {
        this.isDeleted = (deleted > 0) ? true : false;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getResponseNameFormat() {
        return responseNameFormat;
    }

    public void setResponseNameFormat(String responseNameFormat) {
        this.responseNameFormat = responseNameFormat;
    }

    public boolean isFrequent() {
        return isFrequent;
    }

    public void setFrequent(int frequent) {
        this.isFrequent = (frequent > 0) ? true : false;
    }

    public void setFrequent(boolean frequent) {
        isFrequent = frequent;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(int aPublic) {
        this.isPublic = (aPublic > 0) ? true : false;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public List<FormSection> getItems() {
        return items;
    }

    public void setItems(List<FormSection> items) {
        this.items = items;
    }

    public int getFormItemsCount() {
        // Sections with a null item list add nothing, but the sections list itself must be set.
        int count = 0;
        for (FormSection mFormSection : this.items) {
            if (mFormSection.getItems() != null)
                count += mFormSection.getItems().size();
        }
        return count;
    }

    public void setFormIDToFormItems() {
        // Unlike getFormItemsCount, this needs every section's item list to be non-null.
        for (FormSection mFormSection : this.items) {
            for (FormItem mFormItem : mFormSection.getItems()) {
                mFormItem.setFormID(this.id);
            }
        }
    }

    public CharSequence getFormType() {
        // Public takes precedence over frequent, so a form flagged as both reports "Public".
        return (this.isPublic) ? "Public" : ((this.isFrequent) ? "Frequent" : "None");
    }

    public DataStatus getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(DataStatus dataStatus) {
        this.dataStatus = dataStatus;
    }

    public int getFrequentResponsesCount() {
        return frequentResponsesCount;
    }

    public void setFrequentResponsesCount(int frequentResponsesCount) {
        this.frequentResponsesCount = frequentResponsesCount;
    }

    public FormItem getFormItem(long id, int cloneNum) {
        // An item is found by its id together with its clone number; returns null when no sections
        // are set or nothing matches.
        if (items == null) {
            return null;
        }
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                if (formItem.getId() == id && formItem.getCloneNum() == cloneNum) {
                    return formItem;
                }
            }
        }
        return null;
    }

    public List<FormItem> getClonnedFormItems(long id) {
        List<FormItem> RESULT = new ArrayList<>();
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                // Only copies are collected: clone number 0, the original, is left out.
                if (formItem.getId() == id && formItem.getCloneNum() > 0) {
                    RESULT.add(formItem);
                }
            }
        }
        return RESULT;
    }

    public boolean isResponseFinishable(Response response) {
        // Returns false at the first required item without a valid value, so the items after it
        // are not given their response item.
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                formItem.setResponseItem(response.getResponseItem(formItem));
                if (!formItem.getResponseItem().hasValueValid() && formItem.isRequired()) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<FormItem> getPendingRequiredFields(Response response) {
        List<FormItem> RESULT = new ArrayList<>();
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                formItem.setResponseItem(response.getResponseItem(formItem));
                // Unlike isResponseFinishable, this checks validity on the form item itself and
                // walks every item, collecting all failures instead of stopping at the first.
                if (!formItem.isValueValid() && formItem.isRequired()) {
                    RESULT.add(formItem);
                }
            }
        }
        return RESULT;
    }

    public void createClonedFormItems(Response response) {
        // Each section's items are copied first because building a clone page appends to that
        // section's live list while this loop runs.
        List<FormItem> tempItemsList = new ArrayList<>();
        for (FormSection formSection : items) {
            tempItemsList.clear();
            tempItemsList.addAll(formSection.getItems());
            for (FormItem formItem : tempItemsList) {
                if (formItem.getType() == FormItem.FormItemType.FINISH_BUTTON && formItem.getCloneNum() == 0) {
                    ResponseItem tempRI = response.getResponseItem(formItem);
                    // The group id of the original finish button's response item is the clone
                    // count: with 2, clones 1 and 2 are built. The getFormItem check skips clone
                    // numbers whose button copy already exists, so calling this again adds no
                    // duplicates.
                    if (tempRI.getGroupId() > 0) {
                        for (int i = 1; i <= tempRI.getGroupId(); i++) {
                            if (getFormItem(formItem.getId(), i) == null) {
                                createAllFormItemsForClonePage(formSection, i);
                            }
                        }
                    }
                }
            }
        }
    }

    private void createAllFormItemsForClonePage(FormSection fs, int cloneIndex) {
        Timber.i("Clone page creating [FormSectionID: %d, Pos: %d, Clone: %d]", fs.getId(), fs.getPosition(), cloneIndex);
        List<FormItem> TEMP = new ArrayList<>();
        // Only originals with clone number 0 are copied. The copies go into a separate list and
        // are appended afterwards, so this loop never sees them.
        for (FormItem fi : fs.getItems()) {
            if (fi.getCloneNum() == 0) {
                TEMP.add(fi.getClone(cloneIndex));
            }
        }
        fs.getItems().addAll(TEMP);
    }


    public void deleteClonnedSection(Response response, long sectionId, int cloneNum) {
        // Loops over the live list while removing from a copy, which then replaces the section's
        // list. Items of the deleted clone also lose their response items. Items of later clones
        // move down one, so with clones 1, 2 and 3, deleting 2 leaves 1 and 2, and the old 3
        // becomes 2.
        List<FormItem> tempItemsList = new ArrayList<>();
        for (FormSection fs : items) {
            if (fs.getId() != sectionId) {
                continue;
            }
            tempItemsList.clear();
            tempItemsList.addAll(fs.getItems());
            for (FormItem fi : fs.getItems()) {
                if (fi.getCloneNum() == cloneNum) {
                    tempItemsList.remove(fi);
                    response.removeResponseItem(fi);
                } else if (fi.getCloneNum() > cloneNum) {
                    // The response item is looked up while the form item still has its old clone
                    // number. Every later clone must have one, because the result is used without
                    // a check.
                    ResponseItem ri = response.getResponseItem(fi);
                    ri.setCloneNum(ri.getCloneNum() - 1);
                    fi.setCloneNum(fi.getCloneNum() - 1);
                }
            }
            fs.setItems(tempItemsList);
        }
    }

    public long getCloneBtnId(long sectionId) {
        // Returns the id of the section's original finish button, or -1 when neither the section
        // nor such a button is found.
        for (FormSection fs : items) {
            if (fs.getId() == sectionId) {
                for (FormItem fi : fs.getItems()) {
                    if (fi.getType() == FormItem.FormItemType.FINISH_BUTTON && fi.getCloneNum() == 0) {
                        return fi.getId();
                    }
                }

            }
        }
        return -1;
    }


    /**
     * Two forms are equal when their ids match; hashCode folds that same id to 32 bits.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object instanceof Form) {
            sameSame = this.id == ((Form) object).getID();
        }
        return sameSame;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public enum FormStatus {
        ACTIVE, INACTIVE, DELETED
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public String getCdbTables() {
        return cdbTables;
    }

    public void setCdbTables(String cdbTables) {
        // Null, empty or the text "null" clears the string but leaves cdbTablesList as it was.
        if (cdbTables == null || cdbTables.length() == 0 || cdbTables.equals("null")) {
            this.cdbTables = null;
            return;
        }
        // Brackets and quotes are stripped from a JSON-style array, so ["12","34"] becomes 12,34
        // and the list gets 12 and 34. The list is cleared before it is refilled, and entries that
        // don't parse are logged and skipped.
        this.cdbTables = cdbTables.replace("[", "").replace("]", "").replace("\"", "");
        cdbTablesList.clear();
        for (String sessionId : TextFunctions.explode(this.cdbTables, ",")) {
            if (sessionId != null && !sessionId.equals("null")) {
                try {
                    cdbTablesList.add(Long.parseLong(sessionId));
                } catch (NumberFormatException ex) {
                    AnalyticsEvent.logException(ex);
                }
            }
        }
    }


    public String getCdbFieldsRelations() {
        return cdbFieldsRelations;
    }

    public void setCdbFieldsRelations(CustomdbFieldRelations cdbFieldsRelations) {
        // A null argument changes nothing. Each group maps its master key to its list of related
        // keys, and groups without related keys are skipped. Neither map is cleared, so a second
        // call adds to the existing entries and replaces any with the same master.
        if (cdbFieldsRelations != null) {
            this.cdbFieldsRelations = cdbFieldsRelations.toJSON();
            if (cdbFieldsRelations.getSamegroup() != null) {
                for (Samegroup samegroup : cdbFieldsRelations.getSamegroup()) {
                    List<Long> related1 = new ArrayList<>();
                    if (samegroup.getRelated() == null)
                        continue;
                    for (String indexKey : samegroup.getRelated()) {
                        related1.add(getKey(indexKey));
                    }
                    this.customDBRelationsMap.put(getKey(samegroup.getMaster()), related1);
                }
            }
            if (cdbFieldsRelations.getOthergroup() != null) {
                for (Samegroup samegroup : cdbFieldsRelations.getOthergroup()) {
                    List<Long> related1 = new ArrayList<>();
                    if (samegroup.getRelated() == null)
                        continue;
                    for (String indexKey : samegroup.getRelated()) {
                        related1.add(getKey(indexKey));
                    }

                    this.customDBOtherRelationsMap.put(getKey(samegroup.getMaster()), related1);
                }
            }
        }
    }

    /**
     * A key such as "fi:15" gives 15. A key that is still not numeric once the prefix is removed
     * throws NumberFormatException, which is not caught here.
     */
    private static long getKey(String key) {
        return Long.parseLong(key.replace("fi:", ""));
    }

    public ArrayList<Long> getCdbTablesList() {
        return cdbTablesList;
    }

    public void setCdbTablesList(ArrayList<Long> cdbTablesList) {
        // A null list is ignored and the current one is kept.
        if (cdbTablesList == null)
            return;
        this.cdbTablesList = cdbTablesList;
    }

    public Map<Long, List<Long>> getCustomDBRelations() {
        return customDBRelationsMap;
    }

    public Map<Long, List<Long>> getCustomDBOtherRelations() {
        return customDBOtherRelationsMap;
    }

    public List<Long> getCDBFormItemsIds() {
        // Includes clones as well as originals; every item must have its options set.
        List<Long> RESULT = new ArrayList<>();
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                if (formItem.getOptionsJSON().isCustomDbApplied()) {
                    RESULT.add(formItem.getId());
                }
            }
        }
        return RESULT;
    }

    /**
     * Uses the same filter as getCDBFormItemsIds but returns the items themselves.
     */
    public List<FormItem> getCDBFormItems() {
        List<FormItem> RESULT = new ArrayList<>();
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                if (formItem.getOptionsJSON().isCustomDbApplied()) {
                    RESULT.add(formItem);
                }
            }
        }
        return RESULT;
    }

    public List<FormItem> getFormItemWithCDB(long cdbColumn, int cloneCount) {
        List<FormItem> cdbFields = new ArrayList<>();
        for (FormSection formSection : items) {
            for (FormItem formItem : formSection.getItems()) {
                // Narrows custom database items to one clone number and to those whose columns
                // include cdbColumn.
                if (formItem.getOptionsJSON().isCustomDbApplied()
                        && formItem.getCloneNum() == cloneCount
                        && formItem.getOptionsJSON().getCustomDBColumns().contains(cdbColumn)) {
                    cdbFields.add(formItem);
                }
            }
        }
        return cdbFields;
    }


    private FormOptions formOptions;

    public FormOptions getFormOptions() {
        return formOptions;
    }

    public void setFormOptions(FormOptions formOptions) {
        this.formOptions = formOptions;
    }

    public String getFormVisibilityType() {
        return formType;
    }

    public void setFormVisibilityType(String formVisibilityType) {
        this.formType = formVisibilityType;
    }
}

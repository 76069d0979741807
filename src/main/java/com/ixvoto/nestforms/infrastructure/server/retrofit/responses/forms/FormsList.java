/*
 * Represents one form as it arrives in the server's forms list, and turns it, with its nested
 * sections, into a domain Form through map. FormsResponse.map calls map once per entry with the
 * account id. map in turn calls FormSectionList.map for each section and passes down this form's
 * id, so each section is tied to it. Custom database tables and field relations, form options and
 * the visibility type are carried over. The data_status text is converted to the DataStatus enum,
 * which makes that field required for the mapping to succeed.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.DataStatus;
import com.ixvoto.nestforms.domain.model.Form;
import com.ixvoto.nestforms.domain.model.FormSection;
import com.ixvoto.nestforms.domain.model.forms.options.FormOptions;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FormsList {
    @SerializedName("form_id")
    @Expose
    private Integer formId;
    @SerializedName("member_id")
    @Expose
    private Integer memberId;
    @SerializedName("is_frequent")
    @Expose
    private Integer isFrequent;
    @SerializedName("is_public")
    @Expose
    private Integer isPublic;
    @SerializedName("brand_id")
    @Expose
    private Integer brandId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("event_name_format")
    @Expose
    private String eventNameFormat;
    @SerializedName("data_status")
    @Expose
    private String dataStatus;
    @SerializedName("modified")
    @Expose
    private String lastModified;
    /**
     * Table ids arrive as a JSON array; map flattens them into a single string on the Form rather
     * than keeping the list.
     */
    @SerializedName("customdb_tables")
    @Expose
    private List<Integer> customdbTables = null;
    @SerializedName("customdb_field_relations")
    @Expose
    private CustomdbFieldRelations customdbFieldRelations;
    @SerializedName("form_sections")
    @Expose
    private List<FormSectionList> formSectionsList = null;
    @SerializedName("form_options")
    @Expose
    private FormOptions formOptions = null;
    @SerializedName("form_type")
    @Expose
    private String formType = null;

    /**
     * The scalar fields can be set in any order, but the steps after the DataStatus line run only
     * if that conversion succeeds, because an exception there ends the whole call.
     */
    public Form map(Integer accountID) {
        Form form = new Form();
        form.setOwnerID(accountID);
        form.setID(formId);
        form.setCreatorMemberID(getMemberId());
        form.setFrequent(isFrequent);
        form.setPublic(isPublic);
        // brand_id is optional: null becomes 0, and a value such as 4 is kept.
        form.setBrandID(brandId == null ? 0 : brandId);
        form.setName(name);
        form.setResponseNameFormat(eventNameFormat);
        // formOptions is copied even when null. The custom database fields below are different:
        // they are set only when present, and otherwise the Form keeps its own values.
        form.setFormOptions(formOptions);
        if (customdbTables != null)
            form.setCdbTables(TextFunctions.implode(",", customdbTables.toArray()));
        if (customdbFieldRelations != null) form.setCdbFieldsRelations(customdbFieldRelations);
        form.setDataStatus(DataStatus.valueOf(dataStatus.toUpperCase(Locale.ENGLISH)));
        form.setModified(TimeFunctions.getTimeFromDBDatetime(lastModified, false));
        // Sections are mapped in server order into a new list. When form_sections is absent,
        // setItems is not called at all, so an empty array and a missing one end differently.
        if (formSectionsList != null) {
            ArrayList<FormSection> sections = new ArrayList<>();
            for (FormSectionList section : formSectionsList) {
                sections.add(section.map(formId));
            }
            form.setItems(sections);
        }
        form.setFormVisibilityType(formType);
        return form;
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

    public Integer getIsFrequent() {
        return isFrequent;
    }

    public void setIsFrequent(Integer isFrequent) {
        this.isFrequent = isFrequent;
    }

    public Integer getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Integer isPublic) {
        this.isPublic = isPublic;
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

    public String getEventNameFormat() {
        return eventNameFormat;
    }

    public void setEventNameFormat(String eventNameFormat) {
        this.eventNameFormat = eventNameFormat;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public List<Integer> getCustomdbTables() {
        return customdbTables;
    }

    public void setCustomdbTables(List<Integer> customdbTables) {
        this.customdbTables = customdbTables;
    }

    public CustomdbFieldRelations getCustomdbFieldRelations() {
        return customdbFieldRelations;
    }

    public void setCustomdbFieldRelations(CustomdbFieldRelations customdbFieldRelations) {
        this.customdbFieldRelations = customdbFieldRelations;
    }

    public List<FormSectionList> getFormSectionsList() {
        return formSectionsList;
    }

    public void setFormSectionsList(List<FormSectionList> formSectionsList) {
        this.formSectionsList = formSectionsList;
    }

    public FormOptions getFormOptions() {
        return formOptions;
    }

    public void setFormOptions(FormOptions formOptions) {
        this.formOptions = formOptions;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }
}

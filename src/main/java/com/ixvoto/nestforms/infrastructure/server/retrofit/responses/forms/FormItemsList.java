/*
 * Carries one form field as read from the server reply and converts it into a domain FormItem
 * through map. The form id and section id come from the caller rather than from the JSON. Gson
 * fills the fields from their SerializedName keys, and options_json is read as a nested
 * OptionsJson object.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.FormItem;

public class FormItemsList {
    @SerializedName("form_item_id")
    @Expose
    private Integer formItemId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("field_type")
    @Expose
    private String type;
    @SerializedName("values")
    @Expose
    private String values;
    @SerializedName("pos")
    @Expose
    private Integer position;
    @SerializedName("page_num")
    @Expose
    private Integer pageNum;
    @SerializedName("page_name")
    @Expose
    private String pageName;
    @SerializedName("required")
    @Expose
    private Integer required;
    @SerializedName("file_id")
    @Expose
    private Integer fileId;
    @SerializedName("options_json")
    @Expose
    private OptionsJson optionsJson;

    public Integer getFormItemId() {
        return formItemId;
    }

    public void setFormItemId(Integer formItemId) {
        this.formItemId = formItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Integer getRequired() {
        return required;
    }

    public void setRequired(Integer required) {
        this.required = required;
    }

    /**
     * Returns 0 instead of null when file_id is absent, so callers, map among them, get a number
     * either way; a present id such as 12 is returned as is.
     */
    public Integer getFileId() {
        return fileId == null ? 0 : fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public OptionsJson getOptionsJson() {
        return optionsJson;
    }

    public void setOptionsJson(OptionsJson optionsJson) {
        this.optionsJson = optionsJson;
    }

    /**
     * Reads the file id through getFileId, so a missing file_id reaches the FormItem as 0. The
     * section id comes from the argument because this record has no section id field of its own.
     */
    public FormItem map(Integer formId, Integer sectionId) {
        FormItem item = new FormItem();
        item.setFormID(formId);
        item.setName(name);
        item.setId(formItemId);
        item.setType(type);
        // OptionsJSON is set only when the server sent options_json, so an absent object leaves
        // whatever the new FormItem already holds instead of overwriting it with null.
        if (getOptionsJson() != null) item.setOptionsJSON(getOptionsJson());
        item.setPosition(position);
        item.setFormSectionID(sectionId);
        item.setRequired(required);
        item.setFileID(getFileId());
        return item;
    }
}

/*
 * Turns one Gson-parsed form section into the domain FormSection, along with its items. map copies
 * the scalar fields and sets null numbers to 0. It passes the created and modified strings through
 * TimeFunctions, then maps each parsed item with the form id and this section's id so the items
 * point back to their section and form.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.domain.model.FormSection;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a form in the sync payload, with its items in JSON order.
 */
public class FormSectionList {
    @SerializedName("form_section_id")
    @Expose
    private Integer formSectionId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("pos")
    @Expose
    private Integer position;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("modified")
    @Expose
    private String modified;
    /**
     * Stays null when the JSON has no form_items_list key; map then gives the section an empty
     * item list rather than null.
     */
    @SerializedName("form_items_list")
    @Expose
    private List<FormItemsList> formItemsList = null;

    /**
     * The items get this section's id and the given form id.
     */
    public FormSection map(Integer formId) {
        FormSection section = new FormSection();
        section.setId(formSectionId == null ? 0 : formSectionId);
        section.setFormId(formId == null ? 0 : formId);
        section.setName(name);
        section.setPosition(position == null ? 0 : position);
        section.setCreated(TimeFunctions.getTimeFromDBDatetime(created, false));
        section.setModified(TimeFunctions.getTimeFromDBDatetime(modified, false));
        List<FormItem> items = new ArrayList<>();
        if (formItemsList != null) {
            for (FormItemsList item : formItemsList) {
                // Passes the raw formSectionId, not the 0-defaulted value given to the section, so
                // a missing id reaches each item's map as null.
                items.add(item.map(formId, formSectionId));
            }
        }
        section.setItems(items);
        return section;
    }
}

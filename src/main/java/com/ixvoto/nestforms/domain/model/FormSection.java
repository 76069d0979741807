/*
 * Groups the form items shown in one section of a form, together with its id, the id of its form,
 * its name, position and time fields. getPendingRequiredFields checks the items against a
 * response.
 */
package com.ixvoto.nestforms.domain.model;

import java.util.ArrayList;
import java.util.List;

public class FormSection {
    private long id;
    private long formId;
    private String name;
    private int position;
    private long created;
    private long modified;
    /**
     * Starts as an empty list, so getPendingRequiredFields gives an empty result when no items
     * were set.
     */
    private List<FormItem> items = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getFormId() { return formId; }
    public void setFormId(long formId) { this.formId = formId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }
    public List<FormItem> getItems() { return items; }
    public void setItems(List<FormItem> items) { this.items = items; }

    /**
     * Same rule as Form.getPendingRequiredFields, for this section's items only.
     */
    public List<FormItem> getPendingRequiredFields(Response response) {
        List<FormItem> result = new ArrayList<>();
        for (FormItem formItem : items) {
            // Each item's response item is set from the response before it is checked, so this
            // query also changes the items it walks.
            formItem.setResponseItem(response.getResponseItem(formItem));
            // An item is listed only when it is required and its value is not valid; items are
            // kept in list order.
            if (!formItem.isValueValid() && formItem.isRequired()) {
                result.add(formItem);
            }
        }
        return result;
    }
}

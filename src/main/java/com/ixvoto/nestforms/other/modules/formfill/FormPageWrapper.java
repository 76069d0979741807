/*
 * Holds one page of a form, keyed by section id, page number and clone number, with all its form
 * items and the subset currently shown. Each added item refreshes the visible list through
 * filterDisplayOptionVisibility. updateVisibleItems rebuilds that list from an exclusion list and
 * reports which items changed. Pages sort and compare by page number and then clone number; the
 * section id and name play no part in this.
 */
package com.ixvoto.nestforms.other.modules.formfill;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvoto.nestforms.domain.model.FormItem;

import java.util.ArrayList;
import java.util.List;

public class FormPageWrapper implements Comparable<FormPageWrapper> {

    private final long formSectionId;
    private final int pageNumber;
    private final int cloneNumber;
    @Nullable
    private String name;
    private boolean isVisible = false;

    private final List<FormItem> formItems = new ArrayList<>();

    private final List<FormItem> visibleFormItems = new ArrayList<>();

    FormPageWrapper(long formSectionId, int pageNumber, int cloneNumber, @Nullable String name) {
        this.formSectionId = formSectionId;
        this.pageNumber = pageNumber;
        this.cloneNumber = cloneNumber;
        this.name = name;
    }

    public long getFormSectionId() {
        return formSectionId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    int getCloneNumber() {
        return cloneNumber;
    }

    /**
     * Returns "" rather than null for a missing name or the literal "null", and appends the
     * 1-based clone index for clones, so name "Visit" with cloneNumber 1 gives "Visit (2)".
     */
    @Nullable
    public String getName() {
        final StringBuilder builder = new StringBuilder();
        builder.append(name != null && !name.equals("null") ? name : "");
        builder.append(cloneNumber > 0 ? " (" + (cloneNumber + 1) + ")" : "");
        return builder.toString();
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean firstVisible) {
        this.isVisible = firstVisible;
    }

    void addFormItem(FormItem formItem) {
        formItems.add(formItem);
        setVisibleFormItems(formItems);
    }

    @NonNull
    public List<FormItem> getVisibleFormItems() {
        return visibleFormItems;
    }

    /**
     * The visible list is rebuilt in place, so callers holding the list from getVisibleFormItems
     * see the update.
     */
    private void setVisibleFormItems(List<FormItem> formItems) {
        visibleFormItems.clear();
        visibleFormItems.addAll(FormPageWrapperExtKt.filterDisplayOptionVisibility(formItems));
    }

    @Override
    public int compareTo(@NonNull FormPageWrapper another) {
        if (another.getPageNumber() > pageNumber) {
            return -1;
        } else if (another.getPageNumber() < pageNumber) {
            return 1;
        } else {
            if (another.getCloneNumber() > cloneNumber) {
                return -1;
            } else if (another.getCloneNumber() < cloneNumber) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Every item not in excludedItems is kept in formItems order and passed through the same
     * display-option filter. The returned list holds items whose state flips against the previous
     * visible list: an excluded item that was shown, or a non-excluded one that was not shown.
     */
    List<FormItem> updateVisibleItems(@NonNull List<FormItem> excludedItems) {
        List<FormItem> nonVisibleFormItems = new ArrayList<>();
        List<FormItem> uiItemsUpdateHelper = new ArrayList<>();
        for (FormItem formItem : formItems) {
            if (excludedItems.contains(formItem)) {
                if (visibleFormItems.contains(formItem)) {
                    uiItemsUpdateHelper.add(formItem);
                }
            } else {
                if (!visibleFormItems.contains(formItem)) {
                    uiItemsUpdateHelper.add(formItem);
                }

                nonVisibleFormItems.add(formItem);
            }
        }
        setVisibleFormItems(nonVisibleFormItems);
        return uiItemsUpdateHelper;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FormPageWrapper) {
            FormPageWrapper another = (FormPageWrapper) obj;
            return another.getPageNumber() == pageNumber && another.cloneNumber == cloneNumber;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return name + (cloneNumber > 0 ? " (" + (cloneNumber + 1) + ")" : "");
    }
}

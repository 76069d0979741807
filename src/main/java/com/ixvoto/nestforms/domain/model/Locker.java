/*
 * Records which form item, and which clone of it, locks a response item, together with that item's
 * name as a label. One constructor copies these values from a FormItem; the empty one leaves them
 * at zero and null. Equality and hashing use the item id and clone number but not the label.
 */
package com.ixvoto.nestforms.domain.model;

/**
 * The form item (and its clone) that locks a response item; kept as JSON in RESPONSE_ITEMS.locker.
 */
public class Locker {
    private long formItemId;
    private int cloneNum;
    private String label;

    public Locker() { }

    public Locker(FormItem formItem) {
        this.formItemId = formItem.getId();
        this.cloneNum = formItem.getCloneNum();
        this.label = formItem.getName();
    }

    public long getFormItemId() { return formItemId; }
    public int getCloneNum() { return cloneNum; }
    public String getLabel() { return label; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Locker)) return false;
        Locker l = (Locker) o;
        // label is ignored, so lockers for the same item and clone match even when their names
        // differ.
        return formItemId == l.formItemId && cloneNum == l.cloneNum;
    }

    @Override
    public int hashCode() { return 31 * Long.hashCode(formItemId) + cloneNum; }
}

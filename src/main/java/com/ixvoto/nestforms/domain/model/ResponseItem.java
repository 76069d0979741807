/*
 * Holds one answer to a form item within a response, with its text value, group counter, map
 * coordinates, attached files and a list of lockers. Two items are equal when their form item id
 * and clone number match. The value string doubles as a pipe-separated list: addValue joins
 * entries with "|", and the comment methods append, replace or remove serialized Comment strings
 * each followed by "|", which getCommentsList parses back through Comment. save and revertFile
 * persist through the DataController singleton, and isLocked reports whether any Locker remains in
 * the list managed by addLocker and removeLocker.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;

import com.ixvoto.nestforms.infrastructure.database.DataController;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ResponseItem {
    private long id;
    private long formItemID;
    private long responseID;
    private String value;
    private int groupId;
    private double mapLat;
    private double mapLng;
    private long serverItemID;
    private long modified;
    private long created;
    private boolean hasDataUploaded;
    private int cloneNum;
    /**
     * Starts as an empty list, but setFiles can store null here, so getUploadedFiles, addFile and
     * hasFilesUploaded each guard against null.
     */
    private List<FileNest> files = new ArrayList<>();
    /**
     * Starts true for every new instance; only setUpdated changes it.
     */
    private boolean updated = true;

    /**
     * The list itself is never replaced, only added to or removed from, and getLockers hands out
     * this live list.
     */
    private final List<Locker> lockers = new ArrayList<>();

    public ResponseItem(long ID, long responseID, long formItemID, int cloneNum) {
        this.id = ID;
        this.responseID = responseID;
        this.formItemID = formItemID;
        this.cloneNum = cloneNum;
    }

    public long getID() {
        return id;
    }

    public void setID(long iD) {
        this.id = iD;
    }

    public long getFormItemID() {
        return formItemID;
    }

    public void setFormItemID(long formItemID) {
        this.formItemID = formItemID;
    }

    public long getResponseID() {
        return responseID;
    }

    public void setResponseID(long responseID) {
        this.responseID = responseID;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Example: with value "a", addValue("b") gives "a|b"; with a null or empty value the result is
     * just "b", so there is no leading separator.
     */
    public void addValue(String newValue) {
        if (this.value != null && this.value.length() > 0) {
            this.value = this.value + "|" + newValue;
        } else {
            this.value = newValue;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * @param groupId new group id
     * @return TRUE if group id changed
     */
    public boolean setGroupId(int groupId) {
        boolean changed = this.groupId != groupId;
        this.groupId = groupId;
        return changed;
    }

    public double getMapLat() {
        return mapLat;
    }

    public void setMapLat(double mapLat) {
        this.mapLat = mapLat;
    }

    public double getMapLng() {
        return mapLng;
    }

    public void setMapLng(double mapLng) {
        this.mapLng = mapLng;
    }

    public long getServerItemID() {
        return serverItemID;
    }

    public void setServerItemID(long serverItemID) {
        this.serverItemID = serverItemID;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean hasDataUploaded() {
        return hasDataUploaded;
    }

    public void setDataUploaded(boolean hasDataUploaded) {
        this.hasDataUploaded = hasDataUploaded;
    }

    public int getCloneNum() {
        return cloneNum;
    }

    public void setCloneNum(int cloneNum) {
        this.cloneNum = cloneNum;
    }

    public List<FileNest> getFiles() {
        return files;
    }

    public void setFiles(List<FileNest> files) {
        this.files = files;
    }

    /**
     * Builds a new list, so callers can change the result without touching files; a null files
     * list gives an empty result.
     */
    public List<FileNest> getUploadedFiles() {
        List<FileNest> l = new ArrayList<>();
        if (this.files == null) return l;
        for (FileNest f : this.files) {
            if (f.isUploaded()) {
                l.add(f);
            }
        }
        return l;
    }

    public void addFile(FileNest file) {
        if (this.files == null) {
            this.files = new ArrayList<>();
        }
        this.files.add(file);
    }

    public void save(Context context) {
        DataController.getInstance(context).saveResponseItem(this);
    }

    @Override
    public String toString() {
        // The "IntVal" label prints groupId.
        return "ID: " + this.id + ", RespID: " + this.responseID + ", FormItemID: " + this.formItemID + ", Val: " + this.value + " IntVal: " + this.groupId;
    }

    /**
     * An item with at least one file counts as answered even when its value is empty; otherwise
     * the value must be non-null and non-empty.
     */
    public boolean hasValueValid() {
        if (this.getFiles() != null && this.getFiles().size() > 0) {
            return true;
        }
        return this.value != null && this.value.length() > 0;
    }

    /**
     * A negative counter is first reset to 0, so -3 becomes 1 after one call.
     */
    public void increaseValueInt() {
        if (this.groupId < 0) this.groupId = 0;
        this.groupId++;
    }

    /**
     * The counter never drops below zero: 0 or -2 becomes 0, while 3 becomes 2.
     */
    public void decreaseValueInt() {
        if (this.groupId <= 0) this.groupId = 0;
        else this.groupId--;
    }

    /**
     * id, responseID and value are ignored, so items with the same form item and clone number
     * compare equal even when they belong to different responses.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ResponseItem) {
            ResponseItem responseItem = (ResponseItem) obj;
            return (responseItem.getCloneNum() == this.cloneNum && responseItem.getFormItemID() == this.formItemID);
        }
        return false;
    }

    public boolean hasFilesUploaded() {
        // With no file list there is nothing pending, so the result is true; an empty list also
        // gives true.
        if (this.files == null) return true;
        for (FileNest nestFile : this.files) {
            if (nestFile.isUploaded() == false) {
                return false;
            }
        }
        return true;
    }

    public void revertFile(FileNest nestFile, Context context) {
        // Strips every "_EDITED" occurrence from the uri before persisting the file; this item's
        // files list is not changed.
        nestFile.setUri(nestFile.getUri().replace("_EDITED", ""));
        DataController.getInstance(context).saveFile(nestFile);
    }

    public void deleteComment(Comment comment, Context context) {
        String oldValue = this.value;
        Timber.i("Delete comment pre: %s", oldValue);
        // Removes every occurrence of the comment string followed by "|"; value must be non-null
        // here. The change is not saved.
        this.value = this.value.replace(comment.getCommentString() + "|", "");
        Timber.i("Delete comment post: %s", this.value);
    }

    public void editComment(Comment comment, String newText, Context context) {
        String oldValue = this.value;
        Timber.i("Edit comment pre: %s", oldValue);

        // Captured before setText, so the replace searches for the comment as it was serialized
        // before the edit.
        String previousCommentString = comment.getCommentString();

        comment.setText(newText);
        value = value.replace(previousCommentString, comment.getCommentString());

        Timber.i("Edit comment pre: %s", value);
    }

    public void addCommentObject(Comment newComment) {
        // Drop a value that holds no comments yet
        if (value == null || !value.contains("ts=")) {
            value = "";
        }
        // Example: from an empty value, adding comment C gives "C|", and then adding D gives
        // "C|D|".
        this.value += newComment.getCommentString() + "|";
    }

    public List<Comment> getCommentsList() {
        return Comment.parseCommentsList(this.value);
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void addAllLockers(List<Locker> lockers) {
        this.lockers.addAll(lockers);
    }

    /**
     * Presence is checked through Locker equality, so a second locker for the same form item is
     * skipped here; addAllLockers adds without this check.
     */
    public void addLocker(FormItem formItem) {
        Locker newLocker = new Locker(formItem);
        if (!lockers.contains(newLocker)) {
            lockers.add(newLocker);
        }
    }

    public void removeLocker(FormItem formItem) {
        final Locker newLocker = new Locker(formItem);
        // Loops because addAllLockers can insert duplicates and List.remove drops only the first
        // match.
        while (lockers.contains(newLocker)) {
            lockers.remove(newLocker);
        }
    }

    public boolean isLocked() {
        return lockers.size() > 0;

    }

    public List<Locker> getLockers() {
        return lockers;
    }
}

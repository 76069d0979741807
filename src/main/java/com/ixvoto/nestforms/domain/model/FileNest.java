/*
 * Holds one file attached to a form response: the response and form item it belongs to, its local
 * path, its upload and delete flags, its clone number and its retry state. The integer setter
 * overloads turn numeric flags into booleans. Equality rests on the id alone. reportError records
 * a failed upload attempt and writes the object back through DataController.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;

import com.ixvoto.nestforms.infrastructure.database.DataController;

import java.io.Serializable;

public class FileNest implements Serializable {

    private long id;
    private long responseID;
    private long formItemID;
    private String uri;
    private String note;
    private boolean uploaded;
    private boolean deleted;
    private long created;
    private int cloneNum;

    private FileHandle handle;
    private float mapLat, mapLng;

    private int fileId;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    /**
     * True only while fileId is still 0 and the file is not flagged deleted; any nonzero fileId or
     * a deleted flag gives false.
     */
    public boolean mayDeleteFromDb() {
        return fileId == 0 && !deleted;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getResponseID() {
        return responseID;
    }

    public void setResponseID(long responseID) {
        this.responseID = responseID;
    }

    public long getFormItemID() {
        return formItemID;
    }

    public void setFormItemID(long formItemID) {
        this.formItemID = formItemID;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Every occurrence of "file:/" is removed, so "file:/sdcard/a.jpg" is stored as
     * "sdcard/a.jpg"; the path must not be null.
     */
    public void setUri(String path) {
        this.uri = path.replace("file:/", "");
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * Any positive value counts as uploaded; zero and negative values give false.
     */
    public void setUploaded(int uploaded) {
        this.uploaded = (uploaded > 0) ? true : false;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted > 0;
    }

    public float getMapLat() {
        return mapLat;
    }

    public void setMapLat(float mapLat) {
        this.mapLat = mapLat;
    }

    public float getMapLng() {
        return mapLng;
    }

    public void setMapLng(float mapLng) {
        this.mapLng = mapLng;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getGetParam() {
        return null;
    }

    public FileHandle getHandle() {
        return handle;
    }

    public void setHandle(FileHandle handle) {
        this.handle = handle;
    }

    public int getCloneNum() {
        return cloneNum;
    }

    public void setCloneNum(int cloneNum) {
        this.cloneNum = cloneNum;
    }

    /**
     * Two files are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof FileNest) ? ((FileNest) o).getId() == id : false;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    private int uploadAttempts;

    public int getUploadAttempts() {
        return uploadAttempts;
    }

    public void setUploadAttempts(int uploadAttempts) {
        this.uploadAttempts = uploadAttempts;
    }

    /**
     * Needs the uri to have been set first; the check is a plain substring test for "_EDITED"
     * anywhere in the path.
     */
    public boolean isEdited() {
        return getUri().contains("_EDITED");
    }

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void reportError(Context context, String error) {
        // Both fields are updated before the save, so the stored record carries the new message
        // and the raised attempt count.
        this.errorMessage = error;
        this.uploadAttempts++;
        DataController.getInstance(context).saveFile(this);
    }
}

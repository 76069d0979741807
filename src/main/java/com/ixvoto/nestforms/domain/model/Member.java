/*
 * Holds one member as plain mutable properties: its id, a label, an avatar id and a modified
 * value.
 */
package com.ixvoto.nestforms.domain.model;

public class Member {
    private int id;
    private String label;
    private int avatarID;
    private long modified;

    public Member() { }

    /**
     * The parameters come in the order label, id, avatarID, which differs from the field order;
     * modified stays 0.
     */
    public Member(String label, int id, int avatarID) {
        this.label = label;
        this.id = id;
        this.avatarID = avatarID;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getAvatarID() { return avatarID; }
    public void setAvatarID(int avatarID) { this.avatarID = avatarID; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }
}

/*
 * Holds one custom database handle as plain mutable properties: its id, the id of its table, a
 * name and a modified value, all stored as given.
 */
package com.ixvoto.nestforms.domain.model;

public class CDBHandle {
    private long id;
    private long tableId;
    private String name;
    private long modified;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTableId() { return tableId; }
    public void setTableId(long tableId) { this.tableId = tableId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }
}

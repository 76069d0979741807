/*
 * Holds one custom database table: its id, its name and a modified value.
 */
package com.ixvoto.nestforms.domain.model;

import java.util.Objects;

public class CDBTable {
    private long id;
    private String name;
    private long modified;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }

    @Override
    public boolean equals(Object o) {
        // Two tables are equal only when id, name and modified all match, so the same table read
        // with a newer modified value is not equal. hashCode uses the same three fields, which
        // keeps it consistent with equals in hash sets and maps.
        if (this == o) return true;
        if (!(o instanceof CDBTable)) return false;
        CDBTable t = (CDBTable) o;
        return id == t.id && modified == t.modified && Objects.equals(name, t.name);
    }

    @Override
    public int hashCode() { return Objects.hash(id, name, modified); }
}

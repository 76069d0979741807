/*
 * Holds one custom database column as plain mutable properties: its id, the ids of the handle and
 * table it links to, its name, a modified value and its import settings. Setters store values as
 * given, with no checks. A column built with the default constructor has zero ids, a null name and
 * null import settings.
 */
package com.ixvoto.nestforms.domain.model;

import com.ixvoto.nestforms.domain.model.cdb.ImportSettings;

public class CDBColumn {
    private long id;
    private long handleId;
    private long tableId;
    private String name;
    private long modified;
    private ImportSettings importSettings;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getHandleId() { return handleId; }
    public void setHandleId(long handleId) { this.handleId = handleId; }
    public long getTableId() { return tableId; }
    public void setTableId(long tableId) { this.tableId = tableId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getModified() { return modified; }
    public void setModified(long modified) { this.modified = modified; }
    public ImportSettings getImportSettings() { return importSettings; }
    public void setImportSettings(ImportSettings importSettings) { this.importSettings = importSettings; }
}

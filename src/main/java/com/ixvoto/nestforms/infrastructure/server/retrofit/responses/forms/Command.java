/*
 * Gson holder for a server command. map turns the handle string into a domain Command enum and,
 * for two handle types, parses a comma-separated list into the extra data that command needs.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

public class Command {

    @SerializedName("handle")
    @Expose
    private String handle;
    @SerializedName("tables")
    @Expose
    private String tables;
    @SerializedName("file_id")
    @Expose
    private String fileId;

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getTables() {
        return tables;
    }

    public void setTables(String tables) {
        this.tables = tables;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public com.ixvoto.nestforms.domain.model.Command map() {
        com.ixvoto.nestforms.domain.model.Command command = new com.ixvoto.nestforms.domain.model.Command();

        // Enum.valueOf throws IllegalArgumentException for a handle that is not a constant name,
        // and NullPointerException for a null handle. Because of that, the switch below only ever
        // sees valid names.
        command.setHandle(com.ixvoto.nestforms.domain.model.Command.Commands.valueOf(handle));

        switch (handle) {
            case "submit_database":
                // parse tables IDs
                if (tables != null) {
                    Log.i("DB_SUBMIT", "tables - " + tables);
                    // Splits on commas without trimming, so "1, 2" keeps the leading space in "
                    // 2".
                    String[] tables_interval = tables.split(",");
                    command.setTables(tables_interval);
                }
                break;
            case "redownload_images":
                if (fileId != null) {
                    Log.i("DB_SUBMIT", "file IDs - " + fileId);
                    String[] file_ids = fileId.split(",");
                    int[] file_iidx = new int[file_ids.length];
                    for (int i = 0; i < file_iidx.length; i++)
                        try {
                            // NumberFormatException is a subclass of IllegalArgumentException, so
                            // a bad entry is logged and left as 0. For example, "4,x,7" becomes
                            // [4, 0, 7].
                            file_iidx[i] = Integer.valueOf(file_ids[i]);
                        } catch (IllegalArgumentException e) {
                            AnalyticsEvent.logException(e);
                        }
                    command.setFileIDs(file_iidx);
                }
                // For any other handle, only the handle is set on the command.
                break;
        }

        return command;
    }

}

package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One field relation: the master form item key and its related keys, each like "fi:123".
 */
public class Samegroup {
    @SerializedName("master")
    @Expose
    private String master;
    @SerializedName("related")
    @Expose
    private List<String> related = null;

    public String getMaster() {
        return master;
    }

    public List<String> getRelated() {
        return related;
    }
}

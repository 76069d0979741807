/*
 * Gson holder for custom database field relations, kept as samegroup and othergroup lists of
 * Samegroup entries. fromJSON and toJSON convert the whole object to and from a JSON string.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomdbFieldRelations {
    /**
     * Both lists stay null when their key is missing, so callers must check for null before
     * iterating.
     */
    @SerializedName("samegroup")
    @Expose
    private List<Samegroup> samegroup = null;
    @SerializedName("othergroup")
    @Expose
    private List<Samegroup> othergroup = null;

    public static CustomdbFieldRelations fromJSON(String json) {
        // Uses a default Gson, which ignores @Expose. A null json string returns null rather than
        // an object.
        return new Gson().fromJson(json, CustomdbFieldRelations.class);
    }

    public String toJSON() {
        // Default Gson leaves out null fields, so a list that was never set does not appear in the
        // output.
        return new Gson().toJson(this);
    }

    public List<Samegroup> getSamegroup() {
        return samegroup;
    }

    public void setSamegroup(List<Samegroup> samegroup) {
        this.samegroup = samegroup;
    }

    public List<Samegroup> getOthergroup() {
        return othergroup;
    }

    public void setOthergroup(List<Samegroup> othergroup) {
        this.othergroup = othergroup;
    }

}

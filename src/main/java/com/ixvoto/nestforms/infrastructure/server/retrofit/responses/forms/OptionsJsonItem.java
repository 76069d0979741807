/*
 * One named choice in a field's option list, with its opts block, as Gson reads it inside
 * OptionsJson's items.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionsJsonItem {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("opts")
    @Expose
    private Opts opts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Opts getOpts() {
        return opts;
    }

    public void setOpts(Opts opts) {
        this.opts = opts;
    }

    /**
     * Counts as default only when opts exists and its default value is above zero; a missing opts
     * or a value of 0 gives false.
     */
    public boolean isDefault() {
        return opts != null && opts.getDefaultValue() != null && opts.getDefaultValue() > 0;
    }
}

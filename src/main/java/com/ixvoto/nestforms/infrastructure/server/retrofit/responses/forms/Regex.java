/*
 * Nested validation block of a field's options, mapped by Gson from the regex key of OptionsJson
 * and read back through its getters; it holds no logic of its own. Its min and max arrive as
 * strings, unlike the Double min and max of OptionsJson, so any numeric use needs parsing by the
 * caller. files_min and files_max are nullable Integers.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Regex {

    @SerializedName("content_type")
    @Expose
    private String contentType;
    @SerializedName("regex")
    @Expose
    private String regex;
    @SerializedName("min")
    @Expose
    private String min;
    @SerializedName("max")
    @Expose
    private String max;
    @SerializedName("user_defined_regex")
    @Expose
    private String userDefinedRegex;
    /**
     * Nested object, null when the JSON has no custom_rules key.
     */
    @SerializedName("custom_rules")
    @Expose
    private CustomRules customRules;
    @SerializedName("files_min")
    @Expose
    private Integer filesMin;
    @SerializedName("files_max")
    @Expose
    private Integer filesMax;

    public String getUserDefinedRegex() {
        return userDefinedRegex;
    }

    public void setUserDefinedRegex(String userDefinedRegex) {
        this.userDefinedRegex = userDefinedRegex;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Read by OptionsJson.getRegexString, which returns null instead when the whole block is
     * absent.
     */
    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public CustomRules getCustomRules() {
        return customRules;
    }

    public void setCustomRules(CustomRules customRules) {
        this.customRules = customRules;
    }

    public Integer getFilesMin() {
        return filesMin;
    }

    public void setFilesMin(Integer filesMin) {
        this.filesMin = filesMin;
    }

    public Integer getFilesMax() {
        return filesMax;
    }

    public void setFilesMax(Integer filesMax) {
        this.filesMax = filesMax;
    }
}

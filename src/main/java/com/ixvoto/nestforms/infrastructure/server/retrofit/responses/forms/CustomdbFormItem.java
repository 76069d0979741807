package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Custom database options of a form item. format holds column placeholders like "{cdb:2}".
 * Unknown filter or sort values are read as null.
 */
public class CustomdbFormItem {
    public enum FilterType {
        @SerializedName("unique")
        Unique
    }

    public enum SortType {
        @SerializedName("numeric")
        Numeric
    }

    @SerializedName("format")
    @Expose
    private String format;
    @SerializedName("filter_type")
    @Expose
    private FilterType filterType;
    @SerializedName("sort_type")
    @Expose
    private SortType sortType;

    public String getFormat() {
        return format;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public SortType getSortType() {
        return sortType;
    }
}

/*
 * Describes one logic rule of a form as sent by the server: a threshold value, an optional
 * comparison operator, a message, a colour, an attached file and a list of conditions. The
 * threshold is either a literal or a reference {fi:<id>} to another form item, and once a caller
 * attaches that FormItem its response text replaces the literal in every comparison. Both sides
 * are parsed as doubles, and compareTo uses the same test so rules can be sorted by threshold.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.domain.model.FormItem;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class LogicItem implements Comparable<LogicItem> {
    /**
     * Marks a not-a-number threshold; an empty or NaN test value only matches a rule whose real
     * value is exactly this string.
     */
    private static final String NAN_VALUE = "NaN";
    @Expose
    @SerializedName("value")
    private String value;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("conditional")
    private List<String> conditional;
    @Expose
    @SerializedName("operator")
    private String operator;
    @Expose
    @SerializedName("file_id")
    private Integer fileId;
    @Expose
    @SerializedName("file_url")
    private String fileUrl;
    @Expose
    @SerializedName("color")
    private String color;
    /**
     * Linked form item whose response text overrides value; it has no JSON key and stays null
     * until setFormItem is called.
     */
    private FormItem formItem;


    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getFileId() {
        return fileId == null ? 0 : fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public List<String> getConditional() {
        // A missing list yields a fresh empty list on each call, so anything added to the result
        // is lost while the field is null.
        return conditional == null ? new ArrayList<>() : conditional;
    }

    public void setConditional(List<String> conditional) {
        this.conditional = conditional;
    }

    public FormItem getFormItem() {
        return formItem;
    }

    public void setFormItem(FormItem formItem) {
        this.formItem = formItem;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    private String getRealValue() {
        return formItem != null ? formItem.getResponseText() : value;
    }

    // value of the form "{fi:<id>}" refers to another form item
    public Integer getFormItemId() {
        if (value != null && value.matches("\\{fi:[0-9]*\\}")) {
            // Takes the digits between the four-character prefix {fi: and the closing brace, so
            // {fi:42} gives 42.
            return Integer.parseInt(value.substring(4, value.length() - 1));
        }
        return null;
    }

    public boolean isDynamic() {
        return value != null && value.matches("\\{fi:[0-9]*\\}");
    }

    /**
     * Empty or NaN input is not parsed but checked against NaN; any other text that fails to parse
     * as a number is logged and counts as not less.
     */
    boolean isValueLess(String valueTest) {
        if (TextUtils.isEmpty(valueTest) || valueTest.equals(NAN_VALUE)) {
            return NAN_VALUE.equals(getRealValue());
        }
        try {
            return isValueLess(Double.valueOf(valueTest));
        } catch (NumberFormatException e) {
            AnalyticsEvent.logException(e);
            return false;
        }
    }

    private boolean isValueLess(double _value) {
        double value;
        // An empty real value counts as greater than any test number, so a rule with no threshold
        // yet always passes.
        if (TextUtils.isEmpty(getRealValue())) {
            return true;
        }
        try {
            value = Double.valueOf(getRealValue());
        } catch (NumberFormatException e) {
            AnalyticsEvent.logException(e);
            return false;
        }
        return compareValue(_value, value);
    }

    private boolean compareValue(double _value, double value) {
        // With no operator the test is less-or-equal, the same as le and any unknown operator; for
        // example 5 against a threshold of 5 passes under le but fails under lt.
        if (TextUtils.isEmpty(operator)) return _value <= value;

        switch (operator) {
            case "le":
                return _value <= value;

            case "eq":
                return _value == value;

            case "lt":
                return _value < value;

            default:
                return _value <= value;
        }
    }


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTextColor() {
        try {
            // Any parse failure, including a missing colour, is logged and falls back to black.
            return Color.parseColor(color);
        } catch (Exception e) {
            AnalyticsEvent.logException(e);
        }
        return Color.BLACK;
    }

    @Override
    public int compareTo(LogicItem other) {
        // Asks whether this rule's real value is less than the other's under the other's operator;
        // it never returns 0, so with default operators thresholds 3 and 7 give -1 and this rule
        // sorts first.
        return other.isValueLess(getRealValue()) ? -1 : 1;
    }

}

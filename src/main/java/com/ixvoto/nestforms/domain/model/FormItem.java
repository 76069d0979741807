/*
 * Holds one form field's definition (type, option configuration, required length, section)
 * together with its current response. From these it derives the field's icon, theme color,
 * validity, error message, conditional links and maximum calculated value. A type name arrives as
 * a string and is parsed into FormItemType, with INCORRECT_ITEM as the fallback. Validation goes
 * from isValueValid or isRegexValueValid to isValueValid(String), which uses invalidValue for text
 * checks; getErrorMessage applies the same limits to build a localized message. Most derived
 * methods dereference optionsJSON, and several dereference responseItem, so both must be set
 * before those calls.
 */
package com.ixvoto.nestforms.domain.model;

import android.content.Context;
import android.util.TypedValue;

import com.ixvoto.nestforms.R;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.CalculatedItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.LogicItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Regex;
import com.ixvoto.nestforms.other.modules.TextFunctions;
import com.ixvoto.nestforms.other.modules.formfill.FormPageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FormItem
{
    /**
     * setType(String) picks a constant by its upper-cased name, and INCORRECT_ITEM also stands for
     * a null or unrecognised name.
     */
    public enum FormItemType
    {
        TEXT,
        COMMENTS_IMAGES,
        COMMENT,
        IMAGE,
        FINISH_BUTTON,
        RADIO,
        CHECKBOX,
        HORIZONTAL_SEPARATOR,
        DROPDOWN,
        GPS,
        NOTE,
        NUMBER,
        BARCODE,
        DATETIME,
        AUDIO,
        SIGNATURE,
        UNKNOWN,
        INPUT,
        SKETCH,
        INCORRECT_ITEM,
        CALCULATE,
        DOCUMENT
    }

    /**
     * Keys of the internalOptions map; the values stored under them are untyped.
     */
    public enum InternalOptions
    {
        TIMEOUT,
        TEMP_VALUE
    }
    /**
     * Starts as an empty map per instance and is replaced wholesale by setInternalOptions;
     * getClone does not carry it over.
     */
    private Map<InternalOptions, Object> internalOptions = new HashMap<>();

    private long id;
    private long created;
    private long formID;
    private String name;
    private FormItemType type;
    private String defValues;
    private long fileID;
    private FileNest file;
    private int position;
    /**
     * Used both as a flag (isRequired tests > 0) and as a minimum text length in invalidValue, so
     * 3 rejects "ab".
     */
    private int required;
    private ResponseItem responseItem;
    private OptionsJson optionsJSON;
    private boolean commentOpened = false;
    private boolean isCheckRequired = false;
    private boolean isLocked = false;
    private long formSectionID;

    // cloning info
    private int cloneNum;
    private int cloneCount;

    private boolean waitingForData;

    public FormItem() {}

    public FormItem(long id) {
        this.id = id;
    }

    public Map<InternalOptions, Object> getInternalOptions() {
        return internalOptions;
    }

    public void setInternalOptions(Map<InternalOptions, Object> internalOptions) {
        this.internalOptions = internalOptions;
    }

    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }

    public long getFileID() { return fileID; }
    public void setFileID(long fileID) { this.fileID = fileID; }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public long getFormID() { return formID; }
    public void setFormID(long formID) { this.formID = formID; }

    /**
     * Both null and the literal text "null" read back as "", so callers never receive null; the
     * stored value itself is unchanged.
     */
    public String getName() { return name != null && !name.equals("null") ? name : ""; }
    public void setName(String name) { this.name = name; }

    public FormItemType getType() { return type; }
    /**
     * Upper-casing with Locale.ENGLISH keeps the mapping independent of the device locale, so
     * "radio" becomes RADIO. An unknown name is logged and reported before falling back to
     * INCORRECT_ITEM, while null falls back silently.
     */
    public void setType(String type)
    {
        if (type != null)
        {
            try
            {
                this.type = FormItemType.valueOf(type.toUpperCase(Locale.ENGLISH));
            }
            catch (IllegalArgumentException e)
            {
                this.type = FormItemType.INCORRECT_ITEM;
                AnalyticsEvent.send("parse", "invalid_json", "FormItem " + id + " has incorrect type " + type);
                Timber.w("FormItem " + id + " has incorrect type " + type);
                AnalyticsEvent.logException(e);
            }
        }
        else
        {
            this.type = FormItemType.INCORRECT_ITEM;
        }
    }
    public void setType(FormItemType type) { this.type = type; }

    public String getDefValues() { return defValues; }
    public void setDefValues(String defValues) { this.defValues = defValues; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getRequired() { return required; }
    public boolean isRequired() { return this.required > 0; }
    public void setRequired(int required) { this.required = required; }

    public ResponseItem getResponseItem() { return responseItem; }
    public void setResponseItem(ResponseItem responseItem) { this.responseItem = responseItem; }

    public int getCloneNum() { return cloneNum; }
    public void setCloneNum(int cloneNum) { this.cloneNum = cloneNum; }

    public FileNest getFile() { return file; }
    public void setFile(FileNest file) { this.file = file; }

    public OptionsJson getOptionsJSON() { return optionsJSON; }
    public void setOptionsJSON(OptionsJson optionsJSON) { this.optionsJSON = optionsJSON; }

    public String getResponseText()
    {
        ResponseItem responseItem = getResponseItem();
        return responseItem == null ? null : responseItem.getValue();
    }

    /**
     * Keeps the text before the first "{", so "Yes{score:2}" gives "Yes"; text without a brace is
     * returned whole.
     */
    private String getOptionTextVal(String s)
    {
        if (s.contains("{"))
            return s.substring(0, s.indexOf("{"));
        else
            return s;
    }

    /**
     * Opt params must be in form {param1:val1;param2:val1,val2;param3}
     */
    private List<String> getOptionParams(String opt, String key)
    {
        if (opt.contains(key))
        {
            List<String> params = TextFunctions.explode(getOptionParams(opt), ";");
            for (String param : params)
            {
                if (param.contains(key))
                {
                    List<String> p = TextFunctions.explode(param, ":");
                    if (p.size() == 2)
                        return TextFunctions.explode(p.get(1), ",");
                }
            }
        }

        return new ArrayList<>();
    }

    /**
     * Takes the text between the first "{" and the first "}". When substring throws (closing brace
     * missing or placed before the opening one), the exception is logged and null is returned.
     */
    private String getOptionParams(String opt)
    {
        try
        {
            return opt.substring(opt.indexOf("{") + 1, opt.indexOf("}"));
        }
        catch (Exception e)
        {
            AnalyticsEvent.logException(e);
            return null;
        }
    }

    /**
     * Maps each visual item type to a drawable; TEXT, HORIZONTAL_SEPARATOR, UNKNOWN and
     * INCORRECT_ITEM fall through and return 0. type must be set, because switching on a null enum
     * throws NullPointerException.
     */
    public int getIcon()
    {
        int result = 0;
        switch (type)
        {
            case COMMENT:
                result = R.drawable.ic_fi_builder_comment;
                break;
            case AUDIO:
                result = R.drawable.ic_fi_audio;
                break;
            case BARCODE:
                result = R.drawable.ic_fi_barcode;
                break;
            case CHECKBOX:
                result = R.drawable.ic_fi_checkbox;
                break;
            case COMMENTS_IMAGES:
                result = R.drawable.ic_fi_comments_images;
                break;
            case DATETIME:
                result = R.drawable.ic_fi_datetime;
                break;
            case DROPDOWN:
                result = R.drawable.ic_fi_dropdown;
                break;
            case FINISH_BUTTON:
                result = R.drawable.ic_fi_finish_button;
                break;
            case GPS:
                result = R.drawable.ic_fi_gps;
                break;
            case IMAGE:
                result = R.drawable.ic_fi_image;
                break;
            case INPUT:
                result = R.drawable.ic_fi_input;
                break;
            case NOTE:
                result = R.drawable.ic_fi_note;
                break;
            case NUMBER:
                result = R.drawable.ic_fi_number;
                break;
            case RADIO:
                result = R.drawable.ic_fi_radio;
                break;
            case SIGNATURE:
                result = R.drawable.ic_fi_head_signature;
                break;
            case SKETCH:
                result = R.drawable.ic_fi_sketch;
                break;
            case CALCULATE:
                result = R.drawable.ic_fi_calculate;
                break;
            case DOCUMENT:
                result = R.drawable.document;
                break;
        }
        return result;
    }

    /**
     * Groups types into four theme attributes (choice inputs, media, advanced inputs, misc) and
     * returns the resolved value from TypedValue.data. Types outside these groups return 0.
     */
    public int getColor(Context context) {
        int colorId = 0;
        TypedValue typedValue = new TypedValue();
        switch (type)
        {
            case CHECKBOX:
            case DROPDOWN:
            case INPUT:
            case RADIO:
                context.getTheme().resolveAttribute(R.attr.fill_heading_common_bg, typedValue, true);
                colorId = typedValue.data;
                break;
            case AUDIO:
            case COMMENTS_IMAGES:
            case COMMENT:
            case IMAGE:
            case SIGNATURE:
            case SKETCH:
            case DOCUMENT:
                context.getTheme().resolveAttribute(R.attr.fill_heading_media_bg, typedValue, true);
                colorId = typedValue.data;
                break;
            case BARCODE:
            case DATETIME:
            case GPS:
            case NUMBER:
            case CALCULATE:
                context.getTheme().resolveAttribute(R.attr.fill_heading_advanced_bg, typedValue, true);
                colorId = typedValue.data;
                break;
            case FINISH_BUTTON:
            case NOTE:
                context.getTheme().resolveAttribute(R.attr.fill_heading_misc_bg, typedValue, true);
                colorId = typedValue.data;
                break;
        }
        return colorId;
    }

    /**
     * Copies only the definition fields, so the clone starts with no response, default flags, no
     * created time and an empty internalOptions map. The file and optionsJSON references are
     * shared rather than copied. It keeps the same id, so it equals the original only when
     * cloneNum matches.
     */
    public FormItem getClone(int cloneNum)
    {
        FormItem result = new FormItem();
        result.setCloneNum(cloneNum);
        result.setDefValues(defValues);
        result.setFile(file);
        result.setFileID(fileID);
        result.setFormID(formID);
        result.setId(id);
        result.setName(name);
        result.setFormSectionID(formSectionID);
        result.setPosition(position);
        result.setRequired(required);
        result.setType(type);
        result.setOptionsJSON(optionsJSON);
        return result;
    }

    @Override
    public String toString() {
        return "Name:" + name +
                ", ID:" + id +
                ", CloneNum:" + cloneNum;
    }

    /**
     * Checks two routes for whether this item's answer reveals the given item. In the first, an
     * option whose conditional list contains the target id counts if its name is among the
     * "|"-separated selected values. For example, option "A" with conditional ["42"] and response
     * "A|B" returns true for item 42. In the second, when logic is applied, the whole response
     * value is mapped to a LogicItem whose conditional list is searched.
     */
    public boolean isConditionedItemSelected(FormItem item)
    {
        int i;
        String condVal;
        OptionsJsonItem jsonItem;
        for (i = 0; i < optionsJSON.getItems().size(); i++)
        {
            jsonItem = optionsJSON.getItems().get(i);
            if (jsonItem.getOpts() != null)
            {
                condVal = Long.toString(item.getId());
                if (jsonItem.getOpts().getConditional().contains(condVal))
                {
                    List<String> responses = TextFunctions.explode(responseItem.getValue(), "|");
                    for (String val : responses)
                    {
                        if (jsonItem.getName().equals(val))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        if (optionsJSON.isLogicApplied())
        {
            LogicItem logicFromValue = optionsJSON.getLogicFromValue(responseItem.getValue());
            if (logicFromValue != null)
            {
                condVal = Long.toString(item.getId());
                if (logicFromValue.getConditional().contains(condVal))
                    return true;
            }
        }
        return false;
    }

    /**
     * Works like isConditionedItemSelected, but sections are listed with an "s" prefix, so section
     * 7 is looked up as "s7".
     */
    public boolean isConditionedPageSelected(FormPageWrapper formPage)
    {
        for (OptionsJsonItem jsonItem : optionsJSON.getItems())
        {
            if (jsonItem.getOpts() != null)
            {
                if (jsonItem.getOpts().getConditional().contains("s" + formPage.getFormSectionId()))
                {
                    List<String> responses = TextFunctions.explode(responseItem.getValue(), "|");
                    for (String val : responses)
                        if (jsonItem.getName().equals(val))
                            return true;
                }
            }
        }
        if (optionsJSON.isLogicApplied())
        {
            LogicItem logicFromValue = optionsJSON.getLogicFromValue(responseItem.getValue());
            if (logicFromValue != null)
            {
                if (logicFromValue.getConditional().contains("s" + formPage.getFormSectionId()))
                    return true;
            }
        }
        return false;
    }


    /**
     * Requires a response, the response's own validity flag, and the type-specific check on its
     * value.
     */
    public boolean isValueValid()
    {
        return responseItem != null && responseItem.hasValueValid() && isValueValid(responseItem.getValue());
    }


    /**
     * With no regex configured, the value counts as valid even when there is no response.
     */
    public boolean isRegexValueValid()
    {
        if (optionsJSON.getRegex() == null)
            return true;
        return responseItem != null && isValueValid(responseItem.getValue());
    }

    /**
     * Dispatches on type; any type without a case is valid.
     */
    public boolean isValueValid(String data) {

        final String patternToFind = optionsJSON.getRegexString();

        switch (type)
        {
            case COMMENTS_IMAGES:
            case SKETCH:
            case DOCUMENT:
            case IMAGE:
            {
                // Only the file count is checked, against filesMin and filesMax, and a null bound
                // is skipped. With min 1 and max 3, zero files fails. Without a regex this falls
                // to the break and returns true.
                int imageCount = responseItem.getFiles().size();
                Regex regex = optionsJSON.getRegex();

                if (regex != null)
                {
                    boolean minOK = regex.getFilesMin() == null || regex.getFilesMin() <= imageCount;
                    boolean maxOK = regex.getFilesMax() == null || regex.getFilesMax() >= imageCount;

                    return minOK && maxOK;
                }
            }
            break;

            case COMMENT:
            {
                // Each extracted comment field must pass invalidValue on its own; the first
                // failing field rejects the whole value.
                final List<String> fields = FormItemExtKt.extractCommentValue(data);
                for (String field : fields)
                {
                    if (invalidValue(field, patternToFind))
                        return false;
                }
            }
            break;

            case TEXT:
            case INPUT:
                return !invalidValue(data, patternToFind);
            case BARCODE:
                // An empty split is padded with "" so that an empty response is still tested
                // against the pattern.
                final List<String> values = TextFunctions.explode(data, "|");
                if (values.size() == 0)
                    values.add("");
                for (final String input : values)
                {
                    if (patternToFind != null)
                    {
                        try
                        {
                            // Drops the first and last character of the stored pattern, so
                            // /^[0-9]+$/ compiles as ^[0-9]+$. find() accepts a partial match, and
                            // a pattern that fails to compile is logged and ignored, leaving the
                            // value accepted.
                            if (!Pattern.compile(patternToFind.substring(1, patternToFind.length() - 1)).matcher(input).find())
                            {
                                AnalyticsEvent.send("response_data", "validation", String.format(Locale.ENGLISH, "failed: data: \"%s\" on pattern \"%s\"", input, patternToFind));
                                return false;
                            }
                        }
                        catch (Exception e)
                        {
                            AnalyticsEvent.send("app_error", "validation", e.getMessage());
                            AnalyticsEvent.logException(e);
                        }
                    }
                }
            break;
        }
        return true;
    }


    /**
     * Returns true when data fails, treating null as "". It checks length below required, length
     * above the configured max, then the pattern. With required 1 and max 5.0, "abcdef" fails on
     * length 6. A pattern error is logged and does not fail the value.
     */
    private boolean invalidValue(String data, String patternToFind) {
        if (data == null)
            data = "";

        final Double maxValue = optionsJSON.getMax();

        if (required > 0)
        {
            if (data.length() < required)
                return true;
        }
        if (maxValue != null)
        {
            if (data.length() > maxValue)
                return true;
        }

        try
        {
            if (patternToFind != null)
            {
                if (!Pattern.compile(patternToFind.substring(1, patternToFind.length() - 1)).matcher(data).find())
                {
                    AnalyticsEvent.send("response_data", "validation", String.format(Locale.ENGLISH, "failed: data: \"%s\" on pattern \"%s\"", data, patternToFind));
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            AnalyticsEvent.send("app_error", "validation", e.getMessage());
            AnalyticsEvent.logException(e);
        }
        return false;
    }

    /**
     * For COMMENT, the message comes from the first field failing invalidValue, and "" means none
     * failed. Other types pass the whole response value. Requires a response.
     */
    public String getErrorMessage(Context context)
    {
        if (type == FormItemType.COMMENT)
        {
            final List<String> fields = FormItemExtKt.extractCommentValue(responseItem.getValue());
            for (final String field : fields)
            {
                if (invalidValue(field, optionsJSON.getRegexString()))
                    return getErrorMessage(field, context);
            }
            return "";
        }
        else
        {
            return getErrorMessage(responseItem.getValue(), context);
        }
    }

    /**
     * Checks run in order: media file counts, required-but-empty, then regex length and content
     * type. Only COMMENTS_IMAGES and IMAGE get count messages here, unlike the wider media set in
     * isValueValid. A null return means no regex is configured or no custom rule failed.
     */
    private String getErrorMessage(String data, Context context) {
        final String patternToFind = optionsJSON.getRegexString();

        if (type == FormItemType.COMMENTS_IMAGES || type == FormItemType.IMAGE)
        {
            int imageCount = responseItem.getFiles().size();
            Regex regex = optionsJSON.getRegex();
            Integer imageCountMin = null;
            if (regex != null)
            {
                if (regex.getFilesMin() != null && regex.getFilesMin() > imageCount)
                {
                    imageCountMin = regex.getFilesMin();
                }
                else if (regex.getFilesMax() != null && regex.getFilesMax() < imageCount)
                {
                    return context.getString(R.string.imageCountOverMaxErrorMessage, regex.getFilesMax());
                }
            }

            // A required media item needs at least one file, so with no regex and no files this
            // reports a minimum of 1.
            if (isRequired() && (imageCountMin == null || imageCountMin < 1))
            {
                imageCountMin = 1;
            }

            if (imageCountMin != null && imageCountMin > imageCount)
            {
                return context.getString(R.string.imageCountBelowMinErrorMessage, imageCountMin);
            }
        }

        if (isRequired() && (data == null || data.isEmpty()))
        {
            return context.getString(R.string.defaultErrorMessage);
        }

        // From here on, a missing value is measured as an empty string.
        data = data != null ? data : "";

        if (optionsJSON.getRegex() == null)
        {
            return null;
        }

        // Min and max are stored as strings; one that does not parse as an int is logged and
        // ignored.
        Integer regexMin = null;
        Integer regexMax = null;
        try
        {
            if (optionsJSON.getRegex().getMin() != null)
                regexMin = Integer.parseInt(optionsJSON.getRegex().getMin());
        }
        catch (NumberFormatException e)
        {
            AnalyticsEvent.logException(e);
        }
        try
        {
            if (optionsJSON.getRegex().getMax() != null)
                regexMax = Integer.parseInt(optionsJSON.getRegex().getMax());
        }
        catch (NumberFormatException e)
        {
            AnalyticsEvent.logException(e);
        }

        String regexMinMax = null;
        // At most one length message applies unless min exceeds max, in which case the max message
        // wins.
        if (regexMin != null && data.length() < regexMin)
            regexMinMax = context.getString(R.string.regexMinErrorMessage, regexMin);

        if (regexMax != null && data.length() > regexMax)
            regexMinMax = context.getString(R.string.regexMaxErrorMessage, regexMax);

        // now checking content type
        switch (optionsJSON.getRegex().getContentType())
        {
            // Email and advanced formats return a fixed message without examining data.
            case "email":
            {
                return context.getString(R.string.regexEmailErrorMessage);
            }

            case "standard":
            {
                if (regexMinMax == null)
                    return context.getString(R.string.regexGeneralErrorMessage);
                return context.getString(R.string.regexMinMaxErrorMessage, regexMinMax);
            }

            case "advanced":
            {
                return "Value does not match advanced format: " + optionsJSON.getRegexString();
            }

            case "custom":
            {
                String customMessage = null;
                try
                {
                    if (patternToFind != null)
                    {
                        // Unlike the find() used in validation, matches() requires the whole value
                        // to fit the pattern here.
                        if (!Pattern.compile(patternToFind.substring(1, patternToFind.length() - 1)).matcher(data).matches())
                        {
                            customMessage = optionsJSON.getRegex().getCustomRules().toLocalizedString(context);
                        }
                    }
                }
                catch (Exception e)
                {
                    AnalyticsEvent.logException(e);
                }

                // Combines whichever of the length and custom-rule messages exist, returning null
                // when neither does.
                if (regexMinMax == null && customMessage == null)
                    return null;

                if (regexMinMax == null)
                    return context.getString(R.string.regexCustomErrorMessage, customMessage);

                if (customMessage == null)
                    return context.getString(R.string.regexMinMaxErrorMessage, regexMinMax);

                return context.getString(R.string.regexLengthsCustomErrorMessage, regexMinMax, customMessage);
            }

            default:
                return context.getString(R.string.regexGeneralErrorMessage);
        }
    }



    /**
     * Identity is id plus cloneNum, so every other field is ignored when comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FormItem) {
            FormItem item = (FormItem)o;
            if (item.getId() == id && item.getCloneNum() == cloneNum) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes id as Long.hashCode does and mixes in cloneNum, matching the fields equals
        // compares.
        return 31 * (int)(id ^ (id >>> 32)) + cloneNum;
    }

    /**
     * True if any option or number-logic entry lists at least one conditional target.
     */
    public boolean hasConditionalItems()
    {
        for (OptionsJsonItem item : optionsJSON.getItems()) {
            if (item.getOpts() != null)
                if (item.getOpts().getConditional().size() > 0)
                    return true;
        }

        if (optionsJSON.isLogicApplied())
        {
            for (LogicItem item : optionsJSON.getNumberLogic())
            {
                if (item.getConditional().size() > 0)
                    return true;
            }
        }

        return false;
    }

    /**
     * Collects item ids and "s"-prefixed section ids from options and number logic into one list,
     * without removing duplicates.
     */
    public List<String> getAllConditionalFields()
    {
        List<String> result = new ArrayList<>();
        for (OptionsJsonItem item : optionsJSON.getItems()) {
            if (item.getOpts() != null)
                result.addAll(item.getOpts().getConditional());
        }

        if (optionsJSON.isLogicApplied())
        {
            for (LogicItem item : optionsJSON.getNumberLogic())
            {
                result.addAll(item.getConditional());
            }
        }

        return result;
    }

    public boolean isCommentOpened() { return commentOpened; }
    public void setCommentOpened(boolean commentOpened) { this.commentOpened = commentOpened; }

    public boolean isWaitingForData() {
        return waitingForData;
    }
    public void setWaitingForData(boolean waitingForData) {
        this.waitingForData = waitingForData;
    }

    /**
     * Yields an empty list when the options have no parsed calculation.
     */
    public List<Integer> getCalculatedItemsIDs() {
        OptionsJson optionsJson = getOptionsJSON();
        CalculatedItem parsed = optionsJson.getParsed();
        if (parsed != null) {
            return parsed.getCalculatedItemsList();
        }
        return new ArrayList<>();
    }

    /**
     * For NUMBER, returns the configured max, which may be null. For CHECKBOX, it sums the
     * options' calculated values; other types take the largest, floored at 0. Values 2, 3 and null
     * give 5 for a checkbox and 3 otherwise. An exception is logged and the partial result
     * returned.
     */
    public Double getMaxValue()
    {

        if (type == FormItemType.NUMBER)
        {
            if (optionsJSON.getMax() == null)
                return null;
            Double max = optionsJSON.getMax();
            return max;
        }

        double result = 0;
        try
        {
            for (OptionsJsonItem item : optionsJSON.getItems())
            {
                if (item.getOpts() != null)
                {
                    if (type == FormItemType.CHECKBOX)
                    {
                        if (item.getOpts().getCalculatedValue() != null)
                            result += item.getOpts().getCalculatedValue();
                    }
                    else
                    {
                        if (item.getOpts().getCalculatedValue() != null)
                            if (result < item.getOpts().getCalculatedValue())
                                result = item.getOpts().getCalculatedValue();
                    }
                }
            }
        }
        catch (Exception e)
        {
            AnalyticsEvent.logException(e);
        }

        return result;
    }

    public int getCloneCount() {
        return cloneCount;
    }

    public void setCloneCount(int cloneCount) {
        this.cloneCount = cloneCount;
    }

    public boolean isCheckRequired() {
        return isCheckRequired;
    }

    public void setCheckRequired(boolean checkRequired) {
        isCheckRequired = checkRequired;
    }

    /**
     * Locked if any of three sources says so: the own flag, the response's lock, or read-only
     * options. Clearing the own flag alone may therefore leave the item locked.
     */
    public boolean isLocked()
    {
        return isLocked || (responseItem != null && responseItem.isLocked()) || optionsJSON.isReadonly();
    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    public long getFormSectionID() {
        return formSectionID;
    }

    public void setFormSectionID(long formSectionID) {
        this.formSectionID = formSectionID;
    }

    /**
     * Builds the variable token for this item, so id 42 gives "{fi:42}".
     */
    public String getVariableId()
    {
        return String.format(Locale.ENGLISH, "{fi:%d}", getId());
    }
}

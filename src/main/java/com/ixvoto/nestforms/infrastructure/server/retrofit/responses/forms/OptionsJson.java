/*
 * Holds the options block of one form field as Gson maps it from and to JSON. Most on/off settings
 * arrive as nullable Integers, where any value above zero means on. The boolean helpers read those
 * Integers under two rules: allowImages, allowNotes, allowMapSelect, allowExcel, allowWord and
 * allowPdf count as on when the key is absent, while the remaining flag helpers count absence as
 * off. Several getters return derived values instead of the raw field, such as an empty item list,
 * a "default" keyboard type, an image size of 100, converted date and time formats and a parsed
 * click action, while toJSON writes the raw fields. getLogicFromValue sorts the stored number
 * logic list in place before searching it, so later callers see the sorted order.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswer;
import com.ixvoto.nestforms.other.modules.TimeFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsJson {

    /**
     * Fallback returned by getImageSize when the JSON has no image_size value.
     */
    public static final int ITEM_DEFAULT_IMAGE_SIZE = 100;

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("items")
    @Expose
    private List<OptionsJsonItem> items;
    @SerializedName("allow_images")
    @Expose
    private Integer allowImages;
    @SerializedName("allow_multiple")
    @Expose
    private Integer allowMultiple;
    @SerializedName("allow_notes")
    @Expose
    private Integer allowNotes;
    @SerializedName("allow_map_select")
    @Expose
    private Integer allowMapSelect;
    @SerializedName("display_format")
    @Expose
    private String displayFormat;
    @SerializedName("precision")
    @Expose
    private String precision;
    @SerializedName("decimal_digits")
    @Expose
    private Integer decimalDigits;
    @SerializedName("before")
    @Expose
    private String before;
    @SerializedName("after")
    @Expose
    private String after;
    @SerializedName("hide_label")
    @Expose
    private Integer hideLabel;
    @SerializedName("show_in_exports")
    @Expose
    private Integer showInExports;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("min")
    @Expose
    private Double min;
    @SerializedName("max")
    @Expose
    private Double max;

    @SerializedName("show_repeat_fill")
    @Expose
    private Integer showRepeatFill;
    @SerializedName("logarithmic_scale")
    @Expose
    private Integer logaritmicScale;
    @SerializedName("datetime")
    @Expose
    private String datetime;
    @SerializedName("field")
    @Expose
    private String field;
    @SerializedName("filename")
    @Expose
    private String filename;
    @SerializedName("placeholder")
    @Expose
    private String placeholder;
    @SerializedName("disable_gallery_images")
    @Expose
    private Integer disableGalleryImages;
    @SerializedName("customdb")
    @Expose
    private CustomdbFormItem customdb;
    @SerializedName("parsed")
    @Expose
    private CalculatedItem parsed;
    @SerializedName("keyboard_type")
    @Expose
    private String keyboardType;
    /**
     * Starts as an empty list, so a document without number_logic leaves it empty; an explicit
     * JSON null replaces it with null, which isLogicApplied treats as no logic.
     */
    @SerializedName("number_logic")
    @Expose
    private List<LogicItem> numberLogic = new ArrayList<>();

    @SerializedName("format_date")
    @Expose
    private String dateFormat;
    @SerializedName("format_time")
    @Expose
    private String timeFormat;
    @SerializedName("clone_name")
    @Expose
    private String cloneName;
    @SerializedName("kml_files")
    private List<Integer> kmlFiles = null;
    @SerializedName("keep_options")
    private Integer keepOptions;

    @SerializedName("save_name")
    @Expose
    private String saveName;
    @SerializedName("repeat_fill_name")
    @Expose
    private String repeatFillName;
    @SerializedName("finish_name")
    @Expose
    private String finishName;
    @SerializedName("allow_gps_v2")
    private Boolean allowGpsV2;
    @SerializedName("lock_previous_fields")
    @Expose
    private Integer lockPreviousFields;
    /**
     * Has no setter, so a list reaches this field only through fromJSON, where Gson sets fields by
     * reflection.
     */
    @SerializedName("repeating_answers")
    private final List<RepeatingAnswer> repeatingAnswers = null;
    @SerializedName("hide_clone")
    @Expose
    private Integer hideClone;
    @SerializedName("hide_finish")
    @Expose
    private Integer hideFinish;

    @SerializedName("icon_size")
    @Expose
    private String iconSize;
    @SerializedName("number_of_icons")
    @Expose
    private Integer numberOfIcons;
    @SerializedName("file_id_good")
    @Expose
    private Long fileIdGood;
    @SerializedName("file_id_bad")
    @Expose
    private Long fileIdBad;
    @SerializedName("decimal_digits_type")
    @Expose
    private String decimalDigitsType;
    @SerializedName("autocomplete")
    private String autocomplete;
    @SerializedName("selections_max")
    @Expose
    private Integer selectionsMax;

    @SerializedName("hide_current_date")
    @Expose
    private Integer hideCurrentDate;

    @SerializedName("onclick_action")
    @Expose
    private String onclickAction;

    @SerializedName("image_size")
    @Expose
    private Integer imageSize;

    @SerializedName("calculated")
    @Expose
    private String calculated;

    @SerializedName("scan_only")
    @Expose
    private Integer scanOnly;

    @SerializedName("read_only")
    @Expose
    private Integer readonly;

    @SerializedName("hide_content")
    @Expose
    private Integer hideContent;

    @SerializedName("responder")
    @Expose
    private String responder;

    @SerializedName("expression")
    @Expose
    private String expression;

    @SerializedName("regex")
    @Expose
    private Regex regex;

    @SerializedName("display_option")
    @Expose
    private String displayOption;

    @SerializedName("selected_images")
    @Expose
    private List<SelectedImage> selectedImages;

    @SerializedName("allow_excel")
    @Expose
    private Integer allowExcel;

    @SerializedName("allow_word")
    @Expose
    private Integer allowWord;

    @SerializedName("allow_pdf")
    @Expose
    private Integer allowPdf;

    public static OptionsJson fromJSON(String value) {
        return new Gson().fromJson(value, OptionsJson.class);
    }

    /**
     * Writes the stored fields as they are, not the values the defaulting getters return; default
     * Gson skips null fields, so an unset image_size is left out instead of being written as 100.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }

    public Integer getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(Integer decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String getBefore() {
        return before;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public CalculatedItem getParsed() {
        return parsed;
    }

    public void setParsed(CalculatedItem parsed) {
        this.parsed = parsed;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Regex getRegex() {
        return regex;
    }

    public void setRegex(Regex regex) {
        this.regex = regex;
    }

    /**
     * Returns the pattern string of the nested Regex object, or null when no regex block was
     * given, so callers need not check getRegex first.
     */
    public String getRegexString() {
        return regex == null ? null : regex.getRegex();
    }

    public Integer getAllowMultiple() {
        return allowMultiple;
    }

    /**
     * Off when the key is absent: 1 gives true, while 0, a negative value or null give false.
     */
    public boolean isAllowMultiple() {
        return allowMultiple != null && allowMultiple > 0;
    }

    public void setAllowMultiple(Integer allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    /**
     * Unlike the Integer flags this one is a Boolean with no helper, so callers receive null when
     * allow_gps_v2 is absent.
     */
    public Boolean getAllowGpsV2() {
        return allowGpsV2;
    }

    public void setAllowGpsV2(Boolean allowGpsV2) {
        this.allowGpsV2 = allowGpsV2;
    }

    public Integer getLockPreviousFields() {
        return lockPreviousFields;
    }

    /**
     * Same off-when-absent rule as isAllowMultiple.
     */
    public boolean isLockPreviousFields() {
        return lockPreviousFields != null && lockPreviousFields > 0;
    }

    public void setLockPreviousFields(Integer lockPreviousFields) {
        this.lockPreviousFields = lockPreviousFields;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * When items is null this returns a new empty list that is not stored, so adding to it changes
     * nothing here until setItems is called; a non-null list is returned itself, so changes to it
     * are kept.
     */
    public List<OptionsJsonItem> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<OptionsJsonItem> items) {
        this.items = items;
    }

    /**
     * True as soon as one item reports isDefault, meaning its opts carry a default value above
     * zero; an absent item list gives false through getItems.
     */
    public boolean containsDefaultValue() {
        for (OptionsJsonItem item : getItems())
            if (item.isDefault()) return true;

        return false;
    }

    public Integer getAllowImages() {
        return allowImages;
    }

    /**
     * Unlike isAllowMultiple, a missing allow_images counts as allowed; only an explicit 0 or a
     * negative value turns it off.
     */
    public boolean isAllowImages() {
        return allowImages == null || allowImages > 0;
    }

    public void setAllowImages(Integer allowImages) {
        this.allowImages = allowImages;
    }

    public Integer getAllowNotes() {
        return allowNotes;
    }

    public boolean isAllowNotes() {
        return allowNotes == null || allowNotes > 0;
    }

    public void setAllowNotes(Integer allowNotes) {
        this.allowNotes = allowNotes;
    }

    public Integer getAllowMapSelect() {
        return allowMapSelect;
    }

    /**
     * A missing allow_map_select counts as allowed, matching isAllowImages and isAllowNotes.
     */
    public boolean isAllowMapSelect() {
        return allowMapSelect == null || allowMapSelect > 0;
    }

    public void setAllowMapSelect(Integer allowMapSelect) {
        this.allowMapSelect = allowMapSelect;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public void setDisplayFormat(String displayFormat) {
        this.displayFormat = displayFormat;
    }

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getCalculated() {
        return calculated;
    }

    public void setCalculated(String calculated) {
        this.calculated = calculated;
    }

    public Integer getHideLabel() {
        return hideLabel;
    }

    /**
     * Hidden only when hide_label is present and above zero; null or 0 keeps the label.
     */
    public boolean isHideLabel() {
        return hideLabel != null && hideLabel > 0;
    }

    public void setHideLabel(Integer hideLabel) {
        this.hideLabel = hideLabel;
    }

    public Integer getShowInExports() {
        return showInExports;
    }

    public void setShowInExports(Integer showInExports) {
        this.showInExports = showInExports;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public Integer getLogaritmicScale() {
        return logaritmicScale;
    }

    public void setLogaritmicScale(Integer logaritmicScale) {
        this.logaritmicScale = logaritmicScale;
    }

    public Integer getShowRepeatFill() {
        return showRepeatFill;
    }

    public boolean isShowRepeatFill() {
        return showRepeatFill != null && showRepeatFill > 0;
    }

    public void setShowRepeatFill(Integer showRepeatFill) {
        this.showRepeatFill = showRepeatFill;
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Integer getDisableGalleryImages() {
        return disableGalleryImages;
    }

    public boolean isDisableGalleryImages() {
        return disableGalleryImages != null && disableGalleryImages > 0;
    }

    public void setDisableGalleryImages(Integer disableGalleryImages) {
        this.disableGalleryImages = disableGalleryImages;
    }

    public CustomdbFormItem getCustomdb() {
        return customdb;
    }

    public void setCustomdb(CustomdbFormItem customdb) {
        this.customdb = customdb;
    }

    /**
     * Only checks that a customdb block was present; an empty block still counts as applied.
     */
    public boolean isCustomDbApplied() {
        return customdb != null;
    }

    /**
     * Falls back to the literal "default" when the JSON has no keyboard_type, so callers never get
     * null.
     */
    public String getKeyboardType() {
        return keyboardType == null ? "default" : keyboardType;
    }

    public void setKeyboardType(String keyboardType) {
        this.keyboardType = keyboardType;
    }

    /**
     * Only the first item is inspected: the result is true when that item has opts carrying a
     * calculated value, whatever the later items hold.
     */
    public boolean isCalculatedValuesApplied() {
        return items != null && items.size() > 0 && items.get(0).getOpts() != null && items.get(0).getOpts().getCalculatedValue() != null;
    }

    /**
     * Returns an empty list when there is no customdb block or its format is empty.
     */
    public List<Integer> getCustomDBColumns() {
        List<Integer> values = new ArrayList<>();

        if (customdb == null || TextUtils.isEmpty(customdb.getFormat())) return values;

        String toSearch = customdb.getFormat();

        // Collects the column numbers of every "cdb:N}" placeholder in the format
        int index = 0;
        // Example: format "{cdb:2} {cdb:7}" finds "cdb:" at 1 and parses the text from 5 up to the
        // "}" at 6 as 2. The search resumes from 2, finds the next match at 9 and parses 7. Then
        // indexOf returns -1 and [2, 7] is returned.
        while (true) {
            index = toSearch.indexOf("cdb:", index);
            if (index <= 0) {
                return values;
            }
            // A "cdb:" with no later "}", or with non-numeric text before the "}", makes substring
            // or parseInt throw, and that exception leaves the method.
            values.add(Integer.parseInt(toSearch.substring(index + 4, toSearch.indexOf("}", index))));
            // Moving one past the match start lets the next indexOf skip the "cdb:" just read; a
            // repeated column number is added again, so duplicates stay in the result.
            index++;
        }
    }

    public Integer getReadonly() {
        return readonly;
    }

    public boolean isReadonly() {
        return readonly != null && readonly > 0;
    }

    public void setReadonly(Integer readonly) {
        this.readonly = readonly;
    }

    public Integer getHideContent() {
        return hideContent;
    }

    public boolean isHideContent() {
        return hideContent != null && hideContent > 0;
    }

    public void setHideContent(Integer hideContent) {
        this.hideContent = hideContent;
    }

    public Integer getScanOnly() {
        return scanOnly;
    }

    public boolean isScanOnly() {
        return scanOnly != null && scanOnly > 0;
    }

    public void setScanOnly(Integer scanOnly) {
        this.scanOnly = scanOnly;
    }

    /**
     * Can be null if the JSON held number_logic as null or setNumberLogic(null) was called;
     * isLogicApplied is the null-safe check.
     */
    public List<LogicItem> getNumberLogic() {
        return numberLogic;
    }

    public void setNumberLogic(List<LogicItem> numberLogic) {
        this.numberLogic = numberLogic;
    }

    /**
     * Treats both a null list and an empty list as no logic.
     */
    public boolean isLogicApplied() {
        return numberLogic != null && numberLogic.size() > 0;
    }

    /**
     * Returns the first entry, in the order LogicItem's own ordering gives after sorting, whose
     * isValueLess accepts the value. Null comes back when nothing matches or no logic is set.
     */
    public LogicItem getLogicFromValue(String value) {
        if (isLogicApplied()) {
            // Sorts the stored list on every call, so a list given to setNumberLogic must be
            // modifiable, or Collections.sort may throw UnsupportedOperationException.
            Collections.sort(numberLogic);

            for (LogicItem logicItem : numberLogic) {
                if (logicItem.isValueLess(value)) {
                    // A dynamic entry is used only once the form item it carries has non-empty
                    // response text; otherwise the search moves to the next entry.
                    if (logicItem.isDynamic() && TextUtils.isEmpty(logicItem.getFormItem().getResponseText()))
                        continue;
                    return logicItem;
                }
            }
        }
        return null;
    }

    /**
     * Converts on every read, so getDateFormat after setDateFormat returns the converted form
     * rather than the text passed in, while toJSON keeps the raw text.
     */
    public String getDateFormat() {
        return TimeFunctions.convertDateFormatFromPHP(dateFormat);
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Converts the stored time format on each read, the same way getDateFormat does for dates.
     */
    public String getTimeFormat() {
        return TimeFunctions.convertTimeFormatFromPHP(timeFormat);
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getCloneName() {
        return cloneName;
    }

    public void setCloneName(String cloneName) {
        this.cloneName = cloneName;
    }

    public List<Integer> getKmlFiles() {
        return kmlFiles;
    }

    public void setKmlFiles(List<Integer> kmlFiles) {
        this.kmlFiles = kmlFiles;
    }

    public Integer getKeepOptions() {
        return keepOptions;
    }

    public void setKeepOptions(Integer keepOptions) {
        this.keepOptions = keepOptions;
    }

    public boolean isKeepOptions() {
        return keepOptions != null && keepOptions > 0;
    }

    public List<RepeatingAnswer> getRepeatingAnswers() {
        return repeatingAnswers;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getRepeatFillName() {
        return repeatFillName;
    }

    public void setRepeatFillName(String repeatFillName) {
        this.repeatFillName = repeatFillName;
    }

    public void setFinishName(String finishName) {
        this.finishName = finishName;
    }

    public String getFinishName() {
        return finishName;
    }

    public Integer getHideClone() {
        return hideClone;
    }

    public void setHideClone(Integer hideClone) {
        this.hideClone = hideClone;
    }

    public boolean isHideClone() {
        return hideClone != null && hideClone > 0;
    }

    public Integer getHideFinish() {
        return hideFinish;
    }

    public void setHideFinish(Integer hideFinish) {
        this.hideFinish = hideFinish;
    }

    public boolean isHideFinish() {
        return hideFinish != null && hideFinish > 0;
    }

    public String getIconSize() {
        return iconSize;
    }

    public void setIconSize(String iconSize) {
        this.iconSize = iconSize;
    }

    public Integer getNumberOfIcons() {
        return numberOfIcons;
    }

    public void setNumberOfIcons(Integer numberOfIcons) {
        this.numberOfIcons = numberOfIcons;
    }

    public Long getFileIdGood() {
        return fileIdGood;
    }

    public void setFileIdGood(Long fileIdGood) {
        this.fileIdGood = fileIdGood;
    }

    public Long getFileIdBad() {
        return fileIdBad;
    }

    public void setFileIdBad(Long fileIdBad) {
        this.fileIdBad = fileIdBad;
    }

    public String getDecimalDigitsType() {
        return decimalDigitsType;
    }

    public void setDecimalDigitsType(String decimalDigitsType) {
        this.decimalDigitsType = decimalDigitsType;
    }

    public String getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(String autocomplete) {
        this.autocomplete = autocomplete;
    }

    public Integer getSelectionsMax() {
        return selectionsMax;
    }

    public void setSelectionsMax(Integer selectionsMax) {
        this.selectionsMax = selectionsMax;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Returns 0 in place of a missing value so callers can compare it without a null check, while
     * the field itself and toJSON stay null.
     */
    public Integer getHideCurrentDate() {
        return hideCurrentDate == null ? 0 : hideCurrentDate;
    }

    public void setHideCurrentDate(Integer hideCurrentDate) {
        this.hideCurrentDate = hideCurrentDate;
    }

    /**
     * Parses the stored string through OnClickAction's companion on each call; setOnclickAction
     * takes the raw string, so the getter and the setter use different types.
     */
    public OnClickAction getOnclickAction() {
        return OnClickAction.Companion.invoke(onclickAction);
    }

    public void setOnclickAction(String onclickAction) {
        this.onclickAction = onclickAction;
    }

    /**
     * A missing image_size yields ITEM_DEFAULT_IMAGE_SIZE (100); a 0 from the JSON is returned as
     * 0, not replaced.
     */
    public Integer getImageSize() {
        return imageSize != null ? imageSize : ITEM_DEFAULT_IMAGE_SIZE;
    }

    public void setImageSize(Integer imageSize) {
        this.imageSize = imageSize;
    }

    public String getDisplayOption() {
        return displayOption;
    }

    public void setDisplayOption(String displayOption) {
        this.displayOption = displayOption;
    }

    public Integer getAllowExcel() {
        return allowExcel;
    }

    /**
     * As with isAllowImages, absence means allowed and only 0 or less blocks it; isAllowWord and
     * isAllowPdf follow the same rule.
     */
    public boolean isAllowExcel() {
        return allowExcel == null || allowExcel > 0;
    }

    public void setAllowExcel(Integer allowExcel) {
        this.allowExcel = allowExcel;
    }

    public Integer getAllowWord() {
        return allowWord;
    }

    public boolean isAllowWord() {
        return allowWord == null || allowWord > 0;
    }

    public void setAllowWord(Integer allowWord) {
        this.allowWord = allowWord;
    }

    public Integer getAllowPdf() {
        return allowPdf;
    }

    public boolean isAllowPdf() {
        return allowPdf == null || allowPdf > 0;
    }

    public void setAllowPdf(Integer allowPdf) {
        this.allowPdf = allowPdf;
    }

    public List<SelectedImage> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(List<SelectedImage> selectedImages) {
        this.selectedImages = selectedImages;
    }
}

/*
 * Renders a single-choice form item as a rebuilt list of radio rows, each with an optional image,
 * and writes the chosen option back into the form item's response. initOptions must run before
 * bindContent, because it stores the option list and the flags that decide where options come from
 * (the callback's custom database rows or the JSON items) and how a stored value is matched
 * against them. bindContent works out the value to show, and bindOptions inflates the rows and
 * checks the matching one. User changes flow through onRadioClick into setRadioValue, which saves
 * the value and asks the callback to refresh dependent fields. A three-part tag on the radio group
 * marks a value as set during binding, so that shouldUpdate can tell it apart from a user change.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.bumptech.glide.request.RequestOptions
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.ImageUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJsonItem
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.other.modules.formfill.DocumentMimeType
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.customComponents.RadioGroup
import timber.log.Timber

class RadioVH(
    inflater: LayoutInflater, parent: ViewGroup,
    callback: ICallbackFormItem,
) : FormItemVH(R.layout.fi_radio_buttons, inflater, parent, callback) {

    /**
     * Option list from the JSON; bindContent dereferences it with !! whenever options don't come
     * from the custom database, so initOptions must have run first.
     */
    private var items: List<OptionsJsonItem>? = null
    /**
     * When set and keepOptions is off, options come from callback.getItemsForFormItem, and a click
     * whose id equals the stored groupId is not written again; it also triggers
     * recalculateAllFormItems after a change.
     */
    private var customDBApplied = false
    private var calculatedValuesApplied = false
    /**
     * Forces the JSON option list even with a custom database, makes setRadioValue store every
     * click, and makes bindContent repair a stored value that matches no option title exactly.
     */
    private var keepOptions = false

    private var radioGroup: RadioGroup

    /**
     * Held per holder instance, not per form item: only the first bind that checks a saved option
     * fires the conditional, calculated and recalculation callbacks.
     */
    private var firstInit = true

    init {
        radioGroup = itemView.findViewById(R.id.radioGroup1)
    }

    /**
     * Lock state is applied only when bindOptions rebuilds the rows, through each button's
     * isEnabled.
     */
    override fun updateItemLocked(locked: Boolean) {}

    override fun initOptions(optionsJson: OptionsJson) {
        customDBApplied = optionsJson.isCustomDbApplied
        items = optionsJson.items
        calculatedValuesApplied = optionsJson.isCalculatedValuesApplied
        keepOptions = optionsJson.isKeepOptions
    }

    private fun onRadioClick(formItem: FormItem, group: RadioGroup, checkedId: Int) {
        AnalyticsEvent.send("fill",
            "change", "radio", formItem)
        // Get selected child and change background color and set new value
        val radioButton = group.findViewById<RadioButton>(checkedId) ?: return
        // Every row's image wrapper is reset to grey, including hidden ones, so at most the newly
        // selected row ends up green.
        val count = group.childCount
        for (i in 0 until count) {
            val child = group.getChildAt(i)
            child.findViewById<View>(R.id.imgWrapper)
                .setBackgroundColor(Utils.getColor(R.color.light_grey, context))
        }

        // tag_id4 is set only by the long-press listener in bindOptions; it is read once and
        // cleared here, so the next change counts as a normal selection.
        val unChecked = radioGroup.getTag(R.id.tag_id4) as Boolean?
        radioGroup.setTag(R.id.tag_id4, null)
        if (unChecked != null && unChecked) {
            setRadioValue(formItem, "", 0) // 0 to mark that it was deselected
        } else {
            radioButton.isChecked = true

            // The RadioValue stored on the button in bindOptions supplies title and id; options
            // built from JSON keep id 0, so their groupId is stored as 0.
            val radioValue = radioButton.getTag(R.id.TAG_REAL_VAL) as RadioValue
            val radioItemParent = radioButton.parent as LinearLayout
            radioItemParent.findViewById<View>(R.id.imgWrapper)
                .setBackgroundColor(Utils.getColor(R.color.light_green, context))

            setRadioValue(formItem, radioValue.title, radioValue.id.toInt())
        }
    }

    /**
     * Saves the value and group id, then either runs the dependent refreshes for a user change or,
     * when shouldUpdate finds the tag still marking a binding-time value for this item and clone,
     * only clears the tag so the next change is treated as real.
     */
    private fun setRadioValue(formItem: FormItem, value: String?, valueInt: Int) {
        // Store the value unless it comes from the custom DB with an unchanged group id
        if (formItem.responseItem.groupId != valueInt || !customDBApplied || keepOptions) {
            // Example: with the custom database on and keepOptions off, clicking an option with id
            // 7 while groupId is already 7 skips this write and the responseItemUpdated call.
            formItem.responseItem.value = value
            formItem.responseItem.groupId = valueInt
            callback.responseItemUpdated(formItem.responseItem, true)
        }

        // Error indication is updated only on this path, not when a binding-time tag is consumed.
        if (shouldUpdate(formItem)) {
            if (formItem.hasConditionalItems()) {
                callback.refreshConditionalItems(formItem.allConditionalFields)
            }

            if (calculatedValuesApplied) {
                callback.checkCalculatedField(formItem)
            }

            if (customDBApplied) {
                callback.recalculateAllFormItems()
            }
            updateErrorIndication(formItem)
        } else {
            clearTag()
        }
    }

    /**
     * Builds the option list, reconciles the stored response value with it and hands the resulting
     * value to bindOptions; the listener is set before bindOptions rebuilds the rows.
     */
    override fun bindContent(formItem: FormItem) {
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onRadioClick(formItem, group, checkedId)
        }
        var saveVal = formItem.responseItem.value
        val values = ArrayList<RadioValue>()
        var successfullyChanged = false
        // Custom database path: each callback row becomes an option, with its value as title and
        // its groupID as id.
        if (customDBApplied && !keepOptions) {
            val data = callback.getItemsForFormItem(formItem)
            for (item in data) {
                val radioValue = RadioValue()
                radioValue.title = item.value
                radioValue.id = item.groupID
                values.add(radioValue)
            }
            // A stored value equal to an option title keeps that value and sets the binding tag.
            for (radioValue in values) {
                if (saveVal != null) {
                    if (saveVal == radioValue.title) {
                        // check if real radiobutton exists for value retrieved from DB
                        saveVal = radioValue.title
                        setTag(formItem)
                    }
                } else if (radioValue.isDefault) {
                    saveVal = radioValue.title
                    setTag(formItem)
                }
            }

            // if realValue is not any option in radios - add it
            val radioExists = ArrayList<Boolean>()
            for (radioValue in values) {
                radioExists.add(saveVal != null && saveVal == radioValue.title)
            }
            // A non-empty stored value missing from the rows is shown as an extra first option
            // with id 0; e.g. stored "Paris" with rows "London", "Rome" gives "Paris", "London",
            // "Rome". A null or empty value adds nothing.
            if (!radioExists.contains(true) && (saveVal != null && saveVal != "")) {
                val radioValue = RadioValue()
                radioValue.title = saveVal
                radioValue.id = 0L
                values.add(0, radioValue)
            }
        } else {
            // JSON path: each item becomes an option carrying its image fileId and calculated
            // value; with no stored value, an item flagged isDefault supplies the value, the last
            // such item winning.
            for (item in items!!) {
                val radioValue = RadioValue()
                radioValue.title = item.name
                if (item.opts != null) {
                    radioValue.fileId = item.opts.fileId
                    radioValue.calculatedValue = item.opts.calculatedValue
                }
                values.add(radioValue)
                if (saveVal != null) {
                    if (saveVal == item.name) {
                        // check if real radiobutton exists for value retrieved from DB
                        saveVal = radioValue.title
                        setTag(formItem)
                    }
                } else if (item.isDefault) {
                    saveVal = item.name
                    setTag(formItem)
                }
            }

            // Only with keepOptions is a stored value repaired: exact title match first, then
            // numeric match, then case-insensitive match, else it is cleared to an empty string.
            if (keepOptions && saveVal != null) {
                for (radioValue in values) {
                    if (saveVal == radioValue.title) {
                        saveVal = radioValue.title
                        successfullyChanged = true
                        setTag(formItem)
                        break
                    }
                }

                if (!successfullyChanged) {
                    // Finding the radio button with a matching calculated value
                    run {
                        for (radioValue in values) {
                            if (radioValue.calculatedValue != null) {
                                try {
                                    // Example: stored "3" or "3.0" parses to 3.0 and matches an
                                    // option whose calculatedValue is 3.0, so the value becomes
                                    // that option's title. A non-numeric stored value throws here
                                    // once per option that has a calculated value, and each throw
                                    // is logged.
                                    val numberValFromElem = saveVal!!.toDouble()
                                    if (numberValFromElem == radioValue.calculatedValue) {
                                        // stored value is a number matching the option's calculated value
                                        saveVal = radioValue.title
                                        successfullyChanged = true
                                        // Each repair branch clears the tag, saves the rewritten
                                        // value through the callback and refreshes debug data;
                                        // bindOptions sets the tag again when it checks the
                                        // matching row.
                                        clearTag()
                                        formItem.responseItem.value = saveVal
                                        callback.responseItemUpdated(formItem.responseItem,
                                            true)
                                        updateDebugData(formItem)
                                        break
                                    }
                                } catch (e: NumberFormatException) {
                                    AnalyticsEvent.logException(e)
                                }
                            }
                        }
                    }
                }

                if (!successfullyChanged) {
                    // Example: stored "yes" is rewritten to the option title "Yes".
                    val radioValue = values.firstOrNull { it.title.equals(saveVal, true) }
                    if (radioValue != null) {
                        // stored value differs from the option only in letter case
                        saveVal = radioValue.title
                        successfullyChanged = true
                        clearTag()
                        formItem.responseItem.value = saveVal
                        callback.responseItemUpdated(formItem.responseItem, true)
                        updateDebugData(formItem)
                    }
                }
                if (!successfullyChanged) {
                    // No option matched in any way, so the stored value becomes an empty string
                    // and no row will be checked.
                    saveVal = ""
                    clearTag()
                    formItem.responseItem.value = saveVal
                    callback.responseItemUpdated(formItem.responseItem, true)
                    updateDebugData(formItem)
                }
            }
        }
        bindOptions(saveVal, formItem.isLocked, formItem, values)
    }

    /**
     * Replaces all rows with freshly inflated ones, one per option in list order, and checks the
     * row whose title equals savedVal.
     */
    private fun bindOptions(
        savedVal: String?,
        locked: Boolean,
        formItem: FormItem,
        values: List<RadioValue>,
    ) {
        radioGroup.removeAllViews()
        for (radioValue in values) {
            val v =
                LayoutInflater.from(context).inflate(R.layout.fi_radio_image_item, radioGroup, false)
            val radioItemLayout = (v as ViewGroup)
            // The row layout's second child must be the RadioButton, or this cast fails.
            val radioButton = radioItemLayout.getChildAt(1) as RadioButton
            radioButton.id = View.NO_ID
            radioButton.isEnabled = !locked
            radioButton.text = radioValue.title
            radioButton.setTag(R.id.TAG_REAL_VAL, radioValue)
            // Long-pressing a checked button unchecks it and sets tag_id4, so onRadioClick stores
            // an empty value with group id 0; returning true consumes the long click.
            radioButton.setOnLongClickListener { view ->
                val rbtn = view as RadioButton
                if (rbtn.isChecked) {
                    radioGroup.setTag(R.id.tag_id4, true)
                    rbtn.isChecked = false
                }
                true
            }
            val imgView = radioItemLayout.findViewById<View>(R.id.imageItem) as ImageView
            // Options with a positive fileId load their image with a placeholder and open it as an
            // image document on tap; other options hide the image wrapper.
            if (radioValue.fileId > 0) {
                val requestOptions: RequestOptions = RequestOptions()
                    .placeholder(R.drawable.illu_photo_color)
                val radioImg: RequestOptions = requestOptions
                ImageUtils.loadImage(context, radioValue.fileId.toLong())
                    .apply(radioImg)
                    .into(imgView)
                imgView.setOnClickListener {
                    callback.callDetailIntent(radioValue.fileId.toLong(), DocumentMimeType.Image.mimeType)
                }
            } else {
                radioItemLayout.findViewById<View>(R.id.imgWrapper).visibility = View.GONE
            }
            radioGroup.addView(radioItemLayout)

            // A null title or null saved value never checks a row.
            val checkedItem = radioValue.title != null && radioValue.title == savedVal
            if (savedVal != null && checkedItem) {
                radioItemLayout.findViewById<View>(R.id.imgWrapper).setBackgroundColor(
                    Utils.getColor(R.color.light_green, context))
                setTag(formItem)
                radioButton.isChecked = true
                // Dependent fields are refreshed from a restored value only on this holder's first
                // such bind; later binds rely on user changes to trigger them.
                if (firstInit) {
                    firstInit = false
                    if (formItem.hasConditionalItems()) {
                        callback.refreshConditionalItems(formItem.allConditionalFields)
                    }

                    if (calculatedValuesApplied) {
                        callback.checkCalculatedField(formItem)
                    }

                    if (customDBApplied) {
                        callback.recalculateAllFormItems()
                    }
                }
            }
        }
    }

    /**
     * Marks the group with a constant 1 plus the item's id and clone number, which shouldUpdate
     * compares against the item being changed.
     */
    private fun setTag(formItem: FormItem) {
        Timber.d("Set tag: [" + 1 + ";" + formItem.id + ";" + formItem.cloneNum + "]")
        radioGroup.setTag(R.id.tag_id1, 1)
        radioGroup.setTag(R.id.tag_id2, formItem.id)
        radioGroup.setTag(R.id.tag_id3, formItem.cloneNum)
    }

    private fun clearTag() {
        Timber.d("Clear tag")
        radioGroup.setTag(R.id.tag_id1, null)
        radioGroup.setTag(R.id.tag_id2, null)
        radioGroup.setTag(R.id.tag_id3, null)
    }

    /**
     * Returns false only when the tag marks the current value as set during binding
     * for this same form item and clone.
     */
    private fun shouldUpdate(formItem: FormItem): Boolean {
        Timber.d("Should update (new): [" + 1 + ";" + formItem.id + ";" + formItem.cloneNum + "]")
        Timber.d(
            "Should update (old): [" + radioGroup.getTag(R.id.tag_id1) + ";" + radioGroup.getTag(R.id.tag_id2) + ";" + radioGroup.getTag(
                R.id.tag_id3) + "]")
        // No tag means no binding-time value is pending, so any change is treated as a user
        // change.
        if (radioGroup.getTag(R.id.tag_id1) == null) {
            return true
        }
        // tag_id2 and tag_id3 are only written by setTag, which stores the form item's id and
        // cloneNum, so these casts match what was stored.
        val formId = radioGroup.getTag(R.id.tag_id2) as Long
        if (formId != formItem.id) {
            return true
        }
        val cloneNum = radioGroup.getTag(R.id.tag_id3) as Int
        return cloneNum != formItem.cloneNum
    }

    /**
     * Option model; equality compares titles only and also accepts a plain String equal to the
     * title.
     */
    private class RadioValue {
        var title: String? = null
        var id: Long = 0
        var fileId = 0
        var calculatedValue: Double? = null // numeric value matched against a stored number

        var isDefault: Boolean = false
        override fun toString(): String {
            return title!!
        }

        override fun equals(other: Any?): Boolean {
            if (other is RadioValue) {
                return other.title == title
            }
            return if (other is String) {
                title == other
            } else {
                false
            }
        }
    }
}
